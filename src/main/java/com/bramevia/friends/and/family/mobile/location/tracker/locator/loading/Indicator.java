/*
 * Subclasses supply the drawing with three paints and a list of animators. Subclasses record
 * animator listeners through addUpdateListener. start() may come before the drawable has a size:
 * mStartRequested remembers the request and onBoundsChange calls start() again once the bounds are
 * not empty. Alpha and colour filter always go to all three paints together.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the loading animations: a Drawable whose subclass draws with three paints and builds
 * its animators from the current bounds. The animators are created on the first start once the
 * bounds are known; the update listeners the subclass records are attached on start and removed
 * on stop.
 */
public abstract class Indicator extends Drawable implements Animatable {

    /**
     * Read on every start. Because stop() removes all update listeners, each start adds the
     * recorded ones again.
     */
    private final HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> mUpdateListeners = new HashMap<>();
    /**
     * Stays null until the first start with non-empty bounds. After that it is reused across stop
     * and start and is not rebuilt when the bounds change.
     */
    private ArrayList<ValueAnimator> mAnimators;
    /**
     * Set by start and cleared by stop, so a bounds change after stop does not restart the
     * animation.
     */
    private boolean mStartRequested;

    private final Paint mPaint = new Paint();
    private final Paint mPaint2 = new Paint();
    private final Paint mPaint3 = new Paint();

    public Indicator() {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mPaint2.setColor(Color.parseColor("#FF4081"));
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setAntiAlias(true);

        mPaint3.setColor(Color.parseColor("#3F51B5"));
        mPaint3.setStyle(Paint.Style.FILL);
        mPaint3.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, mPaint, mPaint2, mPaint3);
    }

    public abstract void draw(Canvas canvas, Paint paint, Paint paint2, Paint paint3);

    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    /**
     * Records a listener for the animator; it is attached when the indicator starts.
     */
    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        mUpdateListeners.put(animator, updateListener);
    }

    @Override
    public void start() {
        mStartRequested = true;
        if (getBounds().isEmpty()) {
            // Started from onBoundsChange once the size is known.
            return;
        }
        if (mAnimators == null) {
            mAnimators = onCreateAnimators();
        }
        // Prevents a second start from adding the same listeners again to animators that are
        // already running.
        if (isStarted()) {
            return;
        }
        for (ValueAnimator animator : mAnimators) {
            ValueAnimator.AnimatorUpdateListener updateListener = mUpdateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
        // Requests a redraw so the first frame shows without waiting for an update.
        invalidateSelf();
    }

    @Override
    public void stop() {
        mStartRequested = false;
        if (mAnimators == null) {
            return;
        }
        for (ValueAnimator animator : mAnimators) {
            // Every listener is removed, including ones not added through the map. end() moves
            // each started animator to its final value.
            animator.removeAllUpdateListeners();
            if (animator.isStarted()) {
                animator.end();
            }
        }
    }

    /**
     * Reports the state of the first animator only. An empty list gives false.
     */
    private boolean isStarted() {
        for (ValueAnimator animator : mAnimators) {
            return animator.isStarted();
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        // Like isStarted, this checks the first animator only. Before the animators exist, or when
        // the list is empty, it returns false.
        if (mAnimators == null) {
            return false;
        }
        for (ValueAnimator animator : mAnimators) {
            return animator.isRunning();
        }
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A start that was deferred is resumed only here, and only while the animators have not
        // yet been built.
        if (mStartRequested && mAnimators == null && !bounds.isEmpty()) {
            start();
        }
    }

    /**
     * Calls invalidateSelf directly, on whatever thread calls it.
     */
    public void postInvalidate() {
        invalidateSelf();
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        mPaint2.setAlpha(alpha);
        mPaint3.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        mPaint2.setColorFilter(colorFilter);
        mPaint3.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the paints can have alpha and the drawing does not cover the
        // whole bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
