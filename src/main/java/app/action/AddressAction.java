/*
 * Defines the action type strings for the address flow and the builder whose fields become an
 * action's payload. A builder is filled through chained setters and then turned into an
 * AddressAction by createAction, which hands the builder itself to the Action superclass.
 */
package app.action;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.ActionFactory;
import com.belrilin.wang.model.UserAddress;

import java.util.ArrayList;

public class AddressAction extends Action {

    /**
     * These values equal the REFRESH, SAVE_ORDER and UPDATE_ADDRESS strings of OrderAction, and
     * REFRESH also equals the refresh strings of ProductAction, SupplyAction and SearchAction, so
     * matching on the type string alone does not tell these actions apart.
     */
    public static final String REFRESH = "TYPE_REFRESH";
    public static final String SAVE_ORDER = "TYPE_SAVE_ORDER";
    public static final String UPDATE_ADDRESS = "TYPE_UPDATE_ADDRESS";

    public AddressAction(String type, ActionFactory builder) {
        super(type, builder);
    }

    /**
     * Fields left unset keep Java defaults: null for references and 0 for productNum.
     */
    public static class AddressActionBuilder implements ActionFactory {
        private ArrayList<Integer> productIds;
        private String remark;
        private UserAddress address;
        private int productNum;

        @Override
        public Action createAction(String type) {
            return new AddressAction(type, this);
        }

        public ArrayList<Integer> getProductIds() {
            return productIds;
        }

        public AddressActionBuilder setProductIds(ArrayList<Integer> productIds) {
            this.productIds = productIds;
            return this;
        }

        public String getRemark() {
            return remark;
        }

        public AddressActionBuilder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public int getProductNum() {
            return productNum;
        }

        public AddressActionBuilder setProductNum(int productNum) {
            this.productNum = productNum;
            return this;
        }

        public UserAddress getAddress() {
            return address;
        }

        public AddressActionBuilder setAddress(UserAddress address) {
            this.address = address;
            return this;
        }
    }
}
