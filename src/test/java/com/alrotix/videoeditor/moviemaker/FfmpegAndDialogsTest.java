/*
 * Runs ffmpeg commands built by FFmpegCmdUtil through BaseFfmpegApp.executeAsync. It checks the
 * return codes, the thread the callback runs on, the output's duration and the progress texts
 * shown. It also checks the rate dialog from showDialogRateCheck. RecordingActivity subclasses
 * BaseFfmpegApp to capture every updateLoading message before passing it on. execute sets
 * returnCode to Integer.MIN_VALUE as a not-yet-called marker, then waits until the callback
 * replaces it.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alrotix.libs.util.SharePref;
import com.alrotix.videoeditor.moviemaker.ultil.FFmpegCmdUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** ffmpeg commands run through BaseFfmpegApp (the mobile-ffmpeg stand-in), and BaseAppCompat's rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegAndDialogsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records the progress texts BaseFfmpegApp shows. */
    public static class RecordingActivity extends BaseFfmpegApp {
        final List<String> progress = new ArrayList<>();

        @Override
        public void updateLoading(String message) {
            progress.add(message);
            // The base implementation still runs, so recording does not change what the activity
            // displays.
            super.updateLoading(message);
        }
    }

    private int returnCode;
    private boolean onMainThread;

    private int execute(RecordingActivity activity, String command) throws Exception {
        returnCode = Integer.MIN_VALUE;
        BaseFfmpegApp.executeAsync((id, rc) -> {
            // Recorded on every callback, so the last command run determines the value asserted.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            returnCode = rc;
        }, command);
        TestSupport.waitFor(() -> returnCode != Integer.MIN_VALUE);
        return returnCode;
    }

    @Test
    public void commandsRunWithProgressAndReturnCodes() throws Exception {
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        File dir = tmp.newFolder("my photos");
        String picture = TestSupport.color("red", "64x64", 0, new File(dir, "red dot.png").getPath());
        String out = new File(dir, "clip.mp4").getPath();
        // Progress is measured against this total. It matches the 2f-second clip below, so 1.96
        // seconds encoded out of 2000 gives 98%.
        activity.totalVideoDuration = 2000;
        activity.showProgressDialog("Encoding video");
        activity.setActive();
        activity.waitForUIAction();

        // The folder and file names contain spaces. The picture is wrapped in double quotes and
        // the output in single quotes, so both quoting styles must survive command parsing.
        assertEquals(0, execute(activity, FFmpegCmdUtil.cmdCreatVideoWith1Image("\"" + picture + "\"", "'" + out + "'", 2f, 64)));
        assertTrue(onMainThread);
        assertEquals(2.0, TestSupport.duration(out), 0.1);
        // ffmpeg reports 1.96 s encoded at the end of the 2 s clip.
        TestSupport.waitFor(() -> activity.progress.contains("Encoding video: 98%"));

        // The input image does not exist, so the command must end with a non-zero return code.
        assertNotEquals(0, execute(activity, FFmpegCmdUtil.cmdCreatVideoWith1Image(dir + "/missing.png", out, 2f, 64)));
    }

    @Test
    public void rateDialogHasThreeButtonsAndRatingStopsIt() throws Exception {
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        activity.showDialogRateCheck();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // MaterialDialogs defines three actions, positive, neutral and negative, so this checks
        // all three buttons are shown.
        for (DialogAction action : DialogAction.values()) {
            assertEquals(View.VISIBLE, dialog.getActionButton(action).getVisibility());
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Clicking positive must store isShowRate as true, which stops later prompts.
        assertTrue(new SharePref(activity).getBoolean("isShowRate", false));

        // Clears the recorded dialog, so a null result below means the second call showed no
        // dialog.
        ShadowDialog.reset();
        activity.showDialogRateCheck();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
