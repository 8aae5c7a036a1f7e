/*
 * Downloads the effect list and keeps only entries whose resource id lies between 1000 and 1015.
 * The list, or null on failure, goes to notifyListener, which wraps it in a MagicStatusUiTask and
 * posts it with runInUiThread. A parsed server response is saved through a MagicStatusCache built
 * for the given language, but only when a listener is set. If the server fails before any
 * "success" reply has been handled, loadCache replays the saved response; after that, failures are
 * reported as a null list.
 */
package com.brinelin.clipstatusvideo.main.magic.network;

import android.text.TextUtils;

import app.magic.listeners.net.MagicStatusCache;
import app.magic.listeners.net.MagicStatusUiTask;

import common.log.LogUtil;
import shared.basic.core.api.ApiHost;
import app.base.common.util.thread.TaskExecutor;
import shared.basic.core.net.request.json.JsonRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicStatusNetFetcher extends UiBaseNetDataFetcher{

	public static final String TAG = "MagicStatusNetFetcher";

	public static ResultListener getListener(MagicStatusNetFetcher fetcher){
		return fetcher.listener;
	}	
	public MagicStatusCache cache;
	public ResultListener listener;
	/**
	 * Counts server replies whose message was "success". While it is 0, failures fall back to the
	 * cache.
	 */
	public int retryCount=0;

	public MagicStatusNetFetcher(String lang){
		super(TAG,true);
		cache = new MagicStatusCache(lang);
		
	}

	public void loadCache(){
		Runnable runnable = new Runnable(){
			public void run(){
				String response = cache.load();
				// A missing or empty saved response is reported as a null list, but only when a
				// listener is set.
				if(TextUtils.isEmpty(response)){
					if(listener != null){
						notifyListener(null);
					}
					return;
				}
				
				LogUtil.newBuilder("response=").append(response.toString()).toString();
				try{
					// A saved string that is not valid JSON throws JSONException, which ends as a
					// null list.
					JSONObject jsonObject = new JSONObject(response);
					ArrayList<MagicStatusInfo> infoList = parseList(jsonObject);
					if(infoList != null && listener != null){
						notifyListener(infoList);
						cache.save(response);
					}else{
						notifyListener(null);
					}
				}catch(JSONException e){
					notifyListener(null);
				}	
			}
		};
		TaskExecutor.executor.execute(runnable);

	}

	public void fetchFromServer(){
		Runnable runnable = new Runnable(){
			public void run(){
				// fall back to the cache only on the first load
				final boolean readLocal = (retryCount == 0);
				addRequest(new JsonRequest(Request.Method.GET, 
					ApiHost.buildUrl("/vclip_config/special_effect"),
					new Response.Listener<JSONObject>(){
						@Override
						public void onResponse(JSONObject response)
						{
							LogUtil.concat("response=", response);
							if(response == null){
								notifyListener(null);
								return;
							}
							String message = response.optString("message");
							// Only the message is checked here, not ret. A reply without "success"
							// follows the same cache-or-null rule as a network error.
							if(!TextUtils.equals(message, "success")){
								if (readLocal) {
									loadCache();
								}else {
									if (listener != null) {
										notifyListener(null);
									}
								}
								return;
							}
							ArrayList<MagicStatusInfo> infoList = parseList(response);
							if(infoList != null && listener != null){
								notifyListener(infoList);
								cache.save(response.toString());
							}else{
								notifyListener(null);
							}
							// Counted after any "success" reply, even one whose data did not
							// parse, so later failures no longer read the cache.
							retryCount++;
						}
					},new Response.ErrorListener(){
						@Override
						public void onErrorResponse(VolleyError error)
						{
							// Uses the value captured before the request was sent. For example, a
							// network error on the first load reads the cache, but once retryCount
							// is 1 the same error gives a null list.
							if (readLocal) {
								loadCache();
							}else {
								if (listener != null) {
									notifyListener(null);
								}
							}
						}
					}));
			}
		};
		TaskExecutor.executor.execute(runnable);

	}

	public void setListener(ResultListener l){
		listener=l;
	}
	
	public final void notifyListener(final List<MagicStatusInfo> entityList){
			Runnable uiTask = new MagicStatusUiTask(this,entityList);
			runInUiThread(uiTask);
	}
	
	/**
	 * Returns null when data is not an array, and an empty list when no entry passes. Entries that
	 * are not objects are skipped. Both bounds are inclusive: ids 1000 and 1015 are kept, while
	 * 999 and 1016 are dropped.
	 */
	public final ArrayList<MagicStatusInfo> parseList(JSONObject jsonObject){
		ArrayList<MagicStatusInfo> infoList = new ArrayList<>();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if(jsonArray == null){
			return null;
		}
		JSONObject infoJson = null;
		MagicStatusInfo info = null;
		for(int i=0;i < jsonArray.length();i++){
			infoJson = jsonArray.optJSONObject(i);
			if(infoJson == null){
				continue;
			}
			info = MagicStatusInfo.parse(infoJson);
			if(info != null&&(Integer.parseInt(info.getResourceId())>=1000)
				&&(Integer.parseInt(info.getResourceId())<=1015)){
				infoList.add(info);
			}
		}
		return infoList;
	}

	public static interface ResultListener{
		void onResult(List<MagicStatusInfo> resultList);
	}
}
