package task.core.service;

import com.android.volley.Request;

import shared.basic.core.net.util.NetworkHelper;

/**
 * Sends requests that need no answer on the screen (event reports, ad report links) through the
 * app's one request queue.
 */
public class TaskService {

    public void submit(Request<?> request) {
        if (request != null) {
            NetworkHelper.getRequestClient().add(request);
        }
    }
}
