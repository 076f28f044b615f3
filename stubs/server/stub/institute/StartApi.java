/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * Endpoints of the app's start: status checks (SplashActivity, NotificationActivity), sign-in and
 * password reset (Login), the licence key (KeyActivity), and the profile and institute details
 * that RemoteOperations loads when MainActivity / TeacherMainActivity open.
 */
package stub.institute;

import static stub.institute.InstituteServer.json;
import static stub.institute.InstituteServer.jsonRow;
import static stub.institute.InstituteServer.one;
import static stub.institute.InstituteServer.query;
import static stub.institute.InstituteServer.update;
import static stub.institute.InstituteServer.value;

import java.util.Map;

final class StartApi {

    /**
     * The subscription left, as getUserStatus.php and getUserData.php report it: always none, so
     * the app's subscription check stays in force (SplashActivity sends the student to KeyActivity).
     */
    static final String INTERVAL = "0 days";

    static void register(Api api) {
        api.on("getUserStatus.php", StartApi::userStatus);
        api.on("getTeacherStatus.php", StartApi::teacherStatus);
        api.on("login.php", r -> login(r, "1"));
        api.on("teacher_login.php", r -> login(r, "0"));
        api.on("keyValidation.php", StartApi::keyValidation);
        api.on("sendResetEmail.php", StartApi::sendResetEmail);
        api.on("getUserData.php", StartApi::userData);
        api.on("getTeacherData.php", StartApi::teacherData);
        api.on("getInstituteDetails.php", StartApi::instituteDetails);
        api.on("updateFCM.php", StartApi::updateFcm);
    }

    /** email -> [{verification_status, status, interval, discussion_count, post_count, message_count, assign_count, app_version}] */
    private static String userStatus(Req r) {
        Map<String, Object> user = one("SELECT branch_id, status, verification_status FROM users WHERE email = ? AND member_type = '1'", r.p("email"));
        if (user == null)
            return "[]";
        Object branch = user.get("branch_id");
        return jsonRow(
                "verification_status", user.get("verification_status"),
                "status", user.get("status"),
                "interval", INTERVAL,
                "discussion_count", value("SELECT COUNT(*) FROM discussions WHERE branch_id = ?", branch),
                "post_count", value("SELECT COUNT(*) FROM posts WHERE branch_id = ?", branch),
                "message_count", value("SELECT COUNT(*) FROM chat_messages m JOIN chat_rooms c ON c.room_id = m.room_id"
                        + " WHERE c.user_email = ? OR c.member_email = ?", r.p("email"), r.p("email")),
                "assign_count", value("SELECT COUNT(*) FROM assignments a JOIN batch_members m ON m.batch_id = a.batch_id"
                        + " WHERE m.student_email = ?", r.p("email")),
                "app_version", InstituteServer.APP_VERSION);
    }

    /** email -> [{discussion_count, post_count, app_version}] */
    private static String teacherStatus(Req r) {
        String branch = value("SELECT branch_id FROM users WHERE email = ? AND member_type = '0'", r.p("email"));
        if (branch == null)
            return "[]";
        return jsonRow(
                "discussion_count", value("SELECT COUNT(*) FROM discussions WHERE branch_id = ?", branch),
                "post_count", value("SELECT COUNT(*) FROM posts WHERE branch_id = ?", branch),
                "app_version", InstituteServer.APP_VERSION);
    }

    /**
     * email, password -> "1" when no account of this member type has that pair, else
     * [{api_key, branch_id, name, profile, status}]. No licence key is handed out: api_key is
     * always "", so Login sends a student on to the key screen.
     */
    private static String login(Req r, String memberType) {
        Map<String, Object> user = one("SELECT branch_id, name, profile_photo, status FROM users"
                + " WHERE email = ? AND password = ? AND member_type = ?", r.p("email"), r.p("password"), memberType);
        if (user == null)
            return "1";
        return jsonRow(
                "api_key", "",
                "branch_id", user.get("branch_id"),
                "name", user.get("name"),
                "profile", user.get("profile_photo"),
                "status", user.get("status"));
    }

    /** key, email -> "1": every key is refused (KeyActivity accepts only an answer holding "0"). */
    private static String keyValidation(Req r) {
        return "1";
    }

    /** email -> "0" for a known email, "1" otherwise. No mail is sent. */
    private static String sendResetEmail(Req r) {
        return value("SELECT email FROM users WHERE email = ?", r.p("email")) != null ? "0" : "1";
    }

    /** email -> the student's profile as RemoteOperations.studentProfileDetails reads it; no api_key (""). */
    private static String userData(Req r) {
        return json(query("SELECT name, profile_photo, dob, '' AS api_key, ? AS \"interval\", ref_id, fathers_name,"
                + " category, phone, user_class AS \"class\", gender, city, state, nationality, branch_id"
                + " FROM users WHERE email = ? AND member_type = '1'", INTERVAL, r.p("email")));
    }

    /** email -> the teacher's profile as RemoteOperations.teacherProfileDetails reads it. */
    private static String teacherData(Req r) {
        return json(query("SELECT u.name, u.profile_photo, u.phone AS mobile, u.gender, u.dob, u.qualification,"
                + " u.category_id, c.name AS category_name, u.subject, u.fb_id, u.twitter_id, u.linked_id, u.skype_id,"
                + " u.id_document, u.qualification_document"
                + " FROM users u LEFT JOIN teacher_categories c ON c.id = u.category_id"
                + " WHERE u.email = ? AND u.member_type = '0'", r.p("email")));
    }

    /** email -> the details of that user's branch: [{name, address, about, mobile, email, state, city, logo}] */
    private static String instituteDetails(Req r) {
        return json(query("SELECT b.name, b.address, b.about, b.mobile, b.email, b.state, b.city, b.logo"
                + " FROM branches b JOIN users u ON u.branch_id = b.id WHERE u.email = ?", r.p("email")));
    }

    /** user_email, firebase_id -> stores the push token: "0", or "1" for an unknown email. */
    private static String updateFcm(Req r) {
        return update("UPDATE users SET firebase_id = ? WHERE email = ?", r.p("firebase_id"), r.p("user_email")) > 0 ? "0" : "1";
    }
}
