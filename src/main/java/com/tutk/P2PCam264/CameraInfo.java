/*
 * Holds one camera row in memory, with fields that other classes read and change directly.
 */
package com.tutk.P2PCam264;

import java.util.UUID;

// One stored camera, as the database holds it.
public final class CameraInfo {
	
	/**
	 * Random for each object and never stored, so every load gives new values; DeviceCamera
	 * objects are matched to a CameraInfo by this string.
	 */
	final String uuid = UUID.randomUUID().toString();
	long dbId;
	String uid;
	String nickName;
	String viewAccount;
	String viewPassword;
	int channel;
	int eventMode;
	
	CameraInfo(long dbId, String uid, String nickName, String viewAccount, String viewPassword, int eventMode, int channel) {
		this.dbId = dbId;
		this.uid = uid;
		this.nickName = nickName;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.eventMode = eventMode;
		this.channel = channel;
	}
	
	final String getUid() {
		return uid;
	}
}
