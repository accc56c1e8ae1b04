/*
 * Runs spxHttps Get and Post against a JDK HttpServer on a free local port and checks both sides:
 * the engine callbacks recorded by EngineShadows and the requests the server saw. The server
 * answers a short body, a large body sent without a length, a 404, and a path that demands Basic
 * credentials. It records each request's method, URI and decoded body in seen, in arrival order.
 */
package com.calbenor.generalgears;

import static com.calbenor.generalgears.EngineShadows.calls;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** spxHttps against a local HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadows.Https.class)
public class HttpsTest {
    private HttpServer server;
    private String addr;
    private final List<String> seen = new ArrayList<String>();
    /**
     * 1536 KiB, or 1572864 bytes, filled per byte with i*31 plus i/1024, so the value shifts every
     * kilobyte and a repeated or misplaced block would not match.
     */
    private final byte[] big = new byte[1536 * 1024];

    @Before
    public void serve() throws IOException {
        calls.clear();
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 31 + i / 1024);
        }
        // Port 0 lets the system choose a free port; addr is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        addr = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(body, "UTF-8"));
        String path = exchange.getRequestURI().getPath();
        byte[] answer = path.equals("/big") ? big : "hello gears".getBytes();
        int status = path.equals("/missing") ? 404 : 200;
        // Without exactly the expected Basic header, /private answers 401 with a challenge.
        if (path.equals("/private") && !("Basic " + Base64.getEncoder().encodeToString("gear:s3cret".getBytes())).equals(auth)) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"gears\"");
            status = 401;
        }
        // A length of 0 makes HttpServer send /big chunked, so the client cannot know its size in
        // advance.
        exchange.sendResponseHeaders(status, path.equals("/big") ? 0 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    @Test
    public void getHandsTheBodyToTheEngine() {
        // A successful Get returns true and reports the 11-byte length at start and the same count
        // at finish.
        assertTrue(spxHttps.Get("req".getBytes(), addr, 0, "data", "id=7", null, 0, "http", false));
        assertEquals(asList("start req 11", "finish req 11"), calls);
        assertArrayEquals("hello gears".getBytes(), EngineShadows.response);
        assertEquals(asList("GET /data?id=7 "), seen);
    }

    @Test
    public void bodiesOfUnknownLengthAndPostBodiesArriveWhole() throws Exception {
        assertTrue(spxHttps.Get("big".getBytes(), addr, 0, "big", "", null, 0, "http", true));
        // For the chunked body only finish is expected, with all 1572864 bytes.
        assertEquals(asList("finish big " + big.length), calls);
        assertArrayEquals(big, EngineShadows.response);
        // The Post body, non-ASCII characters included, must reach the server intact, with the
        // query on the URL.
        assertTrue(spxHttps.Post("post".getBytes(), addr, 0, "save", "v=1", "name=ギア", 0, "http", true));
        assertEquals("POST /save?v=1 name=ギア", seen.get(1));
    }

    @Test
    public void errorStatusesFailAndBasicAuthComesFromTheAddress() {
        // A 404 makes Get return false and reports the status through FailureCallback.
        assertFalse(spxHttps.Get("miss".getBytes(), addr, 0, "missing", "", null, 0, "http", false));
        assertEquals(asList("failure miss 404"), calls);
        // Credentials written before @ in the address are sent as Basic auth.
        assertTrue(spxHttps.Get("auth".getBytes(), "gear:s3cret@" + addr, 0, "private", "", null, 0, "http", true));
        assertArrayEquals("hello gears".getBytes(), EngineShadows.response);
        // Through localhost and without credentials, the same path fails with 401.
        assertFalse(spxHttps.Get("other".getBytes(), addr.replace("127.0.0.1", "localhost"), 0, "private", "", null, 0, "http", true));
        assertEquals("failure other 401", calls.get(calls.size() - 1));
        // A connection to port 1 is expected to fail, making Get return false.
        assertFalse(spxHttps.Get("down".getBytes(), "127.0.0.1:1", 0, "x", "", null, 0, "http", true));
    }
}
