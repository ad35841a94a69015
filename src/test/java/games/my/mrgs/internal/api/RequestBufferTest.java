/*
 * Round-trips two requests through RequestBuffer, saving with one instance and loading with a new
 * one, so the data must come back from storage. One request is a persistent JSON POST; the other
 * is a DELETE with no body and a text media type. The asserts check that order, URL, method, the
 * persistent flag, body bytes and media type survive.
 */
package games.my.mrgs.internal.api;

import static org.junit.Assert.assertEquals;

import games.my.mrgs.internal.MRGServiceImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestBufferTest {

    @Test
    public void savedRequestsComeBackWithTheEmptyKey() throws IOException {
        MRGServiceImpl.setAppContext(RuntimeEnvironment.getApplication());
        Request metrics = new Request.RequestBuilder()
                .setUrl("https://api.example/api/1/event/metrics/add/")
                .setPostBody(Request.RequestBody.createFromString(MediaType.APPLICATION_JSON, "[{\"metricId\":-1}]"))
                .setPersistent(true)
                .build();
        Request delete = new Request.RequestBuilder()
                .setUrl("https://api.example/api/1/x")
                .setMediaType(MediaType.TEXT_PLAIN)
                .setMethodAndBody(Method.DELETE, null)
                .build();

        new RequestBuffer().saveRequests(Arrays.asList(metrics, delete));
        List<Request> loaded = new RequestBuffer().loadRequests();

        assertEquals(2, loaded.size());
        Request first = loaded.get(0);
        assertEquals(metrics.url(), first.url());
        // No method is set on this request; POST is expected because it has a post body.
        assertEquals(Method.POST, first.method());
        assertEquals(true, first.isPersistent());
        // The body is read back by writing it to a byte stream and decoding that as UTF-8.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        first.body().writeTo(body);
        assertEquals("[{\"metricId\":-1}]", body.toString("UTF-8"));
        // The DELETE comes back second, so the save order is kept.
        assertEquals(Method.DELETE, loaded.get(1).method());
        assertEquals(MediaType.TEXT_PLAIN, loaded.get(1).mediaType());
    }
}
