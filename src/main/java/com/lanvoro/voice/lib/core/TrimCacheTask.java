/*
 * Carries only the manager, so the trim runs whenever the task is executed, off the caller's
 * thread.
 */
package com.lanvoro.voice.lib.core;

/**
 * Runs FileCacheManager.trimCache on the manager's background thread.
 */
class TrimCacheTask implements Runnable {

    final FileCacheManager manager;

    TrimCacheTask(FileCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.trimCache();
    }
}
