/* Stand-in for the Baidu map SDK (not served by any registry): the engine's Handler, which hands each
 * message to a(Message). */
package com.baidu.platform.comapi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class h extends Handler {
    public h(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        a(msg);
    }

    public void a(Message msg) {
    }
}
