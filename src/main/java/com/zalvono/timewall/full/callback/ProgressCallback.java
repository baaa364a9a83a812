/*
 * Listener interface: onUpdate receives a task name, onFinished signals the end.
 */
package com.zalvono.timewall.full.callback;

public interface ProgressCallback {
    public void onUpdate(String taskName);
    
    public void onFinished();
}
