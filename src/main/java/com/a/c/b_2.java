package com.a.c;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * Batched view-property animation; a(View) gives the animator for a view.
 */
public abstract class b_2 {

    public static b_2 a(View view) {
        return new ViewPropsAnimator(view);
    }

    public abstract b_2 a(float value);

    public abstract b_2 a(long duration);

    public abstract b_2 a(Interpolator interpolator);

    public abstract void a();

    public abstract b_2 b(float value);

    public abstract b_2 b(long startDelay);
}
