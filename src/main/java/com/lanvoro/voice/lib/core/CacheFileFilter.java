/*
 * Name filter for listing the cache directory: a name matches only with an .amr or .opus suffix
 * and when it is a regular file on disk, so directories named like voice files are skipped.
 */
package com.lanvoro.voice.lib.core;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the voice files (amr or opus, recorded or downloaded) out of the cache directory, which
 * may hold other files of the app.
 */
class CacheFileFilter implements FilenameFilter {

    final FileCacheManager manager;

    CacheFileFilter(FileCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File dir, String name) {
        return (name.endsWith(".amr") || name.endsWith(".opus")) && new File(dir, name).isFile();
    }
}
