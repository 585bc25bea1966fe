/*
 * Second registry, separate from ActivityUtil, holding only the activities that register
 * themselves. exit() finishes those and leaves every unregistered activity running. clear() only
 * forgets them.
 */
package com.peldavo.getwork.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录 isAddActivity 为 true 的界面（除 MainActivity 外的 BaseActivity），
 * exit() 关闭它们：登录失效或注册成功后回到主界面。
 */
public class CloseActivityUtil {
    private static CloseActivityUtil instance;
    private List<Activity> activityList = new ArrayList<>();

    public static synchronized CloseActivityUtil getInstance() {
        if (instance == null) {
            instance = new CloseActivityUtil();
        }
        return instance;
    }

    public void add(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 不在列表中的界面移除时什么也不做（clear 之后 onDestroy 仍会调用）
     */
    public void remove(Activity activity) {
        activityList.remove(activity);
    }

    public void clear() {
        // Forgets the activities without finishing them, unlike exit().
        activityList.clear();
    }

    /**
     * 关闭记录的所有界面
     */
    public void exit() {
        // Loops over a copy so that remove() calls made while looping cannot break the iteration.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
