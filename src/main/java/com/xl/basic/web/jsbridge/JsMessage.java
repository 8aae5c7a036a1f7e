/*
 * Carries one message sent from the JavaScript side, holding its name, raw params string and
 * callback key. It parses the params into JSON on request and writes the three strings to and from
 * a Parcel.
 */
package com.xl.basic.web.jsbridge;

import android.os.Parcel;
import android.os.Parcelable;

import app.report.util.ReportUtils;
import shared.basic.core.web.bridge.JsMessageCreator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsMessage implements Parcelable {
    public static final Creator<JsMessage> CREATOR = new JsMessageCreator();
    /**
     * JS 端自定义的 msg name
     */
    public String name;
    public String params;
    /**
     * The key of a callback function in JavaScript that is assigned to current caller
     */
    public String callback;
    /**
     * Null until parseParamsObject runs, and left null when params is judged invalid.
     */
    public JSONObject paramsObject;

    public JsMessage(String name, String params, String callback) {
        this.name = name;
        this.params = params;
        this.callback = callback;
    }

    public JSONObject getParamsObject() {
        return paramsObject;
    }

    /**
     * Throws JSONException when params passes the validity check but is not a JSON object.
     */
    public void parseParamsObject() throws JSONException {
        paramsObject = ReportUtils.isInvalidValue(params) ? null : new JSONObject(params);
    }

    @Override
    public String toString() {
        return "JsMessage{" +
                "name='" + name + '\'' +
                ", params='" + params + '\'' +
                ", callback='" + callback + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order name, callback, params must match the read order in the Parcel
        // constructor.
        dest.writeString(this.name);
        dest.writeString(this.callback);
        dest.writeString(this.params);
    }

    public JsMessage(Parcel in) {
        this.name = in.readString();
        this.callback = in.readString();
        this.params = in.readString();
    }
}
