package app.constants;

/**
 * 价格排序
 */
public class GoodSourceType {
    /**
     * sortAsc and sortDesc are both 1, and sortOff and sortDefault are both 0.
     */
    public static int sortNone = -1;//没有默认价格排序
    public static int sortAsc = 1;//默认价格排序（升序）
    public static int sortOff = 0;
    public static int sortDefault = 0;//默认价格排序（降序）
    public static int sortDesc = 1;
    /** Goods source of a new search: 0, all sources. */
    public static int DEFAULT = 0;
}
