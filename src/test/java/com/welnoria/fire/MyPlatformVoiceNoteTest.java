package com.welnoria.fire;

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
import android.os.Looper;

import com.welnoria.dragon.test.Fire;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.ShadowMyPlatform;

@RunWith(RobolectricTestRunner.class)
public class MyPlatformVoiceNoteTest {

    private Fire activity;
    private String voiceDir;

    @Before
    public void setUp() {
        ShadowMyPlatform.reset();
        ShadowMyPlatform.answer("pfGetPid", "1001");
        activity = Robolectric.buildActivity(Fire.class).setup().get();
        // The game calls this after its first request; it sets the voice folder and probes the mic.
        MyPlatform.initAfterRequest();
        idle(1000);
        voiceDir = activity.getFilesDir().getAbsolutePath() + "/tmpVoice/";
    }

    @Test
    public void sendVoicePostsTheRecordedNameAndPath() {
        MyPlatform.pfRecordsound();
        MyPlatform.pfsendVoice();

        List<String> calls = ShadowMyPlatform.calls();
        String post = calls.get(calls.size() - 1);
        assertTrue(post, post.matches("pfPostSound\\((1001-\\d{10}\\.amr)," + voiceDir.replace(".", "\\.") + "\\1\\)"));
        assertTrue(calls.indexOf("pfsetsound(true)") < calls.indexOf("pfsetsound(false)"));
    }

    @Test
    public void stopRecordPostsNothing() {
        MyPlatform.pfRecordsound();
        MyPlatform.pfStopRecord();

        List<String> calls = ShadowMyPlatform.calls();
        assertEquals("pfsetsound(false)", calls.get(calls.size() - 1));
        assertFalse(calls.toString().contains("pfPostSound"));
    }

    @Test
    public void playSoundPlaysTheFileThenNoticesTheEnd() throws Exception {
        File file = new File(voiceDir, "1001-1700000000.amr");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(300, 0));

        MyPlatform.pfPlaysound(file.getName());
        // Playback ends on the main looper's clock; the playing thread polls for it.
        long end = System.currentTimeMillis() + 10000;
        while (!ShadowMyPlatform.waitFor("pfNoticeVoicePlayOver(", 50) && System.currentTimeMillis() < end) {
            idle(100);
        }

        assertTrue(ShadowMyPlatform.calls().contains("pfNoticeVoicePlayOver(1001-1700000000.amr)"));
        assertTrue(ShadowMyPlatform.waitFor("pfsetsound(false)", 1000));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void playSoundOfAMissingFileToastsAndNoticesTheEnd() throws Exception {
        MyPlatform.pfPlaysound("1001-missing.amr");

        assertTrue(ShadowMyPlatform.waitFor("pfNoticeVoicePlayOver(1001-missing.amr)", 5000));
        idle(0);
        assertEquals("尚未下载到语音文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordPermissionIsAskedOnceAndRaisedByAGrant() {
        // Robolectric has no light sensor, so the probe marks recording as not possible.
        MyPlatform.testRecord();
        idle(1000);
        assertFalse(MyPlatform.isPermissionRecord());
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MyPlatform.onRequestPermissionsResult(102, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(MyPlatform.isPermissionRecord());
        idle(0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MyPlatform.onRequestPermissionsResult(102, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(MyPlatform.isPermissionRecord());

        // With a light sensor, a working probe leaves the flag raised.
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        MyPlatform.testRecord();
        idle(1000);
        assertTrue(MyPlatform.isPermissionRecord());
    }

    @Test
    public void storagePermissionAsksForBothWithItsCode() {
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

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
