/*
 * Declares the order flow's action type strings and the OrderActionBuilder payload carrier.
 * Callers chain setters for the order, remark, address or product count and then call
 * createAction, which wraps the builder in an OrderAction through the Action superclass.
 */
package app.action;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.ActionFactory;
import com.belrilin.wang.model.MakeOrder;
import com.belrilin.wang.model.UserAddress;

public class OrderAction extends Action {

    /**
     * Each of these strings also appears in AddressAction or ProductAction (REFRESH, SAVE_ORDER,
     * UPDATE_ADDRESS, CHANGE_PRODUCT_NUM), and UPDATE also appears in UpdateAction, so a receiver
     * matching only the type string sees them as one event.
     */
    public static final String REFRESH = "TYPE_REFRESH";
    public static final String SAVE_ORDER = "TYPE_SAVE_ORDER";
    public static final String CHANGE_PRODUCT_NUM = "TYPE_CHANGE_PRODUCTNUM";
    public static final String UPDATE = "TYPE_UPDATE";
    public static final String UPDATE_ADDRESS = "TYPE_UPDATE_ADDRESS";

    public OrderAction(String type, ActionFactory builder) {
        super(type, builder);
    }

    public static class OrderActionBuilder implements ActionFactory {
        private MakeOrder order;
        private String remark;
        private UserAddress address;
        /**
         * Left unset, productNum reads as 0, which a receiver cannot tell apart from an explicit
         * zero.
         */
        private int productNum;

        /**
         * Returns an OrderAction built around this OrderActionBuilder. A receiver reading the
         * payload gets this builder type.
         */
        @Override
        public Action createAction(String type) {
            return new OrderAction(type, this);
        }

        public MakeOrder getOrder() {
            return order;
        }

        public OrderActionBuilder setOrder(MakeOrder order) {
            this.order = order;
            return this;
        }

        public String getRemark() {
            return remark;
        }

        public OrderActionBuilder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public int getProductNum() {
            return productNum;
        }

        public OrderActionBuilder setProductNum(int productNum) {
            this.productNum = productNum;
            return this;
        }

        public UserAddress getAddress() {
            return address;
        }

        public OrderActionBuilder setAddress(UserAddress address) {
            this.address = address;
            return this;
        }
    }
}
