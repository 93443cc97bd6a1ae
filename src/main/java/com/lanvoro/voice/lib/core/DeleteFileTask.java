/*
 * Carries the manager and one path, so the deletion happens when the task is executed rather than
 * on the thread that created it.
 */
package com.lanvoro.voice.lib.core;

/**
 * Clears one path on the manager's background thread, so a new file can be written there.
 */
class DeleteFileTask implements Runnable {

    final FileCacheManager manager;
    final String filePath;

    DeleteFileTask(FileCacheManager manager, String filePath) {
        this.manager = manager;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        manager.deleteFile(filePath);
    }
}
