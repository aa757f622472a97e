/*
 * Stand-in for the AWS SDK's com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility:
 * uploads a file through the S3 client on a background thread, reporting WAITING, IN_PROGRESS with
 * its progress, then COMPLETED, or the error and FAILED.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads each file on its own new thread through the S3 client and returns the observer at once,
 * already WAITING.
 */
public class TransferUtility {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final AmazonS3Client s3;

    /**
     * The context is ignored here, unlike the SDK, which uses it to keep transfers in a local
     * database.
     */
    public TransferUtility(AmazonS3Client s3, Context context) {
        this.s3 = s3;
    }

    public TransferObserver upload(final String bucket, final String key, final File file, final CannedAccessControlList acl) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        observer.update(TransferState.WAITING, 0, file.length(), null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                observer.update(TransferState.IN_PROGRESS, 0, file.length(), null);
                try {
                    s3.putObject(bucket, key, file, acl, new AmazonS3Client.Progress() {
                        @Override
                        public void onProgress(long bytesCurrent, long bytesTotal) {
                            observer.update(null, bytesCurrent, bytesTotal, null);
                        }
                    });
                    observer.update(TransferState.COMPLETED, file.length(), file.length(), null);
                } catch (Exception e) {
                    observer.update(null, 0, file.length(), e);
                    observer.update(TransferState.FAILED, 0, file.length(), null);
                }
            }
        }, "TransferUtility-" + observer.getId()).start();
        return observer;
    }
}
