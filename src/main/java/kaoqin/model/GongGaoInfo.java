/*
 * Plain holder of five public String fields with no methods.
 */
package kaoqin.model;

/**
 * 公告实体类
 *
 */
public class GongGaoInfo {

    public String Title;
    public String Time;
    public String ID;
    public String Url;
    public String Remark;
}
