/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * Endpoints of batches (BatchesList, and the batch spinners of other screens), joining a batch,
 * resources (ResourcePoint) and the syllabus (SyllabusStudent, Syllabus).
 */
package stub.institute;

import static stub.institute.InstituteServer.json;
import static stub.institute.InstituteServer.now;
import static stub.institute.InstituteServer.query;
import static stub.institute.InstituteServer.update;
import static stub.institute.InstituteServer.value;

final class BatchesApi {

    static void register(Api api) {
        api.on("userbatchData.php", BatchesApi::userBatches);
        api.on("sendRequest.php", BatchesApi::sendRequest);
        api.on("getResources.php", BatchesApi::resources);
        api.on("getSyllabus.php", BatchesApi::syllabus);
        api.on("updateSyllabus.php", BatchesApi::updateSyllabus);
    }

    /**
     * email -> the batches of that user: a student's batches he is a member of, a teacher's batches
     * he teaches. [{batch_id, batch_name, course_name, subcourse, subject, teacher, start_time,
     * end_time, duration, schedule}]; course_name, subcourse and subject carry the ids the syllabus
     * topics are compared with.
     */
    private static String userBatches(Req r) {
        return json(query("SELECT b.id AS batch_id, b.name AS batch_name, b.course_id AS course_name,"
                + " b.subcourse_id AS subcourse, b.subject_id AS subject, t.name AS teacher, b.start_time, b.end_time,"
                + " b.duration, b.schedule FROM batches b JOIN users t ON t.email = b.teacher_email"
                + " WHERE b.teacher_email = ? OR b.id IN (SELECT batch_id FROM batch_members WHERE student_email = ?)"
                + " ORDER BY b.id", r.p("email"), r.p("email")));
    }

    /**
     * user_email, batch_id, branch_id -> "0" request stored, "2" a request waits already,
     * "3" no such batch in the branch, "4" already a member.
     */
    private static String sendRequest(Req r) {
        String batch = r.p("batch_id"), email = r.p("user_email");
        if (value("SELECT id FROM batches WHERE id = ? AND branch_id = ?", batch, r.p("branch_id")) == null)
            return "3";
        if (value("SELECT batch_id FROM batch_members WHERE batch_id = ? AND student_email = ?", batch, email) != null)
            return "4";
        if (value("SELECT id FROM batch_requests WHERE batch_id = ? AND user_email = ? AND status = '0'", batch, email) != null)
            return "2";
        update("INSERT INTO batch_requests (batch_id, branch_id, user_email, time) VALUES (?, ?, ?, ?)",
                batch, r.p("branch_id"), email, now());
        return "0";
    }

    /** -> every resource: [{display_name, year, month, type, link, course, batch}] */
    private static String resources(Req r) {
        return json(query("SELECT display_name, res_year AS \"year\", res_month AS \"month\", type, link, course,"
                + " batch_id AS batch FROM resources ORDER BY id"));
    }

    /**
     * batch_id -> the topics of the batch's course, with the batch's status of each ('0' done,
     * '1' not yet): [{id, topic, course, sub_course, subject, course_id, subcourse_id, subject_id, status}]
     */
    private static String syllabus(Req r) {
        return json(query("SELECT t.id, t.topic, c.name AS course, sc.name AS sub_course, sj.name AS subject,"
                + " t.course_id, t.subcourse_id, t.subject_id, COALESCE(s.status, '1') AS status"
                + " FROM batches b JOIN syllabus_topics t ON t.course_id = b.course_id"
                + " JOIN courses c ON c.id = t.course_id JOIN subcourses sc ON sc.id = t.subcourse_id"
                + " JOIN subjects sj ON sj.id = t.subject_id"
                + " LEFT JOIN syllabus_status s ON s.batch_id = b.id AND s.topic_id = t.id"
                + " WHERE b.id = ? ORDER BY t.id", r.p("batch_id")));
    }

    /** batch_id, topic_id (ids joined by ",") -> marks those topics done for the batch: "0", or "1" for no such batch. */
    private static String updateSyllabus(Req r) {
        if (value("SELECT id FROM batches WHERE id = ?", r.p("batch_id")) == null)
            return "1";
        for (String topic : r.p("topic_id").split(","))
            if (!topic.trim().isEmpty())
                update("MERGE INTO syllabus_status (batch_id, topic_id, status) KEY (batch_id, topic_id) VALUES (?, ?, '0')",
                        r.p("batch_id"), Integer.valueOf(topic.trim()));
        return "0";
    }
}
