package app.feature.ad.core.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import shared.basic.core.net.util.NetworkHelper;

/**
 * Calls an ad's tracking link (its click or show report link) once; the answer is not read.
 */
public class AdReportTask implements Runnable {

    public final String url;

    public AdReportTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> { }, error -> { });
        request.setShouldCache(false);
        NetworkHelper.getRequestClient().add(request);
    }
}
