package app.classify;

/**
 * A filter, category or paging parameter of a list request: the type that ShopAction carries and
 * the list requests take.
 */
public interface ClassifyInfo2 {
}
