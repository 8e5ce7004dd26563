/*
 * Holds the product-list action type strings and a builder carrying the values a product event may
 * need: model string, index, selection flag, position, product count and keyword. Callers set only
 * the values their event uses and call createAction, which wraps the builder in a ProductAction;
 * the rest keep Java defaults of null, 0 or false.
 */
package app.action;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.ActionFactory;

public class ProductAction extends Action {

    public static final String CHANGE_MODEL = "TYPE_CHANGE_MODEL";
    public static final String CHANGE_INDEX = "TYPE_CHANGE_INDEX";
    public static final String SELECT_ALL = "TYPE_SELECT_ALL";
    /**
     * REFRESH, UPDATE and CHANGE_PRODUCT_NUM share their string values with OrderAction, and
     * REFRESH also with several other action classes, so the type string alone does not identify a
     * ProductAction.
     */
    public static final String REFRESH = "TYPE_REFRESH";
    public static final String DELETE = "TYPE_DELETE";
    public static final String UPDATE = "TYPE_UPDATE";
    public static final String CHANGE_PRODUCT_NUM = "TYPE_CHANGE_PRODUCTNUM";
    public static final String GO_ORDER_PAY = "TYPE_GO_ORDERPAY";

    public ProductAction(String type, ActionFactory builder) {
        super(type, builder);
    }

    public static class ProductActionBuilder implements ActionFactory {
        private String model;
        /**
         * index and position are separate fields: changeIndex fills index, while changeProductNum
         * fills position together with productNum and keyword, so a receiver reads whichever one
         * its action type sets.
         */
        private int index;
        private boolean selected;
        private int position;
        private int productNum;
        private String keyword;

        public int getIndex() {
            return index;
        }

        public ProductActionBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public boolean isSelected() {
            return selected;
        }

        public ProductActionBuilder setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public String getModel() {
            return model;
        }

        public ProductActionBuilder setModel(String model) {
            this.model = model;
            return this;
        }


        @Override
        public Action createAction(String type) {
            return new ProductAction(type, this);
        }

        public int getPosition() {
            return position;
        }

        public ProductActionBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public int getProductNum() {
            return productNum;
        }

        public ProductActionBuilder setProductNum(int productNum) {
            this.productNum = productNum;
            return this;
        }

        public String getKeyword() {
            return keyword;
        }

        public ProductActionBuilder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }
    }
}
