/*
 * Tests MyPlatform.playVideo. setUp builds a zip holding a 64-byte stored "intro.mp4", adds it to
 * the activity's assets, and makes every ShadowMediaPlayer source last 3000 ms. After playVideo
 * and an idle, the last two children of the decor view are taken as the video view and the skip
 * layout. Both tests end in assertFinished. It checks that the views are detached and playvideo
 * reports finished. It also checks that pfVideoFinish reached native on the GL thread.
 */
package com.welnoria.fire;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;

import com.briveren.lszg.test.R;
import com.welnoria.dragon.test.Fire;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.ShadowMyPlatform;

@RunWith(RobolectricTestRunner.class)
public class MyPlatformVideoTest {
    private Fire fire;
    private ViewGroup decor;
    private View video;
    private View skipLayout;

    /**
     * The game starts and plays "intro.mp4", a 3 s video: an uncompressed asset (as openFd needs)
     * in an asset package the test makes and adds to the game's assets.
     */
    @Before
    public void setUp() throws Exception {
        ShadowMyPlatform.reset();
        fire = Robolectric.buildActivity(Fire.class).setup().get();
        decor = (ViewGroup) fire.getWindow().getDecorView();
        File pack = new File(fire.getCacheDir(), "video.apk");
        // The bytes are all zero, because only length and CRC matter. The duration comes from the
        // media info provider, not from the file.
        byte[] data = new byte[64];
        CRC32 crc = new CRC32();
        crc.update(data);
        ZipEntry entry = new ZipEntry("assets/intro.mp4");
        // A STORED entry needs its size and CRC set before putNextEntry, otherwise ZipOutputStream
        // throws a ZipException.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
            out.putNextEntry(entry);
            out.write(data);
        }
        // addAssetPath is hidden API, so it is called by reflection on the activity's own
        // AssetManager.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(fire.getAssets(), pack.getPath());
        // MediaInfo(3000, 0) means every source lasts 3000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0));

        MyPlatform.playVideo("intro.mp4");
        shadowOf(getMainLooper()).idle();
        // This relies on playVideo adding the video view and then the skip layout as the last two
        // children of the decor view.
        video = decor.getChildAt(decor.getChildCount() - 2);
        skipLayout = decor.getChildAt(decor.getChildCount() - 1);
    }

    @Test
    public void videoPlaysOverTheGameAndAtItsEndIsRemovedAndReportedOnTheGlThread() throws Exception {
        assertTrue(video instanceof VideoView);
        assertNotNull(skipLayout.findViewById(R.id.cmwl_skipbutton));
        // At 2900 ms the 3000 ms video has not ended, so no finish may be reported yet. The next
        // 100 ms reaches the end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(ShadowMyPlatform.calls().contains("pfVideoFinish()"));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFinished();
    }

    @Test
    public void skipButtonStopsTheVideo() throws Exception {
        skipLayout.findViewById(R.id.cmwl_skipbutton).performClick();
        assertFinished();
    }

    private void assertFinished() throws InterruptedException {
        assertNull(video.getParent());
        assertNull(skipLayout.getParent());
        assertTrue(playvideo.isVideoFinished());
        // The finish is reported on the GL thread, after the views are removed, so the test waits
        // up to 5 s.
        assertTrue(ShadowMyPlatform.waitFor("pfVideoFinish(", 5000));
        List<String> calls = ShadowMyPlatform.calls();
        assertEquals("GLThread", ShadowMyPlatform.threads().get(calls.indexOf("pfVideoFinish()")));
    }
}
