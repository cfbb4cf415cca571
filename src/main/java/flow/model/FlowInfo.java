package flow.model;

public class FlowInfo {

    public String EmpName;//申请人名称
    public String EmpPhoto;//头像地址
    public String DeptName;//部门名称
    public String GangWei;//岗位名称
    public String FlowName;//模块名称
    public String Reason;//原因
    public String JQTypeName;//假期类型名称
    public String StartDateTime;//开始时间
    public String EndDateTime;//结束时间
    public String Days;//共多少天
    public String Hours;//共多少小时
    public String ZhuanWeiTiaoXiu;//转为调休
    public String FIndex;//流程索引值
    public String FlowStatusName;//流程状态
    public String FlowNum;
    public boolean checked;

}
