/*
 * Checks the server-driven jobs that the home activity starts: message polling and its unread
 * badge, the params answer that shows or hides the skills entry, the upgrade prompt, the agreement
 * upload and the start tasks that store raw answers. Each test primes PREFERENCES or sets what the
 * server returns for a method with serve. It then starts the home activity and runs the main
 * looper with idle, polling with await until the expected state shows.
 */
package com.stone.app;

import android.app.AlertDialog;
import android.content.*;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gstarmc.lite.R;
import com.stone.app.model.*;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.tools.EventBusUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServerJobsTest extends AppTestCase {

    @Test
    public void messagesKeepReadFlagsAndFillTheBadge() throws Exception {
        // A stored message with id 1 is already marked read. After the first fetch the list holds
        // two messages but the badge counts one, so the stored read flag must survive the merge
        // with the server answer.
        ActivityMessageModel known = new ActivityMessageModel();
        known.id = "1";
        known.read = true;
        app().setActivityMessage(java.util.Collections.singletonList(known));
        org.robolectric.android.controller.ActivityController<MainActivityHome> home = org.robolectric.Robolectric.buildActivity(MainActivityHome.class).setup();
        final TextView badge = (TextView) home.get().findViewById(R.id.textViewMessageCount1);
        idle(1000);
        await(() -> "1".contentEquals(badge.getText()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(2, app().getActivityMessage().size());

        // With an empty answer, the next fetch must replace the list rather than add to it.
        serve("appMessage", "[]");
        // Moving 15 minutes ahead relies on the message job repeating within that span; with a
        // longer period the old list would remain.
        idle(15 * 60 * 1000);
        await(() -> "0".contentEquals(badge.getText()));
        // A zero count hides the badge with INVISIBLE, not GONE, so the badge keeps its place in
        // the layout.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertTrue(app().getActivityMessage().isEmpty());

        // After the activity is destroyed, a fresh one-message answer is served. The sleep and the
        // second idle give any background call time to post back, and the list staying empty shows
        // the job stopped with the activity.
        home.destroy();
        serve("appMessage", "[{\"id\": \"3\"}]");
        idle(15 * 60 * 1000);
        Thread.sleep(500);
        idle(0);
        assertTrue(app().getActivityMessage().isEmpty());
    }

    /**
     * The default params answer shows the skills entry. An answer with only an agreement version
     * leaves no skill news URL, and after event 10066335 is sent the entry is GONE.
     */
    @Test
    public void paramsShowOrHideTheSkillsEntry() throws Exception {
        MainActivityHome activity = startMain();
        awaitParams();
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonMenusCAD_Skills).getVisibility());

        serve("appParams", "{\"agreementVersion\": 1.0}");
        activity.startTaskAppParams();
        await(() -> PREFERENCES.getAppParams().getSkillNewsUrl() == null);
        EventBusUtils.sendEvent(new EventBusData<>(10066335, true));
        assertEquals(View.GONE, activity.findViewById(R.id.buttonMenusCAD_Skills).getVisibility());
    }

    /**
     * With the default answer no dialog may appear, even after half a second and a looper run. A
     * versionCode of 2 must raise one whose title carries the versionName, and its positive button
     * opens the market page for the package.
     */
    @Test
    public void newerVersionShowsTheUpgradeDialog() throws Exception {
        MainActivityHome activity = startMain();
        awaitParams();
        Thread.sleep(500);
        idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        serve("appUpgrade", "{\"versionCode\": 2, \"versionName\": \"2.0\", \"content\": \"Faster\"}");
        activity.startTaskAppUpgrade(10);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("market://details?id=com.gstarmc.lite", nextStarted());
    }

    /**
     * Runs under the zh-rCN qualifier. Three starts share the agreements.log file in DATA: a
     * pending acceptance is sent once, a submit version of 0 sends nothing, and with no active
     * network nothing is sent even though version 2.0 is pending.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void acceptedAgreementIsUploadedOnceOnline() throws Exception {
        PREFERENCES.setAppAgreementAllowStatus(true);
        PREFERENCES.setAppAgreementSubmitVersion(1.0f);
        PREFERENCES.setAppAgreementSubmitTime(123L);
        startMain();
        await(() -> PREFERENCES.getAppAgreementSubmitTime() == -1);
        assertEquals(1.0f, PREFERENCES.getAppAgreementSubmitVersion(), 0);
        assertEquals("1.0,123\n", new String(Files.readAllBytes(new File(DATA, "agreements.log").toPath())));

        PREFERENCES.setAppAgreementSubmitVersion(0f);
        PREFERENCES.setAppAgreementSubmitTime(456L);
        startMain();
        awaitParams();
        Thread.sleep(500);
        idle(0);
        // Time 456 and version 0 stay untouched after params arrive, so a version of 0 leads to no
        // upload.
        assertEquals(456L, PREFERENCES.getAppAgreementSubmitTime());
        assertEquals(0f, PREFERENCES.getAppAgreementSubmitVersion(), 0);

        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With setActiveNetworkInfo(null) the device looks offline, so this start must not upload;
        // the log still holding one line proves that.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PREFERENCES.setAppAgreementSubmitVersion(2.0f);
        startMain();
        Thread.sleep(500);
        idle(0);
        assertEquals(456L, PREFERENCES.getAppAgreementSubmitTime());
        assertEquals(1, Files.readAllLines(new File(DATA, "agreements.log").toPath()).size());
    }

    /**
     * Six start tasks must each store their answer in the app_settings preferences, under
     * server_data_ plus the method name.
     */
    @Test
    public void startTasksKeepTheServerAnswers() throws Exception {
        startMain();
        final SharedPreferences stored = app().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        final String[] methods = {"appFunctionPoint", "userPermission", "appAdServer", "authServerList", "appAdList_1", "appAdList_9"};
        // await polls until all six keys exist, rather than waiting for any single task.
        await(() -> {
            for (String method : methods) {
                if (!stored.contains("server_data_" + method)) {
                    return false;
                }
            }
            return true;
        });
        // Both sides are parsed with fastjson before comparing, so spacing or key order in the
        // stored string can't fail the test. The expected answer is read from DATA as UTF-8.
        for (String method : methods) {
            assertEquals(JSON.parse(new String(Files.readAllBytes(new File(DATA, method + ".json").toPath()), "UTF-8")),
                    JSON.parse(stored.getString("server_data_" + method, null)));
        }
    }
}
