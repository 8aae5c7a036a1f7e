// Stand-in for Mintegral's Frame (a group of native ads; never delivered here).
package com.mintegral.msdk.out;

public class Frame {
}
