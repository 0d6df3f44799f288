/*
 * Shows a modal message dialog with one icon and one button, built from the error_dialog layout.
 * The dialog cannot be dismissed by back or an outside touch, so the button is the only way to
 * close it, and it can also close the calling activity.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;

/**
 * A one-button message dialog. With finishOnOk the activity is closed when OK is pressed.
 */
public class ViewDialog {

    /**
     * iconRes must be a drawable resource id; msg is shown as given.
     */
    public void showDialog(final Activity activity, String msg, final boolean finishOnOk, int iconRes) {
        final Dialog dialog = new Dialog(activity);
        // Must be called before setContentView, or the window rejects the feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do nothing, so the click handler below is the only exit.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.error_dialog);
        // getWindow is non-null once the dialog is created with an activity, which is why it is
        // used here without a null check.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        text.setText(msg);
        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.dialogiconid);
        dialogIcon.setImageResource(iconRes);

        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissed first so the dialog does not outlive the activity it belongs to.
                if (finishOnOk) {
                    activity.finish();
                }
            }
        });

        dialog.show();
    }
}
