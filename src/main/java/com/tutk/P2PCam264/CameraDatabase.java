/*
 * Stores the user's cameras in one SQLite table and turns the rows into CameraInfo objects. Every
 * method opens the database, runs one statement and closes it again, so no connection is held
 * between calls. Inserts and updates share the column mapping in values, while loadCameras reads
 * back only some of the columns, in a fixed order.
 */
package com.tutk.P2PCam264;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// The cameras the user has added, kept in SQLite.
public final class CameraDatabase extends SQLiteOpenHelper {
	
	private static final String TABLE = "device";
	
	public CameraDatabase(Context context) {
		// Schema version 1 with an empty onUpgrade, so raising this number runs no migration.
		super(context, "cameras.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickname TEXT, dev_uid TEXT, "
				+ "dev_name TEXT, dev_pwd TEXT, view_acc TEXT, view_pwd TEXT, event_mode INTEGER, camera_channel INTEGER)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * The nickname comes before the uid here, while updateCamera takes the uid first, so argument
	 * order needs care.
	 */
	private static ContentValues values(String nickname, String uid, String devName, String devPassword,
			String viewAccount, String viewPassword, int eventMode, int channel) {
		ContentValues values = new ContentValues();
		values.put("dev_nickname", nickname);
		values.put("dev_uid", uid);
		values.put("dev_name", devName);
		values.put("dev_pwd", devPassword);
		values.put("view_acc", viewAccount);
		values.put("view_pwd", viewPassword);
		values.put("event_mode", eventMode);
		values.put("camera_channel", channel);
		return values;
	}
	
	final long addDevice(String nickname, String uid, String devName, String devPassword, String viewAccount, String viewPassword) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// New cameras start with event mode and channel 0; returns the new row's _id, or -1
			// when SQLite fails to insert.
			return db.insert(TABLE, null, values(nickname, uid, devName, devPassword, viewAccount, viewPassword, 0, 0));
		} finally {
			db.close();
		}
	}
	
	final void updateCamera(long dbId, String uid, String nickname, String devName, String devPassword,
			String viewAccount, String viewPassword, int eventMode, int channel) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Rewrites every column of the matching row, so callers must pass all values and not
			// just the changed ones; an unknown _id changes nothing.
			db.update(TABLE, values(nickname, uid, devName, devPassword, viewAccount, viewPassword, eventMode, channel),
					"_id = ?", new String[] { String.valueOf(dbId) });
		} finally {
			db.close();
		}
	}
	
	final void removeCamera(long dbId) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.delete(TABLE, "_id = ?", new String[] { String.valueOf(dbId) });
		} finally {
			db.close();
		}
	}
	
	final List<CameraInfo> loadCameras() {
		List<CameraInfo> cameras = new ArrayList<CameraInfo>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "_id", "dev_uid", "dev_nickname", "view_acc", "view_pwd",
				"event_mode", "camera_channel" }, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				// Cursor indexes follow the projection above, whose order matches the CameraInfo
				// constructor's parameters.
				cameras.add(new CameraInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6)));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return cameras;
	}
}
