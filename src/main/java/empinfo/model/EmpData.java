/*
 * Plain holder of employee fields with no behavior; unset fields keep their Java defaults.
 */
package empinfo.model;

public class EmpData {
    public String EmpID;
    public String Gonghao;
    public String Name;
    public String Gangwei;
    public int HasPhoto;
    public String Url;
    public String sortLetters;
    public String DeptName;
}
