package com.tutk.P2PCam264;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The app's start (README): the launcher with two stand-in cameras running, added through the
// LAN search screens as a user would; prints the texts on its screen and writes target/start.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends StandInCameras {

    /**
     * Prints only shown TextViews, visiting a group's children in order, depth first.
     */
    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        // This launcher only adds the cameras; the one built below has to list them.
        MainActivityTest.addBoth(Robolectric.buildActivity(MainActivity.class).setup().get());

        // start again: the stored cameras are listed, their addresses found by the LAN search
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper once, so answers already posted show up before the texts and
        // picture are taken.
        waitFor(() -> true);
        View screen = launcher.getWindow().getDecorView();
        printTexts(screen);
        for (DeviceCamera camera : MainActivity.cameraList) {
            System.out.println(camera.getUID() + " at " + camera.ipAddress + ", connected: " + camera.isChannelConnected(0));
        }
        // The decor view must already be laid out; a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // target/ is relative to the working directory and must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
