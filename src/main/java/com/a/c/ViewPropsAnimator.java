/*
 * Animates view properties through the AnimatorProxy wrapper. Each property is a single-bit flag,
 * and each request is stored as a start value plus a delta. Property calls go through
 * animateProperty, which reads the live value, drops that property from any running animator,
 * appends a PropertyDelta to pendingOps and posts startRunnable to the view. When that runnable or
 * start() runs, startAnimators moves every pending delta into one PropertyGroup keyed by a new
 * ValueAnimator. The shared ChangeListener then writes startValue + delta * fraction on each frame
 * and removes the group when its animator ends.
 */
package com.a.c;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

class ViewPropsAnimator extends ViewPropertyAnimator {

    /**
     * Duration, start delay and interpolator are each paired with a has-flag, so only values that
     * were actually set are pushed onto new animators, and the rest keep ValueAnimator's defaults.
     * They are read in startAnimators, so a change affects animators started after it, not running
     * ones.
     */
    private boolean hasDuration = false;
    private long duration;

    private long startDelay = 0;
    private boolean hasStartDelay = false;

    private boolean hasInterpolator = false;
    private Interpolator interpolator;

    /**
     * ChangeListener forwards every lifecycle event to this listener while it is non-null, and
     * onAnimationEnd clears it once the last running animator finishes.
     */
    private Animator.AnimatorListener listener = null;
    /**
     * A single instance serves every animator; it finds each animator's properties by looking the
     * animator up in the animators map.
     */
    private ChangeListener listenerProxy = new ChangeListener();

    /**
     * Holds the deltas queued since the last start; startAnimators copies and clears it, so each
     * batch begins empty.
     */
    ArrayList<PropertyDelta> pendingOps = new ArrayList<PropertyDelta>();

    /**
     * Held weakly so a pending animation does not keep a detached view alive; each use checks for
     * null and skips posting or invalidating once the view is gone.
     */
    private final WeakReference<View> viewRef;
    private final AnimatorProxy viewProps;

