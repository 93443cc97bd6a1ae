// Stands in for the media library (com.medialib.audio, not served by any registry):
// buffer of received packets, one queue per user context.
package com.medialib.audio.interfaces;

import com.medialib.audio.model.AudioParam;
import com.medialib.audio.model.ByteAudioData;

import java.util.List;

public interface IAudioBuffer {
    void setParam(AudioParam param);

    void init();

    void release();

    void addBuffer(String context);

    void removeBuffer(String context);

    void addData(ByteAudioData data);

    /** The next packet of each user that has one; the list is reused by the next call. */
    List<ByteAudioData> getData();

    /** Gives a played packet back for reuse. */
    void cache(ByteAudioData data);

    /** A packet to fill, reused from the cache when there is one. */
    ByteAudioData obtain();
}
