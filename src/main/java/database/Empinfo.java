/*
 * Serializable record of one employee's profile held as strings, with a getter and setter for each
 * field and no logic beyond storing and returning values. A new instance starts with every field
 * empty except ImageManage and ImageSelf, which start at "0". toString reports only HeadImg.
 */
package database;

import java.io.Serializable;

public class Empinfo implements Serializable{

    /**
     * Kept fixed at 1 so an already serialized Empinfo still reads back after compatible changes
     * such as added fields. Changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These empty-string initializers run only through the constructor. Deserialization skips
     * them, so a field missing from an older stream comes back null rather than empty.
     */
    private String HeadImg = "";
    private String Photo   = "";
    private String Name    = "";
    private String Kaoqinhao= "";
    private String Gonghao = "";
    private String ShoujiHaoma = "";
    private String Xingbie = "";
    private String Nianling = "";
    private String ChushengRq = "";
    private String JiatingDz = "";
    private String DeptName = "";
    private String GangWei  = "";
    private String SafePassword = "";
    private String CheckTimeType = "";
    private String TicketID = "";
    private String EmpID = "";
    private String Version = "";
    private String RoleID = "";
    private String WebCustom = "";
    /**
     * Unlike the other fields, these two default to "0". The value is kept as text and never
     * parsed here.
     */
    private String ImageManage = "0";
    private String ImageSelf = "0";

    /**
     * Calls only Object's constructor, so all defaults come from the field initializers.
     */
    public Empinfo(){
        super();
    }

    /**
     * Setters store the argument as given, null included, with no trimming or validation.
     */
    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setKaoqinhao(String Kaoqinhao) {
        this.Kaoqinhao = Kaoqinhao;
    }

    public String getKaoqinhao() {
        return Kaoqinhao;
    }

    public void setGonghao(String Gonghao) {
        this.Gonghao = Gonghao;
    }

    public String getGonghao() {
        return Gonghao;
    }

    public void setShoujiHaoma(String ShoujiHaoma) {
        this.ShoujiHaoma = ShoujiHaoma;
    }

    public String getShoujiHaoma() {
        return ShoujiHaoma;
    }

    public void setXingbie(String Xingbie) {
        this.Xingbie = Xingbie;
    }

    public String getXingbie() {
        return Xingbie;
    }

    public void setNianling(String Nianling) {
        this.Nianling = Nianling;
    }

    public String getNianling() {
        return Nianling;
    }

    public void setChushengRq(String ChushengRq) {
        this.ChushengRq = ChushengRq;
    }

    public String getChushengRq() {
        return ChushengRq;
    }

    public void setJiatingDz(String JiatingDz) {
        this.JiatingDz = JiatingDz;
    }

    public String getJiatingDz() {
        return JiatingDz;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setGangWei(String GangWei) {
        this.GangWei = GangWei;
    }

    public String getGangWei() {
        return GangWei;
    }

    public void setSafePassword(String SafePassword) {
        this.SafePassword = SafePassword;
    }

    public String getSafePassword() {
        return SafePassword;
    }

    public void setCheckTimeType(String CheckTimeType) {
        this.CheckTimeType = CheckTimeType;
    }

    public String getCheckTimeType() {
        return CheckTimeType;
    }

    public void setTicketID(String TicketID) {
        this.TicketID = TicketID;
    }

    public String getTicketID() {
        return TicketID;
    }

    public void setEmpID(String EmpID) {
        this.EmpID = EmpID;
    }

    public String getEmpID() {
        return EmpID;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getVersion() {
        return Version;
    }

    public void setRoleID(String RoleID) {
        this.RoleID = RoleID;
    }

    public String getRoleID() {
        return RoleID;
    }

    public void setWebCustom(String WebCustom) {
        this.WebCustom = WebCustom;
    }

    public String getWebCustom() {
        return WebCustom;
    }

    public String getImageManage() {
        return ImageManage;
    }

    public void setImageManage(String imageManage) {
        ImageManage = imageManage;
    }

    public String getImageSelf() {
        return ImageSelf;
    }

    public void setImageSelf(String imageSelf) {
        ImageSelf = imageSelf;
    }

    /**
     * Only HeadImg is printed, so the other fields, SafePassword and TicketID among them, never
     * appear in this text.
     */
    @Override
    public String toString() {
        return "Empinfo{" +
                "HeadImg='" + HeadImg + '\'' +
                '}';
    }
}
