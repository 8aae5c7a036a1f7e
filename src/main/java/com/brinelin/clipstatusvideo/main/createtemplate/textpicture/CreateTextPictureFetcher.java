/*
 * Loads the editor's template categories and decodes gallery photos. loadTemplates runs on
 * TaskExecutor.executor. It first delivers any cached category JSON to the listener, then queues a
 * GET request; a successful, non-empty response is cached and delivered again, so the listener can
 * receive categories twice. When a listener is given, both the success and error paths report the
 * edit page show. loadPhoto decodes a local image with Glide into a PhotoLoadListener that carries
 * the text to reuse.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture;

import analytics.AppUtils;

import android.content.Context;
import android.text.TextUtils;

import app.main.createtemplate.textpicture.CategoryData;
import app.main.createtemplate.textpicture.CreateTemplateCallback;
import app.main.createtemplate.textpicture.PhotoLoadListener;
import app.main.createtemplate.textpicture.TemplateCache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import shared.basic.core.api.ApiHost;
import app.base.common.util.thread.TaskExecutor;
import shared.basic.core.net.request.json.JsonRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinelin.clipstatusvideo.resource.module.TemplateCategoryPicture;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateTextPictureFetcher extends UiBaseNetDataFetcher {

    public static final String TAG = "CreateTextPictureFetcher";

    /**
     * Holds the last non-empty successful category response, which loadTemplates reads before
     * going to the network.
     */
    public TemplateCache templateCache;

    public CreateTextPictureFetcher() {
        super(TAG, true);
        templateCache = new TemplateCache();
    }

    public void loadPhoto(Context context, String path, String editContent, OnDataLoadedListener listener) {
        // No Glide load is started once the context is no longer alive.
        if (AppUtils.isContextAlive(context)) {
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(new PhotoLoadListener(this, listener, editContent));
        }
    }

    public void loadTemplates(OnDataLoadedListener listener) {
        TaskExecutor.executor.execute(() -> {
            // 首先读取缓存
            JSONObject jsonObject = templateCache.readCache();
            // A cache hit shows the categories right away, before the network answers.
            if (null != jsonObject) {
                ArrayList<CategoryData> items = parseCategories(jsonObject);
                if (null != listener) {
                    ((CreateTemplateCallback) listener).onCategoriesLoaded(items);
                }
            }
            JsonRequest materialRequest = new JsonRequest(Request.Method.GET, ApiHost.buildUrl("/charts/image_template/list"), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    ArrayList<CategoryData> items = null;
                    // Only ret == 0 counts as success; a missing ret defaults to -1 and fails.
                    if (jsonObject.optInt("ret", -1) == 0) {
                        items = parseCategories(jsonObject);
                        // An empty parse does not overwrite the cache, so the last good list
                        // survives.
                        if (!AppUtils.isEmpty(items)) {
                            templateCache.saveCache(jsonObject.toString());
                        }
                    }
                    if (!AppUtils.isEmpty(items) && null != listener) {
                        ((CreateTemplateCallback) listener).onCategoriesLoaded(items);
                    }
                    if (null != listener) {
                        // The page-show report is queued on the executor whether or not any
                        // categories arrived.
                        TaskExecutor.executor.execute(AppUtils::reportEditPageShow);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (null != listener) {
                        TaskExecutor.executor.execute(AppUtils::reportEditPageShow);
                    }
                }
            });
            addRequest(materialRequest);
        });
    }

    /**
     * Returns null only for a null object; otherwise it returns a list, which is empty when data
     * is missing. Captions are trimmed and blank ones dropped, every image_list entry becomes a
     * picture, non-object entries are skipped, and only categories with status 1 are kept. For
     * example, statuses 1, 0 and 1 yield two categories.
     */
    public final ArrayList<CategoryData> parseCategories(JSONObject jsonObject) {
        ArrayList<CategoryData> items = null;
        if (null != jsonObject) {
            items = new ArrayList<>();
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (null != dataArray) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.optJSONObject(i);
                    CategoryData categoryData = null;
                    if (null != dataObj) {
                        categoryData = new CategoryData();
                        dataObj.optInt("order");
                        categoryData.title = dataObj.optString("name");
                        dataObj.optLong("created_at");
                        categoryData.status = dataObj.optInt("status");
                        dataObj.optInt("id");
                        JSONArray captionAry = dataObj.optJSONArray("caption_list");
                        if (null != captionAry) {
                            for (int j = 0; j < captionAry.length(); j++) {
                                String caption = captionAry.optString(j).trim();
                                if (!TextUtils.isEmpty(caption)) {
                                    categoryData.captions.add(caption);
                                }
                            }
                        }
                        JSONArray imageAry = dataObj.optJSONArray("image_list");
                        if (null != imageAry) {
                            for (int j = 0; j < imageAry.length(); j++) {
                                TemplateCategoryPicture item = new TemplateCategoryPicture();
                                item.setPosterUrl(imageAry.optString(j));
                                categoryData.pictures.add(item);
                            }
                        }
                    }
                    if (null != categoryData) {
                        // 只保留 status 为 1 的分类
                        if (categoryData.status == 1) {
                            items.add(categoryData);
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Has no methods of its own; loadTemplates casts it to CreateTemplateCallback to deliver
     * categories.
     */
    public interface OnDataLoadedListener {

    }
}
