// Stand-in for Mintegral's CommonDatabase: one in-memory store per process.
package com.mintegral.msdk.base.db;

import android.content.Context;

public class CommonDatabase {
    private static final CommonDatabase INSTANCE = new CommonDatabase();

    public static CommonDatabase getInstance(Context context) {
        return INSTANCE;
    }
}
