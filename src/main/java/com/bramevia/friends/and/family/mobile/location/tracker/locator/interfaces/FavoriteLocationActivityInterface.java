package com.bramevia.friends.and.family.mobile.location.tracker.locator.interfaces;

/**
 * Single-method callback; the meaning of each action code is left to the caller and the
 * implementer.
 */
public interface FavoriteLocationActivityInterface {
    public void callback(int action);
}
