/*
 * Handler that forwards each message to a wrapped handler on the same looper. Exceptions thrown
 * while handling are logged with the message's what code.
 */
package app.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ForwardingHandler extends Handler {

    public Handler target;
    public ForwardingHandler(Handler handler) {
        // Sharing the wrapped handler's looper keeps messages on the thread that handler already
        // uses.
        super(handler.getLooper());
        this.target = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String log = "handleMessage() msg.what=" + msg.what;
            target.handleMessage(msg);
        } catch (Exception e) {
            // errors thrown by the wrapped handler are logged and not propagated
            Log.e("ForwardingHandler", "handleMessage() msg.what=" + msg.what, e);
        }
    }
}
