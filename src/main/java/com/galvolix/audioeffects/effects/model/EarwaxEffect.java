/*
 * Earwax effect model with no parameters of its own. loadFromJson ignores the JSON, and the parcel
 * holds only the enabled flag and type written by the base class.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audioeditor.R;

import org.json.JSONObject;

public class EarwaxEffect extends AudioEffect {
    public static final Creator<EarwaxEffect> CREATOR = new Creator<EarwaxEffect>() {
        @Override
        public EarwaxEffect createFromParcel(Parcel parcel) {
            return new EarwaxEffect(parcel);
        }

        @Override
        public EarwaxEffect[] newArray(int size) {
            return new EarwaxEffect[size];
        }
    };

    public EarwaxEffect() {
    }

    protected EarwaxEffect(Parcel in) {
        super(in);
    }

    @Override
    public String getName() {
        return "Earwax";
    }

    @Override
    public String getLocalizedName(Context context) {
        if(context == null) return getName();
        return context.getString(R.string.audeffect_earwax);
    }

    @Override
    protected void loadFromJson(JSONObject json) {
        // There is nothing to read, so create sets only the base enabled flag and type for this
        // effect.
        return;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
