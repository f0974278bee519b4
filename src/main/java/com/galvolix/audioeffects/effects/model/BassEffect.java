/*
 * Bass effect model holding a gain, a centre frequency, their unit strings and a width type, read
 * from JSON and carried through parcels. loadFromJson requires all five keys. The parcel
 * constructor and writeToParcel keep the same field order after the base fields.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audioeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BassEffect extends AudioEffect {
    public static final Creator<BassEffect> CREATOR = new Creator<BassEffect>() {
        @Override
        public BassEffect createFromParcel(Parcel parcel) {
            return new BassEffect(parcel);
        }

        @Override
        public BassEffect[] newArray(int size) {
            return new BassEffect[size];
        }
    };
    private String bassGainUnit;
    private String bassFrequencyUnit;
    private String widthType;
    private int bassFrequency;
    private int bassGain;

    public BassEffect() {
    }

    /**
     * Reads the units and width type as strings, then frequency and gain as ints, exactly matching
     * writeToParcel. Any change must be made in both places.
     */
    protected BassEffect(Parcel in) {
        super(in);
        bassGainUnit = in.readString();
        bassFrequencyUnit = in.readString();
        widthType = in.readString();
        bassFrequency = in.readInt();
        bassGain = in.readInt();
    }

    public int getBassGain() {
        return bassGain;
    }

    @Override
    public String getName() {
        return "Bass";
    }

    @Override
    public String getLocalizedName(Context context) {
        // Falls back to the fixed English name when no Context is available.
        if (context == null) return getName();
        return context.getString(R.string.audeffect_bass);
    }

    @Override
    protected void loadFromJson(JSONObject json) {
        String bassGainUnit;
        String bassFrequencyUnit;
        String widthType;
        int bassFrequency;
        int bassGain;
        // Values go into locals first, so a missing or mistyped key leaves every existing field as
        // it was instead of half updating the effect.
        try {
            bassGainUnit = json.getString("bass_gain_unit");
            bassFrequencyUnit = json.getString("bass_frequency_unit");
            widthType = json.getString("width_type");
            bassFrequency = json.getInt("bass_frequency");
            // getInt also accepts numeric strings and truncates doubles, so "bass_gain": 3.7 is
            // stored as 3.
            bassGain = json.getInt("bass_gain");
        } catch (JSONException e) {
            return;
        }

        this.bassFrequency = bassFrequency;
        this.bassFrequencyUnit = bassFrequencyUnit;
        this.bassGain = bassGain;
        this.bassGainUnit = bassGainUnit;
        this.widthType = widthType;
    }

    public String getWidthType() {
        return widthType;
    }

    public int getBassFrequency() {
        return bassFrequency;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(bassGainUnit);
        dest.writeString(bassFrequencyUnit);
        dest.writeString(widthType);
        dest.writeInt(bassFrequency);
        dest.writeInt(bassGain);
    }
}
