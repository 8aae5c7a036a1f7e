/*
 * Loads the details of one effect by id and pushes the result into a MagicMakerActivity.
 * fetchDetail queues a GET request from a background executor, then checks the response and parses
 * it into a MagicStatusInfo. notifyResult updates the screen on the UI thread: it builds the
 * content views on success and shows an error view with a retry hook on any failure. The listener
 * must be set before the response arrives, and it must be a MagicMakerCallback.
 */
package com.brinelin.clipstatusvideo.main.magic.network;

import android.text.TextUtils;
import android.view.View;

import app.magic.listeners.MagicMakerCallback;
import analytics.AppUtils;

import common.log.LogUtil;
import shared.basic.core.api.ApiHost;
import app.base.common.util.thread.TaskExecutor;
import shared.basic.core.net.request.json.JsonRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;
import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import org.json.JSONObject;

public class MagicNetFetcher extends UiBaseNetDataFetcher{

	public static final String TAG = "MagicNetFetcher";

	
	/**
	 * Declared as the empty DetailListener type, but notifyResult casts any listener that is not
	 * null to MagicMakerCallback. Any other implementation therefore throws ClassCastException.
	 */
	public DetailListener listener;
	

	public MagicNetFetcher(){
		super(null,true);
	}

	public void setListener(DetailListener l){
		listener=l;
	}
	
	
	public void fetchDetail(final String effectId){
		Runnable runnable = new Runnable(){
			public void run(){
				addRequest(new JsonRequest(Request.Method.GET, 
					ApiHost.buildUrl("/vclip_config/special_effect_detail_info?id=") + effectId,
					new Response.Listener<JSONObject>(){
						@Override
						public void onResponse(JSONObject response)
						{
							LogUtil.concat("response=",response);
							if(response == null){
								notifyResult(null);
								return;
							}
							// A missing ret defaults to -1, so a response needs both ret 0 and the
							// message "success". A reply with ret 0 and any other message still
							// counts as a failure.
							int ret = response.optInt("ret", -1);
							String message = response.optString("message");
							if(ret != 0 || !TextUtils.equals(message, "success")){
								notifyResult(null);
								return;
							}
							// When data is missing or empty, parse returns null, and notifyResult
							// shows that as an error.
							MagicStatusInfo bean = MagicStatusInfo.parse(response.optJSONObject("data"));
							notifyResult(bean);
						}
					},new Response.ErrorListener(){
						@Override
						public void onErrorResponse(VolleyError error)
						{
							notifyResult(null);
						}
					}));
			}
		};
		TaskExecutor.executor.execute(runnable);
	}

	public final void notifyResult(final MagicStatusInfo entity){
		Runnable uiTask = new Runnable(){
			public void run(){
				// With no listener set, the result is dropped and nothing on screen changes.
				if(listener != null){
					final MagicMakerCallback callback = (MagicMakerCallback) listener;
					MagicMakerActivity.getLoadingView(callback.activity).setVisibility(View.GONE);
					if(entity != null){
						// The entity is stored in the activity first. The title, picture count and
						// resource id that follow are read back through getStatusInfo, not from
						// entity directly.
						MagicMakerActivity.setMagicStatusInfo(callback.activity, entity);
						MagicMakerActivity titleActivity = callback.activity;
						MagicMakerActivity.setMagicTitle(titleActivity, MagicMakerActivity.getStatusInfo(titleActivity).getTitle());
						MagicMakerActivity pictureActivity = callback.activity;
						MagicMakerActivity.setPictureNum(pictureActivity, MagicMakerActivity.getStatusInfo(pictureActivity).getPictureNum());
						MagicMakerActivity resourceActivity = callback.activity;
						MagicMakerActivity.setResourceId(resourceActivity, MagicMakerActivity.getStatusInfo(resourceActivity).getResourceId());
						MagicMakerActivity.getErrorLayout(callback.activity).setVisibility(View.GONE);
						MagicMakerActivity.initHeaderView(callback.activity);
						MagicMakerActivity.initPreviewView(callback.activity);
						MagicMakerActivity.initPhotoView(callback.activity);
						MagicMakerActivity.initBottomView(callback.activity);
					}else{
						MagicMakerActivity.getErrorLayout(callback.activity).setVisibility(View.VISIBLE);
						callback.activity.mErrorBlankContainer.setVisibility(View.VISIBLE);
						// A retry click goes to the callback's onRetryClick, so the caller decides
						// how to reload.
						AppUtils.bindErrorView(MagicMakerActivity.getErrorLayout(callback.activity), true, true, new View.OnClickListener(){
							@Override
							public void onClick(View v){
								callback.onRetryClick(v);
							}
						});
					}
				}
			}

		};
		runInUiThread(uiTask);
	}
	public static interface DetailListener{
	}


}
