/*
 * Holds one account's profile and session fields and converts them to and from a Parcel and JSON,
 * and can make a shallow copy. toJson nests the profile fields under "user" and puts the session
 * fields beside it, and fromJsonString reads that same shape back. id is written under both "id"
 * and "playerId" and is read back from "playerId". writeToParcel puts extras first and leaves
 * playerId out. The login checks depend only on type: above 0 is logged in, 0 is a guest, and the
 * default -1 is neither.
 */
package com.norbelor.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.norbelor.lib.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable, Cloneable {
    public static final Creator CREATOR = new UserParcelCreator();
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_FACEBOOK = 1;
    public static final int TYPE_GUEST = 0;
    public static final int TYPE_NONE = -1;
    public static final int TYPE_PHONE = 4;
    public int ageMax;
    public int ageMin;
    public String avatar;
    public String id;
    public String nickName;
    private UserExtras extras;
    public int type = -1;
    public String account;
    public String mobile;
    public String openId;
    public String token;
    /**
     * Milliseconds. fromJsonString sets it from System.currentTimeMillis when the parsed value is
     * 0 or less.
     */
    public long updated;
    public long coins;
    public String gender;
    public String locale;
    public String accessToken;
    public int firstFbLogin;
    public long validTime;
    public long loginTime;
    /**
     * The Parcel constructor and fromJsonString set it equal to id. writeToParcel and toJson never
     * write this field itself; toJson writes id under the "playerId" key instead.
     */
    public String playerId;
    public String staId;


    public User() {
    }

    /**
     * The read order must match writeToParcel exactly. playerId is copied from id.
     */
    public User(Parcel in) {
        // readParcelable returns null when a null extras was written, so extras may be null after
        // unparceling.
        this.extras = (UserExtras) in.readParcelable(UserExtras.class.getClassLoader());
        this.type = in.readInt();
        this.id = in.readString();
        this.account = in.readString();
        this.mobile = in.readString();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.openId = in.readString();
        this.token = in.readString();
        this.updated = in.readLong();
        this.coins = in.readLong();
        this.ageMin = in.readInt();
        this.ageMax = in.readInt();
        this.gender = in.readString();
        this.locale = in.readString();
        this.loginTime = in.readLong();
        this.validTime = in.readLong();
        this.accessToken = in.readString();
        this.firstFbLogin = in.readInt();
        this.staId = in.readString();
        this.playerId = id;
    }

    public boolean isGuest() {
        return type == 0;
    }

    public boolean isGuestLogin() {
        return isGuest();
    }

    public boolean isNotLogin() {
        return !isLoggedIn();
    }

    /**
     * True for TYPE_FACEBOOK (1), TYPE_EMAIL (2) and TYPE_PHONE (4). False for TYPE_GUEST,
     * TYPE_NONE and any other value at or below 0.
     */
    public boolean isLoggedIn() {
        return type > 0;
    }

    /**
     * A null user yields "{}". Passing that to fromJsonString gives a User with id "", type -1 and
     * updated set to now.
     */
    public static String toJsonString(User u) {
        if (u != null) {
            return u.toJsonString();
        } else {
            return new JSONObject().toString();
        }
    }

    /**
     * Returns a User with default fields when json is null, empty or unparsable. Only the
     * JSONObject constructor can throw here, because the opt getters return defaults instead.
     * Missing string keys come back as "", not null.
     */
    public static User fromJsonString(String json) {
        User u = new User();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jo = new JSONObject(json);
                u.coins = jo.optLong("coins");
                u.token = jo.optString("token");
                u.accessToken = jo.optString("accessToken");
                u.updated = jo.optLong("updated");
                u.loginTime = jo.optLong("loginTime");
                u.validTime = jo.optLong("validTime");
                u.firstFbLogin = jo.optInt("firstFbLogin");
                u.staId = jo.optString("staId");
                // Without a nested "user" object, the profile fields keep their defaults and only
                // a top-level "playerId" is read, so type stays -1.
                JSONObject user = jo.optJSONObject("user");
                if (user != null) {
                    u.id = user.optString("playerId");
                    u.account = user.optString("account");
                    u.mobile = user.optString("mobile");
                    u.nickName = user.optString("nickName");
                    u.avatar = user.optString("avatar");
                    u.openId = user.optString("openId");
                    u.type = user.optInt("type");
                    u.locale = user.optString("locale");
                    u.gender = user.optString("gender");
                    u.ageMin = user.optInt("ageMin");
                    u.ageMax = user.optInt("ageMax");
                    // Runs after the flat ageMin and ageMax reads, so an "ageRange" object wins.
                    // For example, {"ageMin":18,"ageRange":{"min":21}} ends with ageMin 21 and
                    // ageMax 0, because a missing "max" reads as 0.
                    applyAgeRange(u, user);
                } else {
                    u.id = jo.optString("playerId");
                }
                u.playerId = u.id;
                if (u.updated <= 0) {
                    u.updated = System.currentTimeMillis();
                }
            }
        } catch (JSONException e) {
            Log.w("SampleAccount_1.1.9", "JSONException: " + e.getMessage());
            Log.w("SampleAccount_1.1.9", "Could not init UserData from cached string");
        }
        return u;
    }

    /**
     * Fills only the profile fields found under "info" and takes avatar from "head". id, type and
     * updated keep their defaults, so the result is never logged in and has no id.
     */
    public static User fromJsonStringPlayer(String json) {
        User u = new User();

        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jo = (new JSONObject(json)).optJSONObject("info");
                if (jo != null) {
                    u.nickName = jo.optString("nickName");
                    u.locale = jo.optString("locale");
                    u.gender = jo.optString("gender");
                    u.avatar = jo.optString("head");
                    u.ageMin = jo.optInt("ageMin");
                    u.ageMax = jo.optInt("ageMax");
                    applyAgeRange(u, jo);
                }
            }
        } catch (JSONException e) {
            Log.w("SampleAccount_1.1.9", "player Could not init UserData from cached string");
        }

        return u;
    }

    private static void applyAgeRange(User user, JSONObject jo) {
        JSONObject ageRange = jo.optJSONObject("ageRange");
        if (ageRange != null) {
            user.ageMin = ageRange.optInt("min");
            user.ageMax = ageRange.optInt("max");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.extras, flags);
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.account);
        dest.writeString(this.mobile);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeString(this.openId);
        dest.writeString(this.token);
        dest.writeLong(this.updated);
        dest.writeLong(this.coins);
        dest.writeInt(this.ageMin);
        dest.writeInt(this.ageMax);
        dest.writeString(this.gender);
        dest.writeString(this.locale);
        dest.writeLong(this.loginTime);
        dest.writeLong(this.validTime);
        dest.writeString(this.accessToken);
        dest.writeInt(this.firstFbLogin);
        dest.writeString(this.staId);
    }

    @Override
    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    @Override
    public String toString() {
        // Lists only some of the fields: token, accessToken, mobile, openId, avatar, updated and
        // staId are not included.
        return "User@" + Integer.toHexString(this.hashCode()) + "{" + "type=" +
                this.type + ", id=\'" + this.id + '\'' + ", playerId=\'" + this.playerId + '\'' + ", account=\'" +
                this.account + '\'' + ", nickName=\'" + this.nickName + '\'' + ", coins=" + this.coins + ", ageMin=" + this.ageMin +
                ", ageMax=" + this.ageMax + ", gender=\'" + this.gender + '\'' + ", locale=\'" + this.locale + '\'' + ", loginTime=\'" +
                this.loginTime + '\'' + ", validTime=\'" + this.validTime + '\'' + ", firstFbLogin=\'" + this.firstFbLogin + '\'' + '}';
    }

    public String getAccount() {
        // Falls back to mobile when account is null or "". For example, account "" with mobile
        // "123" returns "123".
        return TextUtils.isEmpty(this.account) ? this.mobile : this.account;
    }

    public String toJsonString() {
        return this.toJson().toString();
    }

    /**
     * Null fields are left out, because JSONObject.put with a null value removes the key. After
     * fromJsonString such a field reads back as "". extras is not written, so a JSON round trip
     * drops it.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();

        try {
            JSONObject user = (new JSONObject()).put("id", this.id).put("playerId", this.id).put("account", this.account).put("mobile",
                    this.mobile).put("nickName", this.nickName).put("avatar", this.avatar).put("openId", this.openId).put("type", this.type
            ).put("ageMin", this.ageMin).put("ageMax", this.ageMax).put("gender", this.gender).put("locale", this.locale);
            jo.put("user", user).put("token", this.token).put("updated", this.updated).put("coins", this.coins).put("loginTime", this
                    .loginTime).put("validTime", this.validTime).put("firstFbLogin", this.firstFbLogin).put("staId", this.staId)
                    .put("accessToken", this.accessToken);
        } catch (JSONException e) {
        }

        return jo;
    }

    public UserExtras getExtras() {
        return this.extras;
    }

    public UserExtras getExtras(String id) {
        // Returns extras only when it exists and its id matches the given one under
        // DeviceUtils.equalsSafe; otherwise returns null.
        return this.extras != null && DeviceUtils.equalsSafe(this.extras.id, id) ? extras : null;
    }

    public void setExtras(UserExtras extras) {
        this.extras = extras;
    }
}
