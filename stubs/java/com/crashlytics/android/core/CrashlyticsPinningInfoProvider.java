// Stand-in for Crashlytics' CrashlyticsPinningInfoProvider: no pinned key store.
package com.crashlytics.android.core;

import java.io.InputStream;

public class CrashlyticsPinningInfoProvider {
    public InputStream getKeyStoreStream() {
        return null;
    }

    public String getKeyStorePassword() {
        return null;
    }
}
