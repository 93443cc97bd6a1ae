/*
 * Holds the body until start is called; run makes the blocking post and drops its result.
 */
package com.lanvoro.voice.lib.device;

/**
 * Runs the blocking postToUserServer off the caller's thread; the answer is dropped.
 */
final class UserPostThread extends Thread {
    final String body;

    UserPostThread(String body) {
        this.body = body;
    }

    @Override
    public void run() {
        HttpHelper.postToUserServer(body);
    }

}
