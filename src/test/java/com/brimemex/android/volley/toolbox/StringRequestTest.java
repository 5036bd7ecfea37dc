/*
 * Checks that a string request decodes its body with the charset named in the response's
 * Content-Type. A fake Network answers every request with UTF-16BE bytes, and the queue runs
 * without a cache. The test then polls until either the success listener or the error listener
 * records something.
 */
package com.brimemex.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StringRequestTest {

    @Test
    public void decodesTheBodyWithTheCharsetOfTheResponse() throws Exception {
        // The network answers "café" in the charset its Content-Type names.
        Network network = request -> new NetworkResponse(200, "café".getBytes(StandardCharsets.UTF_16BE),
                false, 0, Collections.singletonList(new Header("Content-Type", "text/plain; charset=UTF-16BE")));
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        queue.start();
        List<String> answers = new ArrayList<>();
        queue.add(new StringRequest("http://localhost/text", answers::add, error -> answers.add("error " + error)));
        // Polls up to 500 times with 10 ms pauses, about five seconds; Volley posts the answer to
        // the main looper, so each round idles it.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        queue.stop();
        assertEquals(Collections.singletonList("café"), answers);
    }
}
