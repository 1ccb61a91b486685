package com.calretor.xiaosuo.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of open screens. BaseActivity adds each screen in onCreate and removes it in
 * onDestroy.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every open screen of the given class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open screen. The process keeps running, so a caller can start the login
     * screen afterwards.
     */
    public void AppExit() {
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Recreates every open screen except the given one, so that they load their resources again
     * (after a change of language).
     */
    public void recreateAllOtherActivity(Activity current) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != current && !activity.isFinishing()) {
                activity.recreate();
            }
        }
    }
}
