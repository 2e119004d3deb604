/*
 * Supplies the favorites page of the shared file list by reading and writing the favorite paths
 * kept in the app preferences.
 */
package com.stone.app.ui.fragment;

import com.stone.app.sharedpreferences.AppSharedPreferences;

import java.util.List;

/**
 * 收藏的文件
 */
public class FragmentTab0_1 extends FragmentFileList {

    @Override
    protected List<String> loadFilePaths() {
        return AppSharedPreferences.getInstance().getAppFavoriteFiles();
    }

    @Override
    protected void removeFilePath(String path) {
        // Removal reads, changes and writes back the whole stored list. List.remove drops only the
        // first equal entry, and a missing path leaves the list unchanged but still rewrites it.
        List<String> list = AppSharedPreferences.getInstance().getAppFavoriteFiles();
        list.remove(path);
        AppSharedPreferences.getInstance().setAppFavoriteFiles(list);
    }
}
