package lib.storage.paths;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * The primary external storage root, then the root of every other mounted volume. A volume's
     * root is its app files folder cut at "/Android/data".
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<String>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            // A null entry is a volume that is not available now.
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int end = path.indexOf("/Android/data");
            if (end > 0) {
                path = path.substring(0, end);
            }
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }
}
