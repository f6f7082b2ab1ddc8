/*
 * Reaches the asset content provider through the ContentResolver. URIs are the provider base
 * followed by an asset path. For an existing photo, the reported MIME type, the query's display
 * name, size and type columns, and both opened descriptors' lengths must match the asset itself. A
 * missing asset must fail to open with the app's message yet still answer a query.
 */
package com.mivorio.dev623844.app697392;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Asset paths are appended to this base; the authority must match the one the provider is
     * registered under.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623844.app697392.provider.FileAssetProvider/";

    @Test
    public void providerServesAPhotoFromTheAssets() throws Exception {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final Uri uri = Uri.parse(PROVIDER + PhotoGridTest.PHOTO_FOLDER + "dunes.jpg");
        // Reading the length from AssetManager directly gives an expected value that does not
        // depend on the provider.
        final long length;
        try (AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets().openFd(PhotoGridTest.PHOTO_FOLDER + "dunes.jpg")) {
            length = asset.getLength();
        }

        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("dunes.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            assertEquals(length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        }
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r")) {
            assertEquals(length, file.getLength());
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertEquals(length, file.getLength());
        }
    }

    @Test
    public void missingAssetIsNotFoundWithTheAppsMessage() {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final Uri uri = Uri.parse(PROVIDER + PhotoGridTest.PHOTO_FOLDER + "missing.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message carries the full content URI, not just the asset path.
            assertEquals("Unable to open file " + uri, e.getMessage());
        }
        // Without a size the column is left out.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The row still has a display name matching the URI's last segment, though no file
            // exists.
            assertFalse(cursor.getColumnIndex("_size") >= 0);
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        }
    }
}
