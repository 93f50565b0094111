/*
 * Drives sevenActivity.connect against a local TestServer and checks the engine's connectCallBack
 * calls, which it reads back from the Engine log. Each test starts a fresh log, mounts storage and
 * sets up a MainActivity, and only then starts a plain HTTP server. Afterwards the server stops
 * and the activity is paused, stopped and destroyed. While the activity is resumed, queued
 * requests wait for connectUpdate, so the callbacks helper polls the log and can call
 * connectUpdate on each pass the way the engine's frames would. The last test calls
 * HttpConnection.request directly to see how the answer body is sized.
 */
package net.pelvitec.sevenfw;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the engine's HTTP queue, against the test's own server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ConnectQueueTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private TestServer server;

    @Before
    public void start() throws Exception {
        // Logging must start before setup, so the calls MainActivity makes on creation go to this
        // test's own fresh file.
        Engine.listen();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        server = TestServer.http();
    }

    @After
    public void stop() {
        server.stop();
        controller.pause().stop().destroy();
    }

    /** The engine's connectCallBack calls, once there are this many; with engineUpdates the test calls connectUpdate as the engine's frames do. */
    private List<String> callbacks(int count, boolean engineUpdates) throws InterruptedException {
        // Polls every 20 ms for at most 15 seconds of wall-clock time. On timeout it returns the
        // shorter list, so the caller's size assertion reports the miss instead of hanging.
        long end = Instant.now().toEpochMilli() + 15000;
        while (Engine.callsOf("sevenActivity.connectCallBack").size() < count && Instant.now().toEpochMilli() < end) {
            if (engineUpdates) {
                main.connectUpdate();
            }
            Thread.sleep(20);
        }
        return Engine.callsOf("sevenActivity.connectCallBack");
    }

    private String json(String path) {
        return "{\"url\":\"" + server.url(path) + "\"}";
    }

    @Test
    public void queuedRequestsRunOneAtATimeAndHandTheirAnswerToTheEngine() throws Exception {
        server.page("/data", 200, "payload", "X-Game", "seven");
        server.page("/gone", 404, "missing");
        String first = "{\"url\":\"" + server.url("/data") + "\",\"X-Token\":\"abc\"}";
        sevenActivity.connect(first, "k=v".getBytes(StandardCharsets.UTF_8), 11, 5000, 0, true);
        sevenActivity.connect(json("/gone"), new byte[0], 12, 5000, 0, true);
        // The activity is resumed, so both queued requests wait for connectUpdate; after this
        // sleep the server has still seen nothing.
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());

        // Only two callbacks arrive, and only with updates. The server sees the requests in the
        // order they were queued: the POST for id 11, then the GET for id 12.
        List<String> calls = callbacks(2, true);
        assertEquals(2, calls.size());
        // A non-empty body makes the request a POST with the form content type, and JSON keys
        // other than url are sent as request headers, as X-Token shows.
        assertEquals("POST", server.requests.get(0).method);
        assertEquals("/data", server.requests.get(0).uri);
        assertEquals("k=v", server.requests.get(0).body);
        assertEquals("abc", server.requests.get(0).header("X-Token"));
        assertEquals("application/x-www-form-urlencoded", server.requests.get(0).header("Content-Type"));
        assertEquals("GET", server.requests.get(1).method);
        // The answer's headers reach the engine as JSON. The text is lowercased before the check
        // so the header name's case doesn't matter.
        assertTrue(calls.get(0).toLowerCase().contains("\"x-game\":\"seven\""));
        assertTrue(calls.get(0).endsWith(", 11)"));
        // For the 404 page the callback carries only a result-code header of -2404 in place of the
        // server's headers. The call's last argument is the id given to connect.
        assertTrue(calls.get(1).contains(", \"{\"X-SEVEN-RESULTCODE\":\"-2404\"}\", "));
        assertTrue(calls.get(1).endsWith(", 12)"));

        // An HTTPS server goes through the same queue; its Content-length of 6 is the length of
        // the six-byte body "secret".
        TestServer secure = TestServer.https().page("/data", 200, "secret");
        sevenActivity.connect("{\"url\":\"" + secure.url("/data") + "\"}", new byte[0], 13, 5000, 0, true);
        String answer = callbacks(3, true).get(2);
        secure.stop();
        assertEquals("/data", secure.requests.get(0).uri);
        assertTrue(answer, answer.contains("\"Content-length\":\"6\"") && answer.endsWith(", 13)"));
    }

    @Test
    public void pausedEngineStartsRequestsAtOnceAndFailuresGiveNegativeCodes() throws Exception {
        server.page("/now", 200, "ok");
        // While paused, the request starts at once, so its callback arrives with no connectUpdate
        // call at all.
        controller.pause();
        sevenActivity.connect(json("/now"), new byte[0], 1, 5000, 0, true);
        assertEquals(1, callbacks(1, false).size());
        assertEquals("/now", server.requests.get(0).uri);

        // not from the main loop: it waits for the engine's connectUpdate
        TestServer closed = TestServer.http();
        // The server is stopped before the request, so the URL points at a port that refuses the
        // connection.
        String refused = "{\"url\":\"" + closed.url("/x") + "\"}";
        closed.stop();
        sevenActivity.connect(refused, new byte[0], 2, 5000, 0, false);
        Thread.sleep(300);
        // After 300 ms there is still only one callback: the refused request has not run yet.
        assertEquals(1, Engine.callsOf("sevenActivity.connectCallBack").size());
        // A refused connection reports result code -2001.
        assertTrue(callbacks(2, true).get(1).contains("\"{\"X-SEVEN-RESULTCODE\":\"-2001\"}\", "));

        sevenActivity.connect("not json", new byte[0], 3, 5000, 0, false);
        // Text that isn't JSON also reports -2001, and the callback passes that text back
        // unchanged as its first argument.
        assertTrue(callbacks(3, true).get(2).startsWith("(\"not json\", \"{\"X-SEVEN-RESULTCODE\":\"-2001\"}\", "));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails with -2000 before connecting, which is why the
        // server still counts only its first request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sevenActivity.connect(json("/now"), new byte[0], 4, 5000, 0, false);
        assertTrue(callbacks(4, true).get(3).contains("\"{\"X-SEVEN-RESULTCODE\":\"-2000\"}\", "));
        assertEquals(1, server.requests.size());
        // Returns the activity to resumed before the After step pauses, stops and destroys it.
        controller.resume();
    }

    @Test
    public void answerBodyIsReadWholeOrToTheSizeTheEngineGives() {
        server.page("/body", 200, "payload");
        HashMap<String, String> noHeaders = new HashMap<String, String>();
        byte[] get = new byte[0];
        // The last argument sizes the body. With 0 it is read whole; 3 cuts "payload" to "pay"; 10
        // pads its seven bytes with three zero bytes.
        assertArrayEquals(bytes("payload"), HttpConnection.request(server.url("/body"), noHeaders, get, "text/plain", 5000, 0).getBody());
        assertArrayEquals(bytes("pay"), HttpConnection.request(server.url("/body"), noHeaders, get, "text/plain", 5000, 3).getBody());
        assertArrayEquals(bytes("payload\0\0\0"), HttpConnection.request(server.url("/body"), noHeaders, get, "text/plain", 5000, 10).getBody());

        // a 204 answers no body, and is a success all the same
        server.page("/none", 204, "");
        HttpConnection.HttpResponseHolder none = HttpConnection.request(server.url("/none"), noHeaders, get, "text/plain", 5000, 0);
        assertArrayEquals(new byte[0], none.getBody());
        // The missing result-code header shows the empty 204 body isn't reported as a failure.
        assertFalse(none.getHeaders(), none.getHeaders().contains("X-SEVEN-RESULTCODE"));
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
