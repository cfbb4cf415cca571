/*
 * Pairs two String fields with a KqJlDetail list that starts empty rather than null.
 */
package kaoqin.model;

import java.util.ArrayList;
import java.util.List;

// 打卡记录实体类

public class KqJlInfo {

    public String date;
    public String week;
    public List<KqJlDetail> data = new ArrayList<KqJlDetail>();
}
