/*
 * Treble settings: frequency, gain, their unit strings and a width type. They are read from the
 * treble_* and width_type JSON keys and carried in a Parcel after the base class data. Loading
 * changes nothing unless all five keys parse. The parcel constructor and writeToParcel use the
 * same field order, so an edit to one must be made in the other.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoza.audioeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高音效果
 *
 */
public class TrebleEffect extends AudioEffect {

    private String gainUnit; // 增益的单位
    private String frequencyUnit; // 频率的单位
    private String widthType; // 宽度类型
    private int frequency; // 频率
    private int gain; // 增益

    public static final Parcelable.Creator<TrebleEffect> CREATOR = new Parcelable.Creator<TrebleEffect>() {
        @Override
        public TrebleEffect createFromParcel(Parcel source) {
            return new TrebleEffect(source);
        }

        @Override
        public TrebleEffect[] newArray(int size) {
            return new TrebleEffect[size];
        }
    };

    public TrebleEffect() {
    }

    /**
     * Order: base data, gain unit, frequency unit, width type, frequency, gain.
     */
    protected TrebleEffect(Parcel in) {
        super(in);
        gainUnit = in.readString();
        frequencyUnit = in.readString();
        widthType = in.readString();
        frequency = in.readInt();
        gain = in.readInt();
    }

    public int getGain() {
        return gain;
    }

    @Override
    public String getName() {
        return "Treble";
    }

    @Override
    public String getLocalizedName(Context context) {
        if (context == null) {
            // Without a context it returns the fixed English name.
            return getName();
        }
        return context.getString(R.string.audeffect_treble);
    }

    @Override
    protected void loadFromJson(JSONObject obj) {
        String frequencyUnit;
        String gainUnit;
        String widthType;
        int frequency;
        int gain;
        // frequency and gain use getInt, so fractional JSON numbers are truncated to whole values.
        try {
            frequencyUnit = obj.getString("treble_frequency_unit");
            gainUnit = obj.getString("treble_gain_unit");
            widthType = obj.getString("width_type");
            frequency = obj.getInt("treble_frequency");
            gain = obj.getInt("treble_gain");
        } catch (JSONException e) {
            // Returning early keeps all previous values when any key is missing or unconvertible.
            return;
        }
        this.frequency = frequency;
        this.frequencyUnit = frequencyUnit;
        this.gain = gain;
        this.gainUnit = gainUnit;
        this.widthType = widthType;
    }

    public String getWidthType() {
        return widthType;
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data first, then fields in the order the parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(gainUnit);
        dest.writeString(frequencyUnit);
        dest.writeString(widthType);
        dest.writeInt(frequency);
        dest.writeInt(gain);
    }
}
