/* Stand-in for the Baidu map SDK (not served by any registry): the engine's background executor. */
package com.baidu.platform.comapi.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class i {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static ExecutorService b() {
        return EXECUTOR;
    }
}
