// Stands in for the media library (com.medialib.audio, not served by any registry):
// the player pulls its next frame from it; null means nothing to play.
package com.medialib.audio.interfaces;

public interface AudioDataObtain<T> {
    T getData();
}
