package app.feature.login.request;

/**
 * Hands an error to its listener (posted to the main thread by AdReportUtils.postError).
 */
public class ErrorCallbackRunnable implements Runnable {

    public final RequestListener listener;
    public final RequestListener.ErrorResult errorResult;

    public ErrorCallbackRunnable(RequestListener listener, RequestListener.ErrorResult errorResult) {
        this.listener = listener;
        this.errorResult = errorResult;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onError(errorResult);
        }
    }
}
