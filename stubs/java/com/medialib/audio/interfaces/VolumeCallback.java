// Stands in for the media library (com.medialib.audio, not served by any registry):
// the level (0-100) of a user's audio as it is played.
package com.medialib.audio.interfaces;

public interface VolumeCallback {
    void onVolumeLevel(String userId, int level);
}
