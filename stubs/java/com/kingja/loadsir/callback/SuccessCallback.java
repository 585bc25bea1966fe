// Small replacement for LoadSir's SuccessCallback (com.kingja.loadsir): the state that shows the registered target itself.
package com.kingja.loadsir.callback;

public class SuccessCallback extends Callback {
    public SuccessCallback() {
        super(null, false);
    }
}
