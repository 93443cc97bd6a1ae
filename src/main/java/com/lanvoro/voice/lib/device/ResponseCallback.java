/*
 * Receives the result of HttpHelper.requestVersion: the body on a 200, otherwise the status or -1.
 */
package com.lanvoro.voice.lib.device;

public interface ResponseCallback {
	void onSuccess(int statusCode, String response);

	void onFailure(int statusCode, String response);
}
