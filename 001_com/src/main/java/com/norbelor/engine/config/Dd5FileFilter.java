/*
 * A FileFilter that accepts only names ending in ".dd5", matched case-sensitively.
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

class Dd5FileFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return file.getName().endsWith(".dd5");
	}
}
