/*
 * Stand-in for mobile-ffmpeg's FFmpeg (not served by any registry):
 * keeps track of the asynchronous ffmpeg runs that are in progress.
 */
package com.arthenica.mobileffmpeg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong nextExecutionId = new AtomicLong(1);

    private static final List<FFmpegExecution> executions = new ArrayList<FFmpegExecution>();

    private FFmpeg() {
    }

    /** The runs started and not finished yet, as a copy. */
    public static List<FFmpegExecution> listExecutions() {
        synchronized (executions) {
            return new ArrayList<FFmpegExecution>(executions);
        }
    }

    static long newExecutionId() {
        return nextExecutionId.getAndIncrement();
    }

    static void addExecution(FFmpegExecution execution) {
        synchronized (executions) {
            executions.add(execution);
        }
    }

    static void removeExecution(long executionId) {
        synchronized (executions) {
            for (int i = executions.size() - 1; i >= 0; i--) {
                if (executions.get(i).getExecutionId() == executionId) {
                    executions.remove(i);
                }
            }
        }
    }
}
