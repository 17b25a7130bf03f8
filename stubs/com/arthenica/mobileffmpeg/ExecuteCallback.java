/*
 * Stand-in for mobile-ffmpeg's ExecuteCallback (not served by any registry):
 * told on the main thread when an asynchronous ffmpeg run has finished.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
