/*
 * Names the columns of the bundled SQLite tables, with one nested holder per table shape; queries
 * build their projections and selections from these strings. Each holder also inherits _ID and
 * _COUNT from BaseColumns.
 */
package app.database;

import android.provider.BaseColumns;

/**
 * 表字段名
 */
public class WasteDatabaseContract {
    /**
     * WasteInfoDatabase reads the waste_info table through these two columns, matching on the
     * plain id column rather than the inherited _ID.
     */
    public static final class SimpleColumns implements BaseColumns {
        public static final String columnId = "id";
        public static final String columnName = "name";
    }

    public static final class CategoryColumns implements BaseColumns {
        /**
         * This has the same text as the inherited BaseColumns._ID; idValueColumn below is a
         * second, separate column.
         */
        public static final String idColumn = "_id"; //id 编号 主键自增
        public static final String nameColumn = "name"; //名字
        public static final String parentIdColumn = "parent_id"; //父级分类id
        public static final String brandIdColumn = "brand_id"; //品牌id
        public static final String firstPyColumn = "first_py"; //首字母拼音
        public static final String urlColumn = "url"; //logo的url地址
        public static final String idValueColumn = "id"; //分类表中存入的id
    }

    public static final class AreaColumns implements BaseColumns {
        public static final String idColumn = "_id"; // id 编号 主键自增
        public static final String codeColumn = "code"; //自定义的代码，主要用于json格式数据通讯
        public static final String nameColumn = "name"; //地区名称，例如青岛市李沧区
        public static final String parentCodeColumn = "parent_code"; //父级编码
        public static final String levelColumn = "level"; //等级 0表示省 1表示市 2表示区
        public static final String pyColumn = "py"; //名称的汉语拼音
        public static final String letterColumn = "letter"; //首字母
        public static final String spellColumn = "spell"; //拼音首字母
        /**
         * SQLite matches column names regardless of case, so the capital letter does not change
         * which column is read.
         */
        public static final String parentNameColumn = "Parent_name"; //父级名称
    }
}
