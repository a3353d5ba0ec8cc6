/*
 * Collects the permissions the activity still lacks and asks for all of them in one request under
 * code 777, which the activity's permission result callback then carries.
 */
package com.jalbenor;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    static final int REQUEST_CODE = 777;

    /** Asks in one request for those of the permissions that are not granted yet. */
    public static void RequestPermission(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With everything granted no request is made, so no result callback follows.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
