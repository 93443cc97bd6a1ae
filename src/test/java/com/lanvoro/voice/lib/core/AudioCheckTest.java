/*
 * Tests the audio check and speech recognition path against local services. setUp starts
 * TokenService, NlsSpeechService and BaiduAsrService, writes 1000 seeded random bytes to note.amr,
 * and tells ShadowMediaPlayer the file lasts 1500 ms. Each test fetches a token with TokenFetcher,
 * and the token type picks the recognizer: type 2 sends the file through BaiduAsrClient, type 1
 * uploads it to NlsSpeechService, and type 3 leaves the stored token unchanged. checkAndWait runs
 * AudioChecker and joins its thread before requests and logs are inspected.
 */
package com.lanvoro.voice.lib.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvoro.voice.lib.core.asr.BaiduAsrClient;
import com.lanvoro.voice.lib.task.TokenFetcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.BaiduAsrService;
import standin.NlsSpeechService;
import standin.TokenService;
import standin.WebHosts;

@RunWith(RobolectricTestRunner.class)
public class AudioCheckTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File audio;
    private byte[] bytes;

    @Before
    public void setUp() throws Exception {
        TokenService.start();
        NlsSpeechService.start();
        BaiduAsrService.start();
        bytes = new byte[1000];
        // A fixed seed gives the same bytes on every run, so failures repeat.
        new Random(7).nextBytes(bytes);
        audio = tmp.newFile("note.amr");
        Files.write(audio.toPath(), bytes);
        // MediaInfo(1500, 0) gives a 1500 ms duration with no preparation delay; the check logs
        // this length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.toString()),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    @After
    public void tearDown() {
        WebHosts.clear();
    }

    @Test
    public void baiduTokenSendsFileForRecognition() throws Exception {
        TokenService.type = 2;
        // run is called on the test thread, so the token is stored before the next line.
        new TokenFetcher(TokenService.URL).run();
        String token = TokenService.lastToken();
        assertEquals(2, TokenManager.getInstance().getTokenType());
        assertEquals(token, TokenManager.getInstance().getToken());

        checkAndWait();
        JSONObject request = BaiduAsrService.lastRequest;
        assertEquals(token, request.getString("token"));
        // The request carries the file's length and its Base64 text, and decoding that text must
        // give the exact file bytes back.
        assertEquals(bytes.length, request.getInt("len"));
        assertArrayEquals(bytes, Base64.getDecoder().decode(request.getString("speech")));
        // A result of "1000 bytes" in the log shows the response for this file was parsed and
        // logged.
        assertTrue(logged("\"result\":[\"1000 bytes\"]"));
        assertTrue(logged("current audio file length:1500"));
    }

    @Test
    public void uploadTokenSendsFileToSpeechService() throws Exception {
        TokenService.type = 1;
        new TokenFetcher(TokenService.URL).run();
        String token = TokenService.lastToken();
        assertEquals(1, TokenManager.getInstance().getTokenType());

        checkAndWait();
        assertEquals(token, NlsSpeechService.lastToken);
        assertArrayEquals(bytes, NlsSpeechService.lastBody);
        // The query must name amr at 8000 Hz.
        assertTrue(NlsSpeechService.lastQuery.contains("format=amr&sample_rate=8000"));
        assertTrue(logged("recognition result: 1000 bytes"));
        assertTrue(logged("current audio file length:1500"));
    }

    @Test
    public void unknownTokenTypeStoresNothing() throws Exception {
        TokenService.type = 1;
        new TokenFetcher(TokenService.URL).run();
        String token = TokenService.lastToken();
        // Type 3 is not stored by the fetcher, so the earlier type-1 token must survive.
        TokenService.type = 3;
        new TokenFetcher(TokenService.URL).run();
        assertEquals(1, TokenManager.getInstance().getTokenType());
        assertEquals(token, TokenManager.getInstance().getToken());
    }

    @Test
    public void missingFileGivesNoRecognition() throws Exception {
        // A path that does not exist must give null rather than an exception.
        assertNull(new BaiduAsrClient().recognize("t", new File(tmp.getRoot(), "none.amr").toString(), "u"));
    }

    @Test
    public void errorStatusGivesNoRecognition() throws Exception {
        // Both a 401 with a text body and a 204 with an empty body must end in null.
        for (int status : new int[] {401, 204}) {
            // Registers a handler for vop.baidu.com/server_api that reads the request and answers
            // with the given status.
            WebHosts.serve(true, "vop.baidu.com", "/server_api", exchange -> {
                WebHosts.body(exchange);
                WebHosts.send(exchange, status, status == 204 ? new byte[0] : "bad key".getBytes());
            });
            assertNull(new BaiduAsrClient().recognize("t", audio.toString(), "u"));
        }
    }

    @Test
    public void checkReleasesItsPlayerAlsoWhenTheFileCannotBeRead() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the checks create. Before the second check, addException makes
        // setting this file as a data source throw.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        checkAndWait();
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio.toString()), new IOException("unreadable"));
        checkAndWait();
        ShadowMediaPlayer.setCreateListener(null);
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {
            // END is the state after release, so both players were released, including the one
            // whose data source failed.
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    private void checkAndWait() throws InterruptedException {
        AudioChecker.checkAudio(audio);
        // AudioChecker does its work on an AudioCheckThread. Joining every such thread, for up to
        // 10 s each, waits for the check to finish.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof AudioCheckThread) {
                t.join(10000);
                assertFalse(t.isAlive());
            }
        }
    }

    private static boolean logged(String text) {
        // Searches every log line Robolectric captured, skipping entries without a message.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }
}
