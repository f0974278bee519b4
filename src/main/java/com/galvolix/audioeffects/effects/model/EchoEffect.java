/*
 * Echo effect model with a delay, a delay unit and a decay, read from JSON and carried through
 * parcels. getDelayMillis and getDelaySeconds convert the delay using the unit.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audioeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EchoEffect extends AudioEffect {
    public static final Creator<EchoEffect> CREATOR = new Creator<EchoEffect>() {
        @Override
        public EchoEffect createFromParcel(Parcel parcel) {
            return new EchoEffect(parcel);
        }

        @Override
        public EchoEffect[] newArray(int size) {
            return new EchoEffect[size];
        }
    };
    private float delay;
    private float decay;
    private String delayUnit;

    public EchoEffect() {
    }

    /**
     * Reads the floats first and then the unit string, matching writeToParcel.
     */
    protected EchoEffect(Parcel in) {
        super(in);
        delay = in.readFloat();
        decay = in.readFloat();
        delayUnit = in.readString();
    }

    /**
     * @return delay in millis
     */
    public float getDelayMillis() {
        // Only "seconds", ignoring case, scales the value. A null or any other unit is taken as
        // milliseconds. For example, 0.3 seconds gives 300.
        if(!"seconds".equalsIgnoreCase(delayUnit)){
            return delay;
        }

        return delay*1000f;
    }

    @Override
    public String getName() {
        return "Echo";
    }

    @Override
    public String getLocalizedName(Context context) {
        if(context == null) return getName();
        return context.getString(R.string.audeffect_echo);
    }

    @Override
    protected void loadFromJson(JSONObject json) {
        float delay;
        float decay;
        String delayUnit;
        // All three keys are required. If any is missing or cannot be converted, the load stops
        // and the earlier values stay.
        try {
            delay = (float) json.getDouble("delay");
            decay = (float) json.getDouble("decay");
            delayUnit = json.getString("delay_unit");
        } catch (JSONException e) {
            return;
        }

        this.delay = delay;
        this.decay = decay;
        this.delayUnit = delayUnit;
    }

    /**
     * @return delay in seconds
     */
    public float getDelaySeconds() {
        // Inverse of getDelayMillis. With a unit other than "seconds", 250 becomes 0.25, while a
        // value in seconds is returned unchanged.
        if(!"seconds".equalsIgnoreCase(delayUnit)){
            return delay/1000f;
        }

        return delay;
    }

    public float getDecay() {
        return decay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(delay);
        dest.writeFloat(decay);
        dest.writeString(delayUnit);
    }
}
