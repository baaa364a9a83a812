/*
 * Dialog that lets the user pick one launchable app. onCreate inflates the list layout, loads
 * preferences through MainPreferences.migratePrefs, attaches AppPickerItemClickListener, finds the
 * empty-list view and starts an AppLoadTask. loadLaunchableApps builds a sorted list of AppEntry
 * objects and createAdapter wraps the apps field in an AppPickerAdapter. The item click listener
 * reads apps by list position and writes the choice into preferences, so both fields are shared
 * state between the dialog and that listener.
 */
package com.zalvono.timewall.full.preferences;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvono.timewall.full.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppPickerDialog extends Dialog {

    ListView listView;
    /**
     * Raw list of AppEntry objects; list positions index straight into it, so the adapter must
     * show entries in this order.
     */
    List apps;
    View emptyView;
    /**
     * Target of the item click listener's write, so it must be loaded before any row can be
     * clicked.
     */
    SharedPreferences preferences;

    public AppPickerDialog(Context context) {
        super(context);
    }

    // Create the adapter for the app list
    protected ListAdapter createAdapter(Context context) {
        // Wraps whatever the apps field holds at call time.
        return new AppPickerAdapter(this, context, apps);
    }

    // Load apps from app manager
    protected List loadLaunchableApps() {
        final PackageManager pm = getContext().getPackageManager();
        // A new local list, separate from the apps field, which this method does not assign.
        List apps = new ArrayList();
        // A main-action intent with the launcher category matches every activity that shows up in
        // the home launcher.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List availableActivities = pm.queryIntentActivities(mainIntent, 0);
        // Sorts in place by each activity's visible label, so the list reads alphabetically.
        Collections.sort(availableActivities, new ResolveInfo.DisplayNameComparator(pm));
        Iterator iterator = availableActivities.iterator();

        while(iterator.hasNext()) {
            ResolveInfo activity = (ResolveInfo)iterator.next();
            apps.add(new AppEntry(this, pm, activity));
        }

        // Returns an empty list if no launcher activities are found.
        return apps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.app_picker_list, null, false);
        this.setContentView(v);
        this.setTitle(R.string.timeclick_btn_pick);
        // Loaded before the click listener is attached, since that listener writes the chosen app
        // here.
        preferences = MainPreferences.migratePrefs(getContext());

        listView = (ListView)v.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AppPickerItemClickListener(this));

        emptyView = v.findViewById(R.id.app_picker_list_emptyitem);

        AppLoadTask task = new AppLoadTask(this);
        // Loading is handed to AppLoadTask with an empty-string argument.
        task.execute("");
    }

}
