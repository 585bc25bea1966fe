// Small replacement for LoadSir's LoadService (com.kingja.loadsir), written from the app's calls: wraps the
// target in a FrameLayout placed where the target was and shows either the target or a Callback's view there.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {
    private final FrameLayout loadLayout;
    private final View targetView;
    private final Callback.OnReloadListener onReloadListener;
    private final Convertor<T> convertor;
    private final List<Callback> callbacks;
    private final Map<Class<? extends Callback>, View> views = new HashMap<>();
    private Class<? extends Callback> current;

    LoadService(Object target, Callback.OnReloadListener onReloadListener, Convertor<T> convertor,
                List<Callback> callbacks, Class<? extends Callback> defaultCallback) {
        this.onReloadListener = onReloadListener;
        this.convertor = convertor;
        this.callbacks = callbacks;
        ViewGroup parent;
        if (target instanceof Activity) {
            parent = (ViewGroup) ((Activity) target).findViewById(android.R.id.content);
            targetView = parent.getChildAt(0);
        } else {
            targetView = (View) target;
            parent = (ViewGroup) targetView.getParent();
        }
        Context context = targetView.getContext();
        int index = parent.indexOfChild(targetView);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        parent.removeViewAt(index);
        loadLayout = new FrameLayout(context);
        parent.addView(loadLayout, index, lp);
        current = SuccessCallback.class;
        loadLayout.addView(targetView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (defaultCallback != null) {
            showCallback(defaultCallback);
        }
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        if (callback == current) {
            return;
        }
        View view;
        if (callback == SuccessCallback.class) {
            view = targetView;
        } else {
            view = views.get(callback);
            if (view == null) {
                view = createView(callback);
                views.put(callback, view);
            }
        }
        loadLayout.removeAllViews();
        loadLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = callback;
    }

    /** 用 Convertor 选择要显示的 Callback */
    public void showWithConvertor(T t) {
        showCallback(convertor.map(t));
    }

    private View createView(Class<? extends Callback> callbackClass) {
        for (final Callback callback : callbacks) {
            if (callback.getClass() == callbackClass) {
                View view = callback.onCreateView(loadLayout.getContext());
                if (callback.isReloadable()) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onReloadListener != null) {
                                onReloadListener.onReload(v);
                            }
                        }
                    });
                }
                return view;
            }
        }
        throw new IllegalArgumentException("The Callback (" + callbackClass.getName() + ") is nonexistent.");
    }
}
