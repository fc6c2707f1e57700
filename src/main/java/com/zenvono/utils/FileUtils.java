package com.zenvono.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.zenvono.api.SuffixMineTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File and directory helpers: names and extensions, sizes, copying, deleting, the app's download
 * and temp folders, and opening a file in another app. The static methods carry the work; an
 * instance only adds folder measuring and clearing for the cache screens.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * The parts of a file's name: "/a/b/photo.jpg" gives baseName "photo" and extension "jpg".
     */
    public static class FileInfo {
        public String baseName;
        public String extension;
    }

    /**
     * The text after the last '/', e.g. "x/y/b.png" gives "b.png". A value without '/' is returned
     * as it is; null stays null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int pos = path.lastIndexOf('/');
        return pos >= 0 ? path.substring(pos + 1) : path;
    }

    /**
     * The extension of the last path segment without its dot, e.g. "a/b.tar.gz" gives "gz". A name
     * without a dot gives "" (so does null).
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Null for an empty path or one that names no existing file.
     */
    public static FileInfo getFileInfo(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        String name = getFileName(path);
        FileInfo info = new FileInfo();
        int dot = name.lastIndexOf('.');
        info.baseName = dot >= 0 ? name.substring(0, dot) : name;
        info.extension = dot >= 0 ? name.substring(dot + 1) : "";
        return info;
    }

    /**
     * 0 for a null or missing file.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.length();
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : getFileSize(new File(path));
    }

    public static double sizeInKb(long bytes) {
        return bytes / 1024.0;
    }

    /**
     * Splits a byte count into a number with two decimals and its unit, e.g. 1536 gives
     * ("1.50", "KB") and 0 gives ("0.00", "B").
     */
    public static Pair<String, String> splitFileSize(long bytes) {
        double value = bytes < 0 ? 0 : bytes;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new Pair<String, String>(new DecimalFormat("0.00").format(value), SIZE_UNITS[unit]);
    }

    /**
     * The number and unit of splitFileSize joined, e.g. 1536 gives "1.50KB".
     */
    public static String formatFileSize(long bytes) {
        Pair<String, String> size = splitFileSize(bytes);
        return size.first + size.second;
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * True only for a path naming an existing regular file, not a directory.
     */
    public static boolean isValidFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Creates the directory and any missing parents. Returns whether the directory exists
     * afterwards.
     */
    public static boolean createDirIfNotExist(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Deletes a file, or a directory with everything below it. A missing path counts as deleted.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies src to dst, creating dst's folder. Copying a file onto itself succeeds without work.
     * Returns false when src is not a file or the copy fails; a partial dst is then removed.
     */
    public static boolean copyFile(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        File in = new File(src);
        File out = new File(dst);
        if (!in.isFile()) {
            return false;
        }
        if (in.getAbsolutePath().equals(out.getAbsolutePath())) {
            return true;
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(in);
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            Log.warn(TAG, "copyFile " + src + " -> " + dst + " failed", e);
            closeQuietly(os);
            os = null;
            out.delete();
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    /**
     * Copies src to dir/name, creating dir.
     */
    public static boolean copyFileToDir(String src, String dir, String name) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return false;
        }
        return copyFile(src, dir + File.separator + name);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Where files fetched for the user are kept: "download" under the app's storage root.
     */
    public static String getDownloadDir() {
        return CustomDistribution.appRoot + File.separator + "download";
    }

    /**
     * The download folder of one contact, e.g. getDownloadDir() + "/alice".
     */
    public static String getUserDir(String user) {
        return getDownloadDir() + File.separator + user;
    }

    /**
     * A path for a short-lived file in the cache temp folder, which is created if missing.
     */
    public static String getTempFilePath(String name) {
        String dir = CustomDistribution.getCacheTmpDir();
        createDirIfNotExist(dir);
        return dir + File.separator + name;
    }

    /**
     * The local path behind a "file" or MediaStore "content" uri; null when it cannot be resolved.
     */
    public static String queryAbsolutePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && context != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                Log.warn(TAG, "queryAbsolutePathByUri " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Opens a file in another app. A copy is placed in dir first, because the app keeps its media
     * under its own suffixes (.jdat picture, .mdat video, .adat audio, .mtdat thumbnail) that other
     * apps do not know; the copy gets the real suffix. If the copy fails the original is opened.
     */
    public static void openFile(Context context, String dir, File file) {
        if (context == null || file == null || !file.exists()) {
            return;
        }
        FileInfo info = getFileInfo(file.getAbsolutePath());
        String extension = info.extension.toLowerCase();
        if ("jdat".equals(extension) || "mtdat".equals(extension)) {
            extension = "jpg";
        } else if ("mdat".equals(extension)) {
            extension = "mp4";
        } else if ("adat".equals(extension)) {
            extension = "amr";
        }
        File target = file;
        if (!TextUtils.isEmpty(dir)) {
            String copy = dir + File.separator + info.baseName
                    + (extension.length() > 0 ? "." + extension : "");
            if (copyFile(file.getAbsolutePath(), copy)) {
                target = new File(copy);
            }
        }
        String mimeType = SuffixMineTypeMap.getMimeType(extension);
        if (SuffixMineTypeMap.DEFAULT_MIME_TYPE.equals(mimeType)
                || SuffixMineTypeMap.UNKNOWN_MIME_TYPE.equals(mimeType)) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(target), mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.warn(TAG, "no app to open " + target, e);
        }
    }

    /**
     * Total size in bytes of all files below a folder; 0 when it is missing.
     */
    public long getFolderSize(String dir) {
        return TextUtils.isEmpty(dir) ? 0 : sizeOf(new File(dir));
    }

    private static long sizeOf(File file) {
        if (file.isDirectory()) {
            long total = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    total += sizeOf(child);
                }
            }
            return total;
        }
        return file.length();
    }

    /**
     * Deletes a folder with everything below it.
     */
    public boolean deleteDirectory(File dir) {
        return dir != null && deleteRecursively(dir);
    }
}
