/*
 * Base screen for editing one audio effect. The overridden setContentView runs after the subclass
 * inflates its layout. It binds the shared done, reset, load-presets and save-preset controls,
 * then calls initViews, reads the ARG_PATH and ARG_TOTAL_DURATION extras, and passes the intent to
 * handleIntent. Subclasses supply the effect type, name validation, saving, reset and done
 * processing; preset lookups go through PresetStore keyed by getEffectType. The effects directory
 * is cached in one static field shared by every instance.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import java.io.File;

import com.lannoza.audioeditor.R;
import app.media.DoneActionHandler;
import app.equalizer.presets.PresetStore;
import app.common.io.files.FileUtils;

public abstract class EffectBaseActivity extends BaseEffectActivity {

    /**
     * Filled lazily by getEffectsDir and shared by all instances; stays null until a call passes a
     * non-null context.
     */
    private static File audioEffectsDir;
    TextView doneText;
    Button resetButton;
    Button loadPresetsButton;
    Button savePresetButton;
    protected long totalDuration;
    protected File testFile;

    protected String inputPath;


    /**
     * Builds only the File path under the app's private files directory and does not create the
     * directory; returns null if the context is null and no earlier call has set the cache.
     */
    protected static File getEffectsDir(Context context) {

        if (audioEffectsDir == null && context != null) {
            audioEffectsDir = new File(context.getFilesDir(), ".audeffects");

        }

        return audioEffectsDir;
    }

    public abstract void onToggleEnableEffect(View view);

    private void openPresets() {
        Intent intent = PresetsActivity.createIntent(this, getEffectType());
        // Request code 100 identifies the presets screen's result when it comes back through
        // onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated first so the findViewById calls below can find the shared
        // controls.
        super.setContentView(layoutResID);

        // Any test output left at this path is deleted, so the screen starts without one.
        testFile = new File(getEffectsDir(this), "effect_test.wav");
        FileUtils.deleteFile(testFile.getPath());


        // The layout must contain done_action, reset, load_presets and save_preset; if an id is
        // missing, findViewById returns null and the setOnClickListener call below throws
        // NullPointerException.
        doneText = findViewById(R.id.done_action);
        resetButton = findViewById(R.id.reset);
        loadPresetsButton = findViewById(R.id.load_presets);
        savePresetButton = findViewById(R.id.save_preset);

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass's processing runs before DoneActionHandler is given the activity.
                onDonePressed();
                DoneActionHandler.handle(EffectBaseActivity.this);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetValues();
            }
        });

        loadPresetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPresets();

            }
        });

        savePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavePresetDialog();
            }
        });

        // Runs after the shared buttons are bound but before the intent is read, so subclass views
        // exist by the time handleIntent is called.
        initViews();

        inputPath = getIntent().getStringExtra("ARG_PATH");


        // A missing or empty path closes the screen; handleIntent is then skipped and
        // totalDuration keeps its default 0.
        if (TextUtils.isEmpty(inputPath)) {
            finish();
            return;
        }

        // Defaults to 0 when the caller passes no duration.
        totalDuration = getIntent().getLongExtra("ARG_TOTAL_DURATION", 0L);

        handleIntent(getIntent());

    }

    /**
     * Shows a name-entry dialog. A name reaches savePreset only if it is non-empty after trimming,
     * passes isValidPresetName, and is not already stored for this effect type.
     */
    private void showSavePresetDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.add_preset_view, null);
        final AppCompatEditText presetInput = view.findViewById(R.id.preset);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.audeffect_save_preset_title);

        // After show(), this handler is replaced by the one set on the positive button below.
        // Standard AlertDialog buttons dismiss the dialog on click, so this version only applies
        // when that button cannot be fetched.
        builder.setPositiveButton(R.string.audeffect_save_preset_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newPreset = presetInput.getText().toString().trim();

                if (TextUtils.isEmpty(newPreset)) {
                    Toast.makeText(getApplicationContext(), R.string.audeffect_set_preset_name_msg, Toast.LENGTH_SHORT).show();
                    return;
                } else if (!isValidPresetName(newPreset)) {
                    Toast.makeText(getApplicationContext(), R.string.audeffect_invalid_preset_name_msg, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The checks run in order: empty, invalid, then duplicate. Each failure shows its
                // own toast and stops.
                if (!presetExists(newPreset)) {

                    if (savePreset(newPreset)) {
                        Toast.makeText(getApplicationContext(), R.string.audeffect_preset_save_success, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Toast.makeText(getApplicationContext(), R.string.audeffect_failed_to_save_preset, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(), R.string.audeffect_preset_name_already_exist_msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.setNegativeButton(R.string.audeffect_save_preset_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Asks for the soft keyboard to be shown as soon as the dialog opens, so the name can be
        // typed straight away.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Showing a dialog while the activity is finishing would attach it to a closing window, so
        // it is skipped.
        if (!isFinishing()) {
            alertDialog.show();
            // getButton only returns the button after show(), so the replacement click handler
            // must be set here.
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

            if (positiveButton != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newPreset = presetInput.getText().toString().trim();

                        if (TextUtils.isEmpty(newPreset)) {
                            Toast.makeText(getApplicationContext(), R.string.audeffect_set_preset_name_msg, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!isValidPresetName(newPreset)) {
                            Toast.makeText(getApplicationContext(), R.string.audeffect_invalid_preset_name_msg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!presetExists(newPreset)) {
                            // Dismisses only once the name is accepted; on empty, invalid or
                            // duplicate names the dialog stays open so the name can be corrected.
                            alertDialog.dismiss();

                            if (savePreset(newPreset)) {
                                Toast.makeText(getApplicationContext(), R.string.audeffect_preset_save_success, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            Toast.makeText(getApplicationContext(), R.string.audeffect_failed_to_save_preset, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getApplicationContext(), R.string.audeffect_preset_name_already_exist_msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

        }

    }

    /**
     * Requires the layout to contain preset_action; otherwise findViewById returns null and this
     * throws.
     */
    protected void hidePresetAction() {
        findViewById(R.id.preset_action).setVisibility(View.GONE);
    }

    /**
     * Called when the "Done" action is pressed. Sub-classes to override to provide processing.
     */
    protected abstract void onDonePressed();

    /**
     *  Drop-through for subclasses to initialise any views (e.g. find by ID)
     *
     */
    protected abstract void initViews();

    /**
     * Called from {@link #setContentView(int)} with the activity intent once the path extra is present.
     *
     * @param intent The activity intent.
     */
    protected abstract void handleIntent(Intent intent);

    /**
     * returns true if a preset with this name already exists for effect type
     * {@link #getEffectType()}
     *
     * @param name preset name
     * @return true, if the preset exists
     */
    protected boolean presetExists(String name) {
        // Checks the name only among the presets stored under this screen's getEffectType().
        return PresetStore.getInstance(this).hasPreset(name, getEffectType());
    }

    /**
     * Check if preset name is valid
     *
     * @param name name to be checked (non-empty)
     * @return true, if preset name is valid
     */
    protected abstract boolean isValidPresetName(String name);

    /**
     * save preset
     *
     * @param name name of the preset to save (checked to be non-empty, valid and not yet used)
     * @return true, if the preset name is saved
     */
    protected abstract boolean savePreset(String name);

    /**
     * @return string to represent the type of persistent effect
     */
    protected abstract String getEffectType();

    /**
     * Called from the reset button's click listener.
     */
    protected abstract void resetValues();

}
