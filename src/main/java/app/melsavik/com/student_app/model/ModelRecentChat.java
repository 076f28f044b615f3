/*
 * Mutable holder for one row of a recent-chats list: a room id, the sender's email, name and image
 * URL, and a message with its time, all strings.
 */
package app.melsavik.com.student_app.model;

public class ModelRecentChat {
    private String room_id;
    private String sender_email;
    private String sender_name;
    private String message;
    /**
     * messageTime is a string, so ordering rows by time needs parsing, or a format that sorts
     * correctly as text.
     */
    private String messageTime;
    /**
     * sender_img_url is stored as given and is not validated here.
     */
    private String sender_img_url;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getSender_email() {
        return sender_email;
    }

    public void setSender_email(String sender_email) {
        this.sender_email = sender_email;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getSender_img_url() {
        return sender_img_url;
    }

    public void setSender_img_url(String sender_img_url) {
        this.sender_img_url = sender_img_url;
    }
}
