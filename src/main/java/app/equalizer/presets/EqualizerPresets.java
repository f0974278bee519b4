/*
 * Holds a fixed table of named equalizer presets, the ten band centre frequencies, and conversions
 * between a gain level and an integer progress value. A static initializer fills the level map
 * once, when the class loads, keyed by the entries of the names array. The map is a HashMap, so
 * its iteration order is not the names order; callers wanting a stable order use getPresetNames.
 * Every getter hands out the internal arrays themselves rather than copies, so a caller that
 * writes into one changes it for all later callers.
 */
package app.equalizer.presets;

import java.util.HashMap;
import java.util.Map;

public final class EqualizerPresets {

    private static final Map<String, Float[]> PRESET_LEVELS = new HashMap<>();
    private static final String[] PRESET_NAMES = {
            "Flat",
            "Classical",
            "Club",
            "Dance",
            "Full Bass",
            "Full Bass and Treble",
            "Full Treble",
            "Headphones",
            "Large Hall",
            "Live",
            "Party",
            "Pop",
            "Reggae",
            "Rock",
            "Ska",
            "Soft",
            "Soft Rock",
            "Techno"
    };

    /**
     * Ten frequencies in hertz, lowest first; getBandCount is derived from this array.
     */
    private static final Float[] BAND_FREQUENCIES = {31F, 63F, 125F, 250F, 500F, 1000F, 2000F, 4000F, 8000F, 16000F};

    static {
        // Each preset array holds eleven values while BAND_FREQUENCIES holds ten, so code pairing
        // levels with frequencies by index has to account for the difference of one.
        PRESET_LEVELS.put(PRESET_NAMES[0], new Float[]{12f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        PRESET_LEVELS.put(PRESET_NAMES[1], new Float[]{12f, 0f, 0f, 0f, 0f, 0f, 0f, -7.2f, -7.2f, -7.2f, -9.6f});
        PRESET_LEVELS.put(PRESET_NAMES[2], new Float[]{6f, 0f, 0f, 8f, 5.6f, 5.6f, 5.6f, 3.2f, 0f, 0f, 0f});
        PRESET_LEVELS.put(PRESET_NAMES[3], new Float[]{5f, 9.6f, 7.2f, 2.4f, 0f, 0f, -5.6f, 7.2f, -7.2f, 0f, 0f});
        PRESET_LEVELS.put(PRESET_NAMES[4], new Float[]{5f, -8f, 9.6f, 9.6f, 5.6f, 1.6f, -4f, -8f, -10.3f, -11.2f, -11.2f});
        PRESET_LEVELS.put(PRESET_NAMES[5], new Float[]{4f, 7.2f, 5.6f, 0f, -7.2f, -4.8f, 1.6f, 8f, 11.2f, 12f, 12f});
        PRESET_LEVELS.put(PRESET_NAMES[6], new Float[]{3f, -9.6f, -9.6f, -9.6f, -4f, 2.4f, 11.2f, 16f, 16f, 16f, 16.7f});
        PRESET_LEVELS.put(PRESET_NAMES[7], new Float[]{4f, 4.8f, 11.2f, 5.6f, -3.2f, -2.4f, 1.6f, 4.8f, 9.6f, 12.8f, 14.4f});
        PRESET_LEVELS.put(PRESET_NAMES[8], new Float[]{5f, 10.3f, 10.3f, 5.6f, 5.6f, 0f, -4.8f, -4.8f, -4.8f, 0f, 0f});
        PRESET_LEVELS.put(PRESET_NAMES[9], new Float[]{7f, -4.8f, 0f, 4f, 5.6f, 5.6f, 5.6f, 4f, 2.4f, 2.4f, 2.4f});
        PRESET_LEVELS.put(PRESET_NAMES[10], new Float[]{6f, 7.2f, 7.2f, 0f, 0f, 0f, 0f, 0f, 0f, 7.2f, 7.2f});
        PRESET_LEVELS.put(PRESET_NAMES[11], new Float[]{6f, -1.6f, 4.8f, 7.2f, 8f, 5.6f, 0f, -2.4f, -2.4f, -1.6f, -1.6f});
        PRESET_LEVELS.put(PRESET_NAMES[12], new Float[]{8f, 0f, 0f, 0f, -5.6f, 0f, 6.4f, 6.4f, 0f, 0f, 0f});
        PRESET_LEVELS.put(PRESET_NAMES[13], new Float[]{5f, 8f, 4.8f, -5.6f, -8f, -3.2f, 4f, 8.8f, 11.2f, 11.2f, 11.2f});
        PRESET_LEVELS.put(PRESET_NAMES[14], new Float[]{6f, -2.4f, -4.8f, -4f, 0f, 4f, 5.6f, 8.8f, 9.6f, 11.2f, 9.6f});
        PRESET_LEVELS.put(PRESET_NAMES[15], new Float[]{5f, 4.8f, 1.6f, 0f, -2.4f, 0f, 4f, 8f, 9.6f, 11.2f, 12f});
        PRESET_LEVELS.put(PRESET_NAMES[16], new Float[]{7f, 4f, 4f, 2.4f, 0f, -4f, -5.6f, -3.2f, 0f, 2.4f, 8.8f});
        PRESET_LEVELS.put(PRESET_NAMES[17], new Float[]{5f, 8f, 5.6f, 0f, -5.6f, -4.8f, 0f, 8f, 9.6f, 9.6f, 8.8f});
    }

    /**
     * @return bands count for default equalizer
     */
    public static int getBandCount() {
        // Always 10 here, the frequency count, not the eleven-value length of the preset arrays.
        return BAND_FREQUENCIES.length;
    }

    /**
     * Maps level -20..20 to progress 0..400 in steps of 0.1: -20 gives 0, 0 gives 200, 3.24 gives
     * 232. It rounds to the nearest step and nothing clamps, so 25 gives 450.
     */
    public static int levelToProgress(float level) {
        // level range from -20 to 20
        // progress is supposed to be in range from 0 to 400
        level +=20; // so now level is in range from 0 to 40
        level*=10; // so now level is in rage from 0 to 400
        return Math.round(level);
    }

    /**
     * Inverse of levelToProgress: 232 becomes 23.2 and then 3.2. Dividing by 10f keeps the tenths,
     * whereas integer division would give 23. A round trip only keeps 0.1 steps, so 3.24 comes
     * back as 3.2. Nothing clamps here either: 450 gives 25.
     */
    public static float progressToLevel(int progress) {
        // progress is in range from 0 to 400
        float level = progress / 10f; // so not level in range from 0 to 40
        level -= 20;
        return level;
    }

    public static Float[] getPresetLevels(String preset) {
        // Exact, case-sensitive lookup; an unknown or null name returns null. The returned array
        // is the shared one stored in the map.
        return PRESET_LEVELS.get(preset);
    }

    public static Float[] getBandFrequencies() {
        // Returns the static array itself, so writing into it changes the frequencies seen by
        // every later caller.
        return BAND_FREQUENCIES;
    }

    public static String[] getPresetNames() {
        // The order matches the initializer, so index 0 is always "Flat".
        return PRESET_NAMES;
    }
}
