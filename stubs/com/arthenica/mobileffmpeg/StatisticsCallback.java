/*
 * Stand-in for mobile-ffmpeg's StatisticsCallback (not served by any registry):
 * receives progress of a running ffmpeg, on the background thread running it.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
