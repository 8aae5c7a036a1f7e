/*
 * Implements the Audience Network media view listener. onVolumeChange only builds a local string,
 * and every other callback has an empty body.
 */
package app.ad.fb

import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener

class FbMediaViewListener constructor(val tag: String) : MediaViewListener {
    override fun onVolumeChange(mediaView: MediaView, f: Float) {
        val volumeText = "MediaViewEvent: Volume " + f
    }

    override fun onPause(mediaView: MediaView) {
    }

    override fun onPlay(mediaView: MediaView) {
    }

    override fun onComplete(mediaView: MediaView) {
    }

    override fun onFullscreenBackground(mediaView: MediaView) {
    }

    override fun onFullscreenForeground(mediaView: MediaView) {
    }

    override fun onExitFullscreen(mediaView: MediaView) {
    }

}
