/*
 * Hosts two child pages, FragmentTab0_0 and FragmentTab0_1, in a pager and routes top-bar clicks,
 * event-bus events and activity results to them. Radio clicks, the edit control and incoming
 * events each become a Message posted to handlerFragmentTab0, which moves the pager or forwards a
 * code to a child's handlerFragmentChild. Two indices are kept: intRadioGroupTopBarCurrentIndex
 * follows the radio group and picks the child for edit and forward messages, while currIndex
 * follows the pager and picks the child for refreshData, visibility hints and activity results.
 * The child fields are set only once initViewFragment has run InitViewPager.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gstarmc.lite.R;
import com.jni.JNIMethodCall;
import com.newbieguide.NewbieGuideManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.widget.StoneViewPaper;
import com.stone.tools.LogUtils;

import java.util.ArrayList;

public class FragmentTab0 extends BaseFragment {
    /** 是网格视图模式 */
    private boolean isGridView = false;
    /** 是否为编辑模式 */
    private boolean boolEditMode = false;

    /**
     * Pager order: index 0 is mFragmentTab0_0 and index 1 is mFragmentTab0_1, the same numbering
     * the radio group uses.
     */
    private ArrayList<Fragment> fragmentsList;
    private StoneViewPaper mPager;
    FragmentTab0_0 mFragmentTab0_0;
    FragmentTab0_1 mFragmentTab0_1;

    /**
     * Static, so it holds the root view of whichever FragmentTab0 last ran initViewFragment or
     * initDataFragment.
     */
    public static View homeView;
    private NewbieGuideManager mNewbieGuideManager;
    private Context mContext;

    private int currIndex = 0;//当前页卡编号
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the fragment. Code 10 toggles edit mode and sends 1 to the selected child, 3 is
     * passed on only to the first child, 20 moves the pager to arg1, and 99 calls showGuidePage1;
     * other codes do nothing.
     */
    public Handler handlerFragmentTab0 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10://编辑
                    // Flipped on every message 10, so two edit requests in a row bring the flag
                    // back to its starting value.
                    boolEditMode = !boolEditMode;
                    // Routing follows the radio index, not currIndex, and the null check skips the
                    // send if InitViewPager has not run yet.
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTab0_0 != null) {
                            mFragmentTab0_0.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    } else {
                        if (mFragmentTab0_1 != null) {
                            mFragmentTab0_1.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    }
                    break;
                case 3://转发给第一个子页面
                    // When the second radio is selected the message is dropped rather than sent to
                    // FragmentTab0_1.
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTab0_0 != null) {
                            mFragmentTab0_0.handlerFragmentChild.sendEmptyMessage(3);
                        }
                    }
                    break;
                case 20://切换页卡
                    intRadioGroupTopBarCurrentIndex = msg.arg1;
                    // If the page actually changes, ViewPager calls onPageSelected, which copies
                    // the position into currIndex; for example, arg1 1 leaves both indices at 1.
                    mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
                    break;
                case 99://显示介绍页面
                    showGuidePage1();
                    break;
                default:
                    break;
            }
        }
    };
    private RadioGroup radioGroupTopBar;
    private TextView textViewMessageCount2;

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // Stored before initTopBar, which reads string resources through mContext to label the
        // radio buttons.
        mContext = getHoldingActivity();

        homeView = view;
        initTopBar(view);
        InitViewPager(view);

        // Seeds the badge with the application-wide count; later counts arrive through event code
        // 3355443.
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    @Override
    protected void initDataFragment(View view) {
        homeView = view;
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab0;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /** 新手引导 */
    public void showGuidePage1() {
    }

    public static FragmentTab0 newInstance(String param1, int param2) {
        FragmentTab0 fragment = new FragmentTab0();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentTab0() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = (String) getArguments().getSerializable("param1");
            int param2 = getArguments().getInt("param2");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again refreshes only the child on the current pager page, chosen by currIndex;
        // hiding just logs.
        if (hidden) {
            LogUtils.d("FragmentTab0 当前隐藏");
        } else {
            LogUtils.d("FragmentTab0 当前显示");
            if (currIndex == 0) {
                mFragmentTab0_0.refreshData();
            } else {
                mFragmentTab0_1.refreshData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The current child is told true whatever isVisibleToUser is, and the other child gets no
        // call.
        if (currIndex == 0) {
            mFragmentTab0_0.setUserVisibleHint(true);
        } else {
            mFragmentTab0_1.setUserVisibleHint(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any activity other than MainActivityHome throws ClassCastException here;
        // registering the handler lets the activity post to the same queue the top bar uses.
        mainActivity = (MainActivityHome) activity;
        mainActivity.setHandlerTab0(handlerFragmentTab0);
    }

    private int intRadioGroupTopBarSelected;

    private void initTopBar(View view) {
        textViewMessageCount2 = view.findViewById(R.id.textViewMessageCount2);
        // 打开左侧菜单
        view.findViewById(com.shadow.lib.R.id.tag_unhandled_key_listeners).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openLeftMenus();
            }
        });

        //编辑 editMode
        view.findViewById(com.shadow.lib.R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT");
                // The click posts message 10 instead of toggling directly, so it takes the same
                // path as event code 4473924.
                Message message = new Message();
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = 10;
                handlerFragmentTab0.sendMessage(message);
            }
        });
        // Hidden right after its listener is set, so while it stays gone, edit mode is reached
        // through event code 4473924 or a message posted by the activity.
        view.findViewById(com.shadow.lib.R.id.text).setVisibility(View.GONE);

        radioGroupTopBar = view.findViewById(R.id.radioGroupTopBar);
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                intRadioGroupTopBarSelected = checkedId;
                // radioButton0 maps to index 0 and any other checked id maps to 1; for example,
                // checking the second button sends message 20 with arg1 1.
                if (radioGroup.getCheckedRadioButtonId() == R.id.radioButton0) {
                    intRadioGroupTopBarCurrentIndex = 0;
                    JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_RECENT");
                } else {
                    intRadioGroupTopBarCurrentIndex = 1;
                    JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_FAVORITE");
                }

                Message message = new Message();
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = 20;
                handlerFragmentTab0.sendMessage(message);
            }
        });
        // Set by hand because the listener fires only on a change, not for the button already
        // checked.
        intRadioGroupTopBarSelected = R.id.radioButton0;

        ((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_home_tab0));
        ((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_home_tab1));
    }

    private int intRadioGroupTopBarCurrentIndex = 0;

    private MainActivityHome mainActivity;

    @SuppressWarnings("deprecation")
    private void InitViewPager(View view) {
        mPager = view.findViewById(R.id.vPager);
        mPager.setScrollable(false);
        fragmentsList = new ArrayList<Fragment>();
        mFragmentTab0_0 = new FragmentTab0_0();
        mFragmentTab0_1 = new FragmentTab0_1();
        fragmentsList.add(mFragmentTab0_0);
        fragmentsList.add(mFragmentTab0_1);
        // Uses the child fragment manager, so both pages are nested in this fragment; the list
        // order fixes which child is page 0.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);
    }

    /**
     * 记录当前页卡编号的监听器
     * */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currIndex == 0) {
            mFragmentTab0_0.onActivityResult(requestCode, resultCode, data);
        } else {
            mFragmentTab0_1.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onReceiveEvent(EventBusData data) {
        switch (data.getCode()) {
            case 2236962:// 新手引导
                // After 500 ms, message 99 runs showGuidePage1, which has no body in this class.
                handlerFragmentTab0.sendEmptyMessageDelayed(99, 500);
                break;
            case 3355443:// 更新消息数量
                // The payload goes through toString and parseInt, so a null payload or non-numeric
                // text throws; for example, an Integer 5 yields 5.
                int count = Integer.parseInt(data.getData().toString());
                refreshMessageCount(count);
                break;
            case 4473924:// 编辑
                Message message = new Message();
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = 10;
                handlerFragmentTab0.sendMessage(message);
                break;
        }
    }

    /** 更新消息数 */
    private void refreshMessageCount(int count) {
    }

}
