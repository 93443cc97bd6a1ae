// Stands in for the media library (com.medialib.audio, not served by any registry):
// the jitter buffer: like AudioBufferJavaImplNew, but a user's packets start playing only once
// three are queued (again after the queue ran dry), so late packets can still be put in order.
package com.medialib.audio.buffer;

public class AudioJitterBufferJavaImpl extends AudioBufferJavaImplNew {

    public AudioJitterBufferJavaImpl() {
        super(3);
    }
}
