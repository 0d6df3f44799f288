/*
 * Tests check four separate parts under Robolectric: the ProgDialog indicator, animating several
 * view properties together, constructing FirebaseAnalytics, and the rectangle buttons of
 * RegisterNumber. The two animation tests move time only through run, which idles the main looper
 * in 20 ms steps. balls reads where a view draws its circles by drawing it onto a Canvas subclass.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.a.c.ViewPropertyAnimator;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.RegisterNumber;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.button.Utils;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.google.android.gms.b.dw;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nineoldandroids.view.animation.AnimatorProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The progress dialog's animation, batched view animation, the analytics holder, rectangle buttons. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /** x, y of each ball the indicator draws. */
    private static List<Float> balls(View view) {
        // Each drawn circle adds two entries, x then y, in drawing order.
        final List<Float> drawn = new ArrayList<>();
        view.draw(new Canvas() {
            // The offset adds up translate calls and is cleared on restore, so the recorded
            // positions are correct only if each ball is translated from the origin and restored
            // before the next one.
            float x, y;

            @Override
            public void translate(float dx, float dy) {
                x += dx;
                y += dy;
            }

            @Override
            public void restore() {
                x = 0;
                y = 0;
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add(x + cx);
                drawn.add(y + cy);
            }
        });
        return drawn;
    }

    /** Advances the clock in frames. */
    private static void run(int millis) {
        // The loop counts in steps of 20, so a millis value that is not a multiple of 20 rounds
        // up; 50 gives three steps, 60 ms.
        for (int i = 0; i < millis; i += 20) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void progDialogRunsBallsAlongTheTriangleUntilDismissed() {
        // Frames come only as the clock is advanced.
        ShadowChoreographer.setPaused(true);
        ProgDialog dialog = new ProgDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        run(500);
        View view = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // With w = 60, s = 12, the corners are (30,12), (48,48) and (12,48).
        float w = view.getWidth(), s = w / 5;
        assertEquals(60, (int) w);
        float[][] corners = {{w / 2, s}, {w - s, w - s}, {s, w - s}};
        List<Float> moving = balls(view);
        // k takes 0, 2 and 4, checking the first three balls, with x at k and y at k+1.
        for (int k = 0; k < 6; k += 2) {
            boolean onEdge = false;
            for (int i = 0; i < 3; i++) {
                float[] a = corners[i], b = corners[(i + 1) % 3];
                double ap = Math.hypot(moving.get(k) - a[0], moving.get(k + 1) - a[1]);
                double pb = Math.hypot(b[0] - moving.get(k), b[1] - moving.get(k + 1));
                // A point lies on edge AB when |AP| + |PB| equals |AB| within 0.01. Requiring both
                // distances to be above 1 means a ball sitting on a corner does not count.
                onEdge |= Math.abs(ap + pb - Math.hypot(b[0] - a[0], b[1] - a[1])) < 0.01 && ap > 1 && pb > 1;
            }
            assertTrue("ball between two corners: " + moving, onEdge);
        }
        run(300);
        assertNotEquals(moving, balls(view));

        // After dismiss, the drawing must stay exactly the same through another 500 ms.
        dialog.dismiss();
        List<Float> stopped = balls(view);
        run(500);
        assertEquals(stopped, balls(view));
    }

    @Test
    public void oneTurnsChangesRunTogetherToTheirTargets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // Linear over 400 ms, so both properties should move by the same fraction of their change.
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(view).setDuration(400L).setInterpolator(new LinearInterpolator());
        animator.translationY(100f);
        animator.alpha(0.5f);
        AnimatorProxy props = AnimatorProxy.wrap(view);
        run(200);
        float done = props.getTranslationY() / 100f;
        assertTrue("part way: " + done, done > 0.1f && done < 0.9f);
        // Alpha goes from 1 to 0.5 by that same fraction; done = 0.5 gives 1 − 0.25 = 0.75.
        assertEquals(1f - 0.5f * done, props.getAlpha(), 0.0001f);
        // This brings the total to 600 ms, past the 400 ms duration, so both values must sit
        // exactly on their targets.
        run(400);
        assertEquals(100f, props.getTranslationY(), 0f);
        assertEquals(0.5f, props.getAlpha(), 0f);
    }

    @Test(expected = NullPointerException.class)
    public void analyticsHolderRefusesANullDelegate() {
        // The test passes only when a NullPointerException leaves this method; construction with a
        // null argument is expected to throw it.
        new FirebaseAnalytics(new dw());
        new FirebaseAnalytics(null);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void rectangleButtonsTakeTheirHeightAndSitInTheContent() {
        Host.server();
        // Host.server clears the app state first; these preferences then give RegisterNumber a
        // stored mail and name.
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0).edit()
                .putString("user_mail", "ann@x.com").putString("user_name", "Ann").commit();
        RegisterNumber screen = Robolectric.buildActivity(RegisterNumber.class).setup().get();
        TextView ok = (TextView) screen.findViewById(R.id.ok_button_id);
        // This button comes from a layout inflated without a parent, so only its minimum height
        // can be checked here.
        TextView send = (TextView) screen.getLayoutInflater().inflate(R.layout.request_sent_activity, null).findViewById(R.id.sendrequestbutton);
        assertEquals(72, ok.getMinHeight());
        assertEquals(72, send.getMinHeight());
        View content = screen.findViewById(android.R.id.content);
        int[] place = new int[2], origin = new int[2];
        ok.getLocationInWindow(place);
        content.getLocationInWindow(origin);
        // The expected left is the button's offset inside the content view plus the content view's
        // own left; a button at window x 40 with content at window x 0 and left 0 gives 40.
        assertEquals(place[0] - origin[0] + content.getLeft(), Utils.getRelativeLeft(ok));
        assertEquals(place[1] - origin[1] + content.getTop(), Utils.getRelativeTop(ok));
    }
}
