/*
 * Plain holder for the fields of one push message, filled through setters. Only file, messageType
 * and type have getters, so the rest can be set but not read back through this class. Every field,
 * including the timestamp and duration, is a string, so no number parsing happens here and a null
 * value stays null.
 */
package com.belrilin.wang.model;

/**
 * The payload of a push message: who sent it to whom and when, its type and message type, its
 * title and text, and the file of a voice or image message.
 */
public class MiPushContent {

    private String createTimeStamp;
    private String duration;
    private String file;
    private String message;
    private String messageType;
    private String receiver;
    private String sender;
    private String senderName;
    private String title;
    private String type;

    public void setCreateTimeStamp(String createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
