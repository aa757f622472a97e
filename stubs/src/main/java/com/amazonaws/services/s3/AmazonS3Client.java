/*
 * Stand-in for the AWS SDK's com.amazonaws.services.s3.AmazonS3Client: S3 kept on this machine, one
 * folder per bucket under the "stubs.s3.dir" system property (default: the temp dir's "s3"). An
 * object is stored only with credentials that name a key, secret and session token.
 */
package com.amazonaws.services.s3;

import android.text.TextUtils;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmazonS3Client {
    private final BasicSessionCredentials credentials;

    public AmazonS3Client(BasicSessionCredentials credentials) {
        this.credentials = credentials;
    }

    /** The folder that stands for the bucket. */
    public static File bucketDir(String bucket) {
        return new File(System.getProperty("stubs.s3.dir", new File(System.getProperty("java.io.tmpdir"), "s3").getPath()), bucket);
    }

    /** Stores the file as bucket/key, calling progress with the bytes written so far. */
    public void putObject(String bucket, String key, File file, CannedAccessControlList acl, Progress progress) throws IOException {
        if (credentials == null || TextUtils.isEmpty(credentials.getAWSAccessKeyId())
                || TextUtils.isEmpty(credentials.getAWSSecretKey()) || TextUtils.isEmpty(credentials.getSessionToken())) {
            throw new IOException("403 InvalidAccessKeyId");
        }
        File target = new File(bucketDir(bucket), key);
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long total = file.length(), done = 0;
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                progress.onProgress(done, total);
            }
        }
        if (acl == CannedAccessControlList.PublicRead) {
            target.setReadable(true, false);
        }
    }

    public interface Progress {
        void onProgress(long bytesCurrent, long bytesTotal);
    }
}
