/* Stand-in for the Baidu map SDK (not served by any registry): the native engine's message bus: handlers
 * register for a message id, and the engine stand-in posts messages to them. */
package com.baidu.platform.comjni.engine;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageProxy {
    private static final Map<Integer, List<Handler>> HANDLERS = new HashMap<>();

    public static synchronized void registerMessageHandler(int what, Handler handler) {
        List<Handler> list = HANDLERS.get(what);
        if (list == null) {
            list = new ArrayList<>();
            HANDLERS.put(what, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public static synchronized void unRegisterMessageHandler(int what, Handler handler) {
        List<Handler> list = HANDLERS.get(what);
        if (list != null) {
            list.remove(handler);
        }
    }

    /** What the engine does when it reports: each registered handler gets the message. */
    public static synchronized void dispatchMessage(int what, int arg1, int arg2) {
        List<Handler> list = HANDLERS.get(what);
        if (list == null) {
            return;
        }
        for (Handler handler : list) {
            handler.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }
}
