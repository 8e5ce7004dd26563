/*
 * Integer codes for what a tap on a user message opens, compared with the message's action type.
 * Any other value matches none of these constants.
 */
package config;

/**
 * Action types of a user message (UserMessage.getActionType): what a tap on it opens. Type 7
 * (a bought lot) is handled apart.
 */
public class MessageTypes {
    public static final int WEB_DETAIL = 1;
    public static final int BID_RECEIPT = 2;
    public static final int DELIVER_A = 3;
    public static final int DELIVER_B = 4;
    public static final int PRODUCT_DETAIL = 5;
    public static final int PUBLISH_DETAIL = 6;
}
