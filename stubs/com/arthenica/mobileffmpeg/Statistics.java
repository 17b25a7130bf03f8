/*
 * Stand-in for mobile-ffmpeg's Statistics (not served by any registry):
 * the progress read from one ffmpeg "time=" line, i.e. how much of the output is encoded.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** Milliseconds of output encoded so far. */
    public int getTime() {
        return time;
    }
}
