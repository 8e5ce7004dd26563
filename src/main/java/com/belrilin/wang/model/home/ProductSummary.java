package com.belrilin.wang.model.home;

/**品类汇总信息
 * 
 */
public interface ProductSummary{
    /** 序号 */
    public long getId();
    /** 标题 */
    public String getTitle();
    /** 内容 */
    public String getContent();
    /** 类别 */
    public String getCategory();
    /** 图片 */
    public String getLogo();
}
