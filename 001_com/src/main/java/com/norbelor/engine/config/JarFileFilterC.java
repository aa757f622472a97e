/*
 * A FileFilter that accepts only file names ending in ".jar", matched case-sensitively.
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

class JarFileFilterC implements FileFilter {
    @Override
    public boolean accept(File f) {
        return f.getName().endsWith(".jar");
    }
}
