package cn.net.eldatia.liantigou.economist.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {
    /** Opens this app's page of the system settings, where its permissions are granted. */
    public static void toPermissionSetting(Context context) throws NoSuchFieldException, IllegalAccessException {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
