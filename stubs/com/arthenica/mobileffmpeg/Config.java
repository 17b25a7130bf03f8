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
        Log.println(logPriority, TAG, lastCommandOutput);
    }

    /** Hands one output line to the log callback, if one is set. */
    static void log(LogMessage message) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(message);
        }
    }

    /** Remembers the statistics and hands them to the statistics callback, if one is set. */
    static void statistics(Statistics statistics) {
        lastReceivedStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }
}
