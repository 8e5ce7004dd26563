/*
 * Stand-in for the customer-service chat SDK's choice of agent (com.hyphenate.helpdesk.model, not served by
 * any registry): chainable setters of its text fields. Made by ContentFactory.
 */
package com.hyphenate.helpdesk.model;

public class AgentIdentityInfo extends Content {
    AgentIdentityInfo() {
    }

    public AgentIdentityInfo agentName(String agentName) {
        put("agentName", agentName);
        return this;
    }
}
