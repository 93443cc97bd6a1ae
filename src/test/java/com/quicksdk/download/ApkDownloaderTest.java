/*
 * Checks that the downloader fetches an APK over HTTP into a per-product folder and reports its
 * progress as Handler messages. Each test registers a handler for HOST on WebHosts, starts a
 * download, then polls the collected message codes with awaitMessage, which keeps the main looper
 * running so that posted messages are delivered. The codes are compared as bare ints, and the
 * tests treat 5 as the end of a good download, 4 as a failure and 6 as the end of a cancel.
 */
package com.quicksdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WebHosts;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    private static final String HOST = "download.service.example";

    /**
     * Every msg.what the handler receives, in arrival order; entries appear only when awaitMessage
     * idles the main looper.
     */
    private final List<Integer> messages = new ArrayList<>();
    private ApkDownloader downloader;

    @Before
    public void setUp() {
        // The product code names the last folder of the save path, which is checked below as
        // /gameApk/prod1.
        AppConfig.getInstance().setProductCode("prod1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        downloader = new ApkDownloader(activity, handler);
    }

    @After
    public void tearDown() {
        // Drops the registered handlers so one test's paths do not answer another test's requests.
        WebHosts.clear();
    }

    @Test
    public void downloadsIntoTheProductFolder() throws Exception {
        // Filling with (byte) i repeats the values 0 to 255, so a truncated or reordered copy
        // fails the byte comparison.
        byte[] apk = new byte[3000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        WebHosts.serve(false, HOST, "/game.apk", exchange -> WebHosts.send(exchange, 200, apk));

        downloader.startDownload("http://" + HOST + "/game.apk", "game.apk");
        awaitMessage(5);

        // Message 2 must come first, and 3 must show up somewhere before the test sees 5.
        assertEquals(2, (int) messages.get(0));
        assertTrue(messages.contains(3));
        String dir = downloader.createSaveDir();
        assertTrue(dir.endsWith("/gameApk/prod1"));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));
    }

    @Test
    public void failingUrlReportsFailure() throws Exception {
        // Only /other.apk has a handler, so the request for /missing.apk cannot succeed.
        WebHosts.serve(false, HOST, "/other.apk", exchange -> WebHosts.send(exchange, 200, new byte[1]));

        downloader.startDownload("http://" + HOST + "/missing.apk", "missing.apk");
        awaitMessage(4);

        assertFalse(messages.contains(5));
        // A failed download leaves no file behind under the requested name.
        assertFalse(new File(downloader.createSaveDir(), "missing.apk").exists());
    }

    @Test
    public void cancelStopsAndDeletesTheFile() throws Exception {
        CountDownLatch cancelled = new CountDownLatch(1);
        // The handler promises 4000 bytes but sends only 2000 and then blocks on the latch, so the
        // download is still open when cancel() runs.
        WebHosts.serve(false, HOST, "/big.apk", exchange -> {
            exchange.sendResponseHeaders(200, 4000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[2000]);
                out.flush();
                cancelled.await(5, TimeUnit.SECONDS);
                out.write(new byte[2000]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });

        downloader.startDownload("http://" + HOST + "/big.apk", "big.apk");
        // Waiting for 3 makes cancel() land after the download has started and while the server is
        // holding it.
        awaitMessage(3);
        downloader.cancel();
        // Releasing the latch lets the handler finish, so the server does not hold the response
        // for the full five seconds.
        cancelled.countDown();
        awaitMessage(6);

        assertFalse(messages.contains(5));
        String dir = downloader.createSaveDir();
        // Neither the downloader's apkFileName nor the requested name may remain after a cancel.
        assertFalse(new File(dir, downloader.apkFileName).exists());
        assertFalse(new File(dir, "big.apk").exists());
    }

    /**
     * Polls every 10 ms for up to 10 s; idling the main looper runs the handler for messages
     * posted from other threads, and past the deadline the assertion fails and lists the messages
     * seen so far.
     */
    private void awaitMessage(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!messages.contains(what)) {
            assertTrue("no message " + what + " in " + messages, System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
