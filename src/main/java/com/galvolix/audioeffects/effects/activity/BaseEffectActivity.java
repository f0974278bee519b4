/*
 * Shared base for effect screens. Its setContentView finds the layout's toolbar, gives it the app
 * name as title and installs it as the support action bar, so setToolbarTitle and setTitle only
 * take effect once a layout is set. Options menu creation is routed through createOptionsMenu.
 */
package com.galvolix.audioeffects.effects.activity;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannoza.audioeditor.R;

public class BaseEffectActivity extends AppCompatActivity {

    Toolbar toolbar;

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
    }

    public void setToolbarTitle(String title) {
        if (toolbar != null)
            toolbar.setTitle(title);
    }

    /**
     * Subclasses override this to fill the menu; the default false tells Android to show no
     * options menu.
     */
    public boolean createOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return createOptionsMenu(menu);
    }

    /**
     * Every layout set here must contain R.id.toolbar, because setupToolbar uses it without a
     * null check.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar();
    }

    @Override
    public void setTitle(int resId) {
        if (toolbar != null) {
            toolbar.setTitle(getString(resId));
        }
    }
}
