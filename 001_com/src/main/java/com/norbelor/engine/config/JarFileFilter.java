/*
 * Accepts only files whose name ends in ".jar", matched case sensitively.
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

class JarFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(".jar");
    }
}
