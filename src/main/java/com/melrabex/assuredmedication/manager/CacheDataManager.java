/*
 * Measures and empties the app's internal and external cache directories by walking their file
 * trees recursively; formatSize turns the byte total into text with two decimals.
 */
package com.melrabex.assuredmedication.manager;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** Size and clearing of the app's cache directories (internal and external). */
public final class CacheDataManager {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    private CacheDataManager() {
    }

    /** Total size of the cache directories as text, e.g. "0KB", "12.35KB", "1.20MB". */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /** Deletes everything inside the cache directories. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    static String formatSize(long bytes) {
        // Example: 1,258,291 bytes is 1228.8 KB, which is at least 1024, so one division gives
        // 1.19999 MB, rounded HALF_UP to "1.20MB". Under 1024 bytes gives "0KB", and the loop
        // stops at TB.
        double size = bytes / 1024d;
        if (size < 1) {
            return "0KB";
        }
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + UNITS[unit];
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or an unreadable directory, and that counts as
        // size 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete fails on a non-empty directory.
            // Failed deletes are ignored, and the top directory itself stays.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
