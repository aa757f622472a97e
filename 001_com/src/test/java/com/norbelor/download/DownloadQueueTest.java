/*
 * Exercises DownloadQueue against a StandInServer that serves a 600 KiB random file. The cases are
 * a download stopped midway and resumed from its .tmp file, a one-byte file, Range requests that
 * are first redirected, a host reached through the HTTP-DNS service, and a second request for a
 * URL already downloading. Each test builds a DownloadRequest whose options field is a Listener,
 * starts it on a queue, and waits on that Listener's latch, which onFinish or onError releases.
 */
package com.norbelor.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbelor.core.network.RtLoaderConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadQueueTest {
    static final String HOST = "a.engine-updates.example";
    /**
     * 600 * 1024 = 614400 bytes, so the stop at 100 KiB in the resume test comes well before the
     * end.
     */
    byte[] data = new byte[600 * 1024];
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes on every run, so a failure can be repeated.
        new Random(7).nextBytes(data);
        // The server is started before each test, and each test adds its own routes with
        // server.file or server.route.
        server = StandInServer.startDefault();
        RtLoaderConfig.init(RuntimeEnvironment.getApplication());
    }

    /** Collects one download's outcome. */
    static class Listener implements DownloadListener {
        /**
         * Counted down by whichever of onFinish or onError comes first; tests await it with a 20 s
         * limit.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * -1 means no progress yet; compareAndSet keeps only the first byte count reported, which
         * shows where a resumed download began.
         */
        final AtomicLong firstProgress = new AtomicLong(-1);
        /**
         * Holds the code passed to onError; it stays 0 while no error has arrived.
         */
        final AtomicInteger error = new AtomicInteger();
        /**
         * When set, onProgress stops this queue once stopAfter bytes have arrived.
         */
        volatile DownloadQueue stopAt;
        volatile long stopAfter;
        volatile boolean finished;

        @Override
        public void onProgress(long got, long total, long speed) {
            // Example: a resumed download whose first report is 204800 stores 204800, and later
            // reports leave it unchanged.
            firstProgress.compareAndSet(-1, got);
            if (stopAt != null && got >= stopAfter) {
                // The field is cleared before stop() so progress calls that arrive before the stop
                // takes effect call stop only once.
                DownloadQueue queue = stopAt;
                stopAt = null;
                queue.stop();
            }
        }

        @Override
        public void onFinish(DownloadRequest request) {
            // Set before the countdown, so a test that wakes from await already sees it.
            finished = true;
            done.countDown();
        }

        @Override
        public void onError(int code, String msg, DownloadRequest request) {
            error.set(code);
            done.countDown();
        }
    }

    /**
     * The listener travels in the request's options field, which is how the queue reports back to
     * it.
     */
    static DownloadRequest request(String url, File file, Listener listener) {
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        request.path = file.getAbsolutePath();
        request.options = listener;
        return request;
    }

    @Test
    public void downloadsInRangesAndResumesFromTheTmpStateAfterAStop() throws Exception {
        server.file(HOST, "/test/resume.bin", data);
        String url = "http://" + HOST + "/test/resume.bin";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "resume.bin");

        // The first run stops itself through its listener once at least 102400 bytes have arrived.
        Listener first = new Listener();
        DownloadQueue queue = new DownloadQueue();
        first.stopAt = queue;
        first.stopAfter = 100 * 1024;
        queue.addAndStart(request(url, file, first));
        assertTrue(first.done.await(20, TimeUnit.SECONDS));
        // The test expects a stop to end the download through onError with code -1, not through
        // onFinish.
        assertEquals(-1, first.error.get());
        // A stopped download leaves its partial state in a file named after the target with ".tmp"
        // appended.
        assertTrue(new File(file.getPath() + ".tmp").exists());

        Listener second = new Listener();
        // A fresh queue for the same URL and path must pick up that .tmp state instead of starting
        // at byte 0.
        new DownloadQueue().addAndStart(request(url, file, second));
        assertTrue(second.done.await(20, TimeUnit.SECONDS));
        assertTrue(second.finished);
        // A first report of at least 102400 bytes shows the second run counted the bytes kept from
        // the first.
        assertTrue("resumed at " + second.firstProgress.get(), second.firstProgress.get() >= 100 * 1024);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        // Finishing removes the .tmp file and leaves only the complete target.
        assertFalse(new File(file.getPath() + ".tmp").exists());
    }

    /** A one-byte file is one range of one byte, and it downloads too. */
    @Test
    public void aOneByteFileDownloads() throws Exception {
        // With one byte the only range is 0-0.
        server.file(HOST, "/test/one.bin", new byte[]{42});
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.bin");
        Listener listener = new Listener();
        new DownloadQueue().addAndStart(request("http://" + HOST + "/test/one.bin", file, listener));
        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertTrue(listener.finished);
        assertArrayEquals(new byte[]{42}, Files.readAllBytes(file.toPath()));
    }

    /**
     * A host whose Range requests are first redirected (as a hijacking resolver would) is asked
     * again by the address the HTTP-DNS service gives, with its Host header, and still downloads.
     */
    @Test
    public void aRedirectedRangeRequestIsRetriedByIpAndStillDownloads() throws Exception {
        AtomicInteger ranges = new AtomicInteger();
        // Without a Range header the handler serves the whole file; the first Range request gets a
        // 302 to another host, and later ones get the requested slice.
        server.route(HOST, "/test/hijacked.bin", r -> {
            String range = r.header("Range");
            if (range == null) return new StandInServer.Response(200, "application/octet-stream", data);
            if (ranges.getAndIncrement() == 0) {
                return StandInServer.Response.text(302, "moved").header("Location", "http://ads.example/");
            }
            // substring(6) drops the "bytes=" prefix; for "bytes=0-614399" start is 0 and end is
            // 614399, and copyOfRange takes end + 1 because the HTTP end is inclusive.
            String[] se = range.substring(6).split("-");
            int start = Integer.parseInt(se[0]), end = Integer.parseInt(se[1]);
            return new StandInServer.Response(206, "application/octet-stream",
                    java.util.Arrays.copyOfRange(data, start, end + 1))
                    .header("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hijacked.bin");
        Listener listener = new Listener();
        new DownloadQueue().addAndStart(request("http://" + HOST + "/test/hijacked.bin", file, listener));
        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertTrue("error " + listener.error.get(), listener.finished);
        // Exactly two Range requests reached the handler: the one answered with 302 and one served
        // retry.
        assertEquals(2, ranges.get());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    /**
     * A host the local resolver does not know is asked of the HTTP-DNS service and fetched by the
     * address it answers; an answer that is not JSON ends the download with an error.
     */
    @Test
    public void anUnknownHostIsFetchedByTheAddressHttpDnsGives() throws Exception {
        // The HTTP-DNS service address comes from a system property, and its routes are keyed by
        // the host name asked about.
        String dns = System.getProperty("httpdns.address");
        // Answers dl.unknown.example with one A record, so the file route on that host is fetched
        // by that address.
        server.route(dns, "/dl.unknown.example/a",
                r -> StandInServer.Response.json("{\"answer\":[{\"rdata\":\"127.0.0.1\",\"type\":\"A\"}]}"));
        // A 200 reply whose body is not JSON gives the downloader no address for this host.
        server.route(dns, "/bad.unknown.example/a", r -> StandInServer.Response.text(200, "no answer"));
        server.file("dl.unknown.example", "/test/unknown.bin", data);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unknown.bin");

        Listener listener = new Listener();
        DownloadRequest request = request("http://dl.unknown.example/test/unknown.bin", file, listener);
        request.size = data.length;
        new DownloadQueue().addAndStart(request);
        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertTrue("error " + listener.error.get(), listener.finished);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        Listener bad = new Listener();
        // A separate target path keeps this failing download away from the file the first one
        // completed.
        request = request("http://bad.unknown.example/test/unknown.bin", new File(file.getPath() + "2"), bad);
        request.size = data.length;
        new DownloadQueue().addAndStart(request);
        assertTrue(bad.done.await(20, TimeUnit.SECONDS));
        // The latch was released and finished is false, so onError ended this download.
        assertFalse(bad.finished);
    }

    /** A second request for the URL being downloaded takes over the running task, not a new one. */
    @Test
    public void aRequestForTheRunningUrlTakesOverTheRunningTask() throws Exception {
        server.file(HOST, "/test/twice.bin", data);
        String url = "http://" + HOST + "/test/twice.bin";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "twice.bin");
        Listener first = new Listener(), second = new Listener();
        DownloadQueue queue = new DownloadQueue();
        queue.addAndStart(request(url, file, first));
        // enqueue is called while the first task is running; the next assert shows it adds no
        // pending entry.
        queue.enqueue(request(url, file, second));
        assertFalse(queue.hasPending());
        // Only the second listener is awaited, since it is the one that receives the finish.
        assertTrue(second.done.await(20, TimeUnit.SECONDS));
        assertTrue(second.finished);
        // Once its task is taken over, the first listener never gets onFinish.
        assertFalse(first.finished);
    }
}
