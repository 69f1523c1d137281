/*
 * Checks that cameras added through the add button and the LAN search screens appear in the
 * launcher's list and connect, and that a newly built launcher still lists them. addBoth drives
 * the add flow once per camera and hands each add screen's result back to the launcher. rowText
 * renders a list row so its text can be compared. The test reads the static
 * MainActivity.cameraList, so it sees whatever the last launcher loaded.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.nipponantenna.hdeasyicam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInCameras {

    static String rowText(ListView list, int position) {
        // Passing null as the convertView makes the adapter build a fresh row; the two text lines
        // are joined with one space, e.g. "Garden " + UID2.
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    // Adds both stand-in cameras through the add button and the LAN search screens
    static void addBoth(MainActivity launcher) throws Exception {
        String[] passwords = {"pass1", "pass2"};
        for (int i = 0; i < passwords.length; i++) {
            launcher.findViewById(R.id.main_add_camera).performClick();
            // The click must come first: it starts the add screen, and that started intent is
            // answered here as if the screen had finished with RESULT_OK and the LAN search data
            // for camera i.
            shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK,
                    AddCameraTest.addByLanSearch(i, passwords[i]));
        }
    }

    @Test
    public void addedCamerasAreListedConnectedAndStillThereAtTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        addBoth(controller.get());
        controller.pause().resume();
        ListView list = controller.get().findViewById(R.id.main_camera_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Garden " + UID2, rowText(list, 1));

        // This second launcher is built from scratch, yet it must list both cameras in the order
        // they were added.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = again.findViewById(R.id.main_camera_list);
        assertEquals("Front " + UID1, rowText(list, 0));
        assertEquals("Garden " + UID2, rowText(list, 1));
        assertEquals("127.0.0.3", MainActivity.cameraList.get(1).ipAddress);
        assertTrue(MainActivity.cameraList.get(1).isChannelConnected(0));
    }
}
