package com.alrotix.videoeditor.moviemaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Helpers shared by the tests: waiting for background work, the network, media made with ffmpeg. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper (its clock moving on) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static void setOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** A server on 127.0.0.1 answering each path of the map with its body (404 for others); returns its base URL. */
    public static String serve(final Map<String, byte[]> files) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = files.get(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Runs a command (ffmpeg, ffprobe) and returns its standard output; fails on a non-zero exit. */
    public static String run(String... command) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        if (command[0].equals("ffmpeg")) {
            args.addAll(1, Arrays.asList("-nostdin", "-loglevel", "error", "-y"));
        }
        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        if (process.waitFor() != 0) {
            throw new AssertionError(args + " failed: " + out);
        }
        return out.toString(StandardCharsets.ISO_8859_1);
    }

    /** The duration in seconds that ffprobe reads from the file. */
    public static double duration(String file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file).trim());
    }

    /** The stream types of the file, e.g. "video,audio". */
    public static String streams(String file) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file).trim().replace("\n", ",");
    }

    /** The RGB of pixel (x, y) of the frame at the given second (crops of one pixel fail on yuv420p). */
    public static int[] pixel(String file, double second, int x, int y) throws Exception {
        byte[] rgb = run("ffmpeg", "-ss", String.valueOf(second), "-i", file, "-frames:v", "1",
                "-vf", "crop=2:2:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").getBytes(StandardCharsets.ISO_8859_1);
        return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }

    /** A solid-colour picture or clip made with ffmpeg's lavfi colour source, e.g. ("red", "64x64", 0, out). */
    public static String color(String color, String size, double seconds, String out, String... extra) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-f", "lavfi", "-i", "color=" + color + ":s=" + size));
        args.addAll(Arrays.asList(extra));
        if (seconds > 0) {
            args.addAll(Arrays.asList("-t", String.valueOf(seconds), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p"));
        } else {
            args.addAll(Arrays.asList("-frames:v", "1"));
        }
        args.add(out);
        run(args.toArray(new String[0]));
        return out;
    }

    /** True when the colours are within tol of each other on each channel. */
    public static boolean near(int[] rgb, int r, int g, int b, int tol) {
        return Math.abs(rgb[0] - r) <= tol && Math.abs(rgb[1] - g) <= tol && Math.abs(rgb[2] - b) <= tol;
    }
}
