/*
 * Turns an Android content or file Uri into a filesystem path string, or null when none can be
 * found. On KitKat and later, getPath branches on the authority of document Uris: external-storage
 * ids are rebuilt from their "volume:relative" form, other volumes are resolved by reflection in
 * getVolumePath, and downloads and media documents are resolved by querying the _data column
 * through queryDataColumn. Other Uris fall back to a _data query for content Uris or the raw path
 * for file Uris. The query and volume helpers turn any exception into null.
 */
package app.files;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class FilePathResolver {

    @SuppressLint("NewApi")
    public static String getPath(final Context context, final Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // The -1 limit keeps trailing empty parts, so "primary:" splits into "primary" and
                // "" instead of a single element.
                final String[] split = DocumentsContract.getDocumentId(uri).split(":", -1);
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    // For example "primary:DCIM/a.jpg" becomes the external storage directory
                    // followed by "/DCIM/a.jpg".
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                // Any other type is taken as a volume UUID and resolved to that volume's mount
                // path; an unknown volume gives null.
                final String volumePath = getVolumePath(context, type);
                return volumePath != null ? volumePath + "/" + split[1] : null;
            }
            if (isDownloadsDocument(uri)) {
                final String documentId = DocumentsContract.getDocumentId(uri);
                // An empty id skips the query, and the method falls through to the final null.
                if (!TextUtils.isEmpty(documentId)) {
                    try {
                        // The downloads document id is taken as a numeric row id and appended to
                        // the public downloads Uri; a non-numeric id throws NumberFormatException
                        // and yields null.
                        return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId)), null, null);
                    } catch (NumberFormatException ex) {
                        return null;
                    }
                }
            } else if (isMediaDocument(uri)) {
                // Media ids look like "image:42": the prefix picks the MediaStore collection and
                // the suffix is bound as the _id in the selection.
                final String[] split = DocumentsContract.getDocumentId(uri).split(":");
                final String type = split[0];
                Uri contentUri;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = null;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else {
            // Reached for non-document Uris and for every Uri before KitKat, since the outer test
            // needs both the SDK check and isDocumentUri.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if (isGoogleFilesUri(uri)) {
                    // For this authority the last path segment is returned as the path, with no
                    // query.
                    return uri.getLastPathSegment();
                }
                return queryDataColumn(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        // Reached by document Uris of other authorities, downloads documents with an empty id, and
        // Uris whose scheme is neither content nor file.
        return null;
    }

    private static boolean isExternalStorageDocument(final Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(final Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(final Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isGoogleFilesUri(final Uri uri) {
        return "com.google.android.apps.files.content".equals(uri.getAuthority());
    }

    /**
     * Returns the first row's _data column for the Uri and optional selection; a null cursor, no
     * rows, or any exception, including a missing column from getColumnIndexOrThrow, gives null.
     */
    private static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after a value has already been read for return.
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    // Looks up the mount path of a storage volume by UUID through hidden StorageManager APIs
    private static String getVolumePath(final Context context, final String volumeId) {
        // The reflective lookup is only tried on Lollipop and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        try {
            final StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager == null) {
                return null;
            }
            // StorageVolume accessors are reached by reflection; if any of these methods is
            // absent, getMethod throws and the catch below returns null.
            final Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            final Method getVolumeList = storageManager.getClass().getMethod("getVolumeList", new Class[0]);
            final Method getUuid = volumeClass.getMethod("getUuid", new Class[0]);
            final Method getPath = volumeClass.getMethod("getPath", new Class[0]);
            final Method isPrimary = volumeClass.getMethod("isPrimary", new Class[0]);
            final Object volumes = getVolumeList.invoke(storageManager, new Object[0]);
            final int length = Array.getLength(volumes);
            for (int i = 0; i < length; ++i) {
                final Object volume = Array.get(volumes, i);
                final String uuid = (String) getUuid.invoke(volume, new Object[0]);
                // A primary volume matches the id "primary", otherwise the uuid must equal the id
                // exactly, and the first match in list order wins. From getPath the primary test
                // cannot match, because "primary" ids are handled before this method is called.
                if ((boolean) isPrimary.invoke(volume, new Object[0]) && "primary".equals(volumeId)) {
                    return (String) getPath.invoke(volume, new Object[0]);
                }
                if (uuid != null && uuid.equals(volumeId)) {
                    return (String) getPath.invoke(volume, new Object[0]);
                }
            }
            return null;
        } catch (Exception ex) {
            // Any reflection failure, including a cast of an unexpected return type, ends as null.
            return null;
        }
    }
}
