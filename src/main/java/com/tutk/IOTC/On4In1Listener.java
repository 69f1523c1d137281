/*
 * Callbacks for switching a view between a four-in-one layout and one channel.
 */
package com.tutk.IOTC;

public interface On4In1Listener {
	void onSwitchTo4In1();
	void onSwitchToChannel(int ch);
}
