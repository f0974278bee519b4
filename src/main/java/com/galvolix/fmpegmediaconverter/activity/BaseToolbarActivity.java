/*
 * Makes the toolbar in the layout the support action bar whenever a layout resource is set, and
 * gives subclasses a menu hook plus title setters that write to that toolbar.
 */
package com.galvolix.fmpegmediaconverter.activity;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.resources.StringIds;
import app.resources.ViewIds;

public class BaseToolbarActivity extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * Subclasses override this instead of onCreateOptionsMenu, which is final and only forwards
     * here; the default false shows no menu.
     */
    public boolean createOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return createOptionsMenu(menu);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(ViewIds.toolbar);
        setupToolbar();
    }

    @Override
    public void setTitle(int titleId) {
        setToolbarTitle(getString(titleId));
    }

    public void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(StringIds.fmc_title));
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
    }
}
