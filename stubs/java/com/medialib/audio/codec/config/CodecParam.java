// Stands in for the media library (com.medialib.audio, not served by any registry):
// the format the codec is set up for (kept with CodecManager; the mu-law stand-in codec works
// sample by sample and needs none of it).
package com.medialib.audio.codec.config;

public class CodecParam {
    public int sampleSizeInHz = 8000;
    public int audioCodeFormat = 1;
    public int framesPerBuffer = 160;
    public int aecLoopCount;
}
