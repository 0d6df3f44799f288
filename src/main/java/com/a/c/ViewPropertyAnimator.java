/*
 * Abstract chainable animator for a view's vertical offset and opacity, with duration,
 * interpolator and start delay, run by start(); animate(View) wraps the view in a new
 * ViewPropsAnimator on every call.
 */
package com.a.c;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * Batched view-property animation; animate(View) gives the animator for a view.
 */
public abstract class ViewPropertyAnimator {

    public static ViewPropertyAnimator animate(View view) {
        return new ViewPropsAnimator(view);
    }

    public abstract ViewPropertyAnimator translationY(float value);

    public abstract ViewPropertyAnimator setDuration(long duration);

    public abstract ViewPropertyAnimator setInterpolator(Interpolator interpolator);

    public abstract void start();

    public abstract ViewPropertyAnimator alpha(float value);

    public abstract ViewPropertyAnimator setStartDelay(long startDelay);
}
