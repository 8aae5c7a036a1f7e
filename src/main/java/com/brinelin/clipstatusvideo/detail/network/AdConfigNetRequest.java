/*
 * Requests ad placement config asynchronously. fetchAdConfig builds a GET URL on the shared
 * executor and queues a JsonRequest. The response's msg and ret, or the converted error text, are
 * then posted through TaskExecutor.post to an AdConfigResultTask or an AdConfigErrorTask, each
 * given the caller's AdConfigCallback.
 */
package com.brinelin.clipstatusvideo.detail.network;

import android.text.TextUtils;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;
import app.base.common.util.thread.TaskExecutor;
import shared.clip.app.detail.network.AdConfigErrorTask;
import shared.clip.app.detail.network.AdConfigResultTask;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

public class AdConfigNetRequest extends UiBaseNetDataFetcher {

	public AdConfigNetRequest(String className) {
		super(className, true);
	}

	public void fetchAdConfig(String position, String times, final AdConfigCallback callback) {
		// An empty or null position returns silently, so no request is made and the callback is
		// never invoked.
		if (TextUtils.isEmpty(position)) {
			return;
		}
		// Only the first three characters of position go into the query. A position shorter than
		// three characters makes substring throw StringIndexOutOfBoundsException here.
		String newPosition = position.substring(0, 3);
		Runnable task = () -> {
			String url = ApiHost.buildUrl("/api/advert/v1/advert/position/get") +
					"?&position=" + newPosition + "&times=" + times + "&get_slaves=true";
			addRequest(new JsonRequest(Request.Method.GET, url,
					response -> {
						final String msg = response.optString("msg");
						final int ret = response.optInt("ret");
						TaskExecutor.post(new AdConfigResultTask(this, msg, ret, callback, response));
					},
					error -> {
						final String errorStr = NetworkHelper.ErrorMessageConverter.convert(error).toString();
						String logStr = "errorStr = " + errorStr;
						TaskExecutor.post(new AdConfigErrorTask(callback, errorStr));
					}
			));
		};
		TaskExecutor.executor.execute(task);
	}

	public interface AdConfigCallback {

		void onSuccess(OldAdvertResource adRes);

		void onFailure(String message);
	}

}
