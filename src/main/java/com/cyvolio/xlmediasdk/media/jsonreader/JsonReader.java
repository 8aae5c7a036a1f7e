package com.cyvolio.xlmediasdk.media.jsonreader;

import b.j.f.w;

/**
 * Implementations here return false for a null root and expose their result through getData.
 */
public interface JsonReader {
    public boolean read(w root);
}
