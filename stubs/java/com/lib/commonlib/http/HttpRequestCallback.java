// Stand-in for com.lib.commonlib.http.HttpRequestCallback (outside library, not served by any
// registry).
package com.lib.commonlib.http;

public interface HttpRequestCallback<T> {

    void onResult(T result);

    void onError(Exception e);
}
