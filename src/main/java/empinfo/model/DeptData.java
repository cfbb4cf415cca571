/*
 * Holds one department's public fields plus its own employee list, which starts empty for each
 * instance.
 */
package empinfo.model;

import java.util.ArrayList;
import java.util.List;

public class DeptData {
    public String DeptNum;
    public String DeptID;
    public String DeptName;
    public int RenShu;
    public boolean Enable;
    public List<EmpData> data = new ArrayList<EmpData>();
}
