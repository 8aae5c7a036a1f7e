package app.net.api;

/**
 * A request target given as text (a path or a URL); subclasses may turn it into the full URL in
 * toString(), which is what a JsonRequest sends to.
 */
public class BaseRequest {

    public final String content;

    public BaseRequest(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }
}
