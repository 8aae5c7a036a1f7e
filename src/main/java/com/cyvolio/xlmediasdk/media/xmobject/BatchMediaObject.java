/*
 * A batch-type media object whose own path is empty; it keeps an ordered list of sub-media paths
 * instead.
 */
package com.cyvolio.xlmediasdk.media.xmobject;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体片段批量添加
 */
public class BatchMediaObject extends MediaObject{
    public List<String> mSubPaths = new ArrayList<>();

    public BatchMediaObject(){
        super();
        setDataType(DATA_TYPE_BATCH);
        mPath = "";
    }

    public boolean addMedia(String path){
        // A path already in the list is rejected, and the call returns false.
        if (mSubPaths.contains(path)) {
            return false;
        }
        mSubPaths.add(path);
        return true;
    }

    public int getSubMediaNum(){
        return mSubPaths.size();
    }

    public String getSubMediaPath(int index){
        return mSubPaths.get(index);
    }
}
