/*
 * Rebuilds a JsMessage from a Parcel by passing the Parcel to JsMessage's Parcel constructor.
 */
package shared.basic.core.web.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.xl.basic.web.jsbridge.JsMessage;

/**
 * Parcelable.Creator of JsMessage: reads what JsMessage.writeToParcel wrote.
 */
public final class JsMessageCreator implements Parcelable.Creator<JsMessage> {
    @Override
    public JsMessage createFromParcel(Parcel source) {
        return new JsMessage(source);
    }

    @Override
    public JsMessage[] newArray(int size) {
        // The array slots start null; the Parcel code fills them afterwards.
        return new JsMessage[size];
    }
}
