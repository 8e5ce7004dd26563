/*
 * Declares an empty public class with no fields or methods.
 */
package app.geo;

public class Placeholder {}
