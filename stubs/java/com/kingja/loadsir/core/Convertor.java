// Small replacement for LoadSir's Convertor (com.kingja.loadsir): maps a value (the app: a JSONObject reply) to the Callback to show.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
