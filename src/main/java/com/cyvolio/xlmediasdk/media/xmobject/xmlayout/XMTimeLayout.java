package com.cyvolio.xlmediasdk.media.xmobject.xmlayout;

/**
 * Where a media object sits on the composition's time line, in milliseconds: it is shown from
 * startTime for duration, reading its file from fileStartTime on. contentLoop repeats the file's
 * content when it is shorter than duration; timeScale plays it faster (above 1) or slower.
 * The defaults are what the template readers keep when a key is absent.
 */
public class XMTimeLayout {
    public int startTime = 0;
    public int duration = 0;
    public int fileStartTime = 0;
    public boolean contentLoop = false;
    public float timeScale = 1.0f;
}
