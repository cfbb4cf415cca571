package flow.model;

public class BuKaInfo {

    public String EmpName;//申请人名称
    public String EmpID;//申请人ID
    public String DeptName;//部门
    public String GangWei;//岗位
    public String JQType;//假期类型ID
    public String JQTypeName;//假期类型名称
    public String Reason;//原因
    public String StartDateTime;//开始时间
    public String FIndex;//流程索引
    public String ID;//申请单的ID
    public String IsCheckName;//审核状态名称
    public String FlowNum;

}
