/*
 * Defines the string action types used by this app's flux actions, plus a builder that carries
 * their payload: id, code, amount, a house id list and a parcelable extra. The builder also serves
 * as the action factory. createAction wraps a type string together with the builder itself, so
 * whatever was set on the builder before that call is what the action carries. Setters return the
 * builder so calls can be chained.
 */
package app.action;

import android.os.Parcelable;

import com.cytalia.core.flux.ActionFactory;

import java.util.List;

public class Action extends com.cytalia.core.flux.Action {

    public Action(String s, ActionFactory factory) {
        super(s, factory);
    }

    public static final String TYPE_DATA = "TYPE_DATA";

    public static final String TYPE_CHECK_PERMISSION = "TYPE_CHECK_PERMISSION";

    public static final String TYPE_FOLLOW_YES = "TYPE_FOLLOW_YES";

    public static final String TYPE_FOLLOW_NO = "TYPE_FOLLOW_NO";

    public static final String TYPE_REMIND_YES = "TYPE_REMIND_YES";

    public static final String TYPE_REMIND_NO = "TYPE_REMIND_NO";

    public static final String TYPE_ACTIVITY_INFO = "TYPE_ACTIVITY_INFO";

    public static final String TYPE_BUY_HOUSE = "TYPE_BUY_HOUSE";

    public static final String TYPE_BUY_METERIAL = "TYPE_BUY_METERIAL";

    /**
     * Fields left unset keep Java defaults: 0 for id, code and amount, and null for type, extra
     * and houseIds.
     */
    public static class Builder implements ActionFactory {

        private String type;

        private long id;

        private Parcelable extra;

        private int code;

        private double amount;

        private List<Integer> houseIds;

        /**
         * Only the type argument names the action here; the type field set through setType is not
         * consulted by this method.
         */
        @Override
        public com.cytalia.core.flux.Action createAction(String type) {
            return new Action(type, this);
        }

        public long getId() {
            return id;
        }

        public Builder setId(long value) {
            id = value;
            return this;
        }

        public int getCode() {
            return code;
        }

        public Builder setCode(int value) {
            code = value;
            return this;
        }

        public String getType() {
            return type;
        }

        public Builder setType(String value) {
            type = value;
            return this;
        }

        public List<Integer> getHouseIds() {
            return houseIds;
        }

        /**
         * The list reference is stored as given, so later changes to the caller's list are seen
         * through getHouseIds.
         */
        public Builder setHouseIds(List<Integer> value) {
            houseIds = value;
            return this;
        }

        public Parcelable getExtra() {
            return extra;
        }

        public Builder setExtra(Parcelable value) {
            extra = value;
            return this;
        }

        public double getAmount() {
            return amount;
        }

        public Builder setAmount(double value) {
            amount = value;
            return this;
        }
    }
}
