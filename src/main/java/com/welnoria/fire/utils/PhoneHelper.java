/*
 * Supplies device and package facts to the game and carries out its self-updates. An update either
 * installs an APK the game already downloaded (installAPKIfNeeded) or rebuilds one on a background
 * thread by applying a bsdiff patch to the installed APK from getAPKPath (patchAndInstallAPK).
 * Both paths resolve the game's file names with gameFile and end in installAPK, which hands a
 * content Uri served by the nested ApkProvider to the system installer. restartAPP works on its
 * own: it arms an alarm for the launch activity and then kills the process.
 */
package com.welnoria.fire.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.welnoria.fire.MyPlatform;

import io.sigpipe.jbsdiff.Patch;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Package facts, file copy, restart, and the game's package updates: installing a downloaded APK
 * and rebuilding the APK from the installed one plus a bsdiff patch.
 */
public class PhoneHelper {
    private static final String TAG = "PhoneHelper";
    private static final String APK_MIME = "application/vnd.android.package-archive";
    /**
     * The name is fixed inside the app's files folder, so each patch run overwrites the output of
     * the previous one.
     */
    private static final String PATCHED_APK = "patched.apk";

    /**
     * The installed APK, the base that patches apply to.
     */
    public static String getAPKPath(Context context) {
        // sourceDir points at the installed base APK, and patchAndInstallAPK reads this whole file
        // as the old side of the diff.
        String path = context.getApplicationInfo().sourceDir;
        LoggerTool.d(TAG, "apk path: " + path);
        return path;
    }

    /**
     * Device and app facts as one JSON object (brand, model, system, app version).
     */
    public static String getPhoneInfo(Context context) {
        JSONObject info = new JSONObject();
        // Every put sits inside one try, so a JSONException on any key drops the keys after it but
        // still returns the ones added before it.
        try {
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("release", Build.VERSION.RELEASE);
            info.put("package", context.getPackageName());
            // Both version getters fall back to "" and 0 when the package lookup fails, so these
            // two keys still get a value.
            info.put("versionName", getAppVersionName(context));
            info.put("versionCode", getAppVersionCode(context));
        } catch (JSONException e) {
            LoggerTool.e(TAG, "getPhoneInfo: " + e);
        }
        return info.toString();
    }

