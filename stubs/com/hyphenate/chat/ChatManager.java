/*
 * Stand-in for the customer-service chat SDK's chat manager (com.hyphenate.chat, not served by any
 * registry). Conversations are kept in memory, one list of messages per peer; a sent message is
 * stored at once and the listeners are told. No agent replies, so onMessage is only called for
 * received messages, which this stand-in never gets.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private String boundUser;

    ChatManager() {
    }

    /** Records the peer whose chat screen is open. */
    public synchronized void bindChatUI(String toUser) {
        boundUser = toUser;
    }

    public void sendMessage(Message message) {
        if (message == null) {
            return;
        }
        synchronized (this) {
            conversationOf(message.getTo()).add(message);
        }
        for (MessageListener listener : listeners) {
            listener.onMessageSent();
        }
    }

    /** A copy of the messages exchanged with the peer, oldest first. */
    public synchronized List<Message> getMessages(String peer) {
        return new ArrayList<>(conversationOf(peer));
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    private List<Message> conversationOf(String peer) {
        List<Message> list = conversations.get(peer);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(peer, list);
        }
        return list;
    }

    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageStatusUpdate();

        void onMessageSent();
    }
}
