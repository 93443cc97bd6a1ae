/*
 * Tests the voice file service under Robolectric, with the shadow microphone fed a computed tone.
 * A recording is written to a file, uploaded to a local server started in setUp, and handed back
 * as a VoiceFileInfo through RecordCallback. Playback goes through ShadowMediaPlayer, either from
 * a local path or after downloading a URL once. A single Result object collects every callback,
 * and await polls it while advancing the main looper, so the tests rely on callbacks posted there.
 * One test drives the gender recognition task directly with a 48 kHz tone.
 */
package com.lanvoro.voice.lib.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.cloudvoice.speech.recognition.task.RecognitonJniManager;
import com.lanvoro.voice.lib.CloudVoiceLib;
import com.lanvoro.voice.lib.config.ConfigManager;
import com.lanvoro.voice.lib.config.ProdConfig;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.interfaces.PlayCallback;
import com.lanvoro.voice.lib.interfaces.RecordCallback;
import com.lanvoro.voice.lib.interfaces.VoiceFileService;
import com.lanvoro.voice.lib.model.RecordParam;
import com.lanvoro.voice.lib.model.VoiceFileInfo;
import com.lanvoro.voice.lib.task.GenderRecognitionTask;
import com.lib.commonlib.CommonLib;
import com.lib.commonlib.utils.FileUtil;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.VoiceFileServer;
import standin.WebHosts;

@RunWith(RobolectricTestRunner.class)
public class VoiceFileManagerTest {

    private VoiceFileService service;

