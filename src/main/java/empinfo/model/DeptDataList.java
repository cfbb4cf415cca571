/*
 * Finds the direct child departments of a department number by scanning the shared static
 * dataList, where a child's number is the parent's number followed by exactly two more characters.
 */
package empinfo.model;

import java.util.ArrayList;
import java.util.List;

public class DeptDataList {
    public static List<DeptData> dataList;

    public static List<DeptData> GetDeptData(String deptNum){
        List<DeptData> deptlist=new ArrayList<DeptData>();
        for(DeptData deptData:dataList){
            // Example: parent "01" matches "0103" but not "010301" or "02". dataList must be
            // assigned before this call, or the loop throws.
            if(deptData.DeptNum.length()==deptNum.length()+2) {
                if(deptData.DeptNum.substring(0,deptData.DeptNum.length()-2).equals(deptNum))
                    deptlist.add(deptData);
            }
        }

        return deptlist;
    }
}
