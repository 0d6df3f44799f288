/*
 * A Button subclass that fixes its look in code after the XML attributes are applied, so any
 * background or text colour set in layout XML is replaced.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;

/**
 * A flat rectangle button: solid colorPrimary background, white text, at least 36dp high.
 */
public class ButtonRectangle extends Button {

    /**
     * This is the only constructor, and it needs an AttributeSet. Both setMinHeight (TextView) and
     * setMinimumHeight (View) get the 36 value because they are separate limits.
     */
    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinHeight(Utils.dpToPx(36, getResources()));
        setMinimumHeight(Utils.dpToPx(36, getResources()));
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setTextColor(Color.WHITE);
    }
}
