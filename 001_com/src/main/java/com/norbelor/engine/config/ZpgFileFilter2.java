/*
 * A FileFilter that accepts only names ending in ".zpg", matched case-sensitively.
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

class ZpgFileFilter2 implements FileFilter {
	@Override
	public boolean accept(File file) {
		return file.getName().endsWith(".zpg");
	}
}
