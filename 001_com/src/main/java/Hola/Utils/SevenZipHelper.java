/*
 * Unpacks a whole 7z archive into a folder on the caller's thread, using Apache Commons Compress
 * to walk the entries in order and stream each one's bytes into a file. Every entry path is
 * resolved against the output folder first, and the extraction is refused if that path lands
 * outside it.
 */
package Hola.Utils;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Extracts 7z archives (engine parts, game boot data) on the calling thread.
 */
public class SevenZipHelper {

    /**
     * Extracts every entry of archive under outDir, making folders as needed. Returns false on any
     * read or write error.
     */
    public static boolean extract7zSync(String archive, String outDir) {
        File root = new File(outDir);
        SevenZFile sevenZ = null;
        try {
            sevenZ = new SevenZFile(new File(archive));
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = sevenZ.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                String rootPath = root.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                // Canonical paths resolve ".." segments, so an entry named "../x" resolves beside
                // root, fails both tests and ends the whole extraction with false. Appending the
                // separator stops "/out2" from passing as inside root "/out".
                if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are made here because an archive may list a file before its folder
                // entry, or without one.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    // read(buffer) reads from the current entry only and returns -1 at its end, so
                    // each pass of this loop copies exactly one entry.
                    while ((n = sevenZ.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Files written before the failing entry stay on disk; the caller only learns false.
            return false;
        } finally {
            if (sevenZ != null) {
                try {
                    sevenZ.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
