package app.clip.status.main.saver.storage;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The thumbnail keys the status list has asked for, by file path: a key holds the file's last
 * change time, so a status replaced under the same name loads a fresh thumbnail. clear() forgets
 * them all (on every reload of the list).
 */
public class RequestTracker {
    public final ConcurrentHashMap<String, String> keys = new ConcurrentHashMap<>();

    public static class Holder {
        public static final RequestTracker instance = new RequestTracker();
    }

    public String keyOf(File file) {
        String key = file.getPath() + "@" + file.lastModified();
        String known = keys.putIfAbsent(file.getPath(), key);
        return known != null ? known : key;
    }

    public void clear() {
        keys.clear();
    }
}
