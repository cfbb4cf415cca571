/*
 * Holds one leave type's ID and its display name.
 */
package flow.model;

public class QJTypeModel {

    public String Name;//假期类型名称
    public String ID;//假期类型ID
}
