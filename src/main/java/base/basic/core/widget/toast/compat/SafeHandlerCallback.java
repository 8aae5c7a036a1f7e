package base.basic.core.widget.toast.compat;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Wraps the main thread handler's callback: messages go to the wrapped callback first, then to the
 * handler itself; a window that went away before its toast showed (BadTokenException) is dropped
 * instead of crashing the app.
 */
public class SafeHandlerCallback implements Handler.Callback {

    private final Handler handler;
    private final Handler.Callback wrapped;

    public SafeHandlerCallback(Handler handler, Handler.Callback wrapped) {
        this.handler = handler;
        this.wrapped = wrapped;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (wrapped != null && wrapped.handleMessage(msg)) {
                return true;
            }
            handler.handleMessage(msg);
        } catch (WindowManager.BadTokenException e) {
            // the toast's window token is gone
        }
        return true;
    }
}
