/*
 * Gson fills these fields by name. Any key missing from the reply leaves its String null and
 * shareLocation at 0, and the class has no setters.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.model;

/**
 * Server reply for login, registration and friend-request calls. Gson fills the fields by name.
 */
public class ResponsePojo {
    private String response;
    private String userName;
    private String userNumber;
    private String profileImage;
    private String emergencyContacts;
    private String deviceId;
    private String email;
    /**
     * An int, so a missing value reads as 0 and cannot be told apart from a real 0.
     */
    private int shareLocation;

    public String getResponse() {
        return response;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getEmergencyContacts() {
        return emergencyContacts;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public int getShareLocation() {
        return shareLocation;
    }
}
