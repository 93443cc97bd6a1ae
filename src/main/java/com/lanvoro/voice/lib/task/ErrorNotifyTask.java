/*
 * Runnable that, when run, reports the stored message with error code 10014 through the task's own
 * callback and parameters.
 */
package com.lanvoro.voice.lib.task;

class ErrorNotifyTask implements Runnable {
  final VoiceRecordTask task;
  final String message;

  ErrorNotifyTask(VoiceRecordTask task, String message) {
    this.task = task;
    this.message = message;
  }

  @Override
  public void run() {
    task.notifyError(10014, this.message, task.callback, task.param);
  }
}
