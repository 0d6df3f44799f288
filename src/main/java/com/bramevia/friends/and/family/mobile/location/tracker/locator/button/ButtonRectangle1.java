/*
 * Same as the parent button, with the accent colour as background.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.button;

import android.content.Context;
import android.util.AttributeSet;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;

/**
 * The rectangle button in the accent colour.
 */
public class ButtonRectangle1 extends ButtonRectangle {

    public ButtonRectangle1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the parent constructor has set colorPrimary, so the accent colour replaces
        // it.
        setBackgroundColor(getResources().getColor(R.color.colorAccent));
    }
}
