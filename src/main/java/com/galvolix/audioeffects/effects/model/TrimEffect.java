/*
 * Trim effect model marking a start and an end, plus an optional path string, loaded from JSON and
 * carried through parcels. Both duration getters take start and end as milliseconds and derive
 * their result from end minus start.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audioeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TrimEffect extends AudioEffect {
    public static final Creator<TrimEffect> CREATOR = new Creator<TrimEffect>() {
        @Override
        public TrimEffect createFromParcel(Parcel parcel) {
            return new TrimEffect(parcel);
        }

        @Override
        public TrimEffect[] newArray(int size) {
            return new TrimEffect[size];
        }
    };
    private long start = 0;
    private long end = 0;
    private String trimPath;

    public TrimEffect() {
    }

    /**
     * Reads start, end and then the path, in the order writeToParcel writes them.
     */
    protected TrimEffect(Parcel in) {
        super(in);

        this.start = in.readLong();
        this.end = in.readLong();
        this.trimPath = in.readString();
    }

    public void setTrimPath(String trimPath) {
        this.trimPath = trimPath;
    }

    /**
     * For example, start 1000 and end 4500 give 3.5 seconds. The result is not clamped, so an end
     * before the start gives a negative duration.
     */
    public float getDurationSeconds() {
        return (end - start) / 1000f;
    }

    public String getTrimPath() {
        return trimPath;
    }

    @Override
    public String getName() {
        return "Trim";
    }

    @Override
    public String getLocalizedName(Context context) {
        if (context == null) return getName();
        return context.getString(R.string.audeffect_trim);
    }

    @Override
    protected void loadFromJson(JSONObject json) {
        long start;
        long end;
        String trimPath;
        try {
            start = json.getLong("start");
            end = json.getLong("end");
            // optString returns "" rather than throwing when "trimPath" is absent, so only start
            // and end are required for the load to succeed.
            trimPath = json.optString("trimPath");
        } catch (JSONException e) {
            return;
        }

        this.start = start;
        this.end = end;
        this.trimPath = trimPath;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeString(trimPath);
    }

    /**
     * Same difference as getDurationSeconds without the division, so start 1000 and end 4500 give
     * 3500.
     */
    public long getDurationMillis() {
        return end - start;
    }
}
