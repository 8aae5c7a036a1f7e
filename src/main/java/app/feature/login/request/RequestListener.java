package app.feature.login.request;

/**
 * The answer to one account request (login, profile): the parsed result, or an error with a code.
 */
public interface RequestListener<T> {

    void onSuccess(T result);

    void onError(ErrorResult error);

    class ErrorResult {
        public final int code;
        public final String message;

        public ErrorResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "[" + code + "] " + message;
        }
    }
}
