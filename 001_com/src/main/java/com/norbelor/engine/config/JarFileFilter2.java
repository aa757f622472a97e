/*
 * A FileFilter that accepts only names ending in ".jar", matched case-sensitively.
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

class JarFileFilter2 implements FileFilter {
	@Override
	public boolean accept(File file) {
		return file.getName().endsWith(".jar");
	}
}
