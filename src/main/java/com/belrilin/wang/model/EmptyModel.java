/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.belrilin.wang.model;

public class EmptyModel {
}
