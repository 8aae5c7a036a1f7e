// Stand-in for Mintegral's ResourceCacheManager: downloaded resources by address, in memory.
package com.mintegral.msdk.videocommon.download;

import java.util.concurrent.ConcurrentHashMap;

public class ResourceCacheManager {
    private static final ResourceCacheManager INSTANCE = new ResourceCacheManager();

    private final ConcurrentHashMap<String, String> resources = new ConcurrentHashMap<>();

    public static ResourceCacheManager getInstance() {
        return INSTANCE;
    }

    public String getResource(String url) {
        return url == null ? null : resources.get(url);
    }

    public void putResource(String url, String path) {
        resources.put(url, path);
    }
}
