/*
 * Speed effect model holding an integer speed and a unit string, read from JSON and carried
 * through parcels. Only the raw speed is exposed. The unit is stored and parcelled but never
 * applied to the value.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audioeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedEffect extends AudioEffect {
    public static final Creator<SpeedEffect> CREATOR = new Creator<SpeedEffect>() {
        @Override
        public SpeedEffect createFromParcel(Parcel parcel) {
            return new SpeedEffect(parcel);
        }

        @Override
        public SpeedEffect[] newArray(int size) {
            return new SpeedEffect[size];
        }
    };
    private int speed;
    private String speedUnit;

    public SpeedEffect() {
    }

    protected SpeedEffect(Parcel in) {
        super(in);
        speed = in.readInt();
        speedUnit = in.readString();
    }

    @Override
    public String getName() {
        return "Speed";
    }

    @Override
    public String getLocalizedName(Context context) {
        if(context == null) return getName();
        return context.getString(R.string.audeffect_speed);
    }

    @Override
    protected void loadFromJson(JSONObject json) {
        int speed;
        String speedUnit;
        try {
            // Both keys are required. getInt truncates a fractional value such as 1.5 to 1, and a
            // missing key keeps the previous speed and unit.
            speed = json.getInt("speed");
            speedUnit = json.getString("speed_unit");
        } catch (JSONException e) {
            return;
        }

        this.speed = speed;
        this.speedUnit = speedUnit;
    }

    /**
     * Returns the number exactly as loaded, whatever speedUnit holds.
     */
    public int getSpeed() {
        return speed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(speed);
        dest.writeString(speedUnit);
    }
}
