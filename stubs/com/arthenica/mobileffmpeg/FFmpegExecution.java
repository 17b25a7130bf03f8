/*
 * Stand-in for mobile-ffmpeg's FFmpegExecution (not served by any registry):
 * one asynchronous ffmpeg run that has started and not yet finished.
 */
package com.arthenica.mobileffmpeg;

public class FFmpegExecution {

    private final long executionId;
    private final String command;

    FFmpegExecution(long executionId, String command) {
        this.executionId = executionId;
        this.command = command;
    }

    public long getExecutionId() {
        return executionId;
    }

    public String getCommand() {
        return command;
    }
}
