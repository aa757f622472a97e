package com.norbelor.lib.graphics;

/**
 * Implemented by screens that own an ImageFetcher; ImageLoader uses theirs.
 */
public interface ImageFetcherProvider {
    ImageFetcher getImageFetcher();
}
