/*
 * Holds three group action type strings and one integer layout mode value, all compile-time
 * constants.
 */
package app.constants;

public class GroupActionTypes {
    public static final String typeGroupAdd = "TYPE_GROUPADD";// 建群
    public static final String typeAdd = "TYPE_ADD";// 拉人
    public static final String typeRemove = "TYPE_REMOVE";// 剔人
    public static final int typeOne = 1;// 上下层模式布局
}
