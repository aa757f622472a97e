/*
 * Accepts names ending in ".so", case-sensitively, so "libx.SO" is rejected; the loader counts
 * libraries with it.
 */
package com.norbelor.gamedata;

import java.io.File;
import java.io.FilenameFilter;

class SoFileFilter implements FilenameFilter {
    final IndexJsonLoader parser;

    SoFileFilter(IndexJsonLoader loader) {
        this.parser = loader;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".so");
    }
}
