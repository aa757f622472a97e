/*
 * A FileFilter that accepts names ending in ".dd5" or ".zpg", matched case-sensitively.
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

class Dd5OrZpgFileFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return file.getName().endsWith(".dd5") || file.getName().endsWith(".zpg");
	}
}
