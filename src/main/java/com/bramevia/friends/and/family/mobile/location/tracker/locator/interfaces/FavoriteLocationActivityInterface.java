package com.bramevia.friends.and.family.mobile.location.tracker.locator.interfaces;

/**
 * Tells the favourites screen how many places the list holds after a change.
 */
public interface FavoriteLocationActivityInterface {
    public void callback(int size);
}
