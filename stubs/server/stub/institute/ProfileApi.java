/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * Endpoints of the profile screens (Profile, TeacherProfile, ProfileUpload): field edits and picture
 * uploads. The profiles themselves are read by getUserData.php / getTeacherData.php (StartApi).
 */
package stub.institute;

import static stub.institute.InstituteServer.update;

import java.util.HashMap;
import java.util.Map;

final class ProfileApi {

    /** The fields updateProfile.php takes (as getUserData.php names them) and their columns. */
    private static final Map<String, String> STUDENT_FIELDS = new HashMap<>();
    /** The fields updateTeacherProfile.php takes (as getTeacherData.php names them) and their columns. */
    private static final Map<String, String> TEACHER_FIELDS = new HashMap<>();

    static {
        for (String f : new String[]{"name", "phone", "dob", "fathers_name", "category", "gender", "city", "state", "nationality"})
            STUDENT_FIELDS.put(f, f);
        STUDENT_FIELDS.put("class", "user_class");
        for (String f : new String[]{"name", "gender", "dob", "qualification", "subject", "fb_id", "twitter_id", "linked_id", "skype_id"})
            TEACHER_FIELDS.put(f, f);
        TEACHER_FIELDS.put("mobile", "phone");
    }

    static void register(Api api) {
        api.on("updateProfile.php", r -> updateField(r, STUDENT_FIELDS, "1"));
        api.on("updateTeacherProfile.php", r -> updateField(r, TEACHER_FIELDS, "0"));
        api.on("uploadProfile.php", r -> upload(r, "profile_photo", "1"));
        api.on("uploadTeacherProfilePicture.php", r -> upload(r, "profile_photo", "0"));
        api.on("uploadTeacherIdPicture.php", r -> upload(r, "id_document", "0"));
        api.on("uploadTeacherQualification.php", r -> upload(r, "qualification_document", "0"));
    }

    /** email, field, value -> "0" when the user's field is stored, "1" for an unknown field or user, "2" for an empty value. */
    private static String updateField(Req r, Map<String, String> fields, String memberType) {
        String column = fields.get(r.p("field"));
        if (column == null)
            return "1";
        if (r.p("value").trim().isEmpty())
            return "2";
        return update("UPDATE users SET " + column + " = ? WHERE email = ? AND member_type = ?",
                r.p("value").trim(), r.p("email"), memberType) > 0 ? "0" : "1";
    }

    /** multipart image, email, random_name -> keeps uploads/<random_name>.png as the user's picture: "0", else "1". */
    private static String upload(Req r, String column, String memberType) {
        if (r.file("image") == null || r.p("random_name").isEmpty())
            return "1";
        String name = r.p("random_name") + ".png";
        if (update("UPDATE users SET " + column + " = ? WHERE email = ? AND member_type = ?", name, r.p("email"), memberType) == 0)
            return "1";
        r.file("image").save(name);
        return "0";
    }
}
