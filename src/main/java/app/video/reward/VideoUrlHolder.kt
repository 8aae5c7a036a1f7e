package app.video.reward

/**
 * Keeps the last URL passed to setUrl, null until then.
 */
class VideoUrlHolder {
    private var url: String? = null

    fun setUrl(url: String) {
        this.url = url
    }
}
