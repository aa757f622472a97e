package com.norbelor.lib.graphics;

/**
 * Owner of an ImageFetcher, usually a screen that creates it lazily and closes it with itself.
 */
public interface ImageFetcherProvider {
    ImageFetcher getImageFetcher();
}
