// Stand-in for com.lib.commonlib.utils.FileUtil (outside library, not served by any registry).
package com.lib.commonlib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Copies the asset named assetName to the file at destPath, replacing it; failures are logged.
     */
    public static void copyFilesFassets(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            MLog.e("copy asset " + assetName + " to " + destPath + " failed", e);
        }
    }
}
