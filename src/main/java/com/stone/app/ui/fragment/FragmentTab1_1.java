/*
 * Walks the whole external storage tree depth-first and lists every file whose name ends in .dwg
 * in any letter case. Removal is inherited from FragmentTab1_0, so removing an entry deletes the
 * file.
 */
package com.stone.app.ui.fragment;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 外部存储中所有的 dwg 文件
 */
public class FragmentTab1_1 extends FragmentTab1_0 {

    @Override
    protected List<String> loadFilePaths() {
        List<String> paths = new ArrayList<>();
        findDwgFiles(Environment.getExternalStorageDirectory(), paths);
        return paths;
    }

    private void findDwgFiles(File folder, List<String> paths) {
        File[] files = folder.listFiles();
        // An unreadable folder gives null and is skipped, so one bad folder does not end the scan.
        if (files == null) {
            return;
        }
        // Sorting each folder's entries keeps the order stable, and a subfolder's files are listed
        // where that folder sorts among its siblings.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                findDwgFiles(file, paths);
            } else if (file.getName().toLowerCase().endsWith(".dwg")) {
                paths.add(file.getPath());
            }
        }
    }
}
