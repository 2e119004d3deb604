/*
 * Checks that launching through the manifest launcher lands on the home activity, with the home
 * tab visible and the recent-files page as its first, visible child.
 */
package com.stone.app;

import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.fragment.FragmentTab0_0;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestCase {

    @Test
    public void launcherShowsHomeTabWithRecentFiles() throws Exception {
        // The cast fails the test if the launcher resolves to a different activity.
        MainActivityHome activity = (MainActivityHome) startLauncher();
        // Throws NullPointerException below if no fragment carries the home tag.
        android.support.v4.app.Fragment home = activity.getSupportFragmentManager().findFragmentByTag("FragmentTab0");
        assertTrue(home.isVisible());
        // Only the child manager's first fragment is checked, so the recent-files page must be
        // added before the others.
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof FragmentTab0_0);
        assertTrue(home.getChildFragmentManager().getFragments().get(0).isVisible());
    }
}
