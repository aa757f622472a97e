/*
 * Computes the CRC-32 checksum of a string, optionally prefixed. ShareHelper uses it to report a
 * target package as a number rather than by its name.
 */
package com.norbelor.channel.share.controller;

import java.util.zip.CRC32;

public class Crc32Util {
	public static long crc32(String text, String prefix) {
		String destText = text;
		if (prefix != null) {
			StringBuilder sb = new StringBuilder(prefix);
			sb.append(text);
			destText = sb.toString();
		}
		CRC32 crc32 = new CRC32();
		byte[] bytes = destText.getBytes();
		crc32.update(bytes);
		return crc32.getValue();
	}

	public static long crc32(String text) {
		return crc32(text, null);
	}

}
