/*
 * Drives the app's asset content provider through a ContentResolver. For a real gallery photo, the
 * row must carry its display name, byte size and JPEG type, and both ways of opening the URI must
 * yield exactly the asset's bytes. For a path with no asset, a row still comes back, but without a
 * size column, and opening it fails with the app's formatted message.
 */
package com.mivorio.dev616791.app609079;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * Appending an asset path to this prefix gives the provider URI for that asset.
     */
    private static final String PROVIDER = "content://com.mivorio.dev616791.app609079.provider.FileAssetProvider/";
    private static final String GIRASOL = "Gallery90030/gallery_609079_616791_90030/girasol.jpg";

    @Test
    public void anAssetIsDescribedAndOpenedThroughTheProvider() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + GIRASOL);
        // The bytes read straight from the asset manager are the reference for both the SIZE
        // column and the two streams.
        byte[] bytes = Screens.bytes(RuntimeEnvironment.getApplication().getAssets().open(GIRASOL));

        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("girasol.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        assertEquals("image/jpeg", resolver.getType(uri));

        assertArrayEquals(bytes, Screens.bytes(resolver.openInputStream(uri)));
        // Opening through a typed asset file descriptor is checked separately from
        // openInputStream, asking for any image type.
        assertArrayEquals(bytes, Screens.bytes(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
    }

    @Test
    public void aMissingAssetCannotBeOpened() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + "Gallery90030/missing.jpg");
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // A value of -1 means the cursor has no SIZE column at all, not that the size is zero.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The expected text is the unable_to_open_file string formatted with the full URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }
}
