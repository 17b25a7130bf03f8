/*
 * Serves an ad feed from a local server through TestSupport.serve and points ConfigLibs.urlAds at
 * it. start launches SplashActivity, waits for it to start MenuActivity, and builds the menu from
 * that intent. recommended reads the app names shown in the menu's recommended strip, or returns
 * an empty list when that card is hidden. The first test changes the served body between starts,
 * so later starts show the feed from the first good download.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrotix.libs.ConfigLibs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The ad feed at start: loaded by the splash, cached, and shown in the menu's recommended strip. */
@RunWith(RobolectricTestRunner.class)
public class SplashFeedTest {
    /**
     * Paths and bodies handed to TestSupport.serve; the first test replaces the body of
     * "/ads.json" between starts.
     */
    private final Map<String, byte[]> files = new HashMap<>();

    private static String entry(String name, String pkg) {
        // Builds one feed entry: an app with the given name and package, a blank icon, and isapp
        // set to true.
        return "{\"name\":\"" + name + "\",\"packagename\":\"" + pkg + "\",\"icon\":\"\",\"isapp\":true}";
    }

    private MenuActivity start() throws Exception {
        // Clears intents left by an earlier start so the wait below sees only this splash's
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().visible().get();
        TestSupport.waitFor(() -> true);
        return menu;
    }

    private static List<String> recommended(MenuActivity menu) {
        List<String> names = new ArrayList<>();
        // When the card is hidden the result is an empty list, whatever the list view holds.
        if (menu.findViewById(R.id.cvRecomment).getVisibility() == View.VISIBLE) {
            RecyclerView apps = menu.findViewById(R.id.recycler_apps);
            for (int i = 0; i < apps.getChildCount(); i++) {
                names.add(((TextView) apps.getChildAt(i).findViewById(R.id.tvAppName)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void feedIsShownInMenuAndCachedForLaterStarts() throws Exception {
        files.put("/ads.json", TestSupport.utf8("{\"data\":[" + entry("One", "com.one") + ","
                + entry("Self", "com.alrotix.videoeditor.moviemaker") + "," + entry("Three", "com.three") + "]}"));
        ConfigLibs.urlAds = TestSupport.serve(files) + "/ads.json";
        assertEquals(List.of("One", "Three"), recommended(start()));

        // The feed is broken: the cached copy is used.
        files.put("/ads.json", TestSupport.utf8("not json"));
        assertEquals(List.of("One", "Three"), recommended(start()));

        // No network: the cached copy again.
        TestSupport.setOffline();
        assertEquals(List.of("One", "Three"), recommended(start()));
    }

    @Test
    public void withNoFeedAndNoCacheTheCardIsHidden() throws Exception {
        // With the network off and nothing cached, the recommended card stays hidden and the list
        // comes back empty.
        TestSupport.setOffline();
        assertEquals(List.of(), recommended(start()));
    }
}
