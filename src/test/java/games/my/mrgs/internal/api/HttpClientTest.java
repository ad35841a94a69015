/*
 * Runs HttpClient against a JDK HttpServer on a free loopback port to show how interceptors chain
 * around the HTTP exchange. Each interceptor built by step() logs its name on the way in, adds an
 * X-Step header and proceeds, then logs the response code on the way out. The server logs the
 * X-Step values and the method it received. The expected log has the request passing first, then
 * second, then reaching the server, and the responses unwinding in reverse.
 */
package games.my.mrgs.internal.api;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which the test reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's thread, so it adds to the shared list under the
            // list's lock.
            synchronized (seen) {
                // get returns every value of the header, so two added headers print as "[first,
                // second]".
                seen.add("server:" + exchange.getRequestHeaders().get("X-Step") + " " + exchange.getRequestMethod());
            }
            byte[] body = "{\"action\":\"config\"}".getBytes(StandardCharsets.UTF_8);
            // Passing the body length sends a fixed Content-Length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Interceptor step(String name) {
        return chain -> {
            seen.add(name);
            // addHeader adds rather than replaces, so the second interceptor's header joins the
            // first one's and the server sees both.
            Request request = chain.request().newBuilder().addHeader("X-Step", name).build();
            Response response = chain.proceed(request);
            seen.add(name + " got " + response.code());
            return response;
        };
    }

    @Test
    public void interceptorsRunInOrderThenTheHttpExchange() throws IOException {
        HttpClient client = new HttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(step("first"))
                .addInterceptor(step("second"))
                .build();
        Request request = new Request.RequestBuilder()
                .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api/1/config")
                .setPostBody(Request.RequestBody.createFromString(MediaType.APPLICATION_JSON, "{}"))
                .build();

        Response response = client.newCall(request).execute();

        assertEquals(200, response.code());
        assertEquals("{\"action\":\"config\"}", response.body());
        List<String> expected = new ArrayList<>();
        expected.add("first");
        expected.add("second");
        // No method is set on the request; the server still sees POST because a post body is set.
        expected.add("server:[first, second] POST");
        expected.add("second got 200");
        expected.add("first got 200");
        assertEquals(expected, seen);
    }
}
