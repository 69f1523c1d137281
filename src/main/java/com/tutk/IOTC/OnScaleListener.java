/*
 * Callback that receives a scale factor whenever a scale change is reported.
 */
package com.tutk.IOTC;

public interface OnScaleListener {
	public abstract void onScaled(float scale);
}
