/*
 * Runs one Robolectric test that sets up device state, resolves the launcher activity from the
 * package's own manifest and runs it through setup, then attaches the wallpaper engine and the
 * dream through Host. Each screen is printed by printTexts, which walks the view tree depth first,
 * and rendered by write, which measures, lays out and draws a view into an ARGB bitmap of fixed
 * size. Native graphics mode makes the drawn pixels real.
 */
package com.zalvono.timewall.full;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvono.timewall.full.daydream.TimewallDreamService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (README: the start command): the application, the launcher
 * activity, the wallpaper engine and the daydream. Prints the launcher's texts and writes PNGs of
 * the launcher and of the dream's clock under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // What the device holds: mounted storage and the sticky battery broadcast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A sticky broadcast remains available, so a receiver registered later still gets level 80
        // of scale 100 at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved by action, category and package, so the test follows whichever activity the
        // manifest marks as the launcher.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup takes the activity through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(launcherClass, main).setup().get();
        System.out.println("Launcher " + launcherClass.getName() + ":");
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // Drawn at portrait size; the dream below is drawn landscape, 800 by 480.
        write(screen, 480, 800, "launcher.png");

        TimeWallEngine engine = Host.attachWallpaper(false, 480, 800);
        System.out.println("Wallpaper engine attached, visible: " + engine.visible);

        TimewallDreamService dream = Host.attachDream();
        // The dream's own view is the first child of the content frame.
        View clock = ((ViewGroup) dream.getWindow().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Daydream attached, showing " + clock.getClass().getSimpleName());
        write(dream.getWindow().getDecorView(), 800, 480, "dream.png");
    }

    private static void printTexts(View view) {
        // isShown skips texts inside hidden rows, so only text a user would see is printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void write(View view, int width, int height, String name) throws Exception {
        // EXACTLY forces the given size whatever the views ask for, so the layout matches the
        // PNG's size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory has to exist, or FileOutputStream throws FileNotFoundException.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
