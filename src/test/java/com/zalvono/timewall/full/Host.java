/*
 * Plays the system's side for the wallpaper service and the dream under Robolectric. systemSide
 * turns a lambda into a binder-backed proxy of an AIDL interface, which is passed where the system
 * would pass its own object. Each lambda captures the one call its flow needs, attachEngine or
 * startDreamActivity, into a one-element array. Both attach methods idle the main looper after
 * their steps, because the framework posts that work to it.
 */
package com.zalvono.timewall.full;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IInterface;
import android.os.IRemoteCallback;
import android.service.dreams.DreamActivity;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

import com.zalvono.timewall.full.daydream.TimewallDreamService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * Android's part, as Robolectric lacks it: binds the wallpaper service and the dream and attaches
 * them the way the system does.
 */
public final class Host {

    private Host() {
    }

    /** A binder-backed implementation of a system interface whose calls go to handler. */
    @SuppressWarnings("unchecked")
    static <T extends IInterface> T systemSide(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        Binder binder = new Binder();
        // Every call except asBinder goes to the handler.
        T proxy = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            if (method.getName().equals("asBinder")) {
                // The same binder is returned every time; attachInterface below registers the
                // proxy on it, so asInterface on that binder gives back this proxy locally.
                return binder;
            }
            Object result = handler.invoke(self, method, args);
            Class<?> returns = method.getReturnType();
            // A proxy method returning null for a primitive type would throw NullPointerException
            // on unboxing, so handlers may return null from any method.
            if (result == null && returns.isPrimitive() && returns != void.class) {
                return returns == boolean.class ? (Object) false : (Object) 0;
            }
            return result;
        });
        binder.attachInterface(proxy, type.getName());
        return proxy;
    }

    /** Binds TimeWall, attaches an engine, and takes it through surface change and visibility. */
    public static TimeWallEngine attachWallpaper(boolean preview, int width, int height) throws Exception {
        TimeWall service = Robolectric.setupService(TimeWall.class);
        // The binder returned for the wallpaper service action is wrapped in the service's
        // interface.
        IWallpaperService binder = IWallpaperService.Stub.asInterface(
                service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
        Object[] attached = new Object[1];
        IWallpaperConnection connection = systemSide(IWallpaperConnection.class, (self, method, args) -> {
            if (method.getName().equals("attachEngine")) {
                attached[0] = args[0];
            }
            return null;
        });
        // Attaches as the system wallpaper on the default display, with a new Binder as the window
        // token.
        binder.attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
                width, height, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        // The engine is created by posted work, so attachEngine has run only after this idle.
        ShadowLooper.idleMainLooper();
        // attachEngine receives a wrapper, and its mEngine field holds the app's engine.
        TimeWallEngine engine = ReflectionHelpers.getField(attached[0], "mEngine");
        // The surface size is set before the engine becomes visible.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper();
        return engine;
    }

    /** Starts the dream as the dream manager does, up to its window. */
    public static TimewallDreamService attachDream() throws Exception {
        Intent[] started = new Intent[1];
        // Registered before the dream is created, so the dream's call to the dream manager reaches
        // this handler and hands over the activity intent.
        ShadowServiceManager.addBinderService("dreams", IDreamManager.class,
                systemSide(IDreamManager.class, (self, method, args) -> {
                    if (method.getName().equals("startDreamActivity")) {
                        started[0] = (Intent) args[0];
                    }
                    return null;
                }));
        TimewallDreamService dream = Robolectric.setupService(TimewallDreamService.class);
        IDreamService.Stub.asInterface(dream.onBind(new Intent(TimewallDreamService.SERVICE_INTERFACE)))
                .attach(new Binder(), false, false, systemSide(IRemoteCallback.class, (self, method, args) -> null));
        ShadowLooper.idleMainLooper();
        // Setting up a DreamActivity with the captured intent is the step that gives the dream its
        // window.
        Robolectric.buildActivity(DreamActivity.class, started[0]).setup();
        ShadowLooper.idleMainLooper();
        return dream;
    }
}
