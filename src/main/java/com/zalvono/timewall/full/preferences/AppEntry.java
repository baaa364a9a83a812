/*
 * Holds one launchable activity for the app picker: its component name, icon and label. All three
 * are looked up once in the constructor, from a ResolveInfo, through the PackageManager.
 */
package com.zalvono.timewall.full.preferences;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class AppEntry
{
    public ComponentName componentName;
    public CharSequence label;
    public Drawable icon;
    final AppPickerDialog owner;

    AppEntry(AppPickerDialog apppickerdialog, PackageManager packagemanager, ResolveInfo resolveinfo)
    {
        owner = apppickerdialog;
        // The package comes from the owning application and the class from the activity itself, so
        // the name points at that exact activity.
        componentName = new ComponentName(resolveinfo.activityInfo.applicationInfo.packageName, resolveinfo.activityInfo.name);
        // If the activity cannot be found, the stack trace is printed and icon stays null; label
        // behaves the same way below.
        try {
            icon = packagemanager.getActivityIcon(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // This is the application's label, not the activity's, so two activities of one app
            // show the same text.
            label = packagemanager.getApplicationLabel(packagemanager.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
