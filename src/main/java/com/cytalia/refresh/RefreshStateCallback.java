package com.cytalia.refresh;

/**
 * 对外提供的回调数据访问接口
 *
 */
public interface RefreshStateCallback {

    //一般需要对外提供的方法

    // 设置是否需要刷新控件
    BaseRefreshController setEnabled(boolean enabled);

    /**
     * 请求重新加载数据；切换到加载中，然后重新加载数据；
     */
    void startRefresh();

    /**
     * 设置刷新视图分页状态
     *
     * @param state      TabState
     * @param errMessage 失败消息
     */
    void setState(int state, String errMessage);

    /**
     * 设置控件是否可点击
     *
     * @param clickEnabled 是否可点击
     * @return BaseRefreshController
     */
    BaseRefreshController setClickEnabled(boolean clickEnabled);
}
