/*
 * Base of the app's bottom sheets. The constructor inflates the layout, wires the given view ids
 * to one shared listener, and gives pop_cancel, when the layout has it, a dismiss-only handler.
 * setContentView runs inside this constructor, so subclasses that pass no ids can wire more views
 * through getContentView() once super returns.
 */
package com.peldavo.getwork.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.peldavo.getwork.R;

/**
 * 底部弹出菜单：整宽、点外部关闭、从底部滑入；布局里的 pop_cancel 只关闭菜单，ids 的点击交给 listener
 */
public class BottomPopup extends PopupWindow {

    public BottomPopup(Activity activity, int layout, View.OnClickListener listener, int... ids) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(layout, null);
        for (int id : ids) {
            // Each id must exist in the layout, or findViewById returns null and this line throws.
            // An empty ids array wires nothing here.
            view.findViewById(id).setOnClickListener(listener);
        }
        View cancel = view.findViewById(R.id.pop_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Together with the transparent background below, this lets a tap outside the sheet close
        // it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.PopBottomAnim);
    }
}
