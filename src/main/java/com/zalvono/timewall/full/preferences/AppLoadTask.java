/*
 * Loads the launchable apps off the UI thread, then fills the owning picker dialog's list. The
 * background step stores its result in owner.apps. The post-execute step runs on the UI thread,
 * builds the adapter that reads that list, and hides the empty view.
 */
package com.zalvono.timewall.full.preferences;

import android.os.AsyncTask;
import android.view.View;

import com.zalvono.timewall.full.core.LogUtil;

class AppLoadTask extends AsyncTask<String, Void, Void>
{
    final AppPickerDialog owner;

    AppLoadTask(AppPickerDialog apppickerdialog)
    {
        owner = apppickerdialog;
    }

    /**
     * The string arguments are ignored.
     */
    protected Void loadItems(String... strings)
    {
        LogUtil.logDebug(this.getClass().getName(), "Loading items in background");
        owner.apps = owner.loadLaunchableApps();
        return null;
    }

    protected void attachAdapter(Void unused)
    {
        LogUtil.logDebug(this.getClass().getName(), "Attaching adapter");
        // This runs only after loadItems has returned, so owner.apps is already set when
        // createAdapter reads it.
        owner.listView.setAdapter(owner.createAdapter(owner.getContext()));
        owner.emptyView.setVisibility(View.GONE);
    }

    @Override
    protected Void doInBackground(String... strings)
    {
        return loadItems(strings);
    }

    @Override
    protected void onPostExecute(Void unused)
    {
        attachAdapter(unused);
    }
}
