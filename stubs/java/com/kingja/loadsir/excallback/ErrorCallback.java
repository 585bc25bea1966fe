// Small replacement for the app's LoadSir extra callback (com.kingja.loadsir.excallback): the "load failed" state; a tap reloads.
package com.kingja.loadsir.excallback;

import com.kingja.loadsir.callback.Callback;

public class ErrorCallback extends Callback {
    public ErrorCallback() {
        super("加载失败，点击重试", true);
    }
}
