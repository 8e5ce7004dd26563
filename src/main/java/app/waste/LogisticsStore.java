/*
 * Holds a LogisticsInfo passed in at construction and exposes it by getter; dispatch ignores every
 * action, so the value never changes here.
 */
package app.waste;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.model.LogisticsInfo;

public class LogisticsStore extends BaseStore {

    private LogisticsInfo logisticsInfo;

    public LogisticsInfo getLogisticsInfo() {
        return logisticsInfo;
    }

    public LogisticsStore(LogisticsInfo logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    @Override
    public void dispatch(Action action) {

    }
}
