/*
 * File helpers: delete a path, copy a file into a folder keeping its name, take the last path
 * segment, and open a URL in another app only when one can handle it.
 */
package com.stone.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    public static boolean deleteFile(String path) {
        // Returns false when the file is missing or cannot be deleted. A folder is deleted only
        // when it is empty.
        return new File(path).delete();
    }

    /** 复制文件到目录中, 文件名不变 */
    public static boolean copyFileTo(String src, String destDir) {
        try {
            File dir = new File(destDir);
            // If the folder still does not exist after mkdirs, the copy throws IOException and
            // false is returned.
            dir.mkdirs();
            // REPLACE_EXISTING overwrites a file of the same name. Example: copying /a/b/Plan.dwg
            // to /w creates /w if needed and writes /w/Plan.dwg.
            Files.copy(new File(src).toPath(), new File(dir, getFileName(src)).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            LogUtils.e("copyFileTo", e.getMessage());
            return false;
        }
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** 已安装的应用能打开此链接时交给它 */
    public static boolean openActivityByDeepLink(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checking for a handler first avoids ActivityNotFoundException and lets the caller fall
        // back when false comes back.
        if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
