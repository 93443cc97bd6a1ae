/*
 * Runnable that hands its work to the VoiceRecordManager it was built with, on whichever thread
 * runs it.
 */
package com.lanvoro.voice.lib.task;

/**
 * Copies the gender recognition model from the assets before the first recording runs.
 */
class ModelInitTask implements Runnable {

    final VoiceRecordManager manager;

    ModelInitTask(VoiceRecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.copyModelFile();
    }
}
