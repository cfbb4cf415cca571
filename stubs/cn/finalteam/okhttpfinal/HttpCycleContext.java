/* Stand-in for okhttpfinal (not served by any registry): the interface a screen implements to
 * name its HTTP tasks. */
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
    String getHttpTaskKey();
}
