/*
 * Stand-in for mobile-ffmpeg's LogCallback (not served by any registry):
 * receives each output line of a running ffmpeg, on the background thread running it.
 */
package com.arthenica.mobileffmpeg;

public interface LogCallback {

    void apply(LogMessage message);
}
