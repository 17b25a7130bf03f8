/*
 * Stand-in for mobile-ffmpeg's Statistics (not served by any registry):
 * the progress read from one ffmpeg "time=" line, i.e. how much of the output is encoded.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final long executionId;
    private final int time;

    Statistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    public long getExecutionId() {
        return executionId;
    }

    /** Milliseconds of output encoded so far. */
    public int getTime() {
        return time;
    }
}
