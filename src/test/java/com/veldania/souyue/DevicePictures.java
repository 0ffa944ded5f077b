/*
 * Serves pictures as a test content provider. insert hands out URIs with a growing number
 * appended. Every query returns one DATA row per path in the static pictures list, in list order,
 * whatever its URI or arguments. Tests fill pictures before the code under test queries the
 * provider.
 */
package com.veldania.souyue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's picture store: the pictures the test put in {@link #pictures}, newest first; the
 * camera's new entry is the first of them.
 */
public class DevicePictures extends ContentProvider {
	public static List<String> pictures = new ArrayList<String>();
	private int entries;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(++entries));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		for (String picture : pictures) {
			cursor.addRow(new Object[] { picture });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Reports image/png for every URI.
		return "image/png";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
