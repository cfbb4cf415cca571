/* Stand-in for the Baidu map SDK (not served by any registry): a line style (colour, width). */
package com.baidu.platform.comapi.map;

public class ao {
    public int color;
    public int width;

    public ao a(int color) {
        this.color = color;
        return this;
    }

    public ao b(int width) {
        this.width = width;
        return this;
    }
}
