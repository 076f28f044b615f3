/*
 * Mutable holder for one member entry: a batch id, email, name and profile image, all strings with
 * a getter and setter each.
 */
package app.melsavik.com.student_app.model;

public class ModelMembers {
    private String batch_id;
    private String email;
    private String name;
    /**
     * profileImage is stored exactly as given; nothing here checks whether it is a path or an
     * address.
     */
    private String profileImage;

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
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

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
