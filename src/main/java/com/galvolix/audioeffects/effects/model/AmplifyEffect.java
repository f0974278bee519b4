/*
 * Holds an amplification gain and its unit string. Values come from JSON through loadFromJson or
 * from a Parcel through CREATOR. writeToParcel writes them after the base-class fields, in the
 * order the Parcel constructor reads them back.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audioeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single gain value, with its unit string kept and parcelled alongside it.
 */
public class AmplifyEffect extends AudioEffect {
    /**
     * Android looks up this static field to rebuild instances; it hands each Parcel to the
     * protected constructor.
     */
    public static final Creator<AmplifyEffect> CREATOR = new Creator<AmplifyEffect>() {
        @Override
        public AmplifyEffect createFromParcel(Parcel parcel) {
            return new AmplifyEffect(parcel);
        }

        @Override
        public AmplifyEffect[] newArray(int size) {
            return new AmplifyEffect[size];
        }
    };
    private float amplify;
    private String amplifyUnit;

    public AmplifyEffect() {
    }

    /**
     * Float first, then the unit string, matching writeToParcel.
     */
    protected AmplifyEffect(Parcel in) {
        // Base-class fields come first in the Parcel, so super must read them before this class's
        // own.
        super(in);
        amplify = in.readFloat();
        amplifyUnit = in.readString();
    }

    @Override
    public String getName() {
        return "Amplify";
    }

    @Override
    public String getLocalizedName(Context context) {
        if(context == null) return getName();
        return context.getString(R.string.audeffect_amplifier);
    }

    /**
     * Both keys must be present or neither field changes. The double is narrowed to float.
     */
    @Override
    protected void loadFromJson(JSONObject json) {
        float amplify;
        String amplifyUnit;
        try {
            // getDouble also accepts a numeric string such as "1.5"; any other value throws and
            // ends the load.
            amplify = (float) json.getDouble("amplify");
            amplifyUnit = json.getString("amplify_unit");
        } catch (JSONException e) {
            return;
        }

        this.amplify = amplify;
        this.amplifyUnit = amplifyUnit;
    }

    public float getAmplify() {
        return amplify;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor: base fields, then gain, then unit.
        super.writeToParcel(dest, flags);
        dest.writeFloat(amplify);
        dest.writeString(amplifyUnit);
    }
}
