package app.push.notify;

import java.util.List;

/**
 * The push part of the app config: the push types whose opened content counts as read. Null or
 * empty means the default types.
 */
public class PushConfig {
    public List<String> pushTypes;
}
