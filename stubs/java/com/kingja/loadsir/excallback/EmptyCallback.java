// Small replacement for the app's LoadSir extra callback (com.kingja.loadsir.excallback): the "no data" state; a tap reloads.
package com.kingja.loadsir.excallback;

import com.kingja.loadsir.callback.Callback;

public class EmptyCallback extends Callback {
    public EmptyCallback() {
        super("暂无数据", true);
    }
}
