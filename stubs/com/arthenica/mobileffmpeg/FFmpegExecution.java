/*
 * Stand-in for mobile-ffmpeg's FFmpegExecution (not served by any registry):
 * one asynchronous ffmpeg run that has started and not yet finished.
 */
package com.arthenica.mobileffmpeg;

public class FFmpegExecution {

    private final long executionId;

    FFmpegExecution(long executionId) {
        this.executionId = executionId;
    }

    public long getExecutionId() {
        return executionId;
    }
}
