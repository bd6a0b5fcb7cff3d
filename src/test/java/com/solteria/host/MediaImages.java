/*
 * A fake MediaStore images provider for tests. Every query walks /sdcard afresh, depth-first, and
 * returns the path of each .jpg, .jpeg or .png file as one DATA column, optionally narrowed by a
 * substring. Inserts, deletes and updates do nothing.
 */
package com.solteria.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The media scanner's part: MediaStore's images table, read from the pictures under /sdcard as
 * they are now. Only the _data column (the file's path) and a "_data like ?" selection are served.
 */
public class MediaImages extends ContentProvider {
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// Only this one column is ever returned, whatever projection is asked for, and uri and
		// sort are ignored. The cursor is never null; it is empty when nothing matches.
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// The selection text is never parsed. Any non-null selection with an argument turns that
		// argument into a plain substring by removing every %, so "%/DCIM/%" keeps paths
		// containing "/DCIM/", case-sensitively.
		String like = selection != null && args != null && args.length > 0 ? args[0].replace("%", "") : null;
		add(c, new File("/sdcard"), like);
		return c;
	}

	private static void add(MatrixCursor c, File dir, String like) {
		// listFiles gives null for a path that is not a readable directory, which quietly ends
		// that branch.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File f : files) {
			// Lower-casing makes only the extension test case-insensitive; the substring test
			// below runs on the unchanged path.
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				add(c, f, like);
			} else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
					&& (like == null || f.getPath().contains(like))) {
				c.addRow(new Object[] { f.getPath() });
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/image";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
