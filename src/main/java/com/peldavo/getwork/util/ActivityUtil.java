/*
 * Process-wide registry of live activities, filled and emptied by callers through add and remove.
 * exit() finishes every listed activity that is not already finishing, then forgets them all. The
 * list is a plain ArrayList with no locking.
 */
package com.peldavo.getwork.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有打开的 BaseActivity（onCreate 加入，onDestroy 移除），
 * exit() 关闭全部界面。只 finish，不结束进程。
 */
public class ActivityUtil {
    private static ActivityUtil instance;
    private List<Activity> activityList = new ArrayList<>();

    /**
     * Creates the single instance on first use. It is synchronized so two first callers cannot end
     * up with two registries.
     */
    public static synchronized ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    public void add(Activity activity) {
        activityList.add(activity);
    }

    public void remove(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有记录的界面（按两次返回键退出时调用）
     */
    public void exit() {
        // 复制一份再遍历：finish 之后的 onDestroy 会调用 remove
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Empties the list at once instead of waiting for each onDestroy to call remove.
        activityList.clear();
    }
}
