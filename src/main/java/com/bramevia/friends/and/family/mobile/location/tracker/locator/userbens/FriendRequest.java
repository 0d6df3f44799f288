/*
 * Holds one friend request between two phone numbers as plain mutable fields, read and written
 * only through getters and setters. Nothing here checks or builds the values, so whoever fills an
 * instance must keep uniqueId, the two numbers and the status consistent with each other.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens;

/**
 * One friend request. uniqueId is the sender's number followed by the friend's number;
 * locationShareUser is "@" while both share.
 */
public class FriendRequest {
    private String uniqueId;
    private String userNumber;
    private String friendNumber;
    /**
     * Holds any string; the fixtures elsewhere store "ACCEPTED", the same text as
     * AppUtils.ACCEPTED, but no check ties the field to those constants.
     */
    private String requestStatus;
    private String locationShareUser;

    /**
     * Leaves every field null, so an instance can be filled one setter at a time.
     */
    public FriendRequest() {
    }

    /**
     * The arguments are assigned in the order they are declared, so a caller can pass the same
     * values in the same order as the fields.
     */
    public FriendRequest(String uniqueId, String userNumber, String friendNumber, String requestStatus,
                         String locationShareUser) {
        this.uniqueId = uniqueId;
        this.userNumber = userNumber;
        this.friendNumber = friendNumber;
        this.requestStatus = requestStatus;
        this.locationShareUser = locationShareUser;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getFriendNumber() {
        return friendNumber;
    }

    public void setFriendNumber(String friendNumber) {
        this.friendNumber = friendNumber;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getLocationShareUser() {
        return locationShareUser;
    }

    public void setLocationShareUser(String locationShareUser) {
        this.locationShareUser = locationShareUser;
    }
}
