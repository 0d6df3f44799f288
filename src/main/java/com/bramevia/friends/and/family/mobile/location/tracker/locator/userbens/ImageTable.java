package com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens;

/**
 * A cached profile image, keyed by the user's mail.
 */
public class ImageTable {
    private String email;
    private byte[] image;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
