/*
 * Serves an effect list JSON and a 300000-byte effect file through TestSupport.serve. It points
 * the static ConfigLibs effect URLs at that server, then drives DownloadUtil and DownloadEffect
 * through their callbacks. Each helper resets the field its callback writes, starts the work, and
 * polls TestSupport.waitFor until that field changes. The tests then read the results from the
 * fields. setUp runs before each test, so every test gets its own files, URLs and activity.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ProgressBar;

import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.MySharedPreferences;
import com.alrotix.libs.download.ThinDownloadManager;
import com.alrotix.videoeditor.moviemaker.download.DownloadEffect;
import com.alrotix.videoeditor.moviemaker.download.DownloadUtil;
import com.alrotix.videoeditor.moviemaker.download.EffectModel;
import com.alrotix.videoeditor.moviemaker.download.IDownLoadPath;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The effect list and effect downloads of the download package, from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Maps each served path to its bytes. The same arrays are the expected contents when a
     * downloaded file is compared.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private Activity activity;
    private List<EffectModel> received;
    private String path;
    private boolean cancelled;

    @Before
    public void setUp() throws Exception {
        files.put("/effects.json", TestSupport.utf8("{\"data\":[{\"id\":1,\"thumbnail\":\"t1\",\"url_video\":\"v1\"},"
                + "{\"id\":2,\"thumbnail\":\"t2\",\"url_video\":\"v2\"}]}"));
        byte[] effect = new byte[300000];
        // Seed 1 gives the same random bytes on every run.
        new Random(1).nextBytes(effect);
        files.put("/effects/sparkle.mp4", effect);
        String base = TestSupport.serve(files);
        // Static fields, so these values stay set for any later code in the same JVM.
        ConfigLibs.json_effect = base + "/effects.json";
        ConfigLibs.video_effect = base + "/effects/";
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private List<EffectModel> loadList() throws Exception {
        // Cleared first so that a list from an earlier call cannot satisfy the wait below.
        received = null;
        new DownloadUtil(activity, new MySharedPreferences(activity), list -> received = list, true);
        TestSupport.waitFor(() -> received != null);
        return received;
    }

    private ProgressBar download(String name) throws Exception {
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // Both outcome fields are reset, because the wait ends on whichever callback fires first.
        path = null;
        cancelled = false;
        new DownloadEffect(new ThinDownloadManager(), new IDownLoadPath() {
            @Override
            public void onCompleted(String localPath) {
                path = localPath;
            }

            @Override
            public void onCancel() {
                cancelled = true;
            }
        }, name, bar, true);
        TestSupport.waitFor(() -> path != null || cancelled);
        return bar;
    }

    @Test
    public void listIsLoaded() throws Exception {
        List<EffectModel> list = loadList();
        assertEquals(2, list.size());
        assertEquals("v2", list.get(1).getUrl_video());
    }

    @Test
    public void effectIsDownloadedToTheEffectFolder() throws Exception {
        ProgressBar bar = download("sparkle.mp4");
        // The file is expected in the effect folder under a name with a leading dot.
        assertEquals(FileUtil.getEffectFolder() + "/.sparkle.mp4", path);
        assertArrayEquals(files.get("/effects/sparkle.mp4"), Files.readAllBytes(new File(path).toPath()));
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void offlineListFromCacheAndFailedDownload() throws Exception {
        // The first load runs while the server is reachable. The second load, made offline, must
        // still return the two entries the first one received.
        loadList();
        TestSupport.setOffline();
        assertEquals(2, loadList().size());

        // The server has no such file, so the download must end with onCancel, leave path null and
        // leave no file behind.
        download("missing.mp4");
        assertEquals(null, path);
        assertFalse(new File(FileUtil.getEffectFolder(), ".missing.mp4").exists());
    }
}
