package flow.model;

public class JiaQinInfo {

    public String EmpName;//申请人姓名
    public String DeptName;//部门名称
    public String GangWei;//岗位名称
    public String JQType;//假期类型ID
    public String JQTypeName;//假期类型名称
    public String StartDateTime;//开始时间
    public String EndDateTime;//结束时间
    public String Reason;//原因

    public String DayOrHoursName;//天或小时
    public String FlowNum;//流程单号
    public String Days;//共多少天
    public String Hours;//共多少小时
    public String FIndex;//流程索引值
    public String ID;
    public String EmpID;
    public String IsCheckName;//审核结果
}
