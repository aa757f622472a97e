/*
 * A FileFilter that accepts names ending with the constructor's suffix or with ".7z", ".7g" or
 * ".zpg", so those archive files always match alongside the chosen suffix.
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

class SuffixOrArchiveFileFilter implements FileFilter {
	private final String suffix;

	SuffixOrArchiveFileFilter(String str) {
		this.suffix = str;
	}

	@Override
	public boolean accept(File file) {
		String name = file.getName();
		return name.endsWith(this.suffix) || name.endsWith(".7z") || name.endsWith(".7g") || name.endsWith(".zpg");
	}
}
