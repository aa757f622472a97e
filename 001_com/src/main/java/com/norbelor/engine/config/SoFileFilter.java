/*
 * A FileFilter that accepts only names ending in ".so", matched case-sensitively.
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

class SoFileFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return file.getName().endsWith(".so");
	}
}
