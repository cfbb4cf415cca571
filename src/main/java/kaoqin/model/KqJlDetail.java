/*
 * Three public String fields with no methods, read and set directly.
 */
package kaoqin.model;

/**
 * 打卡记录详情实体类
 *
 */
public class KqJlDetail {

    public String time;
    public String checktype;
    public String address;
}
