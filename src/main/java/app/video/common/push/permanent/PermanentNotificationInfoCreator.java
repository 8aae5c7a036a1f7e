/*
 * Rebuilds PermanentNotificationInfo objects from a Parcel through the info's own Parcel
 * constructor, and makes arrays of them, so an info can ride in an intent extra.
 */
package app.video.common.push.permanent;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.push.permanent.PermanentNotificationInfo;

/**
 * Parcelable.Creator of PermanentNotificationInfo.
 */
public final class PermanentNotificationInfoCreator implements Parcelable.Creator<PermanentNotificationInfo> {
    @Override
    public PermanentNotificationInfo createFromParcel(Parcel source) {
        return new PermanentNotificationInfo(source);
    }

    @Override
    public PermanentNotificationInfo[] newArray(int size) {
        // Slots start null.
        return new PermanentNotificationInfo[size];
    }
}
