package app.melsavik.com.student_app.model;

public class ModelRecentChat {
    private String sender_name;
    private String message;
    private String messageTime;
    private String sender_img_url;

    public String getSender_name() {
        return sender_name;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getSender_img_url() {
        return sender_img_url;
    }
}
