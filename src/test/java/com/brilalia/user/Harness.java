package com.brilalia.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilalia.user.utils.Common;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.json.JSONObject;

/** The backend stand-in for the tests and the start, and waiting for what it answers. */
final class Harness {
    private static BackendServer server;
    private static final String TOKEN = Common.AppToken;

    private Harness() {
    }

    /**
     * Starts the stand-in once on a free port, pointing Url at it before Url is first read; later
     * calls bring back its data file. Also clears the shared state a test may have left.
     */
    static synchronized void backend() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("brilalia.server", server.url());
        } else {
            server.reset();
        }
        Common.AppToken = TOKEN;
        Common.user_InActive = 0;
        Common.bookprice = false;
    }

    /** Runs the main looper until done, while the network threads answer. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Posts a form to the stand-in as the app does, with the app's token. */
    static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write((form + "&app_token=" + TOKEN).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
