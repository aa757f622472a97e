/*
 * A FileFilter that accepts names ending with the suffix given at construction. Matching is
 * case-sensitive, so ".JAR" does not match ".jar".
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

class SuffixFileFilter implements FileFilter {
    private final String suffix;

    SuffixFileFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File f) {
        return f.getName().endsWith(this.suffix);
    }
}
