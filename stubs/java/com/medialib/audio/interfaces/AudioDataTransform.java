// Stands in for the media library (com.medialib.audio, not served by any registry):
// converts a source into a destination buffer and returns the number of items written.
package com.medialib.audio.interfaces;

public interface AudioDataTransform<S, D> {
    int transform(S source, D destination);
}
