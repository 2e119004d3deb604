/*
 * Checks the bottom tabs of the home screen: the top buttons that switch each tab's pager, the
 * file lists on each page, edit mode, the one-time guide over the edit button and the sign-in
 * prompt of the cloud and net-disk tabs. A test first stores the started activity in the activity
 * field and then shows a tab through showTab. topButton, list and names read a tab's radio group
 * and the ListView inside the pager adapter's fragment, so list contents come from the adapter,
 * not from drawn rows.
 */
package com.stone.app;

import android.Manifest;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.gstarmc.lite.R;
import com.special.ResideMenu6.x.DragLayout;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.fragment.MyFragmentPagerAdapter;
import com.stone.tools.EventBusUtils;

import org.junit.Test;

import java.io.File;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TabPagesTest extends AppTestCase {

    private MainActivityHome activity;

    private View tab(String tag, int bottomButton) {
        return showTab(activity, tag, bottomButton);
    }

    private static RadioButton topButton(View tab, int index) {
        return (RadioButton) ((RadioGroup) tab.findViewById(R.id.radioGroupTopBar)).getChildAt(index);
    }

    /**
     * getItem picks the page's fragment from the adapter. Its getView is null until that
     * fragment's view exists, and this line would then throw.
     */
    private static ListView list(View tab, int page) {
        ViewPager pager = (ViewPager) tab.findViewById(R.id.vPager);
        return (ListView) ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.listView);
    }

    /**
     * Each label is the toString of an item. list is looked up again on every pass, so a changed
     * adapter is read fresh.
     */
    private static List<String> names(View tab, int page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(tab, page).getAdapter().getCount(); i++) {
            names.add(list(tab, page).getAdapter().getItem(i).toString());
        }
        return names;
    }

    @Test
    public void topButtonsSwitchPages() {
        activity = startMain();
        String[][] labels = {{"Recent", "Favourites"}, {"Work folder", "All files"}};
        View[] tabs = {tab("FragmentTab0", R.id.radioButton0), tab("FragmentTab1", R.id.radioButton1)};
        for (int i = 0; i < tabs.length; i++) {
            ViewPager pager = (ViewPager) tabs[i].findViewById(R.id.vPager);
            assertEquals(labels[i][0] + labels[i][1], topButton(tabs[i], 0).getText() + "" + topButton(tabs[i], 1).getText());
            // Checking a top button moves the pager; idle(0) runs the work the change posts before
            // the page index is read.
            topButton(tabs[i], 1).setChecked(true);
            idle(0);
            assertEquals(1, pager.getCurrentItem());
            topButton(tabs[i], 0).setChecked(true);
            idle(0);
            assertEquals(0, pager.getCurrentItem());
        }
        // sendMessageEdit is only run, with nothing asserted, so the test passes as long as it
        // doesn't throw.
        activity.sendMessageEdit();
    }

    @Test
    public void listsShowTheirFilesAndHomeRefreshesWhenShown() throws Exception {
        // With storage permissions granted, the all-files page lists files found on external
        // storage, as b.dwg below shows.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No file is created at this favourite path, yet the favourites page lists it by name.
        PREFERENCES.setAppFavoriteFiles(Collections.singletonList("/sdcard/fav.dwg"));
        assertTrue(new File(app().getAppWorkPath(), "a.dwg").createNewFile());
        File other = new File(Environment.getExternalStorageDirectory(), "drawings");
        assertTrue(other.mkdirs() && new File(other, "b.dwg").createNewFile() && new File(other, "c.txt").createNewFile());
        activity = startMain();
        View home = tab("FragmentTab0", R.id.radioButton0);
        // The recent page already holds a sample drawing that no step of the test created.
        assertEquals(Collections.singletonList("English Advanced Construction.dwg"), names(home, 0));
        assertEquals(Collections.singletonList("fav.dwg"), names(home, 1));
        View local = tab("FragmentTab1", R.id.radioButton1);
        assertEquals(Arrays.asList("English Advanced Construction.dwg", "a.dwg"), names(local, 0));
        // The all-files page keeps b.dwg and drops c.txt from the same folder, so only drawings
        // are listed.
        assertTrue(names(local, 1).contains("b.dwg") && !names(local, 1).contains("c.txt"));

        // After a.dwg is marked as opened, showing the home tab again refreshes its recent list
        // with the newest entry first.
        app().setRecentOpenFile(app().getAppWorkPath() + "a.dwg", "local");
        tab("FragmentTab0", R.id.radioButton0);
        assertEquals(Arrays.asList("a.dwg", "English Advanced Construction.dwg"), names(home, 0));
    }

    @Test
    public void editModeDeletesFilesOrDropsRecentEntries() throws Exception {
        File work = new File(app().getAppWorkPath(), "a.dwg");
        assertTrue(work.createNewFile());
        app().setRecentOpenFile(work.getPath(), "local");
        activity = startMain();
        View local = tab("FragmentTab1", R.id.radioButton1);
        // In the local tab, the view with id text toggles edit mode, which is stored in
        // PREFERENCES. In edit mode, a click on position 0 deletes a.dwg from disk.
        local.findViewById(com.shadow.lib.R.id.text).performClick();
        idle(0);
        assertTrue(PREFERENCES.getAppListDataEditMode());
        list(local, 0).performItemClick(null, 0, 0);
        assertFalse(work.exists());
        local.findViewById(com.shadow.lib.R.id.text).performClick();
        idle(0);
        assertFalse(PREFERENCES.getAppListDataEditMode());

        // The file is made again for the second half. The home tab's edit button is GONE, and
        // event 4473924 turns on a mode there in which a click drops the recent entry but keeps
        // the file.
        assertTrue(work.createNewFile());
        View home = tab("FragmentTab0", R.id.radioButton0);
        assertEquals(View.GONE, home.findViewById(com.shadow.lib.R.id.text).getVisibility());
        EventBusUtils.sendEvent(new EventBusData<>(4473924, true));
        idle(0);
        list(home, 0).performItemClick(null, 0, 0);
        assertTrue(app().getRecentOpenFile().isEmpty() && work.exists());
        // Back on the local tab, a click at position 0 must now leave the file on disk.
        tab("FragmentTab1", R.id.radioButton1);
        list(local, 0).performItemClick(null, 0, 0);
        assertTrue(work.exists());
    }

    @Test
    public void guideShowsOnceOverTheEditButton() throws Exception {
        activity = startMain();
        View local = tab("FragmentTab1", R.id.radioButton1);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count before the event is the index at which the guide overlay is appended to
        // the decor view.
        int children = decor.getChildCount();
        // Event 2236962 shows the guide over the edit button; idle(500) lets any delayed showing
        // run.
        EventBusUtils.sendEvent(new EventBusData<>(2236962, true));
        idle(500);
        View guide = decor.getChildAt(children);
        // new.dwg is made while the guide is up. After the tap removes the overlay, the local list
        // holds the new file, so closing the guide reloads the list.
        assertTrue(new File(app().getAppWorkPath(), "new.dwg").createNewFile());
        guide.performClick();
        idle(0);
        assertNull(guide.getParent());
        assertEquals(Collections.singletonList("new.dwg"), names(local, 0));

        // A second event adds no child, because that guide type is recorded as shown.
        EventBusUtils.sendEvent(new EventBusData<>(2236962, true));
        idle(500);
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void cloudAndNetDiskAskForSignIn() {
        activity = startMain();
        DragLayout menus = (DragLayout) activity.findViewById(R.id.dragLayoutMenus);
        // The cloud and net-disk tabs sit on bottom buttons 2 and 3 and use fragment tags 3 and 4.
        View[] tabs = {tab("FragmentTab3", R.id.radioButton2), tab("FragmentTab4", R.id.radioButton3)};
        String[] labels = {"Cloud files", "Net disk files"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(labels[i], topButton(tabs[i], 0).getText().toString());
            // Child 1 of each tab's root view carries the sign-in text.
            assertEquals("Sign in to use this page.", ((TextView) ((ViewGroup) tabs[i]).getChildAt(1)).getText().toString());
            // The view with id tag_unhandled_key_listeners opens the drag menu. close() resets the
            // menu, so the next tab's check starts from a closed menu.
            tabs[i].findViewById(com.shadow.lib.R.id.tag_unhandled_key_listeners).performClick();
            assertTrue(menus.isOpened());
            menus.close();
        }
    }
}
