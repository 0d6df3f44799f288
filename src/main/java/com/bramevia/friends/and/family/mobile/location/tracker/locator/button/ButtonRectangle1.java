package com.bramevia.friends.and.family.mobile.location.tracker.locator.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;

/**
 * A flat rectangle button: solid colorAccent background, white text, at least 36dp high.
 */
public class ButtonRectangle1 extends Button {

    public ButtonRectangle1(Context context) {
        super(context);
        setDefaultProperties();
    }

    public ButtonRectangle1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultProperties();
    }

    public ButtonRectangle1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultProperties();
    }

    private void setDefaultProperties() {
        setMinHeight(Utils.dpToPx(36, getResources()));
        setMinimumHeight(Utils.dpToPx(36, getResources()));
        setBackgroundColor(getResources().getColor(R.color.colorAccent));
        setTextColor(Color.WHITE);
    }
}
