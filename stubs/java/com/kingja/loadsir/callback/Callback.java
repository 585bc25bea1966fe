// Small replacement for LoadSir's Callback (com.kingja.loadsir), written from the app's calls: a state
// view (built in code: a centred message) that LoadService shows in place of the registered target.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    private final String message;
    private final boolean reloadable;

    /**
     * @param message    显示的文字
     * @param reloadable 点击该视图是否触发 OnReloadListener
     */
    protected Callback(String message, boolean reloadable) {
        this.message = message;
        this.reloadable = reloadable;
    }

    public boolean isReloadable() {
        return reloadable;
    }

    /** 生成该状态的视图 */
    public View onCreateView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(15);
        tv.setText(message);
        return tv;
    }
}
