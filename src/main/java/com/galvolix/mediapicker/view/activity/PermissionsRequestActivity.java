/*
 * Runs a single permission request for the permissions in its intent, optionally preceded by a
 * rationale dialog built by showMessage. onRequestPermissionsResult decides the outcome: all
 * granted sets RESULT_OK, a refusal that may still be retried just finishes, and a permanent
 * refusal offers the app's settings page. Every path ends in finish, and any path without
 * RESULT_OK leaves the caller with a cancelled result. The messages array must hold two entries,
 * read at index 0 and 1.
 */
package com.galvolix.mediapicker.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lannoza.audioeditor.R;

import app.media.PermissionUtil;

/**
 * Asks for the given permissions and answers RESULT_OK only when all of them are granted. The
 * first message explains why they are needed (shown before asking again after a refusal), the
 * second tells what to do once they are refused for good.
 */
public class PermissionsRequestActivity extends AppCompatActivity {
    /**
     * The storage pair callers usually pass; this class never reads it itself.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String ARG_PERMISSIONS = "ARG_PERMISSIONS";
    private static final String ARG_MESSAGES = "ARG_MESSAGES";
    private static final int REQUEST_PERMISSIONS = 1;

    private String[] permissions;
    private String[] messages;

    /**
     * Delegates to PermissionUtil and does not consult REQUIRED_PERMISSIONS.
     */
    public static boolean hasStoragePermissions(Context context) {
        return PermissionUtil.hasStoragePermission(context);
    }

    /**
     * The messages must have the rationale at index 0 and the settings hint at index 1.
     */
    public static Intent createIntent(Context context, String[] permissions, String[] messages) {
        return new Intent(context, PermissionsRequestActivity.class)
                .putExtra(ARG_PERMISSIONS, permissions)
                .putExtra(ARG_MESSAGES, messages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(ARG_PERMISSIONS);
        messages = getIntent().getStringArrayExtra(ARG_MESSAGES);
        // After recreation a request or dialog is already under way, so asking again is skipped;
        // the fields are still read first because the result handler needs them.
        if (savedInstanceState != null) {
            return;
        }
        if (shouldShowRationale()) {
            showMessage(messages[0], android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions();
                }
            });
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
    }

    /**
     * True as soon as any one permission asks for a rationale.
     */
    private boolean shouldShowRationale() {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    /** The message with a button that does the given action, and one that gives up. */
    private void showMessage(String message, int button, DialogInterface.OnClickListener action) {
        // Cancel and dismissing the dialog both finish without setting a result, which the caller
        // sees as cancelled.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(button, action)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as after an interrupted request, starts out as not granted; one refused
        // entry then clears the flag.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            setResult(RESULT_OK);
            finish();
        } else if (shouldShowRationale()) {
            // Refused this time only: the caller decides what a refusal means.
            finish();
        } else {
            // Refused for good: only the system settings can grant them now.
            showMessage(messages[1], R.string.mpick_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's details page in the system settings and finishes without a
                    // result.
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)));
                    finish();
                }
            });
        }
    }
}
