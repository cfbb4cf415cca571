/*
 * Two public String fields, Value and Name, with no methods.
 */
package kaoqin.model;

public class KqMonthData {
    public String Value;
    public String Name;
}
