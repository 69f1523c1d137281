package com.tutk.P2PCam264;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInCameras {

    static String rowText(ListView list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void addedCamerasAreListedConnectedAndStored() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(com.nipponantenna.hdeasyicam.R.id.main_add_camera).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddNewCamera.class.getName(), started.getComponent().getClassName());

        long id = new CameraDatabase(main).addDevice("Front", UID1, "", "", "admin", "pass1");
        Intent result = new Intent().putExtra("db_id", id).putExtra("dev_nickname", "Front")
                .putExtra("dev_uid", UID1).putExtra("view_acc", "admin").putExtra("view_pwd", "pass1")
                .putExtra("camera_channel", 0).putExtra("ip", "127.0.0.2");
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        controller.pause().resume();
        ListView list = main.findViewById(com.nipponantenna.hdeasyicam.R.id.main_camera_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Front " + UID1, rowText(list, 0));
        assertEquals(true, MainActivity.cameraList.get(0).isChannelConnected(0));
    }
}
