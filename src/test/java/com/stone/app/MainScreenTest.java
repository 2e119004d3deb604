/*
 * Drives the home activity against the local stub server. It covers bottom tabs, the drag-out menu
 * and its entries, the rate-app dialog, Back handling, the storage permission and sample seeding,
 * backup cleanup, the agreement dialog and configuration changes. Most tests start the activity
 * with startMain, then check visible fragments, started intents, toasts, dialogs or stored
 * preferences.
 */
package com.stone.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.text.style.ClickableSpan;
import android.text.Spanned;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.gstarmc.lite.R;
import com.newbieguide.NewbieGuideManager;
import com.special.ResideMenu6.x.DragLayout;
import com.stone.app.ui.activity.*;
import com.stone.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    /**
     * The same two storage permissions that PermissionsUtil.hasPermissionStorage checks.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Null when no fragment with that tag has been added yet.
     */
    private static Fragment tab(MainActivityHome activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static List<JSONObject> recent() {
        return app().getRecentOpenFile();
    }

    @Test
    public void bottomTabsShowTheirFragments() {
        MainActivityHome activity = startMain();
        String[] tags = {"FragmentTab1", "FragmentTab3", "FragmentTab4", "FragmentTab0"};
        int[] buttons = {R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton0};
        // Each round selects one bottom button and checks that only its tab is visible while the
        // other three are absent or hidden. Home is selected last, so the loop also checks
        // returning to it.
        for (int i = 0; i < tags.length; i++) {
            ((RadioButton) activity.findViewById(R.id.radioGroupBottomBar).findViewById(buttons[i])).setChecked(true);
            idle(0);
            for (String tag : tags) {
                Fragment fragment = tab(activity, tag);
                // The tag serves as the assertion message, naming the tab that failed.
                assertEquals(tag, tag.equals(tags[i]), fragment != null && fragment.isVisible());
            }
        }
    }

    @Test
    public void menuButtonOpensTheMenuAndATapClosesIt() {
        MainActivityHome activity = startMain();
        DragLayout menus = (DragLayout) activity.findViewById(R.id.dragLayoutMenus);
        // Clicking this view inside the home tab is expected to open the drag menu.
        tab(activity, "FragmentTab0").getView().findViewById(com.shadow.lib.R.id.tag_unhandled_key_listeners).performClick();
        assertTrue(menus.isOpened());
        // A down/up pair 5 px in from the right edge, at y 200, is expected to close the open
        // menu.
        float x = menus.getWidth() - 5;
        menus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0));
        menus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 200, 0));
        assertFalse(menus.isOpened());
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        MainActivityHome activity = startMain();
        // Waits for the server params first; with them loaded, the share entry and the message
        // view stay hidden.
        awaitParams();
        assertEquals(View.GONE, activity.findViewById(R.id.buttonMenusShare).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewMessage).getVisibility());

        // With the server's params, help opens AppHelpHomeActivity. After the params are replaced
        // by ones holding only a skill news URL, it opens AppHelpActivity with the help page path
        // instead.
        assertEquals(AppHelpHomeActivity.class.getName(), click(activity, R.id.buttonMenusHelp).getComponent().getClassName());
        PREFERENCES.setAppParams("{\"skillNewsUrl\": \"http://localhost/skills.html\"}");
        Intent help = click(activity, R.id.buttonMenusHelp);
        assertEquals(AppHelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(activity.getString(R.string.CAD_Help_Help), help.getStringExtra("htmlpath"));
        // The skills entry passes its title and the configured URL to WebViewActivity.
        Intent skills = click(activity, R.id.buttonMenusCAD_Skills);
        assertEquals(WebViewActivity.class.getName(), skills.getComponent().getClassName());
        assertEquals("CAD skills http://localhost/skills.html", skills.getStringExtra("title") + " " + skills.getStringExtra("url"));
        // Feedback goes through a chooser, and the wrapped EXTRA_INTENT is the SENDTO mail intent
        // checked next.
        Intent mail = click(activity, R.id.buttonMenusFeedBack).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@localhost", mail.getAction() + " " + mail.getDataString());
        assertEquals(AppAboutActivity.class.getName(), click(activity, R.id.buttonMenusAbout).getComponent().getClassName());
        Intent setting = click(activity, R.id.viewMenusSetting);
        assertEquals(AppSettingActivity.class.getName(), setting.getComponent().getClassName());
        // Reading with a default of true shows the extra was set to false.
        assertFalse(setting.getBooleanExtra("extra_screen_mode", true));

        // The praise dialog is opened once per button. Positive and neutral both open this app's
        // store page; negative only closes the dialog.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            activity.findViewById(R.id.buttonMenusPraise).performClick();
            AlertDialog praise = ShadowAlertDialog.getLatestAlertDialog();
            praise.getButton(button).performClick();
            idle(0);
            assertFalse(praise.isShowing());
            // nextStarted gives the market URI when the store page was opened, or null when
            // nothing started.
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? null : "market://details?id=com.gstarmc.lite", nextStarted());
        }
    }

    @Test
    public void backAsksOnceThenExitsOrLeavesEditMode() throws Exception {
        MainActivityHome activity = startMain();
        // The first Back only shows the exit toast and leaves the activity running.
        activity.onBackPressed();
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        // Clearing the toast ensures the next assertion sees a newly shown one.
        ShadowToast.reset();
        // After 2 s of real time the earlier press no longer counts, so this Back shows the toast
        // again instead of exiting.
        Thread.sleep(2000);
        activity.onBackPressed();
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Clicking this view in the file tab turns list edit mode on, and the next Back leaves
        // edit mode instead of exiting.
        showTab(activity, "FragmentTab1", R.id.radioButton1).findViewById(com.shadow.lib.R.id.text).performClick();
        idle(0);
        assertTrue(PREFERENCES.getAppListDataEditMode());
        activity.onBackPressed();
        idle(0);
        assertFalse(PREFERENCES.getAppListDataEditMode());
        assertFalse(activity.isFinishing());

        // With edit mode off and the exit toast shown shortly before, this Back finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedAndSeedsWhenGranted() {
        startMain();
        // A second of looper time lets the start-up permission request be issued.
        idle(1000);
        Intent ask = shadowOf(app()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The result is fed in directly. -1 for both is a denial, so no sample goes into the
        // recent list.
        Robolectric.buildActivity(PermissionActivity.class, ask).create().get()
                .onRequestPermissionsResult(1, STORAGE, new int[]{-1, -1});
        assertTrue(recent().isEmpty());

        // On the second launch the permissions are granted in the shadow app and the result
        // reports 0 for both, which seeds exactly one recent file.
        startMain();
        idle(1000);
        shadowOf(app()).grantPermissions(STORAGE);
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(app()).getNextStartedActivity()).create().get()
                .onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        assertEquals(1, recent().size());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void samplesAreSeededOnlyIntoAnEmptyRecentList() throws Exception {
        // Granted up front, so start-up can seed without the permission screen.
        shadowOf(app()).grantPermissions(STORAGE);
        // Start-up is expected to delete both copies of this file and drop the recent entry
        // pointing at the work copy, while the other recent entry stays.
        File oldSample = new File(app().getAppSamplePath(), "CH_GPS_Fire Pump.dwg");
        File oldWork = new File(app().getAppWorkPath(), "CH_GPS_Fire Pump.dwg");
        assertTrue(oldSample.createNewFile() && oldWork.createNewFile());
        app().setRecentOpenFile(oldWork.getPath(), "local");
        app().setRecentOpenFile("/sdcard/mine.dwg", "local");
        startMain();
        assertFalse(oldSample.exists() || oldWork.exists());
        assertEquals(1, recent().size());
        assertEquals("/sdcard/mine.dwg", recent().get(0).getString("path"));

        // Once the recent list is empty, the next start copies Sample.dwg into the work folder and
        // lists it as a local recent file.
        app().removeRecentOpenFiles("/sdcard/mine.dwg");
        startMain();
        assertEquals(1, recent().size());
        String seeded = app().getAppWorkPath() + "Sample.dwg";
        assertEquals(seeded, recent().get(0).getString("path"));
        assertEquals("local", recent().get(0).getString("type"));
        assertTrue(new File(seeded).exists());
    }

    @Test
    public void oldBackupFilesAreDeleted() throws Exception {
        File old = new File(app().getAppBackupPathRoot(), "old.dwg");
        File recent = new File(app().getAppBackupPathRoot(), "recent.dwg");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // 15 days is 1,296,000,000 ms, computed in long arithmetic. Cleanup deletes the 15-day
        // file and keeps the 13-day one, so the age cutoff lies between them.
        old.setLastModified(System.currentTimeMillis() - 15L * 24 * 3600 * 1000);
        recent.setLastModified(System.currentTimeMillis() - 13L * 24 * 3600 * 1000);
        startMain();
        // The deletion is waited for with await rather than checked straight after start.
        await(() -> !old.exists());
        assertTrue(recent.exists());
    }

    private static AlertDialog agreementDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown or the latest one has already closed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void agreementDialogFollowsWhatWasSeenAndAccepted() throws Exception {
        // Serves params with an agreement URL, agreementIsTips 1 and version 2.0 before the first
        // start.
        serve("appParams", "{\"agreementUrl\": \"http://localhost:18765/agreement.html\", \"agreementIsTips\": 1, \"agreementVersion\": 2.0}");
        startMain();
        AlertDialog dialog = agreementDialog();
        // On the first showing the second text is hidden, and the link's clickable span opens
        // WebViewActivity.
        assertEquals(View.GONE, dialog.findViewById(R.id.textViewPersonalInfomation2).getVisibility());
        TextView link = (TextView) dialog.findViewById(R.id.textViewPersonalInfomationLink);
        ((Spanned) link.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(link);
        assertEquals(WebViewActivity.class.getName(), nextStarted());
        // line1 closes the dialog and sets both look-now flags.
        dialog.findViewById(com.shadow.lib.R.id.line1).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PREFERENCES.getAppAgreementLookNow() && PREFERENCES.getAppAgreementLookNowFirst());

        // Waits until the served version 2.0 has been stored.
        await(() -> PREFERENCES.getAppParams().getAgreementVersion() == 2.0f);
        // With the first-look flag cleared, the next start shows the dialog again, now with the
        // second text visible.
        PREFERENCES.setAppAgreementLookNowFirst(false);
        startMain();
        dialog = agreementDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.textViewPersonalInfomation2).getVisibility());
        dialog.findViewById(com.shadow.lib.R.id.line1).performClick();

        // With agreementIsTips 0 and no version, no dialog appears.
        PREFERENCES.setAppParams("{\"agreementUrl\": \"http://localhost:18765/agreement.html\", \"agreementIsTips\": 0}");
        startMain();
        assertNull(agreementDialog());

        // An acceptance stored at version 1.0 against params at 2.0 brings the dialog back. line3
        // records acceptance of 2.0, and the test then waits for the stored submit time to become
        // -1.
        PREFERENCES.setAppAgreementAllowStatus(true);
        PREFERENCES.setAppAgreementSubmitVersion(1.0f);
        PREFERENCES.setAppParams("{\"agreementVersion\": 2.0}");
        startMain();
        dialog = agreementDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.textViewPersonalInfomation2).getVisibility());
        dialog.findViewById(com.shadow.lib.R.id.line3).performClick();
        assertTrue(PREFERENCES.getAppAgreementAllowStatus());
        assertEquals(2.0f, PREFERENCES.getAppAgreementSubmitVersion(), 0);
        await(() -> PREFERENCES.getAppAgreementSubmitTime() == -1);
    }

    @Test
    public void configurationChangeReopensTheMenuAndTellsTheTabs() {
        MainActivityHome activity = startMain();
        showTab(activity, "FragmentTab1", R.id.radioButton1);
        DragLayout menus = (DragLayout) activity.findViewById(R.id.dragLayoutMenus);
        // The menu is opened first so the test can see it close at once on the change and reopen
        // after 200 ms of looper time.
        activity.openLeftMenus();
        // A copy of the current configuration, so only the callback runs and no resource values
        // change.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertFalse(menus.isOpened());
        idle(200);
        assertTrue(menus.isOpened());
        idle(500);
        // After a further 500 ms, the newbie guide with id 2 is reported as never shown for this
        // activity.
        assertTrue(NewbieGuideManager.isNeverShowed(activity, 2));
    }
}
