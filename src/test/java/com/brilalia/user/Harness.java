/*
 * Shared test support: one local BackendServer per test JVM, direct HTTP posts to it for loading
 * data and reading back what the app sent, and loops that advance the Robolectric main looper.
 * backend() runs first in every setUp; it passes the server address through a system property and
 * on later calls resets the server's data and the Common fields tests change. Activities get their
 * answers from network threads that post back to the main looper, so tests wait with idleUntil or
 * settle, which also sleep in real time, whereas idleFor only advances virtual time.
 */
package com.brilalia.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;

/** The backend stand-in for the tests and the start, and waiting for what it answers. */
final class Harness {
    private static BackendServer server;
    /**
     * Captured when the class is initialised, before any test can change Common.AppToken, so
     * backend() can restore it and post() always sends it.
     */
    private static final String TOKEN = Common.AppToken;

    private Harness() {
    }

    /**
     * Starts the stand-in once on a free port, pointing Url at it before Url is first read; later
     * calls bring back its data file. Also clears the shared state a test may have left.
     */
    static synchronized void backend() throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port; the server reports its address through
            // url().
            server = BackendServer.start(0);
            System.setProperty("brilalia.server", server.url());
        } else {
            server.reset();
        }
        // Static Common fields outlive each test in the same JVM, so they are put back to known
        // values here.
        Common.AppToken = TOKEN;
        Common.user_InActive = 0;
        Common.bookprice = false;
    }

    /** The car types and places, as the splash and home screens load them before a form opens. */
    static void loadCarTypesAndPlaces() throws Exception {
        // post() appends "&app_token=...", so an empty form is sent as a body that starts with
        // '&', and "id=" becomes "id=&app_token=" followed by the token.
        Common.CabDetail = new JSONArray(post(Url.cabDetailsUrl, ""));
        Common.locationlist = new JSONObject(post(Url.UserInformation, "id=")).getJSONArray("locationlist");
    }

    /** The car types with one whose name is empty first, as the forms leave out of their spinner. */
    static void unnamedCarTypeFirst() throws Exception {
        JSONArray cabs = new JSONArray().put(new JSONObject().put("cab_id", "9").put("cartype", ""));
        // The original entries follow the unnamed one, each one index later in the new array.
        for (int i = 0; i < Common.CabDetail.length(); i++) cabs.put(Common.CabDetail.get(i));
        Common.CabDetail = cabs;
    }

    /** An address on this machine where nothing listens, so that a request to it fails. */
    static String nowhere() throws IOException {
        // The socket is closed when the method returns, so the port it held is left with nothing
        // listening and a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }

    /** The newest of the user's trips (tab 1 current, 0 the others) or price requests at the stand-in. */
    static JSONObject newest(String url, int tab) throws Exception {
        // off=0 asks for the first page, whose entry 0 is taken as the newest; an empty all_trip
        // array throws a JSONException here.
        return new JSONObject(post(url, "off=0&tab=" + tab)).getJSONArray("all_trip").getJSONObject(0);
    }

    /** Runs the main looper until done, while the network threads answer. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The wait is capped at 15 seconds of real time so a missing answer fails the test with an
        // AssertionError instead of hanging it.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // idle() runs only tasks already due; the 10 ms sleep gives the network threads real
            // time to answer and post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The newest booking at the stand-in, once it holds one with this field's value. */
    static JSONObject bookedWith(String field, String value) throws Exception {
        idleUntil(() -> {
            try {
                return newest(Url.loadTripUrl, 1).getString(field).equals(value);
            } catch (Exception e) {
                return false;
            }
        });
        // After the match, half a second more lets the app handle the answer to the same booking
        // before the test goes on.
        settle();
        return newest(Url.loadTripUrl, 1);
    }

    /** Half a second more of real time, for the app to take the answers still on their way. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Advances the looper's virtual clock, running tasks delayed up to then, such as timers, with
     * no real waiting, so it does not wait for answers still on a network thread.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Posts a form to the stand-in as the app does, with the app's token. */
    static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The form and the token are joined with '&' and sent as UTF-8 so non-ASCII text
            // reaches the server intact.
            out.write((form + "&app_token=" + TOKEN).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an HTTP error status, so a refused request fails
        // the calling test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
