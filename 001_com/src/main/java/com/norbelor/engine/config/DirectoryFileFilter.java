/*
 * A FileFilter that accepts directories only and rejects regular files and missing paths.
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

class DirectoryFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
