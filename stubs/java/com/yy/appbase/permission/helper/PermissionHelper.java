// Stand-in for the host app's runtime permission helper (com.yy.appbase.permission.helper.PermissionHelper): granted
// permissions are reported at once; otherwise the Activity asks and the host forwards onRequestPermissionsResult.
package com.yy.appbase.permission.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

public final class PermissionHelper {
    private static final SparseArray<IPermissionListener> PENDING = new SparseArray<>();
    private static int sNextCode = 0x5100;

    public static boolean hasCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static void requestCameraPermission(Activity activity, IPermissionListener listener) {
        request(activity, listener, Manifest.permission.CAMERA);
    }

    public static void requestRecordAudioPermission(Activity activity, IPermissionListener listener) {
        request(activity, listener, Manifest.permission.RECORD_AUDIO);
    }

    public static void checkStoragePermission(Activity activity, IPermissionListener listener) {
        request(activity, listener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Called by the host Activity from its onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IPermissionListener l = PENDING.get(requestCode);
        if (l == null) {
            return;
        }
        PENDING.remove(requestCode);
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                l.onPermissionDenied(permissions);
                return;
            }
        }
        l.onPermissionGranted(permissions);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void request(Activity activity, IPermissionListener listener, String permission) {
        String[] perms = {permission};
        if (granted(activity, permission)) {
            listener.onPermissionGranted(perms);
            return;
        }
        int code = sNextCode++;
        PENDING.put(code, listener);
        activity.requestPermissions(perms, code);
    }
}
