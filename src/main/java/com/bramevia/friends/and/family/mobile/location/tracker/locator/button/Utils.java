package com.bramevia.friends.and.family.mobile.location.tracker.locator.button;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {

    /**
     * Converts density pixels to display pixels
     * @param dp Density pixels
     * @param resources Resources
     * @return Display pixels
     */
    public static int dpToPx(float dp, Resources resources) {
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics());
    }

    /**
     * Get the left position of a view relative to the root view or activity content
     * @param child view
     * @return left position
     */
    public static int getRelativeLeft(View child) {
        if (child.getId() == android.R.id.content)
            return child.getLeft();
        else
            return child.getLeft() + getRelativeLeft((View) child.getParent());
    }

    /**
     * Get the top position of a view relative to the root view or activity content
     * @param child view
     * @return top position
     */
    public static int getRelativeTop(View child) {
        if (child.getId() == android.R.id.content)
            return child.getTop();
        else
            return child.getTop() + getRelativeTop((View) child.getParent());
    }
}
