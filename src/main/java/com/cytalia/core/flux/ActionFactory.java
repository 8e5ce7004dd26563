/*
 * Builds an Action for a type string; StringAction.Factory is the implementation that Actions
 * uses.
 */
package com.cytalia.core.flux;

public interface ActionFactory {
    Action createAction(String type);
}
