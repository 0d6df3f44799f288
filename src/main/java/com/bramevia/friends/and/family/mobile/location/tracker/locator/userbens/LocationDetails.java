/*
 * Carries one user's profile together with a last known position and update time, as plain mutable
 * fields with getters and setters. Two constructors build it: a short one with the profile only,
 * which leaves updatedTime null and both coordinates at 0.0, and a full one that also sets the
 * time and position. The two constructors take the number and the name in different orders, and
 * both are Strings, so a swapped call still compiles and silently stores the name as the number.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens;

/**
 * A user's profile and last known position, as the server sends it and the local db keeps it.
 */
public class LocationDetails {
    private String userMail;
    private String userNumber;
    private String userName;
    private String profileImage;
    /**
     * An int, unlike the String fields; the code here gives no meaning to its values.
     */
    private int shareLocation;
    private String emergencyContacts;
    /**
     * Kept as text exactly as received; no parsing or time zone handling happens in this class.
     */
    private String updatedTime;
    /**
     * Stays 0.0 when an object is built with the short constructor, so 0.0 together with a null
     * updatedTime means no position was ever set.
     */
    private double latitude;
    private double longitude;
    private String deviceId;

    public LocationDetails() {
    }

    /**
     * The order here is mail, name, number; the full constructor below takes mail, number, name.
     */
    public LocationDetails(String userMail, String userName, String userNumber, String profileImage,
                           int shareLocation, String emergencyContacts, String deviceId) {
        this.userMail = userMail;
        this.userName = userName;
        this.userNumber = userNumber;
        this.profileImage = profileImage;
        this.shareLocation = shareLocation;
        this.emergencyContacts = emergencyContacts;
        this.deviceId = deviceId;
    }

    /**
     * This order is mail, number, name, the same as the field order; keep it in mind when
     * switching from the short constructor.
     */
    public LocationDetails(String userMail, String userNumber, String userName, String profileImage,
                           int shareLocation, String emergencyContacts, String updatedTime,
                           double latitude, double longitude, String deviceId) {
        this.userMail = userMail;
        this.userNumber = userNumber;
        this.userName = userName;
        this.profileImage = profileImage;
        this.shareLocation = shareLocation;
        this.emergencyContacts = emergencyContacts;
        this.updatedTime = updatedTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
    }

    public String getUserMail() {
        return userMail;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getShareLocation() {
        return shareLocation;
    }

    public void setShareLocation(int shareLocation) {
        this.shareLocation = shareLocation;
    }

    public String getEmergencyContacts() {
        return emergencyContacts;
    }

    public void setEmergencyContacts(String emergencyContacts) {
        this.emergencyContacts = emergencyContacts;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
