/*
 * Holds an equalizer effect's gain and band units, preamp, preset name and a map from band to
 * gain. The values come from a JSON object, and the effect is passed between Android components as
 * a Parcelable. loadFromJson parses everything into temporaries and assigns the fields only after
 * parsing finishes. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, after the superclass's own data.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoza.audioeditor.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.editor.audio.util.Logger;

/**
 * class to access a list (map) of equalizer settings for a given sound
 * File structure:
 *      "band_unit": string,
 *      "preset": string,
 *      "preamp": number,
 *      "gain_unit": string,
 *      "bands": { band (as a number string): gain (number), ... }
 */

public class Equalizer extends AudioEffect{
    /**
     * Parcelable requires this creator, which rebuilds instances through the protected parcel
     * constructor.
     */
    public static final Parcelable.Creator<Equalizer> CREATOR = new Parcelable.Creator<Equalizer>() {
        @Override
        public Equalizer createFromParcel(Parcel in) {
            return new Equalizer(in);
        }

        @Override
        public Equalizer[] newArray(int size) {
            return new Equalizer[size];
        }
    };
    private String gainUnit;
    private String bandUnit;
    private float preamp;
    private String presetName;
    private Map<Float, Float> bands = new HashMap<>();

    public Equalizer(){
    }

    protected Equalizer(Parcel in) {
        super(in);
        gainUnit = in. readString();
        bandUnit = in.readString();
        preamp = in.readFloat();
        presetName  = in.readString();
        // The pair count comes first so the loop knows how many entries follow; each entry is read
        // key then value, mirroring writeToParcel.
        int size = in.readInt();
        bands = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            Float key = (Float) in.readValue(Float.class.getClassLoader());
            Float value = (Float) in.readValue(Float.class.getClassLoader());
            bands.put(key, value);
        }
    }

    public float getPreamp(){
        return preamp;
    }

    @Override
    public String getName(){
        return "Equalize";
    }

    @Override
    public String getLocalizedName(Context context){
        // Without a context the string resource cannot be resolved, so the fixed name "Equalize"
        // is returned instead.
        if(context == null)
            return getName();
        else
            return context.getString(R.string.audeffect_equalizer);
    }

    @Override
    protected void loadFromJson(JSONObject json){
        String gainUnitTemp, bandUnitTemp, presetNameTemp;
        Map<Float, Float> bandsTemp;
        float preampTemp;
        try {
            JSONObject jsonI;
            gainUnitTemp = json.getString("gain_unit");
            bandUnitTemp=  json.getString("band_unit");
            presetNameTemp = json.getString("preset");
            preampTemp = (float) json.getDouble("preamp");
            Logger.logInfo("Preset::", presetNameTemp);
            //Get the bands
            jsonI = json.getJSONObject("bands");
            Iterator<String> iterator = jsonI.keys();
            // An empty bands object returns before any field is assigned, leaving previously
            // loaded values unchanged.
            if(!iterator.hasNext())
                return;
            bandsTemp = new HashMap<>();
            while(iterator.hasNext()){
                String key = iterator.next();
                // Band keys arrive as JSON strings and are parsed as floats, e.g. key "1000" with
                // gain -3 becomes the entry 1000.0f to -3.0f.
                bandsTemp.put(Float.parseFloat(key), (float) jsonI.getDouble(key));
            }
        } catch (JSONException e) {
            // A missing or mistyped field also abandons the load without changing existing state.
            return;
        }
        gainUnit = gainUnitTemp;
        bandUnit = bandUnitTemp;
        preamp = preampTemp;
        bands = bandsTemp;
        presetName = presetNameTemp;
    }

    public String getPresetName(){
        return presetName;
    }

    public Map<Float, Float> getBands(){
        // The internal map itself is returned, so changes made by a caller affect this effect.
        return bands;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(gainUnit);
        dest.writeString(bandUnit);
        dest.writeFloat(preamp);
        dest.writeString(presetName);
        // writeValue tags each boxed Float with its type, which the constructor's readValue calls
        // rely on.
        dest.writeInt(bands.size());
        for (Map.Entry<Float, Float> entry : bands.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }
}
