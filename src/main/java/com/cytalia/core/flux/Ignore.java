/*
 * Throwable with a single shared instance, GET, whose stack trace is captured once when the class
 * loads.
 */
package com.cytalia.core.flux;

public class Ignore extends Throwable {
    public static final Ignore GET = new Ignore();
}
