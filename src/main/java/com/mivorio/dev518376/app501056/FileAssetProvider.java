/*
 * Serves app assets through content URIs: the URI path minus its leading slash names the asset,
 * which the open methods return as a descriptor and query describes in a one-row cursor. The asset
 * manager is set in onCreate, so every other method relies on it having run first. Every asset is
 * reported as image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev518376.app501056;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

// Content Provider to allow sharing of Files within the Asset folder of the app.
public class FileAssetProvider extends ContentProvider {

	/**
	 * Fetches the text through the application singleton, with the URI filled into the string
	 * resource.
	 */
	private static String buildUnableToOpenMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	private AssetManager assets;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Fixed for every URI, whatever the asset actually holds.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		// We don't support this type of access
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException {

		// Strip leading "/"
		String fileName = uri.getPath().substring(1);

		if (fileName == null) {
			throw new FileNotFoundException(buildUnableToOpenMessage(uri));
		}
		try {
			// openFd works only for assets stored uncompressed in the package; any IOException,
			// including for a missing name, is rethrown as FileNotFoundException.
			AssetFileDescriptor file = assets.openFd(fileName);
			return file;
		} catch (IOException io) {
			throw new FileNotFoundException(buildUnableToOpenMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypes,
			Bundle opts) throws FileNotFoundException {

		// Strip leading "/"
		String fileName = uri.getPath().substring(1);

		if (fileName == null) {
			throw new FileNotFoundException(buildUnableToOpenMessage(uri));
		}
		try {
			// Same lookup as openAssetFile; the requested MIME types and options are not
			// consulted.
			AssetFileDescriptor assetFD = assets.openFd(fileName);
			return assetFD;
		} catch (IOException io) {
			throw new FileNotFoundException(buildUnableToOpenMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Stays 0 when the asset cannot be opened, which drops the size column below.
		long length = 0;

		// Strip leading "/"
		String fileName = uri.getPath().substring(1);

		if (fileName != null) {
			AssetFileDescriptor assetFD = null;
			try {
				assetFD = assets.openFd(fileName);
				if (assetFD != null) {
					length = assetFD.getLength();
				}
			} catch (IOException e) {
				length = 0;
			} finally {
				try {
					if (assetFD != null) {
						// Opened only to read its length, so it is closed here and a close failure
						// is ignored.
						assetFD.close();
					}
				} catch (IOException e) {
				}
			}
		}
		String[] cols;
		// Example: path /photo.jpg with a 2048-byte asset gives row photo.jpg, 2048, image/jpeg,
		// photo.jpg; if the asset is missing, the size is left out.
		if (length == 0) {
			cols = new String[] { OpenableColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.MIME_TYPE,
					MediaStore.MediaColumns.DATA };
		} else {
			cols = new String[] { OpenableColumns.DISPLAY_NAME,
					OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
					MediaStore.MediaColumns.DATA };
		}
		MatrixCursor cursor = new MatrixCursor(cols);
		if (length == 0) {
			// The data column carries the last path segment, not a filesystem path.
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg",
					uri.getLastPathSegment() });
		} else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), length,
					"image/jpeg", uri.getLastPathSegment() });
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
