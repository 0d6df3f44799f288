/*
 * Starts the app under Robolectric the way a launcher would and reports what ends up on screen. It
 * finds the launcher activity for the package, builds it, and keeps following the activities each
 * screen starts while that screen is finishing, so the last screen reached stays open. It then
 * lets pending work finish, prints every visible non-empty text in the view tree and renders the
 * decor view to a PNG.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test run): the host's part only. It starts the stand-in server,
 * launches the activity that the manifest declares as launcher, follows the screens it opens,
 * prints the screen that stays open with its visible texts and writes its screenshot to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Runs through the JUnit runner like a test, although it asserts nothing; any exception ends
     * the run.
     */
    @Test
    public void start() throws Exception {
        // Called before any activity is built, since the screens already run their startup code
        // inside setup().
        Host.server();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Limited to this package by setPackage; get(0) below throws when the manifest declares no
        // launcher activity.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Class<? extends Activity> screen = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        launch.setClassName(RuntimeEnvironment.getApplication(), screen.getName());
        // setup() drives create, start, resume and visible, so the screen's own startup code has
        // already run when this line returns.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        Intent next;
        // Follows only screens that finish themselves: a screen that starts another but stays open
        // ends the loop, and so does a finishing screen that starts nothing.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Lets pending background and main-thread work complete, so the printed texts and the
        // screenshot show the loaded state.
        Host.settle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Uses the decor view's laid-out size; NATIVE graphics mode on the class is what makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the "target" folder must already exist, or opening
        // the stream fails.
        File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order, so texts print top to bottom as they appear in
     * the hierarchy.
     */
    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView that is also a ViewGroup is both printed and descended into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
