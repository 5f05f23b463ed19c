/*
 * Test helpers that start the app the way the launcher does and wait for background image loads,
 * plus one test that prints what the first screen shows. launch finds the manifest's launcher
 * activity through an intent query and builds it. runUntil alternates short sleeps with draining
 * the main looper, so results posted there are delivered. cellsShowingImage counts the laid-out
 * cells whose thumbnail has a drawable.
 */
package com.calvibex.Imagenesdetatuajes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from the manifest's launcher activity, under Robolectric, and
 * prints what the gallery screen shows. Run: mvn test -Dtest=LaunchGallery
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGallery {

    /** Starts the activity that the manifest declares as the launcher. */
    static Activity launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the screen is laid out when
        // it is returned.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about five seconds, without failing. The caller's
        // own assertions then report what is missing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs what background tasks have posted to the main thread, such as their
            // onPostExecute.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int cellsShowingImage(RecyclerView grid) {
        int showing = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                showing++;
            }
        }
        return showing;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        runUntil(() -> cellsShowingImage(grid) == grid.getChildCount());
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + ", title: " + activity.getTitle());
        System.out.println("Grid: " + grid.getChildCount() + " cells, "
                + cellsShowingImage(grid) + " showing an image");
    }
}
