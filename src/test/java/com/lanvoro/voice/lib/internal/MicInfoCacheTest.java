/*
 * Tests MicInfoCache, which keeps the latest MicInfo for each user id between start and stop. It
 * ignores puts while stopped and empties itself on the back looper every five seconds.
 */
package com.lanvoro.voice.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.lanvoro.voice.lib.model.MicInfo;
import com.lib.commonlib.CommonLib;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MicInfoCacheTest {

    private static MicInfo mic(String userId) {
        MicInfo info = new MicInfo();
        info.setUserId(userId);
        return info;
    }

    @Test
    public void putQueryRemoveAndStop() {
        MicInfoCache cache = new MicInfoCache();
        cache.putMicInfo(mic("a")); // dropped before start
        assertEquals(0, cache.getMicQueryList().getMicInfoList().size());
        cache.start();
        assertNull(cache.getMicInfo("a"));

        MicInfo newer = mic("a");
        // These are two entries for user a: the later put replaces the earlier one, so the list
        // counts a and b as two.
        cache.putMicInfo(mic("a"));
        cache.putMicInfo(newer);
        cache.putMicInfo(mic("b"));
        assertSame(newer, cache.getMicInfo("a"));
        assertEquals(2, cache.getMicQueryList().getMicInfoList().size());

        cache.removeMicInfo("b");
        assertNull(cache.getMicInfo("b"));
        // stop empties the cache as well as halting it.
        cache.stop();
        assertEquals(0, cache.getMicQueryList().getMicInfoList().size());
    }

    @Test
    public void cacheIsClearedEveryFiveSeconds() {
        MicInfoCache cache = new MicInfoCache();
        cache.start();
        MicInfo a = mic("a");
        cache.putMicInfo(a);
        // 4900 ms is short of the five-second clear, so a survives. Another 200 ms brings the
        // clock to 5100 ms, and by then the clear has run.
        shadowOf(CommonLib.getInstance().getBackLooper()).idleFor(Duration.ofMillis(4900));
        assertSame(a, cache.getMicInfo("a"));
        shadowOf(CommonLib.getInstance().getBackLooper()).idleFor(Duration.ofMillis(200));
        assertNull(cache.getMicInfo("a"));

        cache.putMicInfo(mic("b"));
        // The clear repeats: b was put after the first clear and is gone after five more seconds.
        shadowOf(CommonLib.getInstance().getBackLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(cache.getMicInfo("b"));
        cache.stop();
    }
}
