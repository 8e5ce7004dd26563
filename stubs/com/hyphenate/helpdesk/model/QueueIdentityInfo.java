/*
 * Stand-in for the customer-service chat SDK's choice of queue (com.hyphenate.helpdesk.model, not served by
 * any registry): chainable setters of its text fields. Made by ContentFactory.
 */
package com.hyphenate.helpdesk.model;

public class QueueIdentityInfo extends Content {
    QueueIdentityInfo() {
    }

    public QueueIdentityInfo queueName(String queueName) {
        put("queueName", queueName);
        return this;
    }
}
