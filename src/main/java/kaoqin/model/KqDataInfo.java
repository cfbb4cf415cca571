/*
 * Holds fifteen public String fields with no methods or checks, so every value stays text and any
 * parsing is left to whoever reads it.
 */
package kaoqin.model;

public class KqDataInfo {
    public String WeekDay;
    public String Day;
    public String EveryDay;
    public String dksjd;
    public String sbsjduan;
    public String FlagSign;
    public String flagResualt;
    public String jbsctotal;
    public String ztsj;
    public String Sbqd1;
    public String Xbqd1;
    public String Sbqd2;
    public String Xbqd2;
    public String cdsj;
    public String DayProperty;
}
