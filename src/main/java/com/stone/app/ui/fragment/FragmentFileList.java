/*
 * Shared list screen for file lists. A subclass supplies the paths and the removal, this class
 * shows the file names, and in edit mode a tap removes that entry and reloads. Edit mode is
 * toggled from outside by posting messages to handlerFragmentChild, and the list also reloads when
 * the fragment becomes visible to the user.
 */
package com.stone.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gstarmc.lite.R;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseFragment;
import com.stone.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表页面的基类: 显示文件名, 编辑模式下点击一项即删除它
 */
public abstract class FragmentFileList extends BaseFragment {

    private ListView listView;
    /**
     * Kept in the same order as the adapter's names, so a click position indexes the path that row
     * shows; replaced on every refresh.
     */
    private List<String> listPaths = new ArrayList<>();
    /** 是否为编辑模式 */
    private boolean boolEditMode = false;

    /** 列表中文件的路径 */
    protected abstract List<String> loadFilePaths();

    /** 编辑模式下删除一项 */
    protected abstract void removeFilePath(String path);

    /**
     * what 1 切换编辑模式, what 3 刷新. 所在标签页被隐藏时不切换编辑模式.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The toggle is ignored while the parent fragment is hidden, so only the
                    // visible tab changes mode; with no parent it always toggles.
                    if (getParentFragment() != null && getParentFragment().isHidden()) {
                        break;
                    }
                    boolEditMode = !boolEditMode;
                    // Persisted so other code can read the mode; the field itself starts false and
                    // is never read back, matching the reset ApplicationStone does at launch.
                    AppSharedPreferences.getInstance().setAppListDataEditMode(boolEditMode);
                    break;
                case 3:
                    refreshData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.list_view;
    }

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (boolEditMode) {
                    // The subclass removes the path from its store; refreshData then reloads, so
                    // the row disappears only if loadFilePaths no longer returns it.
                    removeFilePath(listPaths.get(position));
                    refreshData();
                }
            }
        });
    }

    @Override
    protected void initDataFragment(View view) {
        refreshData();
    }

    public void refreshData() {
        // Guards calls that arrive before onCreateView, e.g. from setUserVisibleHint or a what 3
        // message, when no list exists yet.
        if (listView == null) {
            return;
        }
        listPaths = loadFilePaths();
        List<String> names = new ArrayList<>();
        for (String path : listPaths) {
            names.add(FileUtils.getFileName(path));
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshData();
        }
    }
}
