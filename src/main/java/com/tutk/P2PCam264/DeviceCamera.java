package com.tutk.P2PCam264;

import com.tutk.IOTC.Camera;

// An IOTC camera tied to the CameraInfo of the same UUID.
public final class DeviceCamera extends Camera {
	
	private final String uuid;
	private final String uid;
	private String password;
	String ipAddress;
	
	DeviceCamera(String uuid, String uid, String password) {
		this.uuid = uuid;
		this.uid = uid;
		this.password = password;
	}
	
	final String getUUID() {
		return uuid;
	}
	
	final String getUID() {
		return uid;
	}
	
	final void setPassword(String password) {
		this.password = password;
	}
}
