/*
 * Keeps a process-wide stack of live activities. BaseActivity pushes each one in onCreate and
 * drops it in onDestroy, so AppExit can finish them all and checkActivityRunning can query them.
 */
package com.stone.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 管理所有存活的Activity
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Removes before finishing so the activity leaves the stack at once; the later remove from
     * onDestroy then finds nothing and does no harm.
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        activity.finish();
    }

    /**
     * 退出应用: 结束所有Activity
     */
    public void AppExit() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    public static boolean checkActivityRunning(Context context, Class<?> cls) {
        for (Activity activity : getInstance().activityStack) {
            // Needs an exact class match, so a subclass instance does not count, and activities
            // already finishing are skipped.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
