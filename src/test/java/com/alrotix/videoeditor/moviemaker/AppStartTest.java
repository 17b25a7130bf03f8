/*
 * Checks that the activity the manifest resolves as launcher passes control to MenuActivity and
 * finishes itself within one second of idle main-looper time. It then checks that the menu shows
 * its photo-video button once visible. The launcher is looked up through the package manager
 * instead of being named. TestSupport.setOffline is called before any activity is built.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app the way Android does: the application from the manifest, then the launcher
 * activity of its MAIN/LAUNCHER entry, until the menu is up. Run alone, it is the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherHandsOverToMenu() throws Exception {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        TestSupport.setOffline();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The resolved activityInfo.name is a fully qualified class name, which Class.forName
        // loads below.
        String launcher = application.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        System.out.println("Started " + application.getClass().getSimpleName() + ", launcher " + launcher);

        Activity splash = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher), launch).setup().get();
        // Advances the main looper's clock by one second, so work posted with a delay of up to one
        // second runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns null if nothing was started, which makes the next line fail with
        // NullPointerException instead of an assertion message.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the forwarded intent, so any extras the launcher set reach the menu.
        // visible() attaches its window, which isShown needs.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().visible().get();
        System.out.println("Screen up: " + menu.getClass().getSimpleName() + " \"" + menu.getTitle() + "\"");
        assertTrue(menu.findViewById(R.id.btnPhotoVideo).isShown());
    }
}
