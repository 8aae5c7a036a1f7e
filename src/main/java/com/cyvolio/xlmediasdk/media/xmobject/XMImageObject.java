/*
 * Holds an image media item: a path, an outer duration and an ordered list of sub-images, each
 * with its own duration, kept in two parallel lists addressed by the same index.
 */
package com.cyvolio.xlmediasdk.media.xmobject;

import java.util.ArrayList;
import java.util.List;

public class XMImageObject extends MediaObject {
    public List<String> mSubPaths = new ArrayList<>();
    public List<Integer> mSubDuras = new ArrayList<>();
    public int mDuration; // 最外面的duration

    public XMImageObject(String path)
    {
        setDataType(DATA_TYPE_IMAGE);
        mPath = path;
    }

    public XMImageObject(String path, int duration)
    {
        class ArgObject {
            ArgObject(int duration) {
                this.duration = duration;
            }

            int duration;
        }

        setDataType(DATA_TYPE_IMAGE);
        mPath = path;
        mDuration = duration;
    }

    /**
     * Rejects a path already present, returning false and leaving both lists unchanged, so paths
     * are unique and the lists stay the same length.
     */
    public boolean addImage(String imagePath, int duration)
    {
        if (!mSubPaths.contains(imagePath)) {
            mSubPaths.add(imagePath);
            mSubDuras.add(duration);
            return true;
        } else {

            return false;
        }
    }

    /**
     * Returns only the outer duration, which is 0 when the one-argument constructor was used.
     */
    @Override
    public int getDuration()
    {
        return mDuration;
    }

    public int getSubImageDura(int index)
    {
        return mSubDuras.get(index).intValue();
    }

    public int getSubImageNum()
    {
        return mSubPaths.size();
    }

    public String getSubImagePath(int index)
    {
        return mSubPaths.get(index);
    }

}