    private final Result result = new Result();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Recording needs RECORD_AUDIO granted. The library singletons need a context, a config
        // delegate, an app id and a user id before the service is taken from CloudVoiceLib.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CommonLib.getInstance().setContext(app);
        ConfigManager.getInstance().setDelegate(new ProdConfig());
        AppContext.getInstance().setAppId("100006");
        AppContext.getInstance().setUserId("user1");
        VoiceFileServer.start();
        service = CloudVoiceLib.getInstance().getVoiceFileService();
    }

    @After
    public void tearDown() {
        // Stopping any leftover recording and clearing the audio source and web routes keeps one
        // test's microphone feed and server handlers out of the next test.
        service.stopVoiceRecord();
        ShadowAudioRecord.clearSource();
        WebHosts.clear();
    }

    @Test
    public void recordingIsUploaded() throws Exception {
        VoiceFileInfo info = record(0, "note1");
        assertTrue(info.getUrl().startsWith("https://upfile.primary.example/voice/"));
        assertEquals("", info.getText());
        // record feeds 16000 samples at 8 kHz, which is 2000 ms. At two bytes a sample that is
        // 32000 bytes of audio, plus 44 bytes ahead of the samples in the file.
        assertEquals(2000, info.getDuration());
        File file = new File(info.getFilePath());
        assertEquals(44 + 32000, file.length());
        // The copy the server stored under the file id must equal the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), VoiceFileServer.FILES.get("note1"));
        assertFalse(service.isRecording());
    }

    @Test
    public void recognitionTextComesFromSpeechService() throws Exception {
        VoiceFileInfo info = record(3, "note2");
        // With mode 3 the text comes from the speech service, which here describes the 32044-byte
        // file of 2000 ms.
        assertEquals("voice note of 32044 bytes, 2000 ms", info.getText());
    }

    @Test
    public void playsFileOrReportsMissingOne() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.amr");
        Files.write(file.toPath(), new byte[10]);
        // ShadowMediaPlayer can only prepare a data source it has media info for; this one lasts
        // 500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        service.startPlayVoice(file.getPath(), result);
        assertTrue(service.isPlaying());
        await(() -> result.completed.get() == 1);

        service.startPlayVoice(file.getPath() + ".gone", result);
        // A path that does not exist ends in the error callback with code 10010 instead of
        // playback.
        await(() -> result.code == 10010);
    }

    @Test
    public void playByUrlDownloadsOnceThenPlaysCache() throws Exception {
        VoiceFileInfo info = record(0, "note3");
        // The downloaded copy is expected beside the recording, named after the file id with an
        // .amr extension.
        File local = new File(new File(info.getFilePath()).getParent(), "note3.amr");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        int downloads = VoiceFileServer.DOWNLOADS.get();

        service.startPlayVoiceByUrl(info.getUrl(), "note3", result);
        await(() -> result.completed.get() == 1);
        assertArrayEquals(VoiceFileServer.FILES.get("note3"), Files.readAllBytes(local.toPath()));

        service.startPlayVoiceByUrl(info.getUrl(), "note3", result);
        await(() -> result.completed.get() == 2);
        // Both plays complete, but the server counts only one download, so the second play used
        // the cached file.
        assertEquals(downloads + 1, VoiceFileServer.DOWNLOADS.get());
    }

    @Test
    public void lostLastPieceStillEndsTheRecording() throws Exception {
        // The upload handler closes the exchange without answering, so the upload fails. The
        // recording must still finish, with an empty URL.
        WebHosts.serve(true, VoiceFileServer.UPLOAD_HOST, "/uploadFile", HttpExchange::close);
        assertEquals("", record(0, "note4").getUrl());
    }

    /** A 220 Hz tone recorded at 48 kHz, as the recorder's gender recognition hears it. */
    @Test
    public void genderIsRecognisedAt48kHz() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The recognition model is copied from the assets into the files directory before the task
        // starts.
        FileUtil.copyFilesFassets(app, "model.dat", new File(app.getFilesDir(), "model.dat").getPath());
        AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // fed keeps counting across reads, so the sine keeps its phase from one buffer
                    // to the next.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 220 * fed.getAndIncrement() / 48000));
                }
                return size;
            }
        });
        Recognition task = new Recognition();
        task.getAudioParam().sampleSizeInHz = 48000;
        // 480 frames at 48000 Hz make a 10 ms buffer.
        task.getAudioParam().framesPerBuffer = 480;
        task.setGenderRecognitionEnabled(true);
        task.start();
        try {
            // The result stays -1 until the task has decided. The finally block makes stop run
            // even when the wait times out.
            await(() -> task.result() != -1);
        } finally {
            task.stop();
        }
        assertEquals(RecognitonJniManager.GENDER_FEMALE, task.result());
    }

    @Test
    public void nullParamGives10013() throws Exception {
        // A null RecordParam is reported through onError with code 10013.
        service.startVoiceRecord(null, result);
        await(() -> result.code == 10013);
    }

    /**
     * Records 2 s of a 150 Hz tone at 8 kHz (then the microphone runs dry), stops the recording
     * while it runs, and waits for its result.
     */
    private VoiceFileInfo record(int mode, String fileId) throws Exception {
        AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Math.min caps the total at 16000 samples. Once fed reaches 16000, every read
                // returns 0.
                int n = Math.min(size, 16000 - fed.get());
                for (int i = 0; i < n; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 150 * (fed.get() + i) / 8000));
                }
                fed.addAndGet(n);
                return n;
            }
        });
        RecordParam param = new RecordParam();
        param.setMode(mode);
        param.setFileId(fileId);
        service.startVoiceRecord(param, result);
        // Stopping only after all 16000 samples were read makes the file length and the duration
        // exact.
        await(() -> service.isRecording() && fed.get() == 16000);
        service.stopVoiceRecord();
        await(() -> result.info != null);
        return result.info;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper by 100 ms so posted callbacks run, then sleeps 10 ms
        // so worker threads can progress. After 15 s of wall time the assertion fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Starts and stops the recording task as VoiceRecordTask does, and reads its result. */
    private static class Recognition extends GenderRecognitionTask {
        void start() {
            onStart();
        }

        void stop() {
            onStop();
        }

        int result() {
            return recognitionResult;
        }
    }

    private static class Result implements RecordCallback, PlayCallback {
        /**
         * These fields are volatile so a value set by a callback on any thread is seen by the
         * polling loop.
         */
        volatile VoiceFileInfo info;
        volatile int code;
        final AtomicInteger completed = new AtomicInteger();

        @Override
        public void onRecordFinish(VoiceFileInfo fileInfo) {
            assertNotNull(fileInfo);
            info = fileInfo;
        }

        @Override
        public void onError(int code, String msg, RecordParam param) {
            // Record errors and play errors both land in the same code field, so one await serves
            // both kinds.
            this.code = code;
        }

        @Override
        public void onPlayComplete() {
            completed.incrementAndGet();
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
        }
    }
}
