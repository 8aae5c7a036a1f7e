/*
 * Reports whether the app holds both the external storage read and write permissions.
 */
package app.createtemplate;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 存储空间权限
 */

public class StoragePermissionChecker {

    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasStoragePermissions(Context context) {
        // Before Android M, permissions are granted at install, so the loop is skipped and true is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : STORAGE_PERMISSIONS) {
                final int checkResult = context.checkSelfPermission(permission);
                // Returns false at the first permission not granted; any result other than granted
                // also counts as missing.
                if (checkResult == PackageManager.PERMISSION_DENIED) {
                    return false;
                } else if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
