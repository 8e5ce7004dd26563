/*
 * Defines the supply action types and a builder carrying a Parcelable payload, a supply id and a
 * count. createAction wraps the builder in a SupplyAction through the Action superclass, and
 * receivers read whichever fields that type's creator set.
 */
package app.action;

import android.os.Parcelable;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.ActionFactory;

public class SupplyAction extends Action {

    public static final String PUBLISH_SUPPLY = "TYPE_PUBLISH_SUPPLY";
    public static final String REPUBLISH_SUPPLY = "TYPE_REPUBLISH_SUPPLY";
    public static final String REPUBLISH_SALE = "TYPE_REPUBLISH_SALE";
    public static final String STOP_SALE = "TYPE_STOP_SALE";
    public static final String STOP_SUPPLY = "TYPE_STOP_SUPPLY";
    /**
     * REFRESH equals the REFRESH strings of other action classes, and CHECK_PERMISSION equals
     * ShopAction.CHECK_PERMISSION.
     */
    public static final String REFRESH = "TYPE_REFRESH";
    //校验权限
    public static final String CHECK_PERMISSION = "TYPE_CHECK_PERMISSION";

    public SupplyAction(String type, ActionFactory builder) {
        super(type, builder);
    }

    public static class SupplyActionBuilder implements ActionFactory {
        /**
         * Accepts any Parcelable; republishSale and republishSupply fill it.
         */
        private Parcelable payload;
        private long supplyId;
        /**
         * checkPermission sets count together with supplyId.
         */
        private int count;

        @Override
        public Action createAction(String type) {
            return new SupplyAction(type, this);
        }

        public long getSupplyId() {
            return supplyId;
        }

        public SupplyActionBuilder setSupplyId(long supplyId) {
            this.supplyId = supplyId;
            return this;
        }

        public SupplyActionBuilder setPayload(Parcelable payload) {
            this.payload = payload;
            return this;
        }

        public Parcelable getPayload() {
            return payload;
        }

        public int getCount() {
            return count;
        }

        public SupplyActionBuilder setCount(int count) {
            this.count = count;
            return this;
        }
    }
}
