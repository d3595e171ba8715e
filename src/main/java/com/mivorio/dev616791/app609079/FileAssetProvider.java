/*
 * Serves files packed in the app's assets through a content provider. The URI path, minus its
 * leading slash, names the asset. That asset is either opened as a file descriptor or measured for
 * a one-row metadata cursor. Every asset is reported as image/jpeg. Insert returns null, update
 * and delete return 0, and the plain openFile returns null. The asset manager is set in onCreate
 * and is used by every open and query call.
 */
package com.mivorio.dev616791.app609079;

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

public class FileAssetProvider extends ContentProvider {

    /**
     * Fetched from the provider's context in onCreate; all asset lookups go through it.
     */
    private AssetManager assetManager;

    /**
     * Uses the application-wide string resource, with the URI filled in.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(
                com.mivorio.dev616791.app609079.R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The same type for every URI, whatever the asset holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so the path /a/b.jpg opens asset a/b.jpg.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // openFd works only for assets stored uncompressed in the package. Any IOException,
            // including a missing asset, is reported as FileNotFoundException.
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(
            Uri uri,
            String mimeTypeFilter,
            Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        String path = uri.getPath().substring(1);
        // Zero also stands for a failed open, so a missing asset just loses the size column.
        long size = 0;
        if (path != null) {
            try {
                AssetFileDescriptor descriptor = assetManager.openFd(path);
                if (descriptor != null) {
                    size = descriptor.getLength();
                    try {
                        // Only the length was needed, so the descriptor is closed at once.
                        descriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }

        // The size column is left out when the asset's length is unknown
        String[] columns = size == 0 ?
                new String[] {
                        OpenableColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA
                } :
                new String[] {
                        OpenableColumns.DISPLAY_NAME,
                        OpenableColumns.SIZE,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA
                };
        MatrixCursor cursor = new MatrixCursor(columns);
        // Values follow the column order chosen above. The last path segment fills both name and
        // data, such as b.jpg for /a/b.jpg.
        cursor.addRow(size == 0 ?
                  new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                  new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
