/*
 * A read-only content provider that serves the app's bundled assets by URI and reports every file
 * as JPEG. The URI path without its first character names the asset. openAssetFile and
 * openTypedAssetFile return that asset's file descriptor, and query returns one metadata row with
 * name, MIME type and, when known, size. Insert, update and delete change nothing.
 */
package com.mivorio.dev623844.app697392;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private static String buildErrorMessage(final Uri fileUri) {
        // Formats the unable_to_open_file string resource with the URI.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, fileUri);
    }

    /**
     * Assigned in onCreate, which the platform calls before the other provider callbacks.
     */
    private AssetManager assetManager;

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI reports image/jpeg, whatever the asset holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();

        return true;
    }

    @SuppressWarnings("resource")
    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
    	// Drops the leading slash: "/photos/cat.jpg" becomes the asset path "photos/cat.jpg".
    	final String path = uri.getPath().substring(1);

    	if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
    	} else {
            try {
                return this.assetManager.openFd(path);
            } catch (IOException e) {
                // Any IOException, such as a missing asset, is rethrown as FileNotFoundException,
                // the checked exception this callback declares.
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
    	}
	}

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(
            final Uri uri,
            final String mimeTypeFilter,
            final Bundle opts) throws FileNotFoundException {

    	// Same lookup as openAssetFile; mimeTypeFilter and opts play no part.
    	final String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        } else {
            try {
                return this.assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }

    @Override
    public Cursor query(
            final Uri uri,
            final String[] projection,
            final String selection,
            final String[] selectionArgs,
            final String sortOrder) {

        // Stays 0 when the asset cannot be opened.
        long size = 0L;

        final String path = uri.getPath().substring(1);

        if (path != null) {
            try {
            	AssetFileDescriptor afd = this.assetManager.openFd(path);
                if (afd != null) {
                    size = afd.getLength();
                    try {
                    	// Only the length is needed, so the descriptor is closed at once and close
                    	// failures are ignored.
                    	afd.close();
                    }
                    catch (IOException e) {
                        // ignore
                    }
                }
            } catch (IOException e) {
                // ignore.
            }
        }

        final MatrixCursor cursor;
        // A zero size leaves the _size column out, so clients see no size instead of 0.
        if (size == 0L) {
            final String[] cols = {"_display_name", "mime_type", "_data"};
            cursor = new MatrixCursor(cols);
            // Both the display name and _data are the URI's last segment, for example "cat.jpg".
            final Object[] values = {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
            cursor.addRow(values);
        } else {
            final String[] cols = {"_display_name", "_size", "mime_type", "_data"};
            cursor = new MatrixCursor(cols);
            final Object[] values = {uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()};
            cursor.addRow(values);
        }

        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        // Nothing is stored, so no rows are ever updated.
        return 0;
    }
}
