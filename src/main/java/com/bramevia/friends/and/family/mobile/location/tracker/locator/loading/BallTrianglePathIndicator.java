/*
 * Draws three balls that chase one another round a triangle, each a fixed number of corners ahead
 * of the next. onCreateAnimators builds an X and a Y animator per ball, all with the same 2000 ms
 * linear loop. Their listeners write the ball's current centre into translateX and translateY and
 * request a redraw, and draw reads those arrays to place each circle.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class BallTrianglePathIndicator extends Indicator{
    /**
     * Index i holds ball i's current centre; listeners write these and draw reads them, and they
     * stay 0 until the first animation update.
     */
    float[] translateX  = new float[3];
    float[] translateY = new float[3];

    @Override
    public void draw(Canvas canvas, Paint paint,Paint paint2,Paint paint3) {
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        paint2.setStrokeWidth(3);
        paint2.setStyle(Paint.Style.FILL_AND_STROKE);

        paint3.setStrokeWidth(3);
        paint3.setStyle(Paint.Style.FILL_AND_STROKE);

        for(int i=0;i<3;i++){
            // save and restore keep each translate relative to the canvas origin instead of adding
            // onto the previous ball's offset.
            canvas.save();
            canvas.translate(translateX[i],translateY[i]);

            // Each ball has its own paint: ball 0 the first, ball 1 the second, ball 2 the third.
            canvas.drawCircle(0,0,getWidth()/10,i==0 ? paint : i==1 ? paint2 : paint3);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        ValueAnimator animX  ;
        ValueAnimator animY;
        // Inset of each triangle corner from the edges. Example: width 100 and height 100 give an
        // inset of 20 and corners (50,20), (80,80) and (20,80), and ball 0 goes top, bottom right,
        // bottom left, top.
        final float circleSpacing = getWidth()/5;
        final float circleSpacingY = getWidth()/5;
        for(int i=0;i<3;i++){
             // Four values with a linear interpolator split the 2000 ms loop into three equal legs
             // of about 667 ms, one per triangle edge.
             animX = ValueAnimator.ofFloat(getWidth()/2,getWidth()-circleSpacing,circleSpacing,getWidth()/2);
             animY = ValueAnimator.ofFloat(circleSpacingY ,getHeight()-circleSpacingY ,getHeight()-circleSpacingY ,circleSpacingY);
             // Ball 1 starts one corner ahead (bottom right) and ball 2 two corners ahead (bottom
             // left), so the three balls sit on different corners at every leg's end.
             if(i==1) {
                 animX = ValueAnimator.ofFloat(getWidth()-circleSpacing,circleSpacing,getWidth() / 2,getWidth()-circleSpacing);
                 animY = ValueAnimator.ofFloat(getHeight()-circleSpacingY,getHeight()-circleSpacingY ,circleSpacingY,getHeight()-circleSpacingY );
             }
             else if(i==2) {
                 animX = ValueAnimator.ofFloat(circleSpacing,getWidth()/2, getWidth()-circleSpacing,circleSpacing);
                 animY = ValueAnimator.ofFloat(getHeight()-circleSpacingY,circleSpacingY,getHeight()-circleSpacingY,getHeight()-circleSpacingY);
             }

            // X and Y must keep the same duration and interpolator, or the ball leaves the
            // triangle's edges. Both repeat forever.
            animX.setDuration(2000);
            animX.setInterpolator(new LinearInterpolator());
            animX.setRepeatCount(ValueAnimator.INFINITE);
            // The listeners need a final copy of the loop index so each one writes to its own
            // ball's slot.
            final int finalI = i;
            addUpdateListener(animX, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    translateX[finalI]= (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animY.setDuration(2000);
            animY.setInterpolator(new LinearInterpolator());
            animY.setRepeatCount(ValueAnimator.INFINITE);
            addUpdateListener(animY, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    translateY[finalI]= (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(animX);
            animators.add(animY);
        }
        return animators;
    }
}