    /**
     * Posted to the view so that all property calls made before the next message-loop pass are
     * batched into one animator.
     */
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            startAnimators();
        }
    };
    /**
     * Maps each running animator to the properties it drives; startAnimators adds entries and
     * onAnimationEnd removes them.
     */
    private HashMap<Animator, PropertyGroup> animators = new HashMap<Animator, PropertyGroup>();

    ViewPropsAnimator(View view) {
        viewRef = new WeakReference<View>(view);
        viewProps = AnimatorProxy.wrap(view);
    }

    /**
     * Flags are powers of two, from 1 (translationX) to 512 (alpha); any other value, including a
     * combined mask, falls through and returns 0.
     */
    private float getPropertyValue(int propertyFlag) {
        float value = 0;
        switch (propertyFlag) {
            case 1:
                value = viewProps.getTranslationX();
                break;
            case 2:
                value = viewProps.getTranslationY();
                break;
            case 4:
                value = viewProps.getScaleX();
                break;
            case 8:
                value = viewProps.getScaleY();
                break;
            case 16:
                value = viewProps.getRotation();
                break;
            case 32:
                value = viewProps.getRotationX();
                break;
            case 64:
                value = viewProps.getRotationY();
                break;
            case 128:
                value = viewProps.getX();
                break;
            case 256:
                value = viewProps.getY();
                break;
            case 512:
                value = viewProps.getAlpha();
                break;
        }
        return value;
    }

    /**
     * The change is stored as a delta from the live value, not as an absolute target. Example:
     * alpha is currently 0.25 and the target is 1.0, giving startValue 0.25 and delta 0.75, so at
     * fraction 0.5 the view gets 0.625.
     */
    private void animateProperty(int propertyFlag, float value) {
        float currentValue = getPropertyValue(propertyFlag);
        queueProperty(propertyFlag, currentValue, value - currentValue);
    }

    /**
     * Hands the property from running animators to the new batch so that two animators never write
     * it at once; scanned groups that still hold other properties keep running without it.
     */
    private void queueProperty(int propertyFlag, float oldValue, float delta) {
        if (animators.size() > 0) {
            Animator animatorToCancel = null;
            for (Animator runningAnim : animators.keySet()) {
                PropertyGroup propertyGroup = animators.get(runningAnim);
                // Cancel the first running animator left with no properties after removing this one
                if (propertyGroup.removeStep(propertyFlag) && propertyGroup.propertyMask == 0) {
                    animatorToCancel = runningAnim;
                    break;
                }
            }
            if (animatorToCancel != null) {
                animatorToCancel.cancel();
            }
        }

        PropertyDelta propertyDelta = new PropertyDelta(propertyFlag, oldValue, delta);
        pendingOps.add(propertyDelta);
        // Removing before posting keeps at most one startRunnable queued. With no view attached
        // nothing is posted, and the delta waits in pendingOps until start() is called.
        final View v = viewRef.get();
        if (v != null) {
            v.removeCallbacks(startRunnable);
            v.post(startRunnable);
        }
    }

    private void startAnimators() {
        // Only the animated fraction is read in onAnimationUpdate, so the interpolator shapes the
        // same fraction for every delta in the group.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f);
        // The copy lets pendingOps be cleared and refilled while this group keeps its own list of
        // steps.
        ArrayList<PropertyDelta> deltasToStart = (ArrayList<PropertyDelta>) pendingOps.clone();
        pendingOps.clear();
        // OR-ing the flags gives the group mask; for example, translationY (2) and alpha (512)
        // give 514.
        int propertyMask = 0;
        int deltaCount = deltasToStart.size();
        for (int i = 0; i <deltaCount; ++i) {
            PropertyDelta propertyDelta = deltasToStart.get(i);
            propertyMask |= propertyDelta.property;
        }

        PropertyGroup propertyGroup = new PropertyGroup(propertyMask, deltasToStart);
        animators.put(animator, propertyGroup);

        animator.addUpdateListener(listenerProxy);
        animator.addListener(listenerProxy);

        if (hasStartDelay) {
            animator.setStartDelay(startDelay);
        }
        if (hasDuration) {
            animator.setDuration(duration);
        }
        if (hasInterpolator) {
            animator.setInterpolator(interpolator);
        }
        animator.start();
    }

    /**
     * An unknown flag writes nothing.
     */
    private void setPropertyValue(int propertyFlag, float value) {
        switch (propertyFlag) {
            case 1:
                viewProps.setTranslationX(value);
                break;
            case 2:
                viewProps.setTranslationY(value);
                break;
            case 4:
                viewProps.setScaleX(value);
                break;
            case 8:
                viewProps.setScaleY(value);
                break;
            case 16:
                viewProps.setRotation(value);
                break;
            case 32:
                viewProps.setRotationX(value);
                break;
            case 64:
                viewProps.setRotationY(value);
                break;
            case 128:
                viewProps.setX(value);
                break;
            case 256:
                viewProps.setY(value);
                break;
            case 512:
                viewProps.setAlpha(value);
                break;
        }
    }

    @Override
    public ViewPropertyAnimator translationY(float value) {
        animateProperty(2, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator setDuration(long duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    duration);
        }
        hasDuration = true;
        this.duration = duration;
        return this;
    }

    @Override
    public ViewPropertyAnimator setInterpolator(Interpolator interpolator) {
        hasInterpolator = true;
        this.interpolator = interpolator;
        return this;
    }

    /**
     * Starts the pending batch at once instead of waiting for the posted runnable.
     */
    @Override
    public void start() {
        startAnimators();
    }

    @Override
    public ViewPropertyAnimator alpha(float value) {
        animateProperty(512, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator setStartDelay(long startDelay) {
        if (startDelay < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    startDelay);
        }
        hasStartDelay = true;
        this.startDelay = startDelay;
        return this;
    }

    private class ChangeListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationStart(Animator animation) {
            if (listener != null) {
                listener.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (listener != null) {
                listener.onAnimationEnd(animation);
            }
            // Dropping the finished animator frees its group; when no animators remain, the client
            // listener is cleared and is not reused for later animations.
            animators.remove(animation);
            if (animators.isEmpty()) {
                listener = null;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (listener != null) {
                listener.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (listener != null) {
                listener.onAnimationRepeat(animation);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            PropertyGroup propertyGroup = animators.get(animation);
            // 0x1ff covers flags 1 through 256, which is every property except alpha (512).
            if ((propertyGroup.propertyMask &
                    0x1ff) != 0) {
                View view = viewRef.get();
                if (view != null) {
                    view.invalidate();
                }
            }
            ArrayList<PropertyDelta> deltas = propertyGroup.steps;
            if (deltas != null) {
                int deltaCount = deltas.size();
                for (int i = 0; i < deltaCount; ++i) {
                    PropertyDelta propertyDelta = deltas.get(i);
                    // Example: startValue 10 and delta -10 (translationY to 0) at fraction 0.3
                    // give 7.
                    float value = propertyDelta.startValue + propertyDelta.delta * fraction;
                    setPropertyValue(propertyDelta.property, value);
                }
            }
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    private static class PropertyGroup {
        int propertyMask;

        ArrayList<PropertyDelta> steps;

        PropertyGroup(int propertyMask, ArrayList<PropertyDelta> steps) {
            this.propertyMask = propertyMask;
            this.steps = steps;
        }

        /**
         * Returns true only when the flag is in the mask and a step with exactly that flag exists;
         * it removes the first match and clears the bit. Returning right after the remove keeps
         * the shrinking list from being indexed past its end.
         */
        boolean removeStep(int property) {
            if ((propertyMask & property) != 0 && steps != null) {
                int deltaCount = steps.size();
                for (int i = 0; i < deltaCount; ++i) {
                    PropertyDelta delta = steps.get(i);
                    if (delta.property == property) {
                        steps.remove(i);
                        propertyMask &= ~property;
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Holds one property's value at batch start and the total change to apply across the
     * animation.
     */
    private static class PropertyDelta {
        int property;

        float startValue, delta;

        PropertyDelta(int property, float start, float delta) {
            this.property = property;
            startValue = start;
            this.delta = delta;
        }
    }
}
