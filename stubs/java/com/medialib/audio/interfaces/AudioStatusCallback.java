// Stands in for the media library (com.medialib.audio, not served by any registry):
// status of a recorder or player: 0 started, 1 stopped.
package com.medialib.audio.interfaces;

public interface AudioStatusCallback {
    void onStatus(int status, String info, String param);
}
