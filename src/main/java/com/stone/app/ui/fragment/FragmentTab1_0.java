/*
 * Lists the regular files directly inside the app work folder, sorted by path, for the shared file
 * list. Removing an entry deletes that file from disk.
 */
package com.stone.app.ui.fragment;

import com.stone.app.ApplicationStone;
import com.stone.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工作目录中的文件
 */
public class FragmentTab1_0 extends FragmentFileList {

    @Override
    protected List<String> loadFilePaths() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(ApplicationStone.getInstance().getAppWorkPath()).listFiles();
        // listFiles answers null when the folder is missing or unreadable, which leaves the list
        // empty.
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped, so nothing below the first level is listed.
                if (file.isFile()) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }

    @Override
    protected void removeFilePath(String path) {
        FileUtils.deleteFile(path);
    }
}
