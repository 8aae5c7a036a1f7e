/*
 * Dispatches lifecycle events to ThirdLoginManager without reflection: callMethods routes
 * ON_CREATE to onCreate and ON_DESTROY to onDestroy, and ignores all other events.
 */
package com.cyvolio.login.sdkwrap;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ThirdLoginManager_LifecycleAdapter implements GeneratedAdapter {

    public final ThirdLoginManager mReceiver;

    public ThirdLoginManager_LifecycleAdapter(ThirdLoginManager receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no ON_ANY handlers, so the on-any pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With a null logger the method is called directly. Otherwise approveCall lets the
            // logger skip a method already run for this event.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
