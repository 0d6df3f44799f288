package com.bramevia.friends.and.family.mobile.location.tracker.locator.model;

/**
 * Server reply that carries only a result word.
 */
public class OnlyResult {
    private String result;

    public String getResult() {
        return result;
    }
}
