/*
 * Hosts the two child pages FragmentTab1_0 and FragmentTab1_1 in a pager and drives them from a
 * radio-group top bar, an edit control, event-bus events and a first-run guide. Every action
 * becomes a Message on handlerFragmentTab1, which moves the pager or forwards a code to a child's
 * handlerFragmentChild. intRadioGroupTopBarCurrentIndex follows the radio group and picks the
 * child for edit and guide messages, while currIndex follows the pager and picks the child for
 * visibility hints and activity results. onAttach registers the handler with MainActivityHome, and
 * initViewFragment must have set homeView and the child fields before the guide or the hint
 * methods run.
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
import com.newbieguide.NewbieGuide;
import com.newbieguide.NewbieGuideManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.widget.StoneViewPaper;
import com.stone.tools.LogUtils;

import java.util.ArrayList;

public class FragmentTab1 extends BaseFragment {
    /** 是网格视图模式 */
    private boolean isGridView = false;
    /** 是否为编辑模式 */
    private boolean boolEditMode = false;

    private ArrayList<Fragment> fragmentsList;
    private StoneViewPaper mPager;
    FragmentTab1_0 mFragmentTab1_0;
    FragmentTab1_1 mFragmentTab1_1;

    private NewbieGuideManager mNewbieGuideManager;
    private MainActivityHome mainActivity;
    private Context mContext;

    private int currIndex = 0;//当前页卡编号
    /**
     * Same routing as the home tab, with code 11 for edit and 21 for a page switch. Code 3 reaches
     * FragmentTab1_0 only while the first radio is selected, and code 99 opens the guide.
     */
    public Handler handlerFragmentTab1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11://编辑
                    boolEditMode = !boolEditMode;
                    // Routing follows the radio index rather than currIndex; the null checks skip
                    // the send before InitViewPager has run.
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTab1_0 != null) {
                            mFragmentTab1_0.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    } else {
                        if (mFragmentTab1_1 != null) {
                            mFragmentTab1_1.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    }

                    break;
                case 3://转发给第一个子页面
                    // Code 3 is posted by the guide's onRemoved; if the second radio is selected
                    // by then, it is dropped.
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTab1_0 != null) {
                            mFragmentTab1_0.handlerFragmentChild.sendEmptyMessage(3);
                        }
                    }
                    break;
                case 21://切换页卡
                    intRadioGroupTopBarCurrentIndex = msg.arg1;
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
    /**
     * Static and set on every initViewFragment and initDataFragment, so showGuidePage1 looks up
     * the edit control in the latest FragmentTab1 root view.
     */
    public static View homeView;

    /** 本地 */

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // Must be set before initView, since initTopBar reads radio labels from mContext's
        // resources.
        mContext = getHoldingActivity();

        homeView = view;
        initView(view);

        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    @Override
    protected void initDataFragment(View view) {
        homeView = view;
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab1;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    public static FragmentTab1 newInstance(String param1, int param2) {
        FragmentTab1 fragment = new FragmentTab1();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentTab1() {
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

    /** 新手引导 */
    public void showGuidePage1() {
        // Closes any guide still open before possibly building a new one, so only one manager is
        // held at a time.
        if (mNewbieGuideManager != null) {
            mNewbieGuideManager.close();
        }
        // A new guide is built only when isNeverShowed returns false for this activity and key 2;
        // otherwise the old manager, if any, stays closed.
        if (!NewbieGuideManager.isNeverShowed(getHoldingActivity(), 2)) {
            // Highlights the view with id text inside homeView, the same control the edit click
            // listener uses, so homeView must already be set by initViewFragment.
            mNewbieGuideManager = new NewbieGuideManager(getHoldingActivity(), 2).addView(homeView.findViewById(com.shadow.lib.R.id.text), 0);

            mNewbieGuideManager.showWithListener(0, new NewbieGuide.OnGuideChangedListener() {
                @Override
                public void onShowed() {

                }

                @Override
                public void onRemoved() {
                    // When the guide is removed, message 3 is posted so the first child can react;
                    // arg1 carries the radio index, but case 3 reads the field instead.
                    Message message = new Message();
                    message.arg1 = intRadioGroupTopBarCurrentIndex;
                    message.what = 3;
                    handlerFragmentTab1.sendMessage(message);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab is shown again, the current pager child is told it is visible, where the
        // home tab calls refreshData instead.
        if (hidden) {
            LogUtils.d("FragmentTab1 当前隐藏");
        } else {
            LogUtils.d("FragmentTab1 当前显示");
            if (currIndex == 0) {
                mFragmentTab1_0.setUserVisibleHint(true);
            } else {
                mFragmentTab1_1.setUserVisibleHint(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The current child, chosen by currIndex, gets true whatever isVisibleToUser is, and the
        // other child gets no call.
        if (currIndex == 0) {
            mFragmentTab1_0.setUserVisibleHint(true);
        } else {
            mFragmentTab1_1.setUserVisibleHint(true);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires MainActivityHome as host, otherwise the cast throws ClassCastException;
        // setHandlerTab1 lets the activity post into this fragment's queue.
        mainActivity = (MainActivityHome) activity;
        mainActivity.setHandlerTab1(handlerFragmentTab1);
    }

    /**
     * Top bar first, then the pager; the radio listener only posts messages, which reach mPager
     * after this method has returned.
     */
    private void initView(final View view) {
        initTopBar(view);
        InitViewPager(view);
    }

    private int intRadioGroupTopBarSelected;

    private void initTopBar(final View view) {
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
                // Unlike the home tab, this control stays visible, so clicks post message 11 along
                // the same path as event code 4473924.
                Message message = new Message();
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = 11;
                handlerFragmentTab1.sendMessage(message);
            }
        });

        radioGroupTopBar = view.findViewById(R.id.radioGroupTopBar);
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                intRadioGroupTopBarSelected = checkedId;
                // radioButton0 gives index 0 and any other id gives 1; for example, checking the
                // second button logs CALL_LOCAL_ALLFILES and sends 21 with arg1 1.
                if (radioGroup.getCheckedRadioButtonId() == R.id.radioButton0) {
                    intRadioGroupTopBarCurrentIndex = 0;
                    JNIMethodCall.setUmengDataAnalysis("OPEN_LOCAL_FILELIST");
                } else {
                    intRadioGroupTopBarCurrentIndex = 1;
                    JNIMethodCall.setUmengDataAnalysis("CALL_LOCAL_ALLFILES");
                }

                Message message = new Message();
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = 21;
                handlerFragmentTab1.sendMessage(message);
            }
        });
        intRadioGroupTopBarSelected = R.id.radioButton0;

        ((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_local_tab0));
        ((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_local_tab1));
    }

    private int intRadioGroupTopBarCurrentIndex = 0;

    @SuppressWarnings("deprecation")
    private void InitViewPager(View view) {
        mPager = view.findViewById(R.id.vPager);
        mPager.setScrollable(false);
        fragmentsList = new ArrayList<Fragment>();
        mFragmentTab1_0 = new FragmentTab1_0();
        mFragmentTab1_1 = new FragmentTab1_1();
        fragmentsList.add(mFragmentTab1_0);
        fragmentsList.add(mFragmentTab1_1);
        // Nested through the child fragment manager; list order makes FragmentTab1_0 page 0 and
        // FragmentTab1_1 page 1.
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
            mFragmentTab1_0.onActivityResult(requestCode, resultCode, data);
        } else {
            mFragmentTab1_1.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onReceiveEvent(EventBusData data) {
        switch (data.getCode()) {
            case 2236962:// 新手引导
                // Message 99 runs showGuidePage1 500 ms later on this handler's thread, after the
                // event handler has returned.
                handlerFragmentTab1.sendEmptyMessageDelayed(99, 500);
                break;
            case 3355443:// 更新消息数量
                // The payload goes through toString and then parseInt, so a null payload or
                // non-numeric text throws; for example, a String "12" gives 12.
                int count = Integer.parseInt(data.getData().toString());
                refreshMessageCount(count);
                break;
            case 4473924:// 编辑
                Message message = new Message();
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = 11;
                handlerFragmentTab1.sendMessage(message);
                break;
        }
    }

    /** 更新消息数 */
    private void refreshMessageCount(int count) {

    }

}
