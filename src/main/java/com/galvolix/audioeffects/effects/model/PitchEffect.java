/*
 * Pitch-shift settings: a pitch amount, a main frequency and its unit string. They are loaded from
 * the JSON keys pitch, pitch_main_frequency and pitch_frequency_unit, and carried through a Parcel
 * after the base class data. Loading is all or nothing, and the parcel read and write orders
 * mirror each other.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoza.audioeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变调
 *
 */
public class PitchEffect extends AudioEffect {

    private float pitch; // 变调的音高
    private float mainFrequency; // 主频率
    private String frequencyUnit; // 频率的单位

    public static final Parcelable.Creator<PitchEffect> CREATOR = new Parcelable.Creator<PitchEffect>() {
        @Override
        public PitchEffect createFromParcel(Parcel source) {
            return new PitchEffect(source);
        }

        @Override
        public PitchEffect[] newArray(int size) {
            return new PitchEffect[size];
        }
    };

    public PitchEffect() {
    }

    /**
     * Main frequency is read before pitch, the same order writeToParcel uses, which differs from
     * the field declaration order.
     */
    protected PitchEffect(Parcel in) {
        super(in);
        mainFrequency = in.readFloat();
        pitch = in.readFloat();
        frequencyUnit = in.readString();
    }

    public float getPitch() {
        return pitch;
    }

    @Override
    public String getName() {
        return "Pitch";
    }

    @Override
    public String getLocalizedName(Context context) {
        // A null context gives the fixed English name instead of the string resource.
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_pitch);
    }

    @Override
    protected void loadFromJson(JSONObject obj) {
        float pitch;
        float mainFrequency;
        String frequencyUnit;
        // All three keys must parse. If any throws, the method returns before assigning, and the
        // earlier values stay.
        try {
            pitch = (float) obj.getDouble("pitch");
            mainFrequency = (float) obj.getDouble("pitch_main_frequency");
            frequencyUnit = obj.getString("pitch_frequency_unit");
        } catch (JSONException e) {
            return;
        }
        this.pitch = pitch;
        this.mainFrequency = mainFrequency;
        this.frequencyUnit = frequencyUnit;
    }

    public float getMainFrequency() {
        return mainFrequency;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base data first, then main frequency, pitch and unit, matching the parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeFloat(mainFrequency);
        dest.writeFloat(pitch);
        dest.writeString(frequencyUnit);
    }
}
