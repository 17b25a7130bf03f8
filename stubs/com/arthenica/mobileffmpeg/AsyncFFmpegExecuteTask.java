/*
 * Stand-in for mobile-ffmpeg's AsyncFFmpegExecuteTask (not served by any registry):
 * runs the system's ffmpeg binary (found on PATH) with the given command in the background,
 * feeds its output lines to the log callback and its "time=" progress to the statistics
 * callback, and reports the exit code to the ExecuteCallback on the main thread.
 */
package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class AsyncFFmpegExecuteTask extends AsyncTask<Void, Integer, Integer> {

    private static final String FFMPEG_BINARY = "ffmpeg";

    /** ffmpeg's exit code when it is stopped. */
    private static final int RETURN_CODE_INTERRUPTED = 255;

    private static final Pattern TIME_PATTERN =
            Pattern.compile("time=(-?)(\\d+):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d+))?");

    private final String command;
    private final ExecuteCallback callback;
    private volatile long executionId;

    public AsyncFFmpegExecuteTask(String command, ExecuteCallback callback) {
        this.command = command;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        final long id = FFmpeg.newExecutionId();
        executionId = id;
        FFmpeg.addExecution(new FFmpegExecution(id, command));
        StringBuilder output = new StringBuilder();
        try {
            return run(id, output);
        } finally {
            Config.setLastCommandOutput(output.toString());
            FFmpeg.removeExecution(id);
        }
    }

    @Override
    protected void onPostExecute(Integer returnCode) {
        if (callback != null) {
            callback.apply(executionId, returnCode == null ? 1 : returnCode.intValue());
        }
    }

    private int run(long id, StringBuilder output) {
        List<String> arguments = new ArrayList<String>();
        arguments.add(FFMPEG_BINARY);
        arguments.add("-nostdin");
        arguments.addAll(splitArguments(command));

        ProcessBuilder processBuilder = new ProcessBuilder(arguments);
        processBuilder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        processBuilder.redirectErrorStream(true);

        Process process;
        try {
            process = processBuilder.start();
        } catch (IOException e) {
            outputLine(id, "Failed to start " + FFMPEG_BINARY + ": " + e.getMessage(), output);
            return 1;
        }

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), Charset.forName("UTF-8")));
        StringBuilder line = new StringBuilder();
        try {
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    outputLine(id, line.toString(), output);
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            outputLine(id, line.toString(), output);
        } catch (IOException e) {
            outputLine(id, line.toString(), output);
            outputLine(id, "Failed to read " + FFMPEG_BINARY + " output: " + e.getMessage(), output);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
                // Nothing more to read.
            }
        }

        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return RETURN_CODE_INTERRUPTED;
        }
    }

    private static void outputLine(long id, String text, StringBuilder output) {
        if (text.length() == 0) {
            return;
        }
        output.append(text).append('\n');
        Config.log(new LogMessage(id, text));
        int time = parseTimeMillis(text);
        if (time >= 0) {
            Config.statistics(new Statistics(id, time));
        }
    }

    /**
     * Splits a command line into arguments on whitespace. Text in single or double quotes stays
     * in one argument and the quotes are dropped.
     */
    static List<String> splitArguments(String commandLine) {
        List<String> result = new ArrayList<String>();
        if (commandLine == null) {
            return result;
        }
        StringBuilder current = new StringBuilder();
        boolean inArgument = false;
        char quote = 0;
        for (int i = 0; i < commandLine.length(); i++) {
            char c = commandLine.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArgument = true;
            } else if (Character.isWhitespace(c)) {
                if (inArgument) {
                    result.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * The "time=HH:MM:SS.xx" value of an ffmpeg progress line in milliseconds, or -1 when the
     * line has none (for example "time=N/A") or it is negative.
     */
    static int parseTimeMillis(String line) {
        Matcher matcher = TIME_PATTERN.matcher(line);
        if (!matcher.find() || matcher.group(1).length() > 0) {
            return -1;
        }
        try {
            long hours = Long.parseLong(matcher.group(2));
            long minutes = Long.parseLong(matcher.group(3));
            long seconds = Long.parseLong(matcher.group(4));
            long millis = ((hours * 60 + minutes) * 60 + seconds) * 1000;
            String fraction = matcher.group(5);
            if (fraction != null) {
                String digits = (fraction + "000").substring(0, 3);
                millis += Long.parseLong(digits);
            }
            return millis > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) millis;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
