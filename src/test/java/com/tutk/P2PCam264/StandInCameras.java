package com.tutk.P2PCam264;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.nipponantenna.hdeasyicam.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInCamera;

// Two stand-in cameras on loopback for each test, and a wait for the answers CgiController posts.
abstract class StandInCameras {

    static final String UID1 = "AAAAAAAAAAAAAAAAAAA1";
    static final String UID2 = "BBBBBBBBBBBBBBBBBBB2";

    StandInCamera front;
    StandInCamera garden;

    @Before
    public void startCameras() throws Exception {
        // Each camera needs its own loopback address, since each server binds port 80 there.
        // start() throws for an address that is not loopback.
        front = new StandInCamera("127.0.0.2", UID1, "pass1", "Front").start();
        garden = new StandInCamera("127.0.0.3", UID2, "pass2", "Garden").start();
    }

    @After
    public void stopCameras() {
        // Stopping removes a camera from the running list, so SearchLAN in the next test finds
        // only that test's cameras.
        front.stop();
        garden.stop();
    }

    ActivityController<MainActivity> main;
    Intent settingsIntent;

    // Stores the cameras, starts the launcher and taps the camera at that position
    CameraSettings open(int position, String... passwords) {
        CameraDatabase db = new CameraDatabase(RuntimeEnvironment.getApplication());
        db.addDevice("Front", UID1, "", "", "admin", passwords[0]);
        if (passwords.length > 1) {
            db.addDevice("Garden", UID2, "", "", "admin", passwords[1]);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return tap(position);
    }

    CameraSettings tap(int position) {
        ((ListView) main.get().findViewById(R.id.main_camera_list)).performItemClick(null, position, position);
        settingsIntent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(CameraSettings.class, settingsIntent).setup().get();
    }

    // Builds the activity that the given one started last
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    // Waits until the screen's progress view is hidden again
    static void waitIdle(Activity activity, int progress) throws InterruptedException {
        waitFor(() -> activity.findViewById(progress).getVisibility() == android.view.View.GONE);
    }

    // Runs the main looper until the condition holds
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 40 seconds. Answers posted from the cameras' threads run only when the
        // main looper is idled here.
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Lets the server threads make progress between checks.
            Thread.sleep(20);
        }
    }
}
