/*
 * Deletes a published post. deletePost sends a POST whose JSON body holds pub_id, queued from the
 * shared executor. On success the msg and ret are posted to a DeletePostResultTask; on error the
 * converted message is posted to the callback through TaskExecutor.post.
 */
package com.brinelin.clipstatusvideo.detail.network;

import android.text.TextUtils;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;
import app.base.common.util.thread.TaskExecutor;
import shared.clip.app.detail.DeleteCallback;
import shared.clip.app.detail.network.DeletePostResultTask;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletePostNetRequest extends UiBaseNetDataFetcher {

	public DeletePostNetRequest(String className) {
		super(className, true);
	}

	public void deletePost(final String pubId, final DeletePostCallback callback) {
		// An empty or null id returns without sending a request or invoking the callback.
		if (TextUtils.isEmpty(pubId)) {
			return;
		}

		JSONObject params = new JSONObject();
		try {
			// pub_id is sent as a JSON number, so pubId must parse as an int. If put throws a
			// JSONException, the task is never built or executed, and the exception is only
			// printed.
			params.put("pub_id", Integer.parseInt(pubId));
			Runnable task = () -> addRequest(new JsonRequest(Request.Method.POST, ApiHost.buildUrl("/channel/publish/del"), params, response -> {
				final String msg = response.optString("msg");
				final int ret = response.optInt("ret");
				String logStr = "pubId=" + pubId + " ret=" + ret + " msg=" + msg;
				TaskExecutor.post(new DeletePostResultTask(this, msg, ret, callback));
			}, error -> {
				final String errorStr = NetworkHelper.ErrorMessageConverter.convert(error).toString();
				String logStr = "deletePost errorStr = " + errorStr;
				// The failure is delivered on the posted runnable, and a null callback makes it a
				// no-op.
				TaskExecutor.post(() -> {
					if (callback != null) {
						((DeleteCallback) callback).onFailure(errorStr);
					}
				});
			}));
			TaskExecutor.executor.execute(task);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public interface DeletePostCallback {
	}
}
