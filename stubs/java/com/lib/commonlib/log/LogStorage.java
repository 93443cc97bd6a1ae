// Stand-in for com.lib.commonlib.log.LogStorage (outside library, not served by any registry):
// appends the device log lines of one tag to <filesDir>/<logFilePath>/<logTag>.log through a
// logcat process, from the moment context, path and tag are all set until stop().
package com.lib.commonlib.log;

import android.content.Context;

import com.lib.commonlib.utils.MLog;

import java.io.File;
import java.io.IOException;

public class LogStorage {

    private Context context;
    private String logFilePath;
    private String logTag;
    private Process process;

    public void setContext(Context context) {
        this.context = context;
        start();
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
        start();
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
        start();
    }

    public synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    private synchronized void start() {
        if (process != null || context == null || logFilePath == null || logTag == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), logFilePath);
        dir.mkdirs();
        try {
            process = new ProcessBuilder("logcat", "-v", "threadtime", "-s", logTag)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(dir, logTag + ".log")))
                    .start();
        } catch (IOException e) {
            MLog.e("log storage not started", e);
        }
    }
}
