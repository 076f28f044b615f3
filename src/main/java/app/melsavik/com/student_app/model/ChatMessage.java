/*
 * Plain data holder for one chat message: the sender's uid, name and email, plus the text, time
 * and type, all as strings, and a key naming the stored message. The shorter constructor leaves
 * the key null; the longer one delegates to it and then adds the key.
 */
package app.melsavik.com.student_app.model;

/**
 * One chat message. Stored as a bean under "coaching/<room>/<key>" in the Firebase database, so
 * it keeps the no-argument constructor and a getter and setter for each field.
 */
public class ChatMessage {
    private String senderUid;
    private String senderName;
    private String senderEmail;
    private String messageText;
    /**
     * Time is kept as a String in whatever format the creator passes in; it is not parsed or
     * checked.
     */
    private String messageTime;
    /**
     * messageType is free text, and no allowed values are checked here.
     */
    private String messageType;
    /**
     * Null after the six-argument constructor; set only by the seven-argument constructor or
     * setMessageKey.
     */
    private String messageKey;

    /**
     * Leaves every field null; the setters fill them in afterwards.
     */
    public ChatMessage() {
    }

    public ChatMessage(String senderUid, String senderName, String senderEmail, String messageText, String messageTime, String messageType) {
        this.senderUid = senderUid;
        this.senderName = senderName;
        this.senderEmail = senderEmail;
        this.messageText = messageText;
        this.messageTime = messageTime;
        this.messageType = messageType;
    }

    public ChatMessage(String senderUid, String senderName, String senderEmail, String messageText, String messageTime, String messageType, String messageKey) {
        // Delegates first so the six shared fields are assigned in one place, then adds the key.
        this(senderUid, senderName, senderEmail, messageText, messageTime, messageType);
        this.messageKey = messageKey;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }
}
