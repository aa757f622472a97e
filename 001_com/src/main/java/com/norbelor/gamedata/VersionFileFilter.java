/*
 * Matches names ending in ".version", the loader's version markers; a directory named that way
 * also matches.
 */
package com.norbelor.gamedata;

import java.io.File;
import java.io.FileFilter;

class VersionFileFilter implements FileFilter {
    final IndexJsonLoader parser;

    VersionFileFilter(IndexJsonLoader loader) {
        this.parser = loader;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(".version");
    }
}
