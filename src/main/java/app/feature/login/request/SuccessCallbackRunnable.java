package app.feature.login.request;

/**
 * Hands a parsed answer to its listener (posted to the main thread by AdReportUtils.postSuccess).
 */
public class SuccessCallbackRunnable implements Runnable {

    public final RequestListener listener;
    public final Object response;

    public SuccessCallbackRunnable(RequestListener listener, Object response) {
        this.listener = listener;
        this.response = response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
