/*
 * Owns one indicator and a private view that hosts it. The view becomes the drawable's callback,
 * so invalidateSelf redraws the view, and its size sets the indicator's bounds. A start from
 * onStart that comes before layout therefore runs once the view is sized. onStop ends the
 * animation.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.button.Utils;

/**
 * Progress dialog showing the three-ball triangle animation while a call runs.
 */
public class ProgDialog extends Dialog {

    private final BallTrianglePathIndicator indicator = new BallTrianglePathIndicator();

    public ProgDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // With a transparent window background, only the animation shows over the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Utils.dpToPx turns the 60 into the view's width and height.
        int size = Utils.dpToPx(60, context.getResources());
        setContentView(new IndicatorView(context), new ViewGroup.LayoutParams(size, size));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The view may still have no size here, in which case Indicator defers the start until its
        // bounds are set.
        indicator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        indicator.stop();
    }

    /**
     * Sizes the indicator to the view and redraws when it invalidates itself.
     */
    private class IndicatorView extends View {

        IndicatorView(Context context) {
            super(context);
            // The view registers as the drawable's callback so that invalidateSelf from the
            // animators reaches it.
            indicator.setCallback(this);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Setting the bounds here also triggers a start that Indicator had deferred.
            indicator.setBounds(0, 0, w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            indicator.draw(canvas);
        }

        @Override
        protected boolean verifyDrawable(Drawable who) {
            // Accepts the indicator as this view's drawable so its invalidation requests are
            // honoured.
            return who == indicator || super.verifyDrawable(who);
        }
    }
}
