/*
 * Tests WebService against a local HTTP server that a fresh test binds to a free loopback port and
 * stops afterwards. The server writes the method, two headers and the body of each request into
 * received, then replies by path: /json gives a small JSON object, /fail gives 500, /auth gives
 * 401, and any other path gives 200 with "reply to <path>". Each test builds a WebService on a
 * MainActivity screen, registers an Outcome through result() and pumps the main looper with await
 * until success or error arrives. Since each request overwrites received, assertions always read
 * the latest request.
 */
package com.iw.jaininvestments.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.iw.jaininvestments.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    private HttpServer server;
    private String base;
    private Activity screen;
    /** What the server last received: method, Content-Type, X-Token and body. */
    private final Map<String, String> received = new HashMap<>();

    /** The callback a caller registers; it keeps the one outcome. */
    private static class Outcome implements WebService.WebServiceInterface<String, VolleyError> {
        String body;
        VolleyError error;

        @Override
        public void success(String response) {
            body = response;
        }

        @Override
        public void error(VolleyError error) {
            this.error = error;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before replying, so a GET stores an empty string rather
            // than leaving the key missing.
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                received.put("method", exchange.getRequestMethod());
                received.put("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                received.put("X-Token", exchange.getRequestHeaders().getFirst("X-Token"));
                received.put("body", body.toString(StandardCharsets.UTF_8));
            }
            String path = exchange.getRequestURI().getPath();
            byte[] reply = (path.equals("/json") ? "{\"saved\":true}" : "reply to " + path)
                    .getBytes(StandardCharsets.UTF_8);
            // The reply length is sent as a fixed Content-Length that matches the bytes written
            // below.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : path.equals("/auth") ? 401 : 200,
                    reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The base URL uses the port actually bound, because the requested port was 0.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A real activity supplies the context that the progress dialog and the toast need.
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, so its port and thread don't linger into the
        // next test.
        server.stop(0);
    }

    /** Volley delivers on the main looper: run it until the outcome is in, 10 s at most. */
    private static Outcome await(Outcome outcome) throws InterruptedException {
        // If 10 s pass with no outcome, the helper returns with both fields null, so the
        // assertions fail instead of the test hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (outcome.body == null && outcome.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives Volley's network thread time to finish, and the next idle() runs the
            // callback it posted.
            Thread.sleep(10);
        }
        return outcome;
    }

    /**
     * Posts the single form parameter name=A B to the given path, with the given headers and
     * progress flag.
     */
    private Outcome form(String path, Map<String, String> headers, Boolean showProgress) throws Exception {
        Outcome outcome = new Outcome();
        new WebService(screen, base + path, Collections.singletonMap("name", "A B"), headers,
                Request.Method.POST, showProgress).result(outcome);
        return await(outcome);
    }

    @Test
    public void formRequestSendsParamsAndHeadersAndReportsTheBody() throws Exception {
        Outcome outcome = form("/form", Collections.singletonMap("X-Token", "t1"), false);

        assertEquals("reply to /form", outcome.body);
        assertEquals("POST", received.get("method"));
        // Form encoding turns the space in "A B" into '+'. startsWith allows for anything appended
        // after it.
        assertTrue(received.get("body").startsWith("name=A+B"));
        assertEquals("t1", received.get("X-Token"));

        // A second request with null headers overwrites received, which shows the form
        // Content-Type is sent even without caller headers.
        form("/form", null, false);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", received.get("Content-Type"));
    }

    @Test
    public void jsonRequestSendsTheObjectAndReportsTheReply() throws Exception {
        JSONObject json = new JSONObject().put("amount", 500);
        Outcome outcome = new Outcome();
        // The JSON form of the constructor takes a tag before the URL and a JSONObject in place of
        // the parameter map.
        new WebService(screen, "tag", base + "/json", json, null, Request.Method.POST, false)
                .result(outcome);
        await(outcome);

        assertEquals(json.toString(), received.get("body"));
        // Both sides are re-serialised through JSONObject, so key order and spacing can't make the
        // comparison fail.
        assertEquals(new JSONObject("{\"saved\":true}").toString(), outcome.body);
    }

    @Test
    public void errorsReachTheCallbackAndNoConnectionToasts() throws Exception {
        Outcome failed = form("/fail", null, false);
        assertNull(failed.body);
        assertEquals(500, failed.error.networkResponse.statusCode);
        // A server error reaches the callback with its status code but shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // An authentication failure is reported once, not retried.
        assertTrue(form("/auth", null, false).error instanceof AuthFailureError);
        Outcome denied = new Outcome();
        new WebService(screen, "tag", base + "/auth", new JSONObject(), null, Request.Method.POST, false)
                .result(denied);
        assertTrue(await(denied).error instanceof AuthFailureError);

        int closed;
        // Binding and then closing a socket on the server's address yields a port that nothing
        // listens on, so the request below is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, server.getAddress().getAddress())) {
            closed = socket.getLocalPort();
        }
        Outcome refused = new Outcome();
        new WebService(screen, "http://127.0.0.1:" + closed + "/form", null, null,
                Request.Method.GET, false).result(refused);
        await(refused);
        assertTrue(refused.error instanceof NoConnectionError);
        // Only the refused connection produces the Internet_Error toast.
        assertEquals(screen.getString(R.string.Internet_Error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressDialogShowsWhileTheRequestRuns() throws Exception {
        Outcome outcome = new Outcome();
        new WebService(screen, base + "/form", null, null, Request.Method.GET, true).result(outcome);
        // The dialog is already showing when result() returns, before any response has been
        // delivered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        await(outcome);
        assertEquals("reply to /form", outcome.body);
        // Delivering the response also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
