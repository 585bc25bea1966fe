// Small replacement for the app's LoadSir extra callback (com.kingja.loadsir.excallback): the "loading" state; taps do nothing.
package com.kingja.loadsir.excallback;

import com.kingja.loadsir.callback.Callback;

public class LoadingNullCallback extends Callback {
    public LoadingNullCallback() {
        super("加载中", false);
    }
}
