/*
 * Reuses the cloud tab's sign-in placeholder for the netdisk tab and changes only the first
 * top-bar label.
 */
package com.stone.app.ui.fragment;

import com.gstarmc.lite.R;

/**
 * 网盘: 需要登录, 本版本没有登录服务
 */
public class FragmentTab4 extends FragmentTab3 {

    public static FragmentTab4 newInstance(String param1, int param2) {
        return new FragmentTab4();
    }

    @Override
    protected int[] getTopBarLabels() {
        // The second label is the same download label the parent uses.
        return new int[]{R.string.menu_bottom_netdisk_tab0, R.string.menu_bottom_netdisk_tab_download};
    }
}
