/*
 * Mutable holder for one discussion thread: its text, author details, tag, an anonymity flag, view
 * and comment counts, and media ids, all kept as strings.
 */
package app.melsavik.com.student_app.model;

public class ModelDiscussion {
    private String id;
    private String title;
    private String content;
    private String email;
    private String name;
    private String time;
    private String profile_img;
    private String tag;
    /**
     * anoynamus is a string rather than a boolean, so callers decide by comparing its text. No
     * values are defined here.
     */
    private String anoynamus;
    /**
     * Counts are strings, so adding to them means parsing first. Sorting them as text would put
     * "9" after "10".
     */
    private String totalViews;
    private String totalCommnt;
    /**
     * media_ids is a single string; this class does not split it or define a separator.
     */
    private String media_ids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAnoynamus() {
        return anoynamus;
    }

    public void setAnoynamus(String anoynamus) {
        this.anoynamus = anoynamus;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public String getTotalCommnt() {
        return totalCommnt;
    }

    public void setTotalCommnt(String totalCommnt) {
        this.totalCommnt = totalCommnt;
    }

    public String getMedia_ids() {
        return media_ids;
    }
}
