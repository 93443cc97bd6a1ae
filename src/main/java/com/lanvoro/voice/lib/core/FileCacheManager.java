/*
 * Keeps a directory of voice files bounded: setFilePath names and creates the directory, prepare
 * queues a trim to at most maxCacheSize files, and prepareFile queues deletion of one path. Both
 * run as tasks on one single-thread executor, so they execute one after another in submission
 * order and off the caller's thread.
 */
package com.lanvoro.voice.lib.core;

import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.messaging.FilePathHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileCacheManager implements FilePathHolder {

    int maxCacheSize = 10;

    /**
     * Created on the first trim and refilled from each non-empty directory listing.
     */
    List<String> cachedFiles;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private String filePath;

    @Override
    public String getFilePath() {
        return this.filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        File directory = new File(filePath);
        if (!directory.exists()) {
            // mkdir creates only the last path level and its result is ignored, so a missing
            // parent leaves the directory absent, and later trims log that it does not exist.
            directory.mkdir();
        }
    }

    /**
     * Requires setFilePath first. Each call lists the files accepted by CacheFileFilter afresh,
     * then deletes the first entries while the list exceeds maxCacheSize. For example, 12 entries
     * leave 10.
     */
    final void trimCache() {
        if (this.filePath == null) {
            MLog.i("please run setPath");
            return;
        }
        if (this.cachedFiles == null) {
            this.cachedFiles = new ArrayList<String>();
        }
        File directory = new File(this.filePath);
        if (directory.exists() && directory.isDirectory()) {
            String[] files = directory.list(new CacheFileFilter(this));
            if (files != null && files.length > 0) {
                this.cachedFiles.clear();
                for (String file : files) {
                    this.cachedFiles.add(new File(directory,file).getAbsolutePath());
                }
                while (this.cachedFiles.size() > maxCacheSize) {
                    String removed = this.cachedFiles.remove(0);
                    this.deleteFile(removed);
                }
            }
        } else {
            MLog.i(this.filePath + " is not exists");
        }
    }

    @Override
    public void prepare() {
        this.executor.submit(new TrimCacheTask(this));
    }

    @Override
    public void prepareFile(String filePath) {
        // A null path is dropped before any task is queued.
        if (filePath == null) {
            return;
        }
        this.executor.submit(new DeleteFileTask(this,filePath));
    }

    final void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            // The delete result is not checked; the log line follows the attempt either way.
            file.delete();
            MLog.i("voice file cache delete " + file.getAbsolutePath());
        }
    }
}
