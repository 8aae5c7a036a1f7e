package b.platform.core.broadcast.receiver;

import android.content.BroadcastReceiver;

/** Holds the app-wide receiver registered on the application context, so it can be unregistered. */
public class ReceiverManager {

    public static final ReceiverManager INSTANCE = new ReceiverManager();

    public static class ReceiverState {
        public BroadcastReceiver receiver;
    }

    public final ReceiverState receiverState = new ReceiverState();
}
