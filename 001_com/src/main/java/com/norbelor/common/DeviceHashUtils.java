/*
 * Exposes the device's primary CPU ABI and computes a file's MD5 as a lowercase hex string.
 * getFileMd5 wraps a path in a File and delegates to computeFileMd5, which streams the file in 1
 * KB chunks and then hex-encodes the 16-byte digest.
 */
package com.norbelor.common;

import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceHashUtils {

	public static String getCpuAbi() {
		String cpuAbi = Build.CPU_ABI;
		return cpuAbi;
	}

	public static String getFileMd5(String filePath) throws IOException,
			NoSuchAlgorithmException {
		java.io.File file = new java.io.File(filePath);
		return computeFileMd5(file);

	}

	public static String computeFileMd5(java.io.File f) throws IOException,
			NoSuchAlgorithmException {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

		MessageDigest digest = java.security.MessageDigest
				.getInstance("MD5");

		InputStream fis = new FileInputStream(f);
		byte[] buffer = new byte[1024];
		int numRead = 0;
		try {
			while ((numRead = fis.read(buffer, 0, buffer.length)) != -1) {
				digest.update(buffer, 0, numRead);
			}
		} finally {
			fis.close();
		}
		byte[] messageDigest = digest.digest();

		int bLength = messageDigest.length;
		char str[] = new char[bLength * 2];
		for (int i = 0, k = 0; i < bLength; i++) {

			byte byte0 = messageDigest[i];

			// The high nibble is written first, so a digest byte 0xA7 becomes 'a' then '7'. The &
			// 0xf drops the sign bits that >>> keeps when a negative byte is promoted to int.
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];

		}
		return new String(str);
	}
}
