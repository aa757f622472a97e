/* Stand-in for Facebook Audience Network's Ad (an ad service; not rebuilt): called members only. */
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
