/* Stand-in for the Baidu map SDK (not served by any registry): a track style (kind, colour, width). */
package com.baidu.platform.comapi.map;

public class aq {
    public int kind;
    public int color;
    public int width;

    public aq d(int kind) {
        this.kind = kind;
        return this;
    }

    public aq a(int color) {
        this.color = color;
        return this;
    }

    public aq b(int width) {
        this.width = width;
        return this;
    }
}
