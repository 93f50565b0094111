/*
 * Robolectric tests that drive the SDK's async HTTP tasks against a local TestServer and check
 * what reached the server and what was handed to the native side. Engine.listen records native
 * calls so that Engine.callsOf can return them as strings, and Engine.tell sets what a native call
 * answers. Each test gets a fresh server, which tearDown stops.
 */
package jp.renlarix.ndk.asynctask;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import net.pelvitec.sevenfw.Engine;
import net.pelvitec.sevenfw.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.renlarix.ndk.SnwNdkValue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

    private Application app;
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Engine.listen();
        app = RuntimeEnvironment.getApplication();
        server = TestServer.http();
        Engine.launchWithSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the task's background work end, then runs what it posted to the main thread. */
    private static void finish(AsyncTask task) throws Exception {
        // get waits up to 10 seconds for the background work and throws TimeoutException after
        // that. Idling the main looper then runs the posted result step, where the task calls the
        // engine.
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getSendsQueryAndCommonHeadersAndHandsTheResultToTheEngine() throws Exception {
        // A stored auth code together with a token answer is what makes the task add the bearer
        // Authorization header.
        Engine.tell("getAccessToken", "token1");
        SnwNdkValue.getInstance().setAuthCode("code1");
        server.page("/api", 200, "ok");

        SnwNdkAsyncTask task = new SnwNdkAsyncTask(app, server.url("/api?x=1"), "get", "a=1&guid=9");
        task.execute("cb1");
        finish(task);

        TestServer.Request request = server.requests.get(0);
        // The params are joined to the URL's own query with "&", but guid=9 is left out of the
        // request. The callback still receives the whole string "a=1&guid=9" and the "cb1" given
        // to execute.
        assertEquals("GET /api?x=1&a=1", request.method + " " + request.uri);
        assertEquals("bearer token1", request.header("Authorization"));
        assertEquals("android", request.header("platform"));
        // These two headers come from the app's string resources, read through SnwNdkValue.
        assertEquals("placeholder-snw-app-id", request.header("ApplicationId"));
        assertEquals("asn0026", request.header("ApplicationScheme"));
        assertEquals("[(200, \"ok\", \"a=1&guid=9\", \"cb1\")]", Engine.callsOf("SnwNdkAsyncTask.callback").toString());
    }

    @Test
    public void eachMethodSendsItsParamInTheQueryOrBody() {
        server.page("/api", 201, "made");

        // synchronizedExecute runs on the calling thread and returns the status code and body as
        // one JSON object.
        assertEquals("{\"statusCode\":201,\"result\":\"made\"}",
                new SnwNdkAsyncTask(app, server.url("/api"), "post", "a=1&b={c=2&d=3}&e={f=4}").synchronizedExecute());
        new SnwNdkAsyncTask(app, server.url("/api"), "post_json", "{\"a\":1}").synchronizedExecute();
        new SnwNdkAsyncTask(app, server.url("/api"), "put", "a=1").synchronizedExecute();
        new SnwNdkAsyncTask(app, server.url("/api"), "put_json", "{\"a\":2}").synchronizedExecute();
        new SnwNdkAsyncTask(app, server.url("/api"), "delete", "id=7").synchronizedExecute();

        // Braced values expand into bracketed keys before URL encoding, so b={c=2&d=3} becomes
        // b[c]=2&b[d]=3, sent as b%5Bc%5D=2&b%5Bd%5D=3. The _json methods send the param as the
        // raw body, and delete moves it into the query with an empty body.
        String[] expected = {"POST /api a=1&b%5Bc%5D=2&b%5Bd%5D=3&e%5Bf%5D=4", "POST /api {\"a\":1}", "PUT /api a=1",
                "PUT /api {\"a\":2}", "DELETE /api?id=7 "};
        for (int i = 0; i < expected.length; i++) {
            TestServer.Request request = server.requests.get(i);
            assertEquals(expected[i], request.method + " " + request.uri + " " + request.body);
        }
        assertEquals("application/json; charset=UTF-8", server.requests.get(1).header("Content-type"));
        // No auth code is stored in this test, so no Authorization header is sent even though the
        // requests go out.
        assertEquals(null, server.requests.get(0).header("Authorization"));
    }

    @Test
    public void httpsRequestReachesTheServer() throws Exception {
        TestServer secure = TestServer.https().page("/api", 200, "safe");
        String answer = new SnwNdkAsyncTask(app, secure.url("/api"), "get", "a=1").synchronizedExecute();
        secure.stop();
        assertEquals("{\"statusCode\":200,\"result\":\"safe\"}", answer);
        // A URL without a query gets "?" before the params, so /api with a=1 becomes /api?a=1.
        assertEquals("/api?a=1", secure.requests.get(0).uri);
    }

    @Test
    public void redirectUnauthorizedAndMissingTokenRules() {
        Engine.tell("getAccessToken", "token1");
        SnwNdkValue.getInstance().setAuthCode("code1");
        server.page("/login", 302, "", "Location", "app://done?code=xyz&state=1");
        server.page("/secure", 401, "denied");

        // a 302 is not followed: its Location's query comes back as JSON
        assertEquals("{\"statusCode\":302,\"result\":\"{\\\"code\\\":\\\"xyz\\\",\\\"state\\\":\\\"1\\\"}\"}",
                new SnwNdkAsyncTask(app, server.url("/login"), "get", null).synchronizedExecute());
        // a 401 is asked once more with a fresh token; the token request itself is not
        assertEquals("{\"statusCode\":401,\"result\":\"denied\"}",
                new SnwNdkAsyncTask(app, server.url("/secure"), "get", null).synchronizedExecute());
        // One request for the login page plus two for the secure page.
        assertEquals(3, server.requests.size());
        new SnwNdkAsyncTask(app, server.url("/secure"), "get", null).synchronizedExecuteForAuth();
        assertEquals(4, server.requests.size());

        // an auth code with no access token sends nothing
        System.clearProperty("engine.getAccessToken");
        // A status of 0 with no result field is the answer when nothing was sent.
        assertEquals("{\"statusCode\":0}", new SnwNdkAsyncTask(app, server.url("/secure"), "get", null).synchronizedExecute());
        assertEquals(4, server.requests.size());
    }

    @Test
    public void byteArrayPaymentAndReceiptTasksHandTheirResultsToTheEngine() throws Exception {
        server.page("/data", 200, "bytes");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SnwNdkAsyncByteArrayTask bytes = new SnwNdkAsyncByteArrayTask(app, server.url("/data"), "get", "p=1");
        bytes.execute("cb2");
        finish(bytes);
        SnwNdkAsyncPaymentTask payment = new SnwNdkAsyncPaymentTask(activity, server.url("/data"), "post", "a=1", 99, "coin100");
        payment.execute();
        finish(payment);
        SnwNdkAsyncReceiptTask receipt = new SnwNdkAsyncReceiptTask(app, server.url("/data"), "post_json", "{}");
        receipt.execute();
        finish(receipt);

        String bytesCall = Engine.callsOf("SnwNdkAsyncByteArrayTask.callback").get(0);
        // The async callback receives the byte array itself, shown by its default toString, then
        // its length 5 for the five-byte body "bytes", then the params and the callback id.
        assertTrue(bytesCall, bytesCall.startsWith("(200, \"[B@") && bytesCall.endsWith(", 5, \"p=1\", \"cb2\")"));
        // asked synchronously, the bytes come back in the JSON
        assertEquals("{\"statusCode\":200,\"result\":[98,121,116,101,115]}",
                new SnwNdkAsyncByteArrayTask(app, server.url("/data"), "get", null).synchronizedExecute());
        // The payment task passes on the Activity it was built with plus the 99 and "coin100" from
        // its constructor. The receipt task passes its params "{}" instead.
        assertEquals("(\"" + activity + "\", 200, \"bytes\", 99, \"coin100\")", Engine.callsOf("SnwNdkAsyncPaymentTask.callback").get(0));
        assertEquals("(\"" + app + "\", 200, \"bytes\", \"{}\")", Engine.callsOf("SnwNdkAsyncReceiptTask.callback").get(0));
    }

    @Test
    public void handOffTasksReachTheEngineThroughTheInvoker() throws Exception {
        AsyncTask[] tasks = {new SnwNdkVoidTask(app), new SnwNdkStringTask(app, "s1"),
                new SnwNdkStringStringTask(app, "ss1", "ss2"), new SnwNdkStringIntTask(app, "si1", 3),
                new SnwNdkListTask(app, "guidList", 10, 0), new SnwNdkAvatarTask(app, "guidAvatar", "png", "face"),
                SnwNdkGetFriendsTask.create(app, "guidFriends", "all", "name", "eq", "x", "asc", "name", 10, 0),
                new SnwNdkAuthenticateTask(app, "app1", "{}")};

        for (AsyncTask task : tasks) {
            // Tasks are only handed to the invoker. Idling the main looper runs whatever it
            // posted, and finish then waits on each task.
            SnwNdkAsyncTaskInvoker.getInstance().invoke(task);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (AsyncTask task : tasks) {
            finish(task);
        }

        assertEquals("[(\"" + app + "\")]", Engine.callsOf("SnwNdkVoidTask.task").toString());
        assertEquals("[(\"" + app + "\", \"s1\")]", Engine.callsOf("SnwNdkStringTask.task").toString());
        assertEquals("[(\"" + app + "\", \"ss1\", \"ss2\")]", Engine.callsOf("SnwNdkStringStringTask.task").toString());
        assertEquals("[(\"" + app + "\", \"si1\", 3)]", Engine.callsOf("SnwNdkStringIntTask.task").toString());
        assertEquals("[(\"" + app + "\", \"guidList\", 10, 0)]", Engine.callsOf("SnwNdkListTask.task").toString());
        assertEquals("[(\"" + app + "\", \"guidAvatar\", \"png\", \"face\")]", Engine.callsOf("SnwNdkAvatarTask.task").toString());
        assertEquals(1, Engine.callsOf("SnwNdkGetFriendsTask.task").size());
        assertEquals("[(\"" + app + "\", \"app1\", \"{}\")]", Engine.callsOf("SnwNdkAuthenticateTask.authenticate").toString());
    }
}
