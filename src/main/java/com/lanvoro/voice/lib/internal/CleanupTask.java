/*
 * Every five seconds, empties the mic-info cache and reposts itself on the cache's own handler.
 */
package com.lanvoro.voice.lib.internal;

/**
 * 定时清理麦位缓存任务
 */
class CleanupTask implements Runnable {

    final MicInfoCache owner;

    CleanupTask(MicInfoCache owner) {
        this.owner = owner;
    }

    /**
     * 清除麦位缓存并再次延迟执行
     */
    @Override
    public void run() {
        owner.clearMicInfos();
        owner.handler.postDelayed(owner.cleanupTask, 5000);
    }

}
