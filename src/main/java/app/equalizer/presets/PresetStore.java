/*
 * Persists user presets in SharedPreferences as one JSON string under the key "effects". That
 * string holds an object mapping each effect name to an array of entries of the form
 * {"preset_name": name, "data": object}. Each method parses the whole string afresh and works on
 * that parsed copy. Writes rebuild the effect's array, serialize the entire object back and commit
 * synchronously. savePreset funnels into savePresets, and hasPreset into getPreset; all of them
 * share one lazily created instance.
 */
package app.equalizer.presets;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresetStore {

    /**
     * Created on the first getInstance call from the context given then; contexts passed later are
     * ignored.
     */
    private static PresetStore instance;
    private SharedPreferences prefs;

    private PresetStore(Context context) {
        // The file name is the package name plus a suffix, so a package "a.b" stores into
        // "a.b.PrefPresets".
        String prefix = context.getPackageName() + ".PrefPresets";
        prefs = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
    }

    public static PresetStore getInstance(Context context) {
        if (instance == null) {
            instance = new PresetStore(context);
        }
        return instance;
    }

    /**
     * Rebuilds the effect's array without every entry whose name matches, so duplicates go too. It
     * returns true only when the array shrank and the commit succeeded.
     */
    public boolean removePreset(String effect, String name) {
        if (TextUtils.isEmpty(effect) || TextUtils.isEmpty(name)) {
            return false;
        }
        if (!prefs.contains("effects")) {
            return false;
        }
        String effectsJson = prefs.getString("effects", "");
        JSONObject effects;
        try {
            effects = new JSONObject(effectsJson);
        } catch (JSONException e) {
            // json error
            return false;
        }
        JSONArray presets;
        try {
            // Throws, and so returns false, when the effect key is missing or its value is not an
            // array.
            presets = effects.getJSONArray(effect);
        } catch (JSONException e) {
            // json error
            return false;
        }
        JSONArray newPresets = new JSONArray();
        for (int i = 0; i < presets.length(); i++) {
            JSONObject preset = presets.optJSONObject(i);
            // Non-object entries are not copied into the rebuilt array.
            if (preset == null) continue;
            String presetName = preset.optString("preset_name");
            boolean add = !TextUtils.equals(presetName, name);
            if (add) {
                newPresets.put(preset);
            }
        }
        try {
            // If new presets is empty remove effect entry
            effects.put(effect, newPresets.length() == 0 ? null : newPresets);
        } catch (JSONException e) {
            // json error
            return false;
        }
        // For example, 3 stored entries with one match leave 2, so the lengths differ and the
        // write goes ahead.
        if (newPresets.length() == presets.length()) {
            // If preset was not removed do not invoke commit
            return false;
        }
        // commit writes synchronously and reports whether the write reached storage.
        return prefs.edit().putString("effects", effects.toString()).commit();
    }

    /**
     * Names come back in stored order, duplicates included; entries without a "preset_name" string
     * are skipped with a printed trace.
     */
    public List<String> getPresetNames(String effect) {
        if (TextUtils.isEmpty(effect)) {
            // The early returns give an immutable empty list, while a successful parse returns a
            // mutable ArrayList.
            return Collections.emptyList();
        }
        if (!prefs.contains("effects")) {
            return Collections.emptyList();
        }
        List<String> presets = new ArrayList<String>();
        String effectsJson = prefs.getString("effects", "");
        JSONObject effects;
        try {
            effects = new JSONObject(effectsJson);
        } catch (JSONException e) {
            // json error
            return Collections.emptyList();
        }
        JSONArray effectsPresets;
        try {
            effectsPresets = effects.getJSONArray(effect);
        } catch (JSONException e) {
            // json error
            return Collections.emptyList();
        }
        for (int i = 0; i < effectsPresets.length(); i++) {
            JSONObject preset = effectsPresets.optJSONObject(i);
            if (preset == null) continue;
            try {
                String name = preset.getString("preset_name");
                presets.add(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return presets;
    }

    public boolean hasPreset(String name, String effect) {
        // Note the argument order is name then effect, the reverse of savePreset and removePreset.
        return getPreset(name, effect) != null;
    }

    public boolean savePreset(String effect, String name, JSONObject presetData) {
        // Wrapping the single preset in a one-entry map reuses the replace-by-name logic of
        // savePresets.
        Map<String, JSONObject> map = Collections.singletonMap(name, presetData);
        return savePresets(effect, map);
    }

    public boolean savePresets(String effect, Map<String, JSONObject> presets) {
        // An empty or null map returns false without touching storage.
        if (TextUtils.isEmpty(effect) || presets == null || presets.isEmpty()) {
            return false;
        }
        // Unlike the other methods there is no contains check. A missing or unparsable store falls
        // back to a new empty object, so a successful save replaces unreadable content.
        String effectsJson = prefs.getString("effects", "");
        JSONObject effects;
        try {
            effects = new JSONObject(effectsJson);
        } catch (JSONException e) {
            effects = new JSONObject();
        }
        JSONArray effectsPresets;
        try {
            effectsPresets = effects.getJSONArray(effect);
        } catch (JSONException e) {
            effectsPresets = new JSONArray();
        }
        Set<String> names = presets.keySet();
        JSONArray newPresets = new JSONArray();
        // Keep the stored presets that are not replaced
        for (int i = 0; i < effectsPresets.length(); i++) {
            JSONObject presetObject = effectsPresets.optJSONObject(i);
            if (presetObject == null) continue;
            String presetName = presetObject.optString("preset_name");
            // Stored entries whose names are being saved are dropped, so saving replaces rather
            // than duplicates. Replaced presets move to the end: stored [A, B, C] with B saved
            // becomes [A, C, B].
            boolean add = !names.contains(presetName);
            if (add) {
                newPresets.put(presetObject);
            }
        }
        for (String name : names) {
            JSONObject preset = new JSONObject();
            try {
                preset.put("preset_name", name);
                // The caller's object is nested as given under "data"; the stored entry wraps it
                // with its name.
                preset.put("data", presets.get(name));
                newPresets.put(preset);
            } catch (JSONException e) {
                // json error
                return false;
            }
        }
        try {
            effects.put(effect, newPresets);
        } catch (JSONException e) {
            // json error
            return false;
        }
        return prefs.edit().putString("effects", effects.toString()).commit();
    }

    /**
     * Returns the whole stored entry, name and "data" together, for the first match in array
     * order. Because it comes from a fresh parse, changes made to it are not saved.
     */
    public JSONObject getPreset(String name, String effect) {
        if (TextUtils.isEmpty(effect) || TextUtils.isEmpty(name)) {
            return null;
        }
        String effectsJson = prefs.getString("effects", "");
        JSONObject effects;
        try {
            effects = new JSONObject(effectsJson);
        } catch (JSONException e) {
            // json error
            return null;
        }
        JSONArray effectPresets;
        try {
            effectPresets = effects.getJSONArray(effect);
        } catch (JSONException e) {
            // json error
            return null;
        }
        for (int i = 0; i < effectPresets.length(); i++) {
            JSONObject presetObject = effectPresets.optJSONObject(i);
            if (presetObject == null) continue;
            String presetName = presetObject.optString("preset_name");
            if (TextUtils.equals(name, presetName)) {
                return presetObject;
            }
        }
        return null;
    }
}
