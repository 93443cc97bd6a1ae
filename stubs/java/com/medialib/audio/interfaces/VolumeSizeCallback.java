// Stands in for the media library (com.medialib.audio, not served by any registry):
// the playback volume (0..1) set for a user.
package com.medialib.audio.interfaces;

public interface VolumeSizeCallback {
    void onVolumeLevel(String userId, float volume);
}
