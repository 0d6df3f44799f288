/*
 * Keeps the signed-in user's profile and own current coordinates in one mutable object. The mail
 * and the number are fixed by the constructor and have no setters, while the name, the image, the
 * sharing flag and the emergency contacts can change later. The device id can be replaced but has
 * no getter.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata;

/**
 * The signed-in user: profile as stored in "Pref_User_Details" plus the own current position.
 */
public class UserDetails {
    /**
     * Has no setter, so a changed mail needs a new instance.
     */
    private String userMail;
    private String userNumber;
    private String userName;
    private String profileImage;
    private int shareLocation;
    /**
     * Kept as one string; the emergency screen's saved value has the form "9100000001,9100000003",
     * with the numbers joined by commas.
     */
    private String emergencyContacts;
    private String deviceId;
    private double latitude;
    private double longitude;

    /**
     * Leaves latitude and longitude at 0.0 until the setters are called, so a new instance reports
     * 0,0 as its position.
     */
    public UserDetails(String userMail, String userNumber, String userName, String profileImage,
                       int shareLocation, String emergencyContacts, String deviceId) {
        this.userMail = userMail;
        this.userNumber = userNumber;
        this.userName = userName;
        this.profileImage = profileImage;
        this.shareLocation = shareLocation;
        this.emergencyContacts = emergencyContacts;
        this.deviceId = deviceId;
    }

    public String getUserMail() {
        return userMail;
    }

    public String getUserNumber() {
        return userNumber;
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

    /**
     * Write-only here: no getter reads the value back from this class.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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
}
