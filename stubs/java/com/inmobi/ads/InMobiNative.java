// Stand-in for InMobi's InMobiNative: lifecycle calls only; it shows nothing.
package com.inmobi.ads;

public class InMobiNative {
    private boolean paused;
    private boolean destroyed;

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        destroyed = true;
    }
}
