/*
 * Exercises MyPlatform's file work against a real Fire activity: unpacking a zip, replacing the
 * native library and restarting, installing a named APK, rebuilding an APK from a binary patch,
 * and uploading logs. Results sent back to the game are read from ShadowMyPlatform, which records
 * each call and its thread. Device-side results are read from Robolectric's shadows of the
 * activity, the alarm manager, the process and dialogs. Several tests loop with short sleeps and
 * main looper idling, because the work runs on other threads and posts back through the main
 * looper.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.briveren.lszg.test.R;
import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.PhoneHelper;

import io.sigpipe.jbsdiff.Diff;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.LogServer;
import standin.ShadowMyPlatform;

@RunWith(RobolectricTestRunner.class)
public class MyPlatformFilesTest {

    private Fire activity;
    private File files;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Fire.class).setup().get();
        ShadowMyPlatform.reset();
        // Every file these tests create lives under the activity's files folder.
        files = activity.getFilesDir();
    }

    @Test
    public void unzipExtractsBesideTheZipAndReportsOnTheGlThread() throws Exception {
        File zip = new File(files, "pack/update.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Three entries sit in two folders under map, one name climbs out of the zip's folder
            // and one sits at the top level.
            for (String name : new String[] {"data-a/map/forest/a.png", "data-a/map/forest/b.png", "data-a/map/cave/c.png",
                    "../escape.txt", "readme.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }

        MyPlatform.pfUnZipFile(zip.getPath());

        assertTrue(ShadowMyPlatform.waitFor("pfHandleMessageUnZipFinish(", 10000));
        // Five entries give progress steps of 20; each map folder's name is reported once, when it
        // first appears, and finish code 0 closes the list.
        assertEquals(Arrays.asList("pfHandleMessageUnzipMapPathName(forest)", "pfHandleMessageUnZipProgress(20)",
                "pfHandleMessageUnZipProgress(40)", "pfHandleMessageUnzipMapPathName(cave)", "pfHandleMessageUnZipProgress(60)",
                "pfHandleMessageUnZipProgress(80)", "pfHandleMessageUnZipFinish(0)"), ShadowMyPlatform.calls());
        for (String thread : ShadowMyPlatform.threads()) {
            assertEquals("GLThread", thread);
        }
        // Entries are written beside the zip, under pack, and keep their paths.
        assertEquals("data-a/map/cave/c.png", read(new File(files, "pack/data-a/map/cave/c.png")));
        assertEquals("readme.txt", read(new File(files, "pack/readme.txt")));
        // The ../ entry does not end up in the folder above pack.
        assertFalse(new File(files, "escape.txt").exists());
    }

    @Test
    public void unzipOfAMissingOrBrokenZipFinishesWithOneOnly() throws Exception {
        // A zip that does not exist must fail the same way as a broken one.
        assertFinishesWithOneOnly(new File(files, "missing.zip"));

        // An entry cut short: reading it fails.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Random bytes barely compress, so the entry stays near 4096 bytes and cutting the
            // archive to 100 bytes ends inside it; the fixed seed keeps the data the same on every
            // run.
            byte[] noise = new byte[4096];
            new Random(1).nextBytes(noise);
            out.putNextEntry(new ZipEntry("a.bin"));
            out.write(noise);
        }
        File broken = new File(files, "broken.zip");
        Files.write(broken.toPath(), Arrays.copyOf(zip.toByteArray(), 100));
        assertFinishesWithOneOnly(broken);
    }

    private static void assertFinishesWithOneOnly(File zip) throws Exception {
        // Clears the recorder so that only this zip's calls are compared.
        ShadowMyPlatform.reset();
        MyPlatform.pfUnZipFile(zip.getPath());
        // The failure code is posted through the main looper 10 ms later.
        long end = System.currentTimeMillis() + 5000;
        // Each short wait gives the other thread time to report, and each idleFor moves the looper
        // clock 10 ms so the delayed post can run; after 5 s the loop gives up and the assertion
        // shows what arrived.
        while (!ShadowMyPlatform.waitFor("pfHandleMessageUnZipFinish(", 50) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A failure gives finish code 1 and nothing else: no progress and no folder names.
        assertEquals(Arrays.asList("pfHandleMessageUnZipFinish(1)"), ShadowMyPlatform.calls());
    }

    @Test
    public void soUpdateReplacesTheLibraryAndRestartsFromTheDialog() throws Exception {
        File source = new File(files, "update/" + MyPlatform.libSoName);
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), new byte[] {0x7f, 'E', 'L', 'F', 2});

        // The folder is passed with a trailing slash; the call returns an empty string, and the
        // restart dialog appears later through the main looper.
        assertEquals("", MyPlatform.pfOnUpdateSoSuccess(source.getParent() + "/"));
        long end = System.currentTimeMillis() + 5000;
        // Polls until the restart dialog shows or 5 s pass.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The library is moved into the private libs folder: the copy holds the same five bytes,
        // and the source is gone.
        assertArrayEquals(new byte[] {0x7f, 'E', 'L', 'F', 2},
                Files.readAllBytes(new File(activity.getDir("libs", Context.MODE_PRIVATE), MyPlatform.libSoName).toPath()));
        assertFalse(source.exists());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cmwl_restart_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.cmwl_restart_dialog_content), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.cmwl_restart_dialog_confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The dialog cannot be dismissed, so the only way out is the restart.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming schedules an alarm whose intent starts Fire again, and then kills this
        // process.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Fire.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void installOpensTheInstallerOnTheNamedApk() throws Exception {
        // Operation 9 starts nothing while the named APK is missing from the files folder.
        MyPlatform.pfnoticeinstallapk("absent.apk");
        MyPlatform.pfOperate(9);
        assertNull(shadowOf(activity).getNextStartedActivity());

        File apk = new File(files, "fire-1.2.apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        MyPlatform.pfnoticeinstallapk(apk.getName());
        MyPlatform.pfOperate(9);

        assertInstalls(shadowOf(activity).getNextStartedActivity(), apk, new byte[] {'P', 'K', 3, 4});
    }

    @Test
    public void patchRebuildsTheApkFromTheInstalledOneAndInstallsIt() throws Exception {
        // Starts from the installed app's APK, so the patch must be applied to exactly those
        // bytes.
        byte[] old = Files.readAllBytes(new File(PhoneHelper.getAPKPath(activity)).toPath());
        byte[] updated = Arrays.copyOf(old, old.length + 64);
        // The updated APK is 64 bytes longer and has one byte in the middle changed, so the patch
        // holds both a change and an addition.
        updated[old.length / 2] ^= 0x55;
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(old, updated, patch);
        Files.write(new File(files, "fire.patch").toPath(), patch.toByteArray());
        // Operation 8 asks the game for the patch's name and looks for it in the files folder.
        ShadowMyPlatform.answer("pfGetPatchFileName", "fire.patch");

        MyPlatform.pfOperate(8);
        Intent install = null;
        long end = System.currentTimeMillis() + 10000;
        // The rebuild runs off the main thread, so the test polls for the install intent for up to
        // 10 s.
        while (install == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }

        // The rebuilt file is written as patched.apk and must equal the updated bytes.
        assertInstalls(install, new File(files, "patched.apk"), updated);
    }

    @Test
    public void logIsPutToTheLogServer() throws Exception {
        LogServer.start();
        // Empties what the server has already received, so that only this upload is counted.
        LogServer.RECEIVED.clear();

        MyPlatform.pfOperate(5);

        // Operation 5 makes exactly one upload.
        assertEquals(1, LogServer.RECEIVED.size());
        // Device info first; logcat's lines follow where logcat can run.
        assertTrue(LogServer.RECEIVED.get(0).startsWith("PUT " + PhoneHelper.getPhoneInfo(activity) + "\n"));
    }

    /**
     * Checks an install request: a view intent with the APK MIME type, a content URI whose path is
     * the APK's absolute path, and read permission granted to the receiver.
     */
    private void assertInstalls(Intent intent, File apk, byte[] content) throws Exception {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(apk.getAbsolutePath(), uri.getPath());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installer reads the APK through the app's provider.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    /**
     * Reads a whole file as UTF-8 text.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
