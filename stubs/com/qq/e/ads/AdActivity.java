// Stands in for the host SDK, which loads the plug-in; not part of the plug-in.
package com.qq.e.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.plugin.PluginEntry;

/** The host's ad activity: shows the plug-in delegate named by its "gdt_activity_delegate_name" extra. */
public class AdActivity extends Activity {
    private ACTD delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        delegate = PluginEntry.getActivityDelegate(getIntent().getStringExtra("gdt_activity_delegate_name"), this);
        if (delegate == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        delegate.onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        delegate.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        if (delegate != null) {
            delegate.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        }
        super.onDestroy();
    }
}
