/*
 * Stand-in for mobile-ffmpeg's AsyncFFmpegExecuteTask (not served by any registry):
 * runs the system's ffmpeg binary (found on PATH) with the given command in the background,
 * feeds its output lines to the log callback and its "time=" progress to the statistics
 * callback, and reports the exit code to the ExecuteCallback on the main thread.
 */
package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AsyncFFmpegExecuteTask extends AsyncTask<Void, Integer, Integer> {

    private static final Pattern TIME_PATTERN = Pattern.compile("time=(\\d+):(\\d\\d):(\\d\\d)\\.(\\d\\d)");

    private final String command;
    private final ExecuteCallback callback;
    private long executionId;

    public AsyncFFmpegExecuteTask(String command, ExecuteCallback callback) {
        this.command = command;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        executionId = FFmpeg.newExecutionId();
        FFmpeg.addExecution(new FFmpegExecution(executionId));
        StringBuilder output = new StringBuilder();
        try {
            List<String> arguments = splitArguments(command);
            arguments.add(0, "ffmpeg");
            arguments.add(1, "-nostdin");
            Process process = new ProcessBuilder(arguments).redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            // ffmpeg ends its progress lines with '\r', the others with '\n'.
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    outputLine(line.toString(), output);
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            outputLine(line.toString(), output);
            reader.close();
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            outputLine("ffmpeg failed: " + e.getMessage(), output);
            return 1;
        } finally {
            Config.setLastCommandOutput(output.toString());
            FFmpeg.removeExecution(executionId);
        }
    }

    @Override
    protected void onPostExecute(Integer returnCode) {
        callback.apply(executionId, returnCode);
    }

    private static void outputLine(String text, StringBuilder output) {
        if (text.isEmpty()) {
            return;
        }
        output.append(text).append('\n');
        Config.log(new LogMessage(text));
        Matcher time = TIME_PATTERN.matcher(text);
        if (time.find()) {
            int ms = ((Integer.parseInt(time.group(1)) * 60 + Integer.parseInt(time.group(2))) * 60
                    + Integer.parseInt(time.group(3))) * 1000 + Integer.parseInt(time.group(4)) * 10;
            Config.statistics(new Statistics(ms));
        }
    }

    /**
     * Splits a command line into arguments on whitespace. Text in single or double quotes stays
     * in one argument and the quotes are dropped.
     */
    private static List<String> splitArguments(String commandLine) {
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean inArgument = false;
        char quote = 0;
        for (char c : commandLine.toCharArray()) {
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
}
