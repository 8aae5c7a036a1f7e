package app.listener

/**
 * A load error of an app-level ad: the SDK's code (as text) and message.
 */
interface AdErrorListener {
    fun onError(errorCode: String, errorMsg: String)
}
