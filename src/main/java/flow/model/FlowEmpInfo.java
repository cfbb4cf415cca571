/*
 * Plain data holder for one flow employee, with a selection flag.
 */
package flow.model;

public class FlowEmpInfo {
    public String EmpID;
    public String Gonghao;
    public String Name;
    public boolean IsSelected;
}
