package app.core.shared.tools.storage.support;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hd.digdeep.restorepictures.R;

import app.files.SettingsDialog;
import app.files.SettingsRequest;

import java.io.File;
import java.util.Locale;

/**
 * Storage permission and file helpers shared by the main and scan screens.
 */
public class AppUtils {
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Asks for the storage permissions when one is missing. Once the user has refused them, the
     * settings dialog is shown instead, whose button opens this app's settings page.
     */
    public static void requestStoragePermission(Activity activity, int requestCode) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    new SettingsDialog(activity, activity.getString(R.string.permission_settings_message),
                            new SettingsRequest(activity, requestCode)).show();
                } else {
                    ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
                }
                return;
            }
        }
    }

    /**
     * True only when there are results and every one of them is a grant.
     */
    public static boolean checkPermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        return granted;
    }

    /**
     * Size text with one decimal, e.g. 1536 bytes gives "1.5 KB".
     */
    public static String formatFileSize(File file) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = file.length();
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * Absolute path of the named folder under the external storage root.
     */
    public static String getAppFolder(String name) {
        return new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath();
    }
}
