/*
 * Tests MyPlatform's voice notes and its permission prompts against a started Fire activity. setUp
 * answers pfGetPid with "1001", which becomes the prefix of recorded file names. It calls
 * initAfterRequest and collects the shadow of every MediaPlayer created, so tests can follow
 * playback and release. Recording uses Robolectric's MediaRecorder shadow, except in one test,
 * which swaps in ShadowEmptyMediaRecorder whose stop fails. Native calls are read from
 * ShadowMyPlatform, and tests wait on them with timeouts because they can arrive from other
 * threads.
 */
package com.welnoria.fire;

import static com.lanvoro.voice.lib.VoiceRoomTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Looper;

import com.welnoria.dragon.test.Fire;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import standin.ShadowMyPlatform;

@RunWith(RobolectricTestRunner.class)
public class MyPlatformVoiceNoteTest {

    private Fire activity;
    private String voiceDir;
    /**
     * The create listener may add from a thread other than the test's while the test reads.
     * CopyOnWriteArrayList keeps both sides from clashing.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        ShadowMyPlatform.reset();
        ShadowMyPlatform.answer("pfGetPid", "1001");
        activity = Robolectric.buildActivity(Fire.class).setup().get();
        // The game calls this after its first request; it sets the voice folder and probes the mic.
        MyPlatform.initAfterRequest();
        // Gives initAfterRequest's posted work, including the mic probe, 1 s of looper time to
        // run.
        idle(1000);
        // The folder that recorded and played voice files are expected in. voiceFile writes its
        // test files here.
        voiceDir = activity.getFilesDir().getAbsolutePath() + "/tmpVoice/";
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void sendVoicePostsTheRecordedNameAndPath() {
        MyPlatform.pfRecordsound();
        MyPlatform.pfsendVoice();

        List<String> calls = ShadowMyPlatform.calls();
        String post = calls.get(calls.size() - 1);
        // Example of a match: pfPostSound(1001-1700000000.amr,<voiceDir>1001-1700000000.amr). The
        // pattern is the pid, a dash, ten digits and ".amr". Dots in voiceDir are escaped, and \1
        // makes the path end in the same name.
        assertTrue(post, post.matches("pfPostSound\\((1001-\\d{10}\\.amr)," + voiceDir.replace(".", "\\.") + "\\1\\)"));
        // The sound must be switched on for recording before it is switched off again.
        assertTrue(calls.indexOf("pfsetsound(true)") < calls.indexOf("pfsetsound(false)"));
    }

    @Test
    public void stopRecordPostsNothing() {
        MyPlatform.pfRecordsound();
        MyPlatform.pfStopRecord();

        List<String> calls = ShadowMyPlatform.calls();
        // Stopping still restores the sound as its last native call.
        assertEquals("pfsetsound(false)", calls.get(calls.size() - 1));
        assertFalse(calls.toString().contains("pfPostSound"));
    }

    @Test
    public void playSoundPlaysTheFileThenNoticesTheEndAndReleasesThePlayer() throws Exception {
        // A 300 ms file, so playback ends after a few looper steps.
        File file = voiceFile("1001-1700000000.amr", 300);

        MyPlatform.pfPlaysound(file.getName());
        // Playback ends on the main looper's clock; the playing thread polls for it.
        long end = System.currentTimeMillis() + 10000;
        // Each pass waits 50 ms of real time for the notice, then advances the looper clock by 100
        // ms. The loop gives up after 10 s of wall time.
        while (!ShadowMyPlatform.waitFor("pfNoticeVoicePlayOver(", 50) && System.currentTimeMillis() < end) {
            idle(100);
        }

        assertTrue(ShadowMyPlatform.calls().contains("pfNoticeVoicePlayOver(1001-1700000000.amr)"));
        assertTrue(ShadowMyPlatform.waitFor("pfsetsound(false)", 1000));
        // The file exists, so the missing-file toast must not appear.
        assertEquals(0, ShadowToast.shownToastCount());
        // A state of END means release() was called on the player.
        await(() -> players.get(0).getState() == State.END ? true : null, "player not released");
    }

    @Test
    public void aSecondVoiceStopsTheFirstAndPlaysWithTheSoundOn() throws Exception {
        // Each file lasts 60 s, so the first is still playing when the second starts.
        MyPlatform.pfPlaysound(voiceFile("1001-1.amr", 60000).getName());
        await(() -> players.size() == 1 && players.get(0).getState() == State.STARTED ? true : null, "first not playing");
        MyPlatform.pfPlaysound(voiceFile("1001-2.amr", 60000).getName());
        await(() -> players.size() == 2 && players.get(1).getState() == State.STARTED ? true : null, "second not playing");

        // Starting the second voice released the first player.
        assertEquals(State.END, players.get(0).getState());
        // Expected order: sound on for each voice, then an over notice for the first only. The
        // second voice is not reported until it ends.
        assertEquals(Arrays.asList("pfsetsound(true)", "pfsetsound(true)", "pfNoticeVoicePlayOver(1001-1.amr)"),
                ShadowMyPlatform.calls().stream().filter(c -> c.matches("pf(setsound|Notice).*")).collect(Collectors.toList()));
        // Advances the second voice's full 60 s so that its end is noticed.
        idle(60000);
        assertTrue(ShadowMyPlatform.waitFor("pfNoticeVoicePlayOver(1001-2.amr)", 5000));
    }

    /** As a device does when stop() comes before any audio has arrived. */
    @Implements(MediaRecorder.class)
    public static class ShadowEmptyMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // The real MediaRecorder.stop() throws RuntimeException when no valid audio has been
            // recorded, and this shadow always does.
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = ShadowEmptyMediaRecorder.class)
    public void stopOrSendRightAfterStartPostsNothing() {
        // Both stop and send must absorb the failed stop, end with the sound off, and post
        // nothing.
        MyPlatform.pfRecordsound();
        MyPlatform.pfStopRecord();
        MyPlatform.pfRecordsound();
        MyPlatform.pfsendVoice();

        List<String> calls = ShadowMyPlatform.calls();
        assertEquals("pfsetsound(false)", calls.get(calls.size() - 1));
        assertFalse(calls.toString().contains("pfPostSound"));
    }

    @Test
    public void playSoundOfAMissingFileToastsAndNoticesTheEnd() throws Exception {
        MyPlatform.pfPlaysound("1001-missing.amr");

        // A missing file is still reported as over, so the native side sees an end either way.
        assertTrue(ShadowMyPlatform.waitFor("pfNoticeVoicePlayOver(1001-missing.amr)", 5000));
        // Runs the posted toast so that its text can be read.
        idle(0);
        assertEquals("尚未下载到语音文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordPermissionIsAskedOnceAndRaisedByAGrant() {
        // Robolectric has no light sensor, so the probe marks recording as not possible.
        MyPlatform.testRecord();
        // The probe needs looper time to finish before the flag is read.
        idle(1000);
        assertFalse(MyPlatform.isPermissionRecord());
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle().toString());
        // Pressing the dialog's positive button sends the system request, with code 102 for the
        // microphone.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // Denying in the shadow keeps permission checks in agreement with the denied result passed
        // next.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MyPlatform.onRequestPermissionsResult(102, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(MyPlatform.isPermissionRecord());
        idle(0);
        // A denial leaves the flag down and does not show the dialog a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MyPlatform.onRequestPermissionsResult(102, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // A grant raises the flag directly, without another probe.
        assertTrue(MyPlatform.isPermissionRecord());

        // With a light sensor, a working probe leaves the flag raised.
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Adds a light sensor so that the next probe can pass.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        MyPlatform.testRecord();
        idle(1000);
        assertTrue(MyPlatform.isPermissionRecord());
    }

    @Test
    public void storagePermissionAsksForBothWithItsCode() {
        // Type 3 stands for storage and is expected to request code 104.
        MyPlatform.getPermission(3);
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(104, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);

        // The dialog has been shown once: a later type asks nothing.
        MyPlatform.getPermission(2);
        idle(0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private File voiceFile(String name, int millis) throws Exception {
        File file = new File(voiceDir, name);
        file.getParentFile().mkdirs();
        // Only the file's existence matters for playback. Its duration comes from the media info
        // registered below, keyed by the same path.
        Files.write(file.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task due by then. A
        // value of 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
