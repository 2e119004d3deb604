package com.stone.app;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.fragment.FragmentTab0;
import com.stone.app.ui.fragment.FragmentTab0_0;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestCase {

    @Test
    public void launcherShowsHomeTabWithRecentFiles() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivityHome.class.getName(), info.activityInfo.name);

        MainActivityHome activity = startMain();
        FragmentTab0 home = (FragmentTab0) activity.getSupportFragmentManager().findFragmentByTag("FragmentTab0");
        assertTrue(home.isVisible());
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof FragmentTab0_0);
        assertTrue(home.getChildFragmentManager().getFragments().get(0).isVisible());
    }
}
