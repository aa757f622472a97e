package stubs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norbelor.http.HttpCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Response;

/**
 * The JVM settings point the app's own HTTP code at the stand-in server, by name and by address.
 * (Requests by name over HTTPS are made by the account, pay and share job tests.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInSettingsTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startDefault();
    }

    @Test
    public void redirectedPostIsRetriedByTheAddressHttpDnsGives() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The name's first answer sends the client away; after that the host answers what it got.
        server.route("a.engine-updates.example", "/settings/moved", r -> calls.getAndIncrement() == 0
                ? Response.text(307, "moved").header("Location", "http://elsewhere.example/")
                : Response.json(new JSONObject().put("host", r.host).put("v", r.form().get("v"))));
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();

        com.norbelor.http.HttpUtil.requestAsync("http://a.engine-updates.example/settings/moved",
                Collections.singletonMap("v", "2"), new HttpCallback() {
                    @Override
                    public void onSuccess2(String json) {
                        answers.add(json);
                    }

                    @Override
                    public void onError(int code, String message) {
                        answers.add("error " + code + " " + message);
                    }
                }, true);

        JSONObject json = new JSONObject(answers.poll(30, TimeUnit.SECONDS));
        assertEquals("a.engine-updates.example", json.getString("host"));
        assertEquals("2", json.getString("v"));
        assertEquals(2, calls.get());
    }
}
