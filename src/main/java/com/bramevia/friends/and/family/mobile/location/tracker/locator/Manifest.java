/*
 * Holds two custom permission strings, C2D_MESSAGE and MAPS_RECEIVE, as constants in the nested
 * permission class so code can refer to them by name.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bramevia.friends.and.family.mobile.location.tracker.locator.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.bramevia.friends.and.family.mobile.location.tracker.locator.permission.MAPS_RECEIVE";
    }
}
