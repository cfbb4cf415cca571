/*
 * Implements HttpCycleContext with one fixed task key shared by every instance.
 */
package yuan;

import cn.finalteam.okhttpfinal.HttpCycleContext;

public class MyHttpCycleContext implements HttpCycleContext {
    @Override
    public String getHttpTaskKey() {
        return "";
    }
}
