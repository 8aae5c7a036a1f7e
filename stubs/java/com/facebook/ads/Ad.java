// Stand-in for Facebook Audience Network's Ad: what every ad can do.
package com.facebook.ads;

public interface Ad {
    boolean isAdInvalidated();

    void destroy();
}
