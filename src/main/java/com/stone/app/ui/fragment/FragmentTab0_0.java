/*
 * Supplies the recent-files page of the shared file list. Paths come from the application's
 * recent-open records, and removing a path drops it from those records.
 */
package com.stone.app.ui.fragment;

import com.alibaba.fastjson.JSONObject;
import com.stone.app.ApplicationStone;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近打开的文件
 */
public class FragmentTab0_0 extends FragmentFileList {

    @Override
    protected List<String> loadFilePaths() {
        List<String> paths = new ArrayList<>();
        // Each record is a JSON object and only its "path" field is kept, in the order the records
        // are returned.
        for (JSONObject file : ApplicationStone.getInstance().getRecentOpenFile()) {
            paths.add(file.getString("path"));
        }
        return paths;
    }

    @Override
    protected void removeFilePath(String path) {
        ApplicationStone.getInstance().removeRecentOpenFiles(path);
    }
}
