/*
 * Mutable holder for one feed post: the poster's email, picture and name, the text, a file with
 * its type, the time, like and comment counts, and a like status, all strings with a getter and
 * setter each.
 */
package app.melsavik.com.student_app.model;

public class ModelPost {
    private String post_id;
    private String post_email;
    private String post_user_img;
    private String post_user_name;
    private String post_discription;
    /**
     * file and file_type are separate fields with nothing keeping them consistent, so a caller
     * that changes one should set the other too.
     */
    private String file;
    private String file_type;
    private String time;
    /**
     * Counts are strings, so recording a like means parse, add one and store back: "4" becomes
     * "5".
     */
    private String total_likes;
    private String total_comments;
    /**
     * like_status is a string rather than a boolean, and its allowed values are not defined here.
     */
    private String like_status;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_email() {
        return post_email;
    }

    public void setPost_email(String post_email) {
        this.post_email = post_email;
    }

    public String getPost_user_img() {
        return post_user_img;
    }

    public void setPost_user_img(String post_user_img) {
        this.post_user_img = post_user_img;
    }

    public String getPost_user_name() {
        return post_user_name;
    }

    public void setPost_user_name(String post_user_name) {
        this.post_user_name = post_user_name;
    }

    public String getPost_discription() {
        return post_discription;
    }

    public void setPost_discription(String post_discription) {
        this.post_discription = post_discription;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotal_likes() {
        return total_likes;
    }

    public void setTotal_likes(String total_likes) {
        this.total_likes = total_likes;
    }

    public String getTotal_comments() {
        return total_comments;
    }

    public void setTotal_comments(String total_comments) {
        this.total_comments = total_comments;
    }

    public String getLike_status() {
        return like_status;
    }

    public void setLike_status(String like_status) {
        this.like_status = like_status;
    }
}
