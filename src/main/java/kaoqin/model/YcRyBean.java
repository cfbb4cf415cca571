/*
 * Holds six public String fields, each with a matching getter and setter pair, so callers may use
 * either the field or the accessor. Capitalized fields are assigned bare, while the lowercase ones
 * need this because the parameter shares their exact name.
 */
package kaoqin.model;

public class YcRyBean {

    public String EmpName;
    public String EveryDay;
    public String dksjd;
    public String flagResualt;
    public String WeekDay;
    public String sbsjduan;

    public String getWeekDay() {
        return WeekDay;
    }

    public void setWeekDay(String weekDay) {
        WeekDay = weekDay;
    }

    public String getSbsjduan() {
        return sbsjduan;
    }

    public void setSbsjduan(String sbsjduan) {
        // this is required because the parameter has the same name as the field; without it the
        // assignment would only overwrite the parameter.
        this.sbsjduan = sbsjduan;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public String getEveryDay() {
        return EveryDay;
    }

    public void setEveryDay(String everyDay) {
        EveryDay = everyDay;
    }

    public String getDksjd() {
        return dksjd;
    }

    public void setDksjd(String dksjd) {
        // Same shadowing as setSbsjduan: this makes the value reach the field.
        this.dksjd = dksjd;
    }

    public String getFlagResualt() {
        return flagResualt;
    }

    public void setFlagResualt(String flagResualt) {
        // this is needed here as well, since the parameter shadows the field.
        this.flagResualt = flagResualt;
    }
}
