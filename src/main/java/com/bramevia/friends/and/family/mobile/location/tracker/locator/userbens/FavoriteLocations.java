/*
 * A mutable bean with a getter and a setter per field.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens;

/**
 * A saved place of the user.
 */
public class FavoriteLocations {
    /**
     * A String id, null until set.
     */
    private String favId;
    private String email;
    /**
     * Primitive doubles start at 0.0, not null, so a location never given coordinates reads as
     * 0,0, not as missing.
     */
    private double latitude;
    private double longitude;
    private String title;
    private String address;

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
