/*
 * Static file helpers for copying assets and files, reading text from assets, files or streams,
 * writing text in a chosen charset, extracting ZIP archives and deleting directory trees. The text
 * readers all end in readStreamText, which closes the stream it is given. unzipArchive hands each
 * entry to extractZipEntry, which uses isWithinFolder to skip entries that resolve outside the
 * target. Failures are caught and printed, and callers see false, null or a numeric result code
 * rather than an exception.
 */
package com.norbelor.common;

import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import com.norbelor.core.network.RtLoaderConfig;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

	/**
	 * Copies an asset, opened through the app context held by RtLoaderConfig, to targetPath and
	 * overwrites any existing file. Returns whether the target exists afterwards, or false on any
	 * exception.
	 */
	public static boolean copyAssetFile(String assetName, String targetPath) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = RtLoaderConfig.getAppContext().getAssets().open(assetName);
			if (is != null) {
				os = new FileOutputStream(targetPath);

				byte[] buffer = new byte[1024];
				int count = -1;
				while ((count = is.read(buffer)) != -1) {
					os.write(buffer, 0, count);
				}

				return new File(targetPath).exists();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}

		return false;
	}

	/**
	 * Returns false without creating dst when src does not exist. Otherwise it overwrites dst and
	 * returns true once every byte is written, or false if any step throws.
	 */
	public static boolean copyFile(String src, String dst) {
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			if (new File(src).exists()) {
				inStream = new FileInputStream(src);
				outStream = new FileOutputStream(dst);
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	public static String readAssetOrFileText(String fileName, Resources rs) {
		String resultString = null;
		try {
			InputStream is = null;
			// Names starting with a slash, a backslash or the external storage path are read as
			// files, and anything else is opened as an asset through rs. Returns null on failure.
			boolean isFile = fileName.startsWith("/")
					|| fileName.startsWith("\\")
					|| fileName.startsWith(Environment
							.getExternalStorageDirectory().getAbsolutePath());
			if (isFile) {
				is = new FileInputStream(new File(fileName));
			} else {
				is = rs.getAssets().open(fileName);
			}
			resultString = readStreamText(is);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultString;
	}

	/**
	 * Returns null when the file is missing or cannot be opened.
	 */
	public static String readFileText(File file) {
		try {
			if (file.exists()) {
				return readStreamText(new FileInputStream(file));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads one byte at a time into memory, decodes the whole buffer as UTF-8 and closes is.
	 * Returns null if reading or decoding throws.
	 */
	public static String readStreamText(InputStream is) {
		String resultString = null;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int n;
			while ((n = is.read()) != -1) {
				outputStream.write(n);
			}
			byte[] byData = outputStream.toByteArray();
			outputStream.close();
			is.close();

			resultString = new String(byData, "UTF-8");
			// Windows line endings become LF, so "a\r\nb" yields "a\nb". A lone CR is kept.
			resultString = resultString.replaceAll("\\r\\n", "\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return resultString;
	}

	/**
	 * Returns false and leaves the file untouched when text is null. Otherwise it truncates the
	 * file, writes text encoded with charsetName and returns true once the writer closes.
	 */
	public static boolean writeTextFile(String text, File file,
			String charsetName) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			if (text != null) {

				fos = new FileOutputStream(file);
				OutputStreamWriter writer = new OutputStreamWriter(
						fos, charsetName);
				BufferedWriter bw = new BufferedWriter(writer);
				bw.write(text);
				bw.close();
				writer.close();

				result = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

	private static final int BUFFER = 5 * 1024;

	/**
	 * Result codes are 0 for a null or blank archive name, 1 if the archive is missing, 5 if it
	 * cannot be opened, and 3 once every entry has been visited, even if some entries failed to
	 * extract. The target folder is created before the archive is checked.
	 */
	public static int unzipArchive(String zipfilename, String targetpath) {

		if (zipfilename == null || "".equals(zipfilename.trim())) {
			return 0;
		}
		File targetfolder = new File(targetpath);
		if (targetfolder.exists()) {
			Log.i("test", "");
		} else {
			targetfolder.mkdirs();
		}

		File file = new File(zipfilename);
		if (!file.exists()) {
			return 1;
		}

		ZipFile zfile = null;
		try {
			zfile = new ZipFile(file);
		} catch (IOException e) {
			e.printStackTrace();
			return 5;
		}

		Enumeration<?> zList = zfile.entries();

		try {
			while (zList.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) zList.nextElement();
				extractZipEntry(zfile, ze, targetfolder.getAbsolutePath());
			}
		} finally {
			try {
				zfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 3;
	}

	/**
	 * Writes one entry under targetfolder. Directory entries create their folder, and file entries
	 * create their parent folders first and then copy in 5 KB chunks. Errors are printed rather
	 * than thrown, so unzipArchive moves on to the next entry.
	 */
	private static void extractZipEntry(ZipFile zfile, ZipEntry ze,
			String targetfolder) {
		InputStream zin = null;
		OutputStream os = null;
		try {
			byte[] buf = new byte[BUFFER];
			String name = ze.getName();
			String outname = "";
			String filessub = "";
			// An entry whose canonical path falls outside targetfolder, such as one named "../x",
			// is skipped without writing anything.
			if (!isWithinFolder(targetfolder, new File(targetfolder + File.separator + name))) {
				return;
			}
			if (ze.isDirectory()) {
                File fileFormInputStream = new File(targetfolder + File.separator 
                        + name );
                if (!fileFormInputStream.exists()) {
                    fileFormInputStream.mkdirs();
                }

			} else {

				// For "a/b/c.txt", filessub is "a/b" and outname keeps its leading separator as
				// "/c.txt", so the joined path is targetfolder/a/b/c.txt.
				int endIndex = name.lastIndexOf(File.separator);
				if (endIndex != -1) {
					outname = name.substring(endIndex, name.length());

					filessub = name.substring(0, endIndex);

					File destpath = new File(targetfolder + File.separator
							+ filessub);

					if (!destpath.exists()) {
						destpath.mkdirs();
					}
				} else {
					outname = name;
					filessub = "";
				}
				final String absoluteOutPath = (targetfolder + File.separator
				        + filessub + outname);
				File fileFormInputStream = new File(absoluteOutPath);
				try {
					zin = zfile.getInputStream(ze);
					if (!fileFormInputStream.exists()){
					    fileFormInputStream.createNewFile();
					}
					os = new FileOutputStream(fileFormInputStream);
					int nNumber;
					while ((nNumber = zin.read(buf)) > 0) {
						os.write(buf, 0, nNumber);
					}
				} catch (Exception e) {
					// File.delete removes the target folder only if it is empty, so files already
					// extracted stay in place.
					final File deleteTargetFolerFile = new File(targetfolder);
					deleteTargetFolerFile.delete();
					e.printStackTrace();
				} finally {
					if (null != zin) {
						zin.close();
					}
					if (null != os) {
						os.close();
					}
				}
			}

		} catch (Exception e) {
		    final File deleteTargetFolerFile = new File(targetfolder);
			deleteTargetFolerFile.delete();
			e.printStackTrace();
		} 
	}

	/**
	 * Compares canonical paths, which resolves ".." and symbolic links. The appended separator
	 * keeps "/data/out2" from counting as inside "/data/out".
	 */
	private static boolean isWithinFolder(String folder, File f) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Empties the directory and then deletes path itself. It also works on a single file, because
	 * deleteContents ignores anything that is not a directory.
	 */
	public static void deleteRecursively(String path) {
		try {
			deleteContents(path);
			File f = new File(path);
			f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteContents(String path) {
		File dir = new File(path);
		if (dir.exists() && dir.isDirectory()) {
			String[] temp = dir.list();
			for (int i = 0; i < temp.length; i++) {
				File temp_file;
				if (path.endsWith(File.separator))
					temp_file = new File(path + temp[i]);
				else
					temp_file = new File(path + File.separator + temp[i]);

				if (temp_file.isFile())
					temp_file.delete();

				// Each subdirectory is emptied recursively and then removed through
				// deleteRecursively.
				if (temp_file.isDirectory()) {
					deleteContents(path + "/" + temp[i]);
					deleteRecursively(path + "/" + temp[i]);
				}
			}
		}
	}
}
