package com.norbelor.download;

import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DownloadProgress {

    protected boolean valid;
    private String url;
    private String tempPath;
    private long downloaded = 0;
    private long total;
    private SparseArray segments;

    public DownloadProgress(String downloadUrl, String downloadFile) {
        url = downloadUrl;
        tempPath = downloadFile + ".tmp";
        valid = load(downloadUrl);
    }

    int getSegmentCount() {
        return segments==null?0:segments.size();
    }

    Piece getSegment(int index) {
        return segments==null?null: (Piece) segments.get(index);
    }

    long getDownloaded() {
        return downloaded;
    }

    long getTotal() {
        return total;
    }

    void setTotal(long total) {
        this.total = total;
    }

    /**
     * Synchronized so that concurrent calls do not lose updates to the shared downloaded total. A
     * thread key with no piece is ignored.
     */
    synchronized void updateSegment(long downloadedSize, int thread) {
        Piece segment = (Piece) segments.get(thread);
        if (segment != null) {
           addSegmentBytes(segment, downloadedSize);
        }
    }

    /**
     * At least one byte must be downloaded: 500 of 500 is complete, while 0 of 0 is not.
     */
    boolean isComplete() {
        return downloaded > 0 && downloaded == total;
    }

    void deleteTemp() {
        try {
            File saveFile = new File(tempPath);
            if(saveFile.exists())
                saveFile.delete();
        } catch (Exception e){
           e.printStackTrace();
        }
    }

    /**
     * Advancing start keeps each piece's start at the next byte still to fetch. For example, a
     * piece from 0 to 999 that receives 400 bytes becomes 400 to 999, and a saved record resumes
     * there.
     */
    void addSegmentBytes(Piece segment, long downloadedSize) {
        segment.start += downloadedSize;
        downloaded += downloadedSize;
    }

    boolean save() {
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
            File saveFile = new File(tempPath);
            File parentFile = saveFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            fos = new FileOutputStream(saveFile);
            dos = new DataOutputStream(fos);

            // The record is written in the order load reads it back: the URL as modified UTF, the
            // piece count, downloaded, total, then start and end of each piece. Pieces are looked
            // up by keys 0 to size-1, so they must be added with indexes running from 0 without
            // gaps, or save returns false.
            int size = segments.size();
            dos.writeUTF(url);
            dos.writeInt(size);
            dos.writeLong(downloaded);
            dos.writeLong(total);
            for (int i = 0; i < size; i++) {
                Piece segment = (Piece) segments.get(i);
                dos.writeLong(segment.start);
                dos.writeLong(segment.end);
            }
            dos.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    boolean load(String url) {
        DataInputStream dis = null;
        FileInputStream fis = null;
        try {
            valid = false;
            File f = new File(tempPath);
            if(f.exists()){
                fis = new FileInputStream(f);
                dis = new DataInputStream(fis);

                // A record written for another URL is left on disk but rejected, and this.url is
                // set back to the requested URL.
                this.url = dis.readUTF();
                if(!url.equals(this.url)){
                    this.url = url;
                    return false;
                }

                int count = dis.readInt();
                downloaded = dis.readLong();
                total = dis.readLong();
                if (segments != null) {
                    segments.clear();
                }
                segments = new SparseArray<Piece>();
                for (int i = 0; i < count; i++) {
                    Piece segment = new Piece();
                    segment.start = dis.readLong();
                    segment.end = dis.readLong();
                    segment.index = i;
                    segments.append(i, segment);
                }
                return true;
            }
        } catch (Exception e) {
            // An unreadable or truncated record is deleted, so the next load starts fresh.
            e.printStackTrace();
            deleteTemp();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    void addSegment(long start, long end, int index) {
        if (segments == null) {
            segments = new SparseArray<Piece>();
        }
        Piece d = new Piece();
        d.start = start;
        d.end = end;
        d.index = index;
        segments.append(index, d);
    }
}
