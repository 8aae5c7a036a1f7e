// Stand-in for the APlayer SDK's player class: only its version query, the version of the bundled native library.
package com.veltato;

public final class APlayerAndroid {
    private APlayerAndroid() {
    }

    public static String getVersion() {
        return "1.2.2.317";
    }
}
