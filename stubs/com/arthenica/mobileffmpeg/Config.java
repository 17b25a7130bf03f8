/*
 * Stand-in for mobile-ffmpeg's Config (not served by any registry):
 * holds the log and statistics callbacks (the last one set wins), the last received
 * statistics and the whole output of the last finished ffmpeg run.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;

    static final String TAG = "mobile-ffmpeg";

    /** Logcat cuts longer entries, so long output is written in pieces of at most this size. */
    private static final int MAX_LOG_ENTRY = 4000;

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastReceivedStatistics;
    private static volatile String lastCommandOutput = "";

    private Config() {
    }

    public static void enableLogCallback(LogCallback newLogCallback) {
        logCallback = newLogCallback;
    }

    public static void enableStatisticsCallback(StatisticsCallback newStatisticsCallback) {
        statisticsCallback = newStatisticsCallback;
    }

    /** Forgets the last received statistics. */
    public static void resetStatistics() {
        lastReceivedStatistics = null;
    }

    /** Writes the whole output of the last finished command to logcat. */
    public static void printLastCommandOutput(int logPriority) {
        String output = lastCommandOutput;
        int start = 0;
        while (start < output.length()) {
            int end = Math.min(output.length(), start + MAX_LOG_ENTRY);
            if (end < output.length()) {
                // Prefer to break after a whole line.
                int newline = output.lastIndexOf('\n', end - 1);
                if (newline >= start) {
                    end = newline + 1;
                }
            }
            String piece = output.substring(start, end);
            if (piece.endsWith("\n")) {
                piece = piece.substring(0, piece.length() - 1);
            }
            if (piece.length() > 0) {
                Log.println(logPriority, TAG, piece);
            }
            start = end;
        }
    }

    /** Hands one output line to the log callback, if one is set. */
    static void log(LogMessage message) {
        LogCallback callback = logCallback;
        if (callback != null) {
            try {
                callback.apply(message);
            } catch (Exception e) {
                Log.e(TAG, "Exception thrown inside log callback.", e);
            }
        }
    }

    /** Remembers the statistics and hands them to the statistics callback, if one is set. */
    static void statistics(Statistics statistics) {
        lastReceivedStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            try {
                callback.apply(statistics);
            } catch (Exception e) {
                Log.e(TAG, "Exception thrown inside statistics callback.", e);
            }
        }
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output == null ? "" : output;
    }
}
