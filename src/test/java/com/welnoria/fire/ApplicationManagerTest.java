/*
 * Checks how ApplicationManager.init treats the app's native library at start-up. It compares the
 * version stored in the cmgame preferences with the build's version. When they differ, it copies
 * libcmgame.so from the native library folder into the private libs folder, loads that copy and
 * records the new version; when they match, it copies nothing. bundleLibrary points the app's
 * nativeLibraryDir at a temporary folder that holds a file with known text.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("cmgame", Context.MODE_PRIVATE);
    /**
     * The place where init puts the copy that it loads.
     */
    private final File copy = new File(app.getDir("libs", Context.MODE_PRIVATE), "libcmgame.so");

    private void bundleLibrary() throws Exception {
        File nativeDir = tmp.newFolder("lib");
        Files.writeString(new File(nativeDir, "libcmgame.so").toPath(), "new build");
        app.getApplicationInfo().nativeLibraryDir = nativeDir.getPath();
    }

    @Test
    public void versionChangeCopiesAndLoadsTheBundledLibrary() throws Exception {
        // A stored version code of 1 differs from the recorded 2, which forces the copy.
        prefs.edit().putInt("versionCode", 1).commit();
        bundleLibrary();

        // the bundled file is no real library, so loading the copy fails
        UnsatisfiedLinkError e = assertThrows(UnsatisfiedLinkError.class,
                () -> ApplicationManager.getInstance().init(app));
        // The link error names the copy's path, which shows that the copy, not the bundled file,
        // was loaded.
        assertTrue(e.getMessage(), e.getMessage().contains(copy.getPath()));
        assertEquals("new build", Files.readString(copy.toPath()));
        // The new version is recorded even though loading failed.
        assertEquals(2, prefs.getInt("versionCode", 0));
        assertEquals("1.1.2", prefs.getString("versionName", ""));
    }

    @Test
    public void sameVersionCopiesNothing() throws Exception {
        // the app's own start recorded this version
        assertEquals(2, prefs.getInt("versionCode", 0));
        bundleLibrary();

        ApplicationManager.getInstance().init(app);
        assertFalse(copy.exists());
    }
}
