package com.tutk.P2PCam264;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import standin.StandInCamera;

// Two stand-in cameras on loopback for each test, and a wait for the answers CgiController posts.
abstract class StandInCameras {

    static final String UID1 = "AAAAAAAAAAAAAAAAAAA1";
    static final String UID2 = "BBBBBBBBBBBBBBBBBBB2";

    StandInCamera front;
    StandInCamera garden;

    @Before
    public void startCameras() throws Exception {
        front = new StandInCamera("127.0.0.2", UID1, "pass1", "Front").start();
        garden = new StandInCamera("127.0.0.3", UID2, "pass2", "Garden").start();
    }

    @After
    public void stopCameras() {
        front.stop();
        garden.stop();
    }

    // Runs the main looper until the condition holds
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
