/*
 * Holds an id, a game player id, a token, a notice flag and a login time with a validity span, and
 * converts them to and from a Parcel and JSON. The Parcel constructor reads the fields in the
 * order writeToParcel writes them, with noticeStatus stored as one byte, so the two methods must
 * be changed together. fromJsonString and toJson use the same keys, but null strings are left out
 * of the JSON and read back as "".
 */
package com.norbelor.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserExtras implements Parcelable {
    public static final Creator CREATOR = new UserExtrasParcelCreator();
    public String id;
    public String gamePlayerId;
    public String token;
    public boolean noticeStatus;
    public long loginTime;
    public long validTime;

    public UserExtras() {
    }

    protected UserExtras(Parcel in) {
        this.id = in.readString();
        this.gamePlayerId = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        this.noticeStatus = in.readByte() != 0;
        this.token = in.readString();
        this.loginTime = in.readLong();
        this.validTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.gamePlayerId);
        dest.writeByte((byte) (this.noticeStatus ? 1 : 0));
        dest.writeString(this.token);
        dest.writeLong(this.loginTime);
        dest.writeLong(this.validTime);
    }

    public boolean isExpired() {
        // Compares in seconds, so both fields must be seconds. With loginTime 1000 and validTime
        // 500, the record is expired once the current second passes 1500, but not at exactly 1500.
        // A default record, with both fields 0, counts as expired.
        return this.loginTime + this.validTime < System.currentTimeMillis() / 1000L;
    }

    public static UserExtras fromJsonString(String json) {
        UserExtras u = new UserExtras();
        // A null, empty or unparsable string yields a record with null strings, false and zeros.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                u.gamePlayerId = jo.optString("gamePlayerId");
                u.id = jo.optString("id");
                u.noticeStatus = jo.optBoolean("noticeStatus");
                u.loginTime = jo.optLong("loginTime");
                u.validTime = jo.optLong("validTime");
                u.token = jo.optString("token");
            } catch (JSONException e) {
                Log.w("SampleAccount_1.1.9", "Could not init UserExtras from cached string");
            }
        }

        return u;
    }

    public static String toJsonString(UserExtras ue) {
        return ue != null ? ue.toJsonString() : new JSONObject().toString();
    }

    public String toJsonString() {
        return this.toJson().toString();
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();

        try {
            jo.put("id", this.id).put("gamePlayerId", this.gamePlayerId).put("token", this.token).put("noticeStatus", this.noticeStatus)
                    .put("loginTime", this.loginTime).put("validTime", this.validTime);
        } catch (JSONException e) {
        }

        return jo;
    }
}
