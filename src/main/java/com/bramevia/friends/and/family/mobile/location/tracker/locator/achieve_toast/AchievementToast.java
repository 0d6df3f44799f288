/*
 * Builds a Toast whose custom view is a horizontal, vertically centred strip: an optional icon,
 * then the message, padded on all sides and coloured from resource ids. The two makeAchievement
 * factories differ only in whether an icon is passed. The private constructor builds the view
 * once, and show() displays it.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.achieve_toast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with a coloured strip holding an optional icon and a message.
 */
public class AchievementToast {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private final Toast toast;

    private AchievementToast(Context context, Resources resources, String text, int length,
                             int textColorRes, int backgroundColorRes, Drawable icon) {
        // Twelve density-independent pixels converted to pixels and truncated; at density 2.0 this
        // is 24, at 1.5 it is 18.
        int padding = (int) (12 * resources.getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // getColor takes a colour resource id, so textColorRes and backgroundColorRes must be ids,
        // not packed colour values.
        layout.setBackgroundColor(resources.getColor(backgroundColorRes));

        // The ImageView is added even without an icon; it then stays empty and gets no right
        // padding.
        ImageView imageView = new ImageView(context);
        if (icon != null) {
            imageView.setImageDrawable(icon);
            imageView.setPadding(0, 0, padding, 0);
        }
        layout.addView(imageView);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(resources.getColor(textColorRes));
        layout.addView(textView);

        toast = new Toast(context);
        // Toast.setDuration expects LENGTH_SHORT or LENGTH_LONG, which the two class constants
        // mirror.
        toast.setDuration(length);
        toast.setView(layout);
    }

    public static AchievementToast makeAchievement(Context context, Resources resources, String text, int length,
                                                   int textColorRes, int backgroundColorRes) {
        return new AchievementToast(context, resources, text, length, textColorRes, backgroundColorRes, null);
    }

    public static AchievementToast makeAchievement(Context context, Resources resources, String text, int length,
                                                   int textColorRes, int backgroundColorRes, Drawable icon) {
        return new AchievementToast(context, resources, text, length, textColorRes, backgroundColorRes, icon);
    }

    public void show() {
        toast.show();
    }
}
