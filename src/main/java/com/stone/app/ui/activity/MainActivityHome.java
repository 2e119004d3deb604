/*
 * Runs the home screen: a drag-out side menu, a bottom radio bar that switches among four tab
 * fragments, and a two-choice top bar whose labels follow the bottom tab. onCreate builds the
 * views, starts background tasks and queues delayed messages on handlerMainActivity: a one-time
 * storage permission request and a message fetch that repeats every 15 minutes. It may also show
 * the privacy-agreement dialog. The current bottom and top indexes are shared state: they pick
 * which fragment gets activity results and which fragment-registered Handler gets edit and tab
 * messages. New-message counts travel from a network fetch, through the handler and an event, to
 * the badge view.
 */
package com.stone.app.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gstarmc.lite.R;
import com.jni.JNIMethodCall;
import com.shadow.lib.Shadow;
import com.special.ResideMenu6.x.DragLayout;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.PublicResponse;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.fragment.FragmentTab0;
import com.stone.app.ui.fragment.FragmentTab1;
import com.stone.app.ui.fragment.FragmentTab3;
import com.stone.app.ui.fragment.FragmentTab4;
import com.stone.app.ui.view.CustomDialogAppPraise;
import com.stone.permission.PermissionListener;
import com.stone.permission.PermissionsUtil;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivityHome extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private DragLayout dragLayoutMenus;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    private RadioGroup radioGroupBottomBar;
    /**
     * intRadioGroupBottomBarSelected is the checked view id of the bottom bar.
     * intRadioGroupBottomBarCurrentIndex is its position 0 to 3, set by changeUI and changeTopUI,
     * and it selects the fragment tag and Handler used later.
     */
    private int intRadioGroupBottomBarSelected;
    private int intRadioGroupBottomBarCurrentIndex;

    private RadioGroup radioGroupTopBar;
    /**
     * The top bar keeps its checked view id plus an index that is only ever 0 or 1; that index
     * travels to fragments as Message.arg1.
     */
    private int intRadioGroupTopBarSelected;
    private int intRadioGroupTopBarCurrentIndex = 0;

    private TextView textViewMessageCount;
    private TextView textViewMessageCount1;

    /**
     * Guards autoRecentOpenFiles. onCreate runs it when storage access is already held, otherwise
     * the permission-grant callback runs it, so one activity instance does not seed the samples
     * twice.
     */
    public boolean boolFirstHasStoragePermission = false;

    /**
     * 两个点击间隔事件
     */
    private long waitTime = 2000;
    private long touchTime = 0;


	@Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Shadow shadow = Shadow.sharedInstance();
        shadow.showWebView(this);
        shadow.showBanner(this);

        // Both translucency flags were added in API 19, so older systems skip them.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

        // The layout must be set before initDragLayout and initView, because both look up views by
        // id.
        setContentLayout(R.layout.activity_main_qq6);

        mContext = MainActivityHome.this;

        initDragLayout();
        initView();
        hideBaseHeader();

        clearCacheData();
        loadLoginStatus();
        // Both messages fire after one second. 333 requests storage permission once. 444 fetches
        // messages and then re-queues itself every 15 minutes until onDestroy clears the queue.
        handlerMainActivity.sendEmptyMessageDelayed(333, 1000);
        handlerMainActivity.sendEmptyMessageDelayed(444, 1000);

        startTaskAppFunctionPoint();
        startTaskUserPermission();
        startTaskAppAdServer();
        startTaskAppParams();
        startTaskAppUpgrade(10);

        // With storage access already granted, the sample drawing is seeded right away; otherwise
        // it waits for the grant in requestPermissions.
        if( PermissionsUtil.hasPermissionStorage(mContext) ){
			boolFirstHasStoragePermission = true;
			autoRecentOpenFiles();
		}else {
			boolFirstHasStoragePermission = false;
        }

		// Agreement not yet accepted: the dialog shows with isFirst true if the user has never
		// looked, if offline, or if no agreement URL is set. With a URL and a tips value above
		// zero, isFirst repeats the value saved at the last dismissal. With tips at zero or below,
		// no dialog appears.
		if( checkChinaPoint() ){
	        //用户隐私协议是否被同意了
			if( !AppSharedPreferences.getInstance().getAppAgreementAllowStatus() ){
				//用户是否看过了
				if( AppSharedPreferences.getInstance().getAppAgreementLookNow() ){
					if( checkNetworkAvailable(false) ){
						if( TextUtils.isEmpty(AppSharedPreferences.getInstance().getAppParams().getAgreementUrl()) ){
							ThanksForUserToUseCAD(true);
						}else {
							if( AppSharedPreferences.getInstance().getAppParams().getAgreementIsTips() > 0 ){
								if( AppSharedPreferences.getInstance().getAppAgreementLookNowFirst() ){
									ThanksForUserToUseCAD(true);
								}else {
									ThanksForUserToUseCAD(false);
								}
							}
						}
					}else {
						ThanksForUserToUseCAD(true);
					}
				}else {
					ThanksForUserToUseCAD(true);
				}
			}else {//用户隐私协议已经被同意过了
				// Agreement already accepted: the dialog shows again only for a newer server
				// version. For example, params version 2.0 against a submitted 1.0 shows it with
				// isFirst false, which reveals the second paragraph.
				if( AppSharedPreferences.getInstance().getAppParams().getAgreementVersion() > AppSharedPreferences.getInstance().getAppAgreementSubmitVersion() ){
					ThanksForUserToUseCAD(false);
				}
			}

			// Called on every start in this branch, so an acceptance whose upload failed before is
			// sent again.
			agreementUserGrant();

		}
	}

	/**
	 * 清除目录中流失的缓存文件
	 */
	private void clearCacheData(){
		// clearAppBackupFiles only hands work to a thread; this catch covers failures while
		// queuing it, not the deletion itself.
		try {
			clearAppBackupFiles();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void requestPermissions(){
		// Requests read and write storage together. On grant, sample seeding runs only if onCreate
		// did not already do it.
		PermissionsUtil.requestPermission(getApplication(), new PermissionListener() {
                    @Override
                    public void permissionGranted(String[] permissions) {
                        if( !boolFirstHasStoragePermission ) {
                            boolFirstHasStoragePermission = true;
                            autoRecentOpenFiles();
                        }
						LogUtils.d("用户允许了访问:存储设备读取和写入");
                    }
                    @Override
                    public void permissionDenied(String[] permissions) {
						LogUtils.d("用户拒绝了访问:存储设备读取和写入");
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Removes the old Fire Pump sample from both the sample and work folders and from the recent
	 * list. On the first start of this version code, with no recent files yet, it copies a
	 * language-specific sample into the work folder and lists it as a recent local file.
	 */
	private void autoRecentOpenFiles(){
		//删除旧的示例文件及其最近打开记录
		FileUtils.deleteFile(ApplicationStone.getInstance().getAppSamplePath()+"/CH_GPS_Fire Pump.dwg");
		ApplicationStone.getInstance().removeRecentOpenFiles(ApplicationStone.getInstance().getAppSamplePath()+"/CH_GPS_Fire Pump.dwg");
		FileUtils.deleteFile(ApplicationStone.getInstance().getAppWorkPath()+"/CH_GPS_Fire Pump.dwg");
		ApplicationStone.getInstance().removeRecentOpenFiles(ApplicationStone.getInstance().getAppWorkPath()+"/CH_GPS_Fire Pump.dwg");
		// The start count is stored per version code, so each new app version with a count of 1 or
		// less seeds again, as long as the recent list is empty.
		if( AppSharedPreferences.getInstance().getAppStartCount(DeviceUtils.getAppVersionCode(ApplicationStone.getInstance())) <= 1 ) {
			if( ApplicationStone.getInstance().getRecentOpenFile().size() < 1 ) {
				String appSamplePath = ApplicationStone.getInstance().getAppSamplePath();
				File path = new File(appSamplePath);
				File[] files = path.listFiles();
				if (files != null && files.length > 0) {
					for (File f : files) {
						// The language is checked per file. Chinese settings match names starting
						// with Sample.dwg; all others match English Advanced Construction.dwg.
						if( DeviceUtils.checkLanguageChinese() ) {
							if (f.getName().startsWith("Sample.dwg")) {
								String src = f.getPath();
								String destDir = ApplicationStone.getInstance().getAppWorkPath();
								// If the copy fails, the recent entry points at the original in
								// the sample folder instead of the work-folder copy.
								if( FileUtils.copyFileTo(src, destDir) ){
									src = ApplicationStone.getInstance().getAppWorkPath() + FileUtils.getFileName(src);
								}
								ApplicationStone.getInstance().setRecentOpenFile(src, "local");
							}
						}else {
							if (f.getName().startsWith("English Advanced Construction.dwg")) {
								String src = f.getPath();
								String destDir = ApplicationStone.getInstance().getAppWorkPath();
								if( FileUtils.copyFileTo(src, destDir) ){
									src = ApplicationStone.getInstance().getAppWorkPath() + FileUtils.getFileName(src);
								}
								ApplicationStone.getInstance().setRecentOpenFile(src, "local");
							}
						}
						
					}
					// The start count is written only when the sample folder listed at least one
					// file, so an empty or missing folder leaves seeding possible on a later
					// start.
					AppSharedPreferences.getInstance().setAppStartCount(DeviceUtils.getAppVersionCode(ApplicationStone.getInstance()));
				}
			}
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// An open drawer is looked up again and closed, then message 555 reopens it 200 ms later
		// and refreshes messages.
		if( dragLayoutMenus.isOpened() ){
			initDragLayout();
			dragLayoutMenus.close();
			handlerMainActivity.sendEmptyMessageDelayed(555, 200);
		}
		// This event is posted on every configuration change, whether or not the drawer was open.
		EventBusUtils.sendEvent(new EventBusData<>(2236962, true));
	}

    @Override
    protected void onResume() {
        super.onResume();

        // These requests run on every resume, including the first one after onCreate.
        startTaskAuthServerList("");
        startTaskAppAdList("1");
        startTaskAppAdList("9");
    }

    @Override
    public void onDestroy() {
        // Clearing the queue stops the self-repeating 444 fetch and keeps the delayed 333 and 555
        // messages from reaching a destroyed activity.
        handlerMainActivity.removeCallbacksAndMessages(null);
        try {
            super.onDestroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**                 
     * 两次点击退出
     */
    @Override 
    public void onBackPressed() {
    	try {
    		// In list edit mode, Back posts an event instead of counting toward exit.
    		if( AppSharedPreferences.getInstance().getAppListDataEditMode() ){
				EventBusUtils.sendEvent(new EventBusData<>(4473924, true));
			}else {
				// Example: touchTime starts at 0. A press at 10000 ms gives 10000 ≥ 2000, so the
				// toast shows and touchTime becomes 10000. A press at 11500 ms gives 1500 < 2000,
				// so the app exits.
				long currentTime = System.currentTimeMillis();
				if ( (currentTime - touchTime) >= waitTime) {
					Toast.makeText(MainActivityHome.this, getResources().getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
					touchTime = currentTime;
				} else {
					AppManager.getInstance().AppExit();
				}
			}
		}catch (Exception e){
    		e.printStackTrace();
		}
    }
    /**
	 * 加载拖动布局
	 */

    private void initDragLayout() {
        // The view is looked up again and the listener reset whenever this runs, including after a
        // configuration change.
        dragLayoutMenus = findViewById(R.id.dragLayoutMenus);
        dragLayoutMenus.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {

			}

			@Override
			public void onClose() {

			}

			@Override
			public void onDrag(float percent) {

			}
		});
    }

    /**
	 * 加载控件
	 */

    private void initView() {
    	findViewById(R.id.viewMessage).setOnClickListener(this);
    	// The message entry is hidden, yet its click listener stays registered.
    	findViewById(R.id.viewMessage).setVisibility(View.GONE);
        textViewMessageCount = findViewById(R.id.textViewMessageCount);
        textViewMessageCount1 = findViewById(R.id.textViewMessageCount1);
        findViewById(R.id.buttonMenusHelp).setOnClickListener(this);
        findViewById(R.id.buttonMenusCAD_Skills).setOnClickListener(this);
        findViewById(R.id.buttonMenusFeedBack).setOnClickListener(this);
        findViewById(R.id.buttonMenusPraise).setOnClickListener(this);
        findViewById(R.id.buttonMenusShare).setOnClickListener(this);
        findViewById(R.id.buttonMenusAbout).setOnClickListener(this);
        findViewById(R.id.viewMenusSetting).setOnClickListener(this);
        // The share button keeps its listener but starts hidden, so the share branch in onClick is
        // reached only if the view is made visible elsewhere.
        findViewById(R.id.buttonMenusShare).setVisibility(View.GONE);//隐藏分享按钮

		initTopBar();

        radioGroupBottomBar = findViewById(R.id.radioGroupBottomBar);
        radioGroupBottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				intRadioGroupBottomBarSelected = checkedId;
				changeUI(intRadioGroupBottomBarSelected);
			}
		});
        // Assigning the field does not fire the listener, so changeUI is called directly to show
        // the first tab.
        intRadioGroupBottomBarSelected = R.id.radioButton0;//默认启动显示首页
        changeUI(intRadioGroupBottomBarSelected);

        // The badge starts from the stored new-message count, before any fetch finishes.
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    /**
     * These are public so fragments can show or hide the shared header and footer.
     */
    public void setMainHeaderViewVisibility(boolean show){
		if( show ){
			findViewById(R.id.main_header_view).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.main_header_view).setVisibility(View.GONE);
		}
	}

	public void setMainFooterViewVisibility(boolean show){
		if( show ){
			findViewById(R.id.main_footer_view).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.main_footer_view).setVisibility(View.GONE);
		}
	}

	private void initTopBar(){
		// The header starts hidden; the clicks below are attached to views inside it.
		setMainHeaderViewVisibility(false);
    	findViewById(com.shadow.lib.R.id.tag_unhandled_key_listeners).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLeftMenus();
			}
		});

		findViewById(com.shadow.lib.R.id.text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageEdit();
			}
		});

    	radioGroupTopBar = findViewById(R.id.radioGroupTopBar);
		radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				intRadioGroupTopBarSelected = checkedId;
				// Any checked id other than radioButton0 counts as index 1.
				if( radioGroup.getCheckedRadioButtonId() == R.id.radioButton0 ){
					intRadioGroupTopBarCurrentIndex = 0;
				}else {
					intRadioGroupTopBarCurrentIndex = 1;
				}
				changeTopUI(intRadioGroupTopBarSelected, intRadioGroupBottomBarSelected);

				// The tab message is sent after the labels are updated, so the fragment receives
				// the new top index.
				sendMessageTab();
			}
		});
		// Only the id is defaulted here; the index field is already 0 from its initializer.
		intRadioGroupTopBarSelected = R.id.radioButton0;
	}

	public void openLeftMenus(){
    	dragLayoutMenus.open();
		JNIMethodCall.setUmengDataAnalysis("CALL_CMD_MENU");
	}

    private void changeTopUI(int topRadioId, int bottomRadioId){
		// The label pair is chosen by the bottom tab alone. Tabs 2 and 3 share the download label
		// for the second button.
		switch(bottomRadioId) {
			case R.id.radioButton0:
				intRadioGroupBottomBarCurrentIndex = 0;
				((RadioButton)radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_home_tab0));
				((RadioButton)radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_home_tab1));
				break;
			case R.id.radioButton1:
				intRadioGroupBottomBarCurrentIndex = 1;
				((RadioButton)radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_local_tab0));
				((RadioButton)radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_local_tab1));
				break;
			case R.id.radioButton2:
				intRadioGroupBottomBarCurrentIndex = 2;
				((RadioButton)radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_cloud_tab0));
				((RadioButton)radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
				break;
			case R.id.radioButton3:
				intRadioGroupBottomBarCurrentIndex = 3;
				((RadioButton)radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab0));
				((RadioButton)radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
				break;
			default:
				break;
		}
    }

	/**
	 * 动态切换Fragment页面
	 * */
    private void changeUI(int viewId) {

		FragmentTab0 fragmentTab0;
		FragmentTab1 fragmentTab1;
		FragmentTab3 fragmentTab3;
		FragmentTab4 fragmentTab4;

		// Fragments are found by their class simple names. Any that exist are hidden; missing ones
		// are built fresh, but only the chosen one is added.
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();

		fragmentTab0 = (FragmentTab0) mFragmentManager.findFragmentByTag(FragmentTab0.class.getSimpleName());
		fragmentTab1 = (FragmentTab1) mFragmentManager.findFragmentByTag(FragmentTab1.class.getSimpleName());
		fragmentTab3 = (FragmentTab3) mFragmentManager.findFragmentByTag(FragmentTab3.class.getSimpleName());
		fragmentTab4 = (FragmentTab4) mFragmentManager.findFragmentByTag(FragmentTab4.class.getSimpleName());

		if( fragmentTab0 != null ) {
			mFragmentTransaction.hide(fragmentTab0);
		}else {
			fragmentTab0 = FragmentTab0.newInstance("", 0);
		}

		if( fragmentTab1 != null ) {
			mFragmentTransaction.hide(fragmentTab1);
		}else {
			fragmentTab1 = FragmentTab1.newInstance("", 0);
		}

		if( fragmentTab3 != null ) {
			mFragmentTransaction.hide(fragmentTab3);
		}else {
			fragmentTab3 = FragmentTab3.newInstance("", 0);
		}

		if( fragmentTab4 != null ) {
			mFragmentTransaction.hide(fragmentTab4);
		}else {
			fragmentTab4 = FragmentTab4.newInstance("", 0);
		}

		Fragment fragmentTemp = null;
		String fragmentTag = null;
		switch(viewId) {
		case R.id.radioButton0:
			fragmentTemp = fragmentTab0;
			fragmentTag = FragmentTab0.class.getSimpleName();
			intRadioGroupBottomBarCurrentIndex = 0;
			break;
		case R.id.radioButton1:
			fragmentTemp = fragmentTab1;
			fragmentTag = FragmentTab1.class.getSimpleName();
			intRadioGroupBottomBarCurrentIndex = 1;
			break;
		case R.id.radioButton2:
			fragmentTemp = fragmentTab3;
			fragmentTag = FragmentTab3.class.getSimpleName();
			intRadioGroupBottomBarCurrentIndex = 2;
			break;
		case R.id.radioButton3:
			fragmentTemp = fragmentTab4;
			fragmentTag = FragmentTab4.class.getSimpleName();
			intRadioGroupBottomBarCurrentIndex = 3;
			break;
		default:
			break;
		}

		// The top labels are refreshed whenever the bottom tab changes.
		changeTopUI(intRadioGroupTopBarSelected, intRadioGroupBottomBarSelected);

		if( fragmentTemp != null ) {
			// A fragment added earlier is shown again, keeping its state; a new one is added under
			// its tag so the lookups above find it next time.
			if (fragmentTemp.isAdded()) {
				mFragmentTransaction.show(fragmentTemp);
			} else {
				mFragmentTransaction.add(R.id.main_fragment, fragmentTemp, fragmentTag);
			}
			// commitAllowingStateLoss lets a switch after onSaveInstanceState go through without
			// throwing, at the cost of that change being lost if the activity is restored.
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
    	case R.id.viewMessage://消息列表,msg_center
			JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_MESSAGE");
			startActivity(new Intent(mContext, AppMessageActivity.class));
			break;
    	case R.id.buttonMenusAbout://关于我们Menu view_about
			startActivity(new Intent(mContext, AppAboutActivity.class));
			break;
		case R.id.buttonMenusHelp://help_tip 帮助页面 menu view_help
			// A non-empty help video URL opens the help home screen; otherwise a page from the
			// htmlpath string resource opens.
			if( !TextUtils.isEmpty(AppSharedPreferences.getInstance().getAppParams().getHelpVideoUrl()) ) {
				startActivity(new Intent(mContext, AppHelpHomeActivity.class));
			}else {
				JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_HELP");
				Intent intent = new Intent(mContext, AppHelpActivity.class);
				intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
				startActivity(intent);
			}
			break;
		case R.id.buttonMenusCAD_Skills://CAD_Skills
			JNIMethodCall.setUmengDataAnalysis("MAIN_CAD_TIPS_INFORMATION");
			Intent intentCadSkills = new Intent(mContext, WebViewActivity.class);
			intentCadSkills.putExtra("title", getString(R.string.menu_left_cad_skills));
			intentCadSkills.putExtra("url", AppSharedPreferences.getInstance().getAppParams().getSkillNewsUrl());
			intentCadSkills.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentCadSkills);
			break;
    	case R.id.buttonMenusFeedBack://在线反馈
			JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_AOUBT_FEEDBACK");
			// The mailto URI limits the chooser to email apps; the subject joins app_name and
			// "Lite(Android)" with no space.
			Uri uri = Uri.parse("mailto:"
					+ getResources().getString(R.string.app_supportemail));
			Intent intentMail = new Intent(Intent.ACTION_SENDTO, uri);
			intentMail
					.putExtra(Intent.EXTRA_SUBJECT,
							"Send from "
									+ getResources().getString(R.string.app_name)
									+ "Lite(Android)");
			intentMail.putExtra(Intent.EXTRA_TEXT, "Feedback");
			startActivity(Intent.createChooser(intentMail, ""));
			break;
    	case R.id.buttonMenusPraise://好评打赏
			JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_RATE");
			showPraiseView();
			break;
        case R.id.buttonMenusShare://分享App
            JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_SHAREAPP");
            String shareText;
            shareText = mContext.getResources().getString(R.string.share_app_explain);
            String url = mContext.getResources().getString(R.string.share_app);
            new ShareUtils(mContext).shareToSystem(this, shareText, url);
            break;
		case R.id.viewMenusSetting://软件设置menu
			JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_SETTINGS");
			startActivity(new Intent(mContext, AppSettingActivity.class).putExtra("extra_screen_mode", false));
			break;
    	default:
    		break;
		}
	}

	private void showPraiseView(){
		try {
			// The positive and neutral buttons both open this package's market page and differ
			// only in the analytics tag; cancel just dismisses.
			CustomDialogAppPraise.Builder builder = new CustomDialogAppPraise.Builder(
					mContext);
			builder.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_REVIEW_ENCOURAGE");
							DeviceUtils.gotoAppMarketDetail(mContext, DeviceUtils.getAppPackageName(mContext));
						}
					});
			builder.setNeutralButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_REVIEW_COMMENT");
							DeviceUtils.gotoAppMarketDetail(mContext, DeviceUtils.getAppPackageName(mContext));
						}
					});
			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_REVIEW_LATER");
						}
					});
			builder.create().show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    private void loadLoginStatus() {
        //加载是否显示skill info
		if( !TextUtils.isEmpty(AppSharedPreferences.getInstance().getAppParams().getSkillNewsUrl()) ) {
			findViewById(R.id.buttonMenusCAD_Skills).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.buttonMenusCAD_Skills).setVisibility(View.GONE);
		}
    }

    public void onActivityResultFragment(int requestCode, int resultCode,
                                 Intent data) {
		String fragmentTag = null;

		// Results go to the fragment of the current bottom tab; index 2 maps to FragmentTab3 and
		// index 3 to FragmentTab4. mFragmentManager is set by the changeUI call in initView.
		switch(intRadioGroupBottomBarCurrentIndex) {
			case 0:
				fragmentTag = FragmentTab0.class.getSimpleName();
				break;
			case 1:
				fragmentTag = FragmentTab1.class.getSimpleName();
				break;
			case 2:
				fragmentTag = FragmentTab3.class.getSimpleName();
				break;
			case 3:
				fragmentTag = FragmentTab4.class.getSimpleName();
				break;
			default:
				break;
		}
		if( !TextUtils.isEmpty(fragmentTag) ){
			Fragment fragmentTemp = mFragmentManager.findFragmentByTag(fragmentTag);
			if( fragmentTemp != null ){
				fragmentTemp.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultFragment(requestCode, resultCode, data);

        // Skill-button visibility is checked again after any returned activity, since params may
        // have changed.
        loadLoginStatus();
    }

	private void showMessageNewCount(){
		// The count is read from the application object and posted as event 3355443, which
		// onReceiveEvent turns into a badge update.
		int intCount = ApplicationStone.getInstance().getActivityMessageNewCount();
		try {
			EventBusUtils.sendEvent(new EventBusData<>(3355443, intCount));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    private void refreshMessageCount(int count){
    	// Example: a count of 3 shows "3". Zero or a negative count hides the badge with
    	// INVISIBLE, which keeps its layout space.
    	if( count > 0 ){
    		textViewMessageCount1.setText(""+count);
    		textViewMessageCount1.setVisibility(View.VISIBLE);
    	}else {
            textViewMessageCount1.setText("0");
    		textViewMessageCount1.setVisibility(View.INVISIBLE);
    	}
    }

	@Override
	protected void onReceiveEvent(EventBusData data) {
		switch (data.getCode()){
			case 1118719:
				loadLoginStatus();
				startTaskAppAdList("1");
				startTaskAppAdList("9");
				break;
			case 3355443://刷新新消息数量
				// The payload's text must parse as an int, or parseInt throws.
				int intCount = Integer.parseInt(data.getData().toString());
				refreshMessageCount(intCount);
				break;
            case 5592415:
                // A payload of 30 is ignored; any other value is passed to showAppUpgradeInfo.
                if( Integer.parseInt(data.getData().toString()) != 30 ){
                    showAppUpgradeInfo(mContext, Integer.parseInt(data.getData().toString()));
                }
                break;
			case 10066335:
				loadLoginStatus();
				break;
            default:
                break;
		}
	}

	/**
	 * Fragments register these through the setters; each stays null until its fragment calls in.
	 */
	private Handler handlerFragmentTab0;
	private Handler handlerFragmentTab1;
	private Handler handlerFragmentTab2;
	private Handler handlerFragmentTab3;
	public void setHandlerTab0(Handler handler){
		handlerFragmentTab0 = handler;
	}
	public void setHandlerTab1(Handler handler){
		handlerFragmentTab1 = handler;
	}
	public void setHandlerTab2(Handler handler){
		handlerFragmentTab2 = handler;
	}
	public void setHandlerTab3(Handler handler){
		handlerFragmentTab3 = handler;
	}
	/**
	 * Sends what=1 with the top index as arg1 to the Handler of the current bottom tab. That tab's
	 * fragment must have registered its Handler first.
	 */
	public void sendMessageEdit(){
		Handler handlerTemp = null;
		switch(intRadioGroupBottomBarCurrentIndex) {
			case 0:
				handlerTemp = handlerFragmentTab0;
				break;
			case 1:
				handlerTemp = handlerFragmentTab1;
				break;
			case 2:
				handlerTemp = handlerFragmentTab2;
				break;
			case 3:
				handlerTemp = handlerFragmentTab3;
				break;
			default:
				break;
		}
		Message msg = new Message();
		msg.arg1 = intRadioGroupTopBarCurrentIndex;//顶部标签页索引
		msg.what = 1;
		handlerTemp.sendMessage(msg);
	}
	/**
	 * Same routing as sendMessageEdit but with what=2, sent after a top-bar change.
	 */
	public void sendMessageTab(){
		Handler handlerTemp = null;
		switch(intRadioGroupBottomBarCurrentIndex) {
			case 0:
				handlerTemp = handlerFragmentTab0;
				break;
			case 1:
				handlerTemp = handlerFragmentTab1;
				break;
			case 2:
				handlerTemp = handlerFragmentTab2;
				break;
			case 3:
				handlerTemp = handlerFragmentTab3;
				break;
			default:
				break;
		}
		Message msg = new Message();
		msg.arg1 = intRadioGroupTopBarCurrentIndex;//顶部标签页索引
		msg.what = 2;
		handlerTemp.sendMessage(msg);
	}

	/**
	 * On a worker thread, deletes every entry in the backup root last modified more than
	 * longTimeInterval ago; a null listing does nothing.
	 */
	public void clearAppBackupFiles(){
    	AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					String appBackupPathRoot = ApplicationStone.getInstance().getAppBackupPathRoot();
					File path = new File(appBackupPathRoot);
					File[] files = path.listFiles();
					if (files != null && files.length > 0) {
						for (File f : files) {
							long lastModified = f.lastModified();
							// Example: with a 14-day interval, a file modified 15 days ago is
							// older than now minus 1,209,600,000 ms, so it is deleted.
							if( System.currentTimeMillis() - longTimeInterval > lastModified ){
								f.delete();
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

    /**
     * 14 days is 1,209,600,000 ms, which fits in int before widening to long.
     */
    private long longTimeInterval = 1000 * 60 * 60 * 24 * 14;
	public void getAppMessage(Context context){
		// Offline calls return without touching the stored messages or the badge.
		if( !checkNetworkAvailable(false) ){
			return;
		}

		BaseAPI.getAppMessage(context, new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {
				// A null parse becomes an empty list. An empty list also clears the stored
				// messages before the status check runs.
				List<ActivityMessageModel> listTemp = JSON.parseArray(result, ActivityMessageModel.class);
				if( listTemp == null ){
					listTemp = new ArrayList<>();
				}
				if( listTemp.size() < 1 ){
					ApplicationStone.getInstance().setActivityMessage(null);
        		}
				ApplicationStone.getInstance().checkActivityMessageStatus(listTemp);
				
				List<ActivityMessageModel> listTempNew = ApplicationStone.getInstance().getActivityMessage();

				// The handler was created on the main thread, so routing the result through it
				// lets showMessageNewCount run there.
				Message message = handlerMainActivity.obtainMessage();
				message.what = 100;
				message.obj = listTempNew;
				handlerMainActivity.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e("getMessageList", ex.getMessage());
			}
		});
	}

	/**
	 * Dispatches delayed and cross-thread work: 100 posts the message count, 333 asks for
	 * permission, 444 polls and reschedules, and 555 reopens the drawer.
	 */
	private Handler handlerMainActivity = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 100:
					try {
						showMessageNewCount();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 333:
					requestPermissions();
					break;
				case 444:
					getAppMessage(mContext);
					loadLoginStatus();
					startTaskAppAdServer();
					// 1000*60*15 is 900,000 ms, so polling repeats every 15 minutes.
					handlerMainActivity.sendEmptyMessageDelayed(444, 1000*60*15);
                    break;
				case 555:
					getAppMessage(mContext);
					dragLayoutMenus.open();
					break;
				default:
					break;
			}
		}
	};

    private void ThanksForUserToUseCAD(boolean isFirst){
		// Both flags are reset before the dialog shows, so until a button is tapped the agreement
		// counts as neither accepted nor viewed.
		AppSharedPreferences.getInstance().setAppAgreementAllowStatus(false);
		AppSharedPreferences.getInstance().setAppAgreementLookNow(false);
    	MikyouCommonDialog m_MikyouCommonDialog_Current = new MikyouCommonDialog(MainActivityHome.this, R.layout.dialog_custom_personal_information, "", "","",false, false)
    			.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
    				
    				@Override
    				public void dialogPositiveListener(View dialog, DialogInterface dialogInterface,
							int paramInt) {
					}
    				
    				@Override
    				public void dialogNegativeListener(View dialog, DialogInterface dialogInterface,
							int paramInt) {
					}
				});
    	// isFirst true hides the second paragraph; false shows it.
    	if( isFirst ){
			m_MikyouCommonDialog_Current.getDialogView().findViewById(R.id.textViewPersonalInfomation2).setVisibility(View.GONE);
		}else {
			m_MikyouCommonDialog_Current.getDialogView().findViewById(R.id.textViewPersonalInfomation2).setVisibility(View.VISIBLE);
		}

    	setTextViewSpanClick((TextView) m_MikyouCommonDialog_Current.getDialogView().findViewById(R.id.textViewPersonalInfomationLink));

    	// Dismissing through line1 records that the user looked, and stores isFirst for the next
    	// onCreate decision.
    	m_MikyouCommonDialog_Current.getDialogView().findViewById(com.shadow.lib.R.id.line1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_MikyouCommonDialog_Current.dismissDialog();
				AppSharedPreferences.getInstance().setAppAgreementLookNow(true);
				AppSharedPreferences.getInstance().setAppAgreementLookNowFirst(isFirst);
			}
		});

		// Accepting stores the allow flag, the current params version and the time. The positive
		// time marks a pending upload for agreementUserGrant.
		m_MikyouCommonDialog_Current.getDialogView().findViewById(com.shadow.lib.R.id.line3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_MikyouCommonDialog_Current.dismissDialog();
				AppSharedPreferences.getInstance().setAppAgreementAllowStatus(true);
				AppSharedPreferences.getInstance().setAppAgreementSubmitVersion(AppSharedPreferences.getInstance().getAppParams().getAgreementVersion());
				AppSharedPreferences.getInstance().setAppAgreementSubmitTime(System.currentTimeMillis());
				agreementUserGrant();
			}
		});
    	m_MikyouCommonDialog_Current.showDialogForWidth(0.8f);
    }


	private void agreementUserGrant(){
		if( !checkNetworkAvailable(false) ){
			return;
		}

		// Uploads the stored version and time; it needs a network and a pending time greater than
		// zero.
		final float floVersion = AppSharedPreferences.getInstance().getAppAgreementSubmitVersion();
		final long longTime = AppSharedPreferences.getInstance().getAppAgreementSubmitTime();
		// A time of zero or less means nothing is pending: either never accepted or already
		// uploaded.
		if( AppSharedPreferences.getInstance().getAppAgreementSubmitTime() <= 0 ){
			return;
		}
		BaseAPI.agreementUserGrant(mContext, floVersion, longTime, new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "submitPersonalInformationAgreement Success="+result);
				PublicResponse responseModel = JSON.parseObject(result, PublicResponse.class);
				if( responseModel != null ) {
					if( responseModel.isSuccess() ){
						//提交成功
						AppSharedPreferences.getInstance().setAppAgreementSubmitVersion(floVersion);
						// Setting the time to -1 after a successful response stops later starts
						// from uploading again; a failure leaves it pending for a retry.
						AppSharedPreferences.getInstance().setAppAgreementSubmitTime(-1);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e("submitPersonalInformationAgreement",ex.getMessage());
			}
		});
	}


}
