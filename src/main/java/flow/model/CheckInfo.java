package flow.model;

public class CheckInfo {
    public String CheckDate;//审批时间
    public String EmpName;//审批人姓名
    public String EmpUrl;//审批人头像地址
    public String FlowStatusName; //审批结果
    public String Remark;//审批备注
    public String CurStepNOName;//当前节点名称
}
