/*
 * Runs HttpHelper.requestVersion on its own thread, so the callback is invoked on that thread, not
 * the caller's.
 */
package com.lanvoro.voice.lib.device;

final class RequestVersionThread extends Thread {
	final String body;
	final ResponseCallback callback;

	RequestVersionThread(String body, ResponseCallback callback) {
		this.body = body;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpHelper.requestVersion(body, callback);
	}

}
