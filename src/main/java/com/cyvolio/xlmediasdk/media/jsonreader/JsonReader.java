/*
 * Common contract for readers: parse one JSON object, report success.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonObject;

public interface JsonReader {
    public boolean read(JsonObject root);
}
