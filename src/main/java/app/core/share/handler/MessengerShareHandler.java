package app.core.share.handler;

/**
 * Shares into Messenger or Messenger Lite, named by package.
 */
public class MessengerShareHandler extends AppShareHandler {

    public MessengerShareHandler(String packageName) {
        super(packageName);
    }
}
