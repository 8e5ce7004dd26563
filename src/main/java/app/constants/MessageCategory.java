package app.constants;

/**
 * Categories of a user message (UserMessage.getCategory).
 */
public class MessageCategory {
    /** A message about an order of the trading center, not of the mall. */
    public static final int CENTER_ORDER = 1;
}
