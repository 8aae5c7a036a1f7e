/*
 * Holds one search result group of topics, built from a JSON object by parse, which copies the
 * group id and name and turns each element of its "items" array into a nested TopicInfo whose
 * refName is the group name. Both classes are Parcelable: each parcel constructor reads fields in
 * the same order its writeToParcel writes them, and the CREATOR fields hand unparceling to
 * separate creator classes.
 */
package com.brinelin.clipstatusvideo.main.search.result.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.module.feature.search.result.view.bean.SearchTopicInfoCreator;
import app.core.module.feature.search.result.view.bean.TopicInfoCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTopicInfo implements Parcelable
{
    public int id;
    public String name;
    /**
     * Starts empty in the no-arg constructor; parse fills it in JSON array order, one entry per
     * element that reads as an object.
     */
    public ArrayList<TopicInfo> topicInfos;
    
    public SearchTopicInfo()
    {
        this.topicInfos = new ArrayList<>();
    }

    /**
     * Returns null for a null input. Missing keys fall back to the optInt and optString defaults
     * (0 and the empty string), so a group without "items" comes back with an empty list instead
     * of failing. Example: {"id":5,"name":"pets","items":[{"name":"cats"}]} gives id 5, name
     * "pets" and one TopicInfo named "cats" with refName "pets".
     */
    public static SearchTopicInfo parse(final JSONObject ret_obj) {
        if (ret_obj == null) {
            return null;
        }
        final SearchTopicInfo obj = new SearchTopicInfo();
        obj.id = ret_obj.optInt("id");
        obj.setName(ret_obj.optString("name"));
        // optJSONArray yields null when the key is absent or is not an array; the group is then
        // returned with its empty list.
        JSONArray j_array = ret_obj.optJSONArray("items");
        if (j_array == null) {
            return obj;
        }
        for (int i = 0; i < j_array.length(); i++) {
            try {
                // getJSONObject throws when an element is not an object; that element is skipped
                // and the loop goes on with the next one.
                final JSONObject topic_obj = j_array.getJSONObject(i);
                final TopicInfo newTopic = new TopicInfo();
                // Runs after obj.setName, so every child topic carries its group's name.
                newTopic.setRefName(obj.getName());
                newTopic.setName(topic_obj.optString("name"));
                newTopic.setSource(topic_obj.optString("source"));
                // category arrives as a number and is stored as its decimal string; a missing
                // value becomes "0".
                newTopic.setCategory(String.valueOf(topic_obj.optInt("category")));
                newTopic.setHashTag(topic_obj.optString("tag_hash"));
                newTopic.setPoster(topic_obj.optString("poster"));
                obj.addTopicInfo(newTopic);
            }
            catch (JSONException e) {
                new StringBuilder("JSONException:").append(e.toString()).toString();
            }
        }
        return obj;
    }

    public void addTopicInfo(final TopicInfo topicInfo) {
        this.topicInfos.add(topicInfo);
    }
    
    public static final Creator<SearchTopicInfo> CREATOR =new SearchTopicInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<TopicInfo> getTopicInfo() {
        return this.topicInfos;
    }

    /**
     * Writes id then name; the Parcel constructor must read them back in exactly this order.
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
    }
    
    public SearchTopicInfo(final Parcel parcel) {
        this.id = parcel.readInt();
        this.name = parcel.readString();
    }
    
    public int getId() {
        return this.id;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }

    public static class TopicInfo implements Parcelable
    {
        public String refName;
        public String name;
        public String source;
        public String category;
        public String hashTag;
        public String poster;
        
        public TopicInfo() {
        }

        public String getCategory() {
            return this.category;
        }

        public String getHashTag() {
            return this.hashTag;
        }

        public String getName() {
            return this.name;
        }

        public String getPoster() {
            return this.poster;
        }

        public String getRefName() {
            return this.refName;
        }

        public String getSource() {
            return this.source;
        }

        public void setCategory(final String category) {
            this.category = category;
        }

        public void setHashTag(final String hashTag) {
            this.hashTag = hashTag;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public void setPoster(final String poster) {
            this.poster = poster;
        }

        public void setRefName(final String refName) {
            this.refName = refName;
        }

        public void setSource(final String source) {
            this.source = source;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel parcel, final int n) {
            parcel.writeString(this.name);
            parcel.writeString(this.source);
            parcel.writeString(this.category);
            parcel.writeString(this.hashTag);
            parcel.writeString(this.poster);
            parcel.writeString(this.refName);
        }

        /**
         * Leaves refName null; parse fills it through setRefName instead.
         */
        public TopicInfo(final String name, final String source, final String category, final String hashTag, final String poster) {
            this.name = name;
            this.source = source;
            this.category = category;
            this.hashTag = hashTag;
            this.poster = poster;
        }
        
        public TopicInfo(final Parcel parcel) {
            this.name = parcel.readString();
            this.source = parcel.readString();
            this.category = parcel.readString();
            this.hashTag = parcel.readString();
            this.poster = parcel.readString();
            this.refName = parcel.readString();
        }
        
        public static final Creator<TopicInfo> CREATOR = new TopicInfoCreator();
    }
}
