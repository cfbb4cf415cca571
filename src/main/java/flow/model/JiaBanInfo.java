package flow.model;

public class JiaBanInfo {
    public String EmpName;//申请人姓名
    public String DeptName;//部门名称
    public String GangWei;//岗位名称
    public String JQType;//加班类型ID
    public String JQTypeName;//类型名称
    public String StartDateTime;//开始时间
    public String EndDateTime;//结束时间
    public String ZhuanWeiTiaoXiu;//转为调休
    public String Reason;//原因
    public String FlowNum;
    public String Hours;//可调休小时
    public String Days;//可调休天数
    public String FIndex;//索引值
    public String ID;
    public String IsCheckName;
    public String EmpID;//申请人ID

}
