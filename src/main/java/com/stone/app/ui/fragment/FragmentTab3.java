/*
 * Shows a static sign-in placeholder for the cloud tab. It inflates the sign-in layout, wires the
 * menu view to open the home activity's left menu, hides one text view, and labels the two top
 * radio buttons from getTopBarLabels. Subclasses only change those labels.
 */
package com.stone.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gstarmc.lite.R;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.base.BaseFragment;

/**
 * 云图: 需要登录, 本版本没有登录服务
 */
public class FragmentTab3 extends BaseFragment {

    public static FragmentTab3 newInstance(String param1, int param2) {
        return new FragmentTab3();
    }

    /** 顶部两个按钮的文字 */
    protected int[] getTopBarLabels() {
        // Array order follows the radio group's child order: index 0 labels the first button and
        // index 1 labels the second.
        return new int[]{R.string.menu_bottom_cloud_tab0, R.string.menu_bottom_netdisk_tab_download};
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.fragment_sign_in;
    }

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // The cast assumes the host is MainActivityHome. Any other host throws ClassCastException
        // when this view is clicked.
        view.findViewById(com.shadow.lib.R.id.tag_unhandled_key_listeners).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivityHome) getHoldingActivity()).openLeftMenus();
            }
        });
        view.findViewById(com.shadow.lib.R.id.text).setVisibility(View.GONE);
        // The group needs at least two children, and both must be RadioButtons, or the labelling
        // steps below throw.
        RadioGroup radioGroupTopBar = view.findViewById(R.id.radioGroupTopBar);
        ((RadioButton) radioGroupTopBar.getChildAt(0)).setText(getTopBarLabels()[0]);
        ((RadioButton) radioGroupTopBar.getChildAt(1)).setText(getTopBarLabels()[1]);
    }

    /**
     * No data is loaded, so the screen stays as initViewFragment left it.
     */
    @Override
    protected void initDataFragment(View view) {
    }
}
