/*
 * Stand-in for mobile-ffmpeg's LogMessage (not served by any registry):
 * one line of ffmpeg output and the run it came from.
 */
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
