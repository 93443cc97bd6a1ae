// Stand-in for the cocos2d-x engine's Java helper (org.cocos2dx.lib.Cocos2dxHelper): only the
// writable path, which is the app's files folder once the engine activity has a context.
package org.cocos2dx.lib;

import android.content.Context;

/**
 * Returns the files-folder path recorded by init, null until then.
 */
public class Cocos2dxHelper {
    private static String sFileDirectory;

    static void init(Context context) {
        sFileDirectory = context.getFilesDir().getAbsolutePath();
    }

    /**
     * The game's writable folder; null before the engine activity exists.
     */
    public static String getCocos2dxWritablePath() {
        return sFileDirectory;
    }
}
