/*
 * Runs FFmpeg commands off the main thread through mobile-ffmpeg and shows their progress in the
 * inherited loading dialog. Statistics callbacks don't touch the dialog directly. They queue
 * Callables into a static queue, which runnable drains every 250 ms on handler's looper once
 * waitForUIAction has started it. A caller picks a progress mode with setActive, which compares
 * elapsed time with totalVideoDuration, or setActiveCut, which counts finished executions. It then
 * calls showProgressDialog to reset state before running a command, and hideProgressDialog when
 * the command is done.
 */
package com.alrotix.videoeditor.moviemaker;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.arthenica.mobileffmpeg.AsyncFFmpegExecuteTask;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.math.BigDecimal;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BaseFfmpegApp extends BaseAppCompat {


    public static final int RETURN_CODE_SUCCESS = 0;
    private static String TAG = BaseFfmpegApp.class.getSimpleName();
    /**
     * Total length in milliseconds, used as the divisor for time progress. It must be positive
     * before updates arrive: a zero makes BigDecimal.divide throw, and the drain loop only logs
     * that.
     */
    public int totalVideoDuration = 0;
    /**
     * Shared by all instances, so whichever instance's runnable drains it runs every queued
     * action, including actions queued by another activity.
     */
    protected static final Queue<Callable<Object>> actionQueue = new ConcurrentLinkedQueue<>();
    /**
     * new Handler() binds to the looper of the thread that first initialises this class, so that
     * thread must have a looper.
     */
    protected static final Handler handler = new Handler();

    private Statistics statistics;
    protected final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Drains until the queue is empty; each action's exception is caught and logged, so
            // one failure doesn't skip the rest.
            while (true) {
                Callable<Object> uiAction = actionQueue.poll();
                if (uiAction != null) {
                    try {
                        uiAction.call();
                    } catch (Exception e) {
                        Log.e(TAG, String.format("Running UI action received error.%s.", e.getMessage()));
                    }
                } else {
                    break;
                }
            }
            // Reschedules itself, so draining continues until onDestroy removes it; each extra
            // waitForUIAction call starts another chain.
            handler.postDelayed(this, 250);
        }
    };

    public static void executeAsync(ExecuteCallback executeCallback, String command) {
        new AsyncFFmpegExecuteTask(command, executeCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void waitForUIAction() {
        handler.postDelayed(runnable, 250);
    }

    public static void addUIAction(Callable<Object> uiAction) {
        actionQueue.add(uiAction);
    }

    public void setActiveCut() {
        Log.e(TAG, "Video Tab Activated");
        enableLogCallback();
        enableStatisticsCutCallback();
    }

    public void setActive() {
        Log.e(TAG, "Video Tab Activated");
        enableLogCallback();
        enableStatisticsCallback();
    }

    public void enableLogCallback() {
        com.arthenica.mobileffmpeg.Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(final LogMessage message) {
                Log.e(TAG, message.getText());
            }
        });
    }

    /**
     * sum is the execution count captured on the first cut update; showProgressDialog resets
     * isFistShow so the next job counts again.
     */
    private int sum = 0;
    public boolean isFistShow = true;

    public void enableStatisticsCutCallback() {
        // mobile-ffmpeg keeps a single statistics callback, so whichever of the two enable methods
        // ran last decides which progress method runs.
        com.arthenica.mobileffmpeg.Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(final Statistics newStatistics) {

                addUIAction(new Callable<Object>() {
                    public Object call() {
                        statistics = newStatistics;
                        updateProgressCutDialog();
                        return null;
                    }
                });
            }
        });
    }

    public void enableStatisticsCallback() {
        com.arthenica.mobileffmpeg.Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(final Statistics newStatistics) {
                addUIAction(new Callable<Object>() {
                    public Object call() {
                        statistics = newStatistics;
                        updateProgressDialog();
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Goes through the toggling showLoading, so calling it while a dialog is showing hides that
     * dialog instead.
     */
    protected void showProgressDialog(final String content) {
        statistics = null;
        com.arthenica.mobileffmpeg.Config.resetStatistics();
        showLoading(content);
        isFistShow = true;

    }

    protected void updateProgressCutDialog() {
        if (statistics == null) {
            return;
        }

        List<FFmpegExecution> ffmpegExecutions = FFmpeg.listExecutions();
        // An update drained after every run has ended finds none, so the count waits for one that
        // finds some; until then there is nothing to divide by.
        if (isFistShow && ffmpegExecutions.size() > 0) {
            sum = ffmpegExecutions.size();
            isFistShow = false;
        }
        if (sum == 0) {
            return;
        }
        // For example, 4 counted with 1 still listed gives 3 done and 75%; HALF_UP rounds 2 of 3
        // to 67.
        int current = sum - ffmpegExecutions.size();

        Log.e(TAG, String.format("update: ffmpegExecutions: current = " + current + ", sum = " + sum + ", percent = %d", current * 100 / sum));
        updateLoading(String.format("Encoding video: %s%%", new BigDecimal(current).multiply(new BigDecimal(100)).divide(new BigDecimal(sum), 0, BigDecimal.ROUND_HALF_UP).toString()));
    }

    protected void updateProgressDialog() {
        if (statistics == null) {
            return;
        }

        int timeInMilliseconds = statistics.getTime();
        if (timeInMilliseconds > 0) {
            // For example, 45000 of 60000 ms gives 75, while a time past the total, such as 61000,
            // gives 102 and is shown as 100.
            String result = new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100)).divide(new BigDecimal(totalVideoDuration), 0, BigDecimal.ROUND_HALF_UP).toString();
            Log.e(TAG, String.format("A update: %% %s", result));
            updateLoading(String.format("Encoding video: %s%%", Integer.parseInt(result) > 100 ? 100 : result));
        }
    }

    protected void hideProgressDialog() {
        dismissLoading();
        addUIAction(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each instance has its own runnable, so only this instance's draining stops.
        handler.removeCallbacks(runnable);
    }
}
