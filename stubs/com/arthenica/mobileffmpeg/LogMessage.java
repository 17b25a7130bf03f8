/*
 * Stand-in for mobile-ffmpeg's LogMessage (not served by any registry):
 * one line of ffmpeg output and the run it came from.
 */
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final long executionId;
    private final String text;

    LogMessage(long executionId, String text) {
        this.executionId = executionId;
        this.text = text;
    }

    public long getExecutionId() {
        return executionId;
    }

    public String getText() {
        return text;
    }
}
