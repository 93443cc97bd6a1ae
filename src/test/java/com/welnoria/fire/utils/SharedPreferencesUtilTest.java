/*
 * Checks that SharedPreferencesUtil writes strings and ints into the private preferences file
 * "cmgame" and reads them back, and that a missing key gives the default passed in.
 */
package com.welnoria.fire.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void storesAndReadsBackFromTheGameFile() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.setDataSharedPrefences(context, "versionName", "1.1.2");
        SharedPreferencesUtil.setDataSharedPrefences(context, "versionCode", 2);

        assertEquals("1.1.2", SharedPreferencesUtil.getSharedPrefencesData(context, "versionName", ""));
        assertEquals(2, SharedPreferencesUtil.getSharedPrefencesData(context, "versionCode", 0));
        // Reading the value straight from "cmgame" proves which file the helper writes to.
        assertEquals("1.1.2", context.getSharedPreferences("cmgame", Context.MODE_PRIVATE).getString("versionName", null));
        assertEquals("none", SharedPreferencesUtil.getSharedPrefencesData(context, "missing", "none"));
    }
}