    /**
     * Copies src over dest, making dest's folder if needed. False when the copy failed.
     */
    public static boolean copyFile(String src, String dest) {
        File destFile = new File(dest);
        File parent = destFile.getParentFile();
        // Only a missing parent is created, and the mkdirs result is not checked. If creating it
        // fails, the FileOutputStream below throws an IOException and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Try-with-resources closes both streams even when a read or write throws. An existing
        // dest is truncated, and a partly written dest stays on disk when the copy fails.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destFile)) {
            // The file is copied in 8 KB chunks, so a large APK never sits whole in memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LoggerTool.e(TAG, "copyFile " + src + " -> " + dest + ": " + e);
            return false;
        }
    }

    /**
     * The installed version name, "" when unknown.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The installed version code, 0 when unknown.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra data, only the version fields used here.
            // NameNotFoundException is turned into null, which both callers replace with their
            // defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LoggerTool.e(TAG, "package info: " + e);
            return null;
        }
    }

    /**
     * Schedules the app's launch activity delayMillis from now and ends this process, so the game
     * starts again fresh (e.g. with a replaced native library).
     */
    public static void restartAPP(Context context, long delayMillis) {
        // This is null when the package has no launcher activity. The process is still killed
        // below, so in that case the app does not come back by itself.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK is required to start an activity from a non-activity context when the alarm
            // fires. CLEAR_TASK drops any existing task, so the restart begins with a single fresh
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier restart PendingIntent
            // instead of reusing it. Android 12 and later require every PendingIntent to state its
            // mutability.
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake the device, so a sleeping device delivers
            // the restart when it next wakes. With delayMillis 500, the launch is due half a
            // second after this call.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pending);
        } else {
            LoggerTool.e(TAG, "restartAPP: no launch activity");
        }
        // This runs on both branches. The alarm is held by the system AlarmManager, so it outlives
        // this process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Installs the APK the game named through MyPlatform.pfnoticeinstallapk, when one was named
     * and the file is there.
     */
    public static void installAPKIfNeeded(Activity activity) {
        // This is a static field on MyPlatform that is set elsewhere; null or empty means no
        // install was requested.
        String name = MyPlatform.installapkname;
        if (name == null || name.isEmpty()) {
            LoggerTool.d(TAG, "installAPKIfNeeded: no apk named");
            return;
        }
        // A relative name such as "update.apk" resolves under the Cocos2d-x writable path, while
        // an absolute name is used as it is.
        File apk = gameFile(name);
        // isFile rejects both a missing path and a directory.
        if (!apk.isFile()) {
            LoggerTool.e(TAG, "installAPKIfNeeded: missing " + apk);
            return;
        }
        installAPK(activity, apk);
    }

    /**
     * Rebuilds the new APK from the installed one and the patch file the game names, then asks to
     * install it. The patch runs on its own thread; a failed patch leaves no output and installs
     * nothing.
     */
    public static void patchAndInstallAPK(final Activity activity) {
        String name = MyPlatform.pfGetPatchFileName();
        if (name == null || name.isEmpty()) {
            LoggerTool.e(TAG, "patchAndInstallAPK: no patch file named");
            return;
        }
        final File patchFile = gameFile(name);
        if (!patchFile.isFile()) {
            LoggerTool.e(TAG, "patchAndInstallAPK: missing " + patchFile);
            return;
        }
        // The old side of the patch is the running APK. The new file goes into the app's private
        // files folder, and ApkProvider later serves it by its absolute path.
        final File oldApk = new File(getAPKPath(activity));
        final File newApk = new File(activity.getFilesDir(), PATCHED_APK);
        // Patching reads both files whole into memory and can take a while, so it stays off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Opening the stream truncates any earlier patched.apk. The stream closes before
                // the install is posted, so the installer only ever sees a complete file.
                try (OutputStream out = new FileOutputStream(newApk)) {
                    // Patch.patch takes the old bytes and the bsdiff patch bytes and writes the
                    // rebuilt APK to out.
                    Patch.patch(readFile(oldApk), readFile(patchFile), out);
                } catch (Exception e) {
                    LoggerTool.e(TAG, "patch failed: " + e);
                    newApk.delete();
                    return;
                }
                LoggerTool.d(TAG, "patched " + oldApk + " + " + patchFile + " -> " + newApk);
                // startActivity must run on the UI thread, so the install is posted there only
                // after the try block has closed the output.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        installAPK(activity, newApk);
                    }
                });
            }
        }, "ApkPatch").start();
    }

    private static byte[] readFile(File file) throws IOException {
        // The buffer is sized from file.length(); readFully fills exactly that many bytes or
        // throws EOFException if the file ends early.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return data;
    }

    /**
     * A name the game gives is a full path, or a file in the game's writable folder.
     */
    private static File gameFile(String name) {
        File file = new File(name);
        return file.isAbsolute() ? file : new File(Cocos2dxHelper.getCocos2dxWritablePath(), name);
    }

    /**
     * Opens the system installer on apk. The installer reads it through ApkProvider, since a
     * file:// Uri may not leave the app from Android 7 on.
     */
    private static void installAPK(Activity activity, File apk) {
        Uri uri = new Uri.Builder().scheme("content")
                .authority(ApkProvider.authority(activity))
                .path(apk.getAbsolutePath())
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // GRANT_READ_URI_PERMISSION lets the installer read this one Uri. NEW_TASK starts the
        // installer as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LoggerTool.d(TAG, "install " + apk);
        activity.startActivity(intent);
    }

    /**
     * Read-only access to a file by its absolute path (content://<package>.apk/<path>), for the
     * installer. Not exported: other apps reach only the Uri granted with the install Intent.
     */
    public static class ApkProvider extends ContentProvider {

        /**
         * This must match the authority declared for this provider in the manifest, because
         * installAPK builds its Uris from the same string.
         */
        static String authority(Context context) {
            return context.getPackageName() + ".apk";
        }

        @Override
        public boolean onCreate() {
            // There is nothing to set up; returning true reports that the provider loaded.
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode is ignored and the file is always opened read-only. The Uri's path is taken
            // as an absolute file path, and a missing file raises FileNotFoundException to the
            // caller.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the APK MIME type, which matches the type installAPK sets on the
            // Intent.
            return APK_MIME;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The installer only opens the file, so the table operations all return null or 0
            // rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
