/*
 * Plain holder for one download: source URL, target path, size and listener.
 */
package com.norbelor.download;

public class DownloadRequest {
    public String url;
    public String path;
    public long size;
    public DownloadListener options;
}
