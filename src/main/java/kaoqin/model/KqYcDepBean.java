/*
 * Holds five public String fields, each also reachable through a getter and setter pair. The
 * fields are public, so direct access and the accessors read the same value. Setters assign
 * without this because the parameter differs in case, e.g. setDeptID(deptID) writes DeptID.
 */
package kaoqin.model;

public class KqYcDepBean{
    public String DeptID;
    public String DeptNum;
    public String DeptFullName;
    public String RsTotal;
    public String RsYcTotal;

    public String getDeptID() {
        return DeptID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public String getDeptNum() {
        return DeptNum;
    }

    public void setDeptNum(String deptNum) {
        DeptNum = deptNum;
    }

    public String getDeptFullName() {
        return DeptFullName;
    }

    public void setDeptFullName(String deptFullName) {
        DeptFullName = deptFullName;
    }

    public String getRsTotal() {
        return RsTotal;
    }

    public void setRsTotal(String rsTotal) {
        RsTotal = rsTotal;
    }

    public String getRsYcTotal() {
        return RsYcTotal;
    }

    public void setRsYcTotal(String rsYcTotal) {
        RsYcTotal = rsYcTotal;
    }
}
