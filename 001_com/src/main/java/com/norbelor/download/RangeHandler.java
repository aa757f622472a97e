/*
 * Connects IpProbeCallback to a DownloadThread. State queries read the thread's fields and its
 * current piece, and a connected response is copied into the thread's target file from the offset
 * given at construction. Progress is reported for every chunk written. A finish is reported only
 * when the copy reaches the end of the stream without a stop, or when connecting fails.
 */
package com.norbelor.download;

import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;

import com.norbelor.common.DebugLog;

class RangeHandler implements RangeCallback{

    final DownloadThread task;

    private final long startOffset;

    RangeHandler(DownloadThread task, long offset) {
        this.task = task;
        this.startOffset = offset;
    }

    @Override
    public void onFailed(int statusCode, String statusLine) {
        task.completed = false;
        task.reportFinish(statusCode , statusLine);
        return ;
    }

    @Override
    public void onConnected(HttpResponse resp) {
        String statusLine = "onBuildConnetion start";
        try {
            InputStream in = resp.getEntity().getContent();
            RandomAccessFile randForFile;
            try {
                // Mode "rwd" makes each write reach the storage device before returning, so bytes
                // counted as progress are already on disk.
                randForFile = new RandomAccessFile(task.targetFile, "rwd");//seekable file access
            } catch (Exception e) {
                in.close();
                throw e;
            }
            randForFile.seek(startOffset);

            if (DebugLog.isEnabled()) {
                DebugLog.d("http", "downThread startPosition: " + startOffset);
            }

            byte butvb[] = new byte[5 * 1024];
            int bufferLen = -1;
            try {
                // Reads 5 KiB at a time until the stream ends or the thread is stopped, and each
                // chunk is written before its size is reported.
                while ( ! task.stopped && (bufferLen = in.read(butvb, 0, butvb.length)) > 0) {
                    randForFile.write(butvb, 0, bufferLen);
                    task.reportProgress(bufferLen);
                }
                if (DebugLog.isEnabled()) {
                    DebugLog.d("http", "downThread end: " + task.stopped);
                }
                // A stopped copy stays incomplete and reports no finish from here.
                if ( ! task.stopped) {
                    task.completed = true;
                }
            } catch (Exception e) {
                // A read or write error leaves completed unset, so IpProbeCallback moves on to the
                // next address.
                DebugLog.d("http", "downThread Exception:" + e);
                statusLine = e + "";
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                }

                try {
                    randForFile.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        } finally {
            if (task.completed) {
                task.reportFinish(206, statusLine);
            }
        }
    }

    @Override
    public boolean isStopped() {
        return task.stopped;
    }

    @Override
    public boolean isFinished() {
        return task.completed;
    }

    @Override
    public boolean isSupportRange() {
        return task.useRange;
    }

    @Override
    public long getStart() {
       return task.piece.start;
    }

    @Override
    public long getEnd() {
       return task.piece.end;
    }
}
