// Stand-in for Mintegral's MIntegralConstans (the debug flag).
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean DEBUG = false;
}
