package app.widget.skeleton

/**
 * The skeleton shown in an ad container while its ad loads.
 */
interface AdLayoutWrapper {
    /** Takes the skeleton out of its container. */
    fun release()
}
