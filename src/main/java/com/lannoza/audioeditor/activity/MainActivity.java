/*
 * Home screen. onCreate shows the main layout, clears the toolbar title and initialises Mobile Ads
 * with the app id. onOptionClicked maps the clicked view's id to an intent: SingleActivity with no
 * input for the single button, or AbsMultipleActivity.createIntent with 1, 2 or 3 for the
 * multiple, merge and mix buttons.
 */
package com.lannoza.audioeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.lannoza.audioeditor.R;

public class MainActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setToolbarTitle(null);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }

    public void onOptionClicked(final View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.single:
                intent = SingleActivity.newIntent(MainActivity.this, null);
                break;
            case R.id.multiple:
                intent = AbsMultipleActivity.createIntent(MainActivity.this, 1);
                break;
            case R.id.merge:
                intent = AbsMultipleActivity.createIntent(MainActivity.this, 2);
                break;
            case R.id.mix:
                intent = AbsMultipleActivity.createIntent(MainActivity.this, 3);
                break;
            // Any other view id starts nothing.
            default:
                return;
        }
        startActivity(intent);
    }
}
