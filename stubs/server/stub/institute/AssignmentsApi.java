/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * Endpoints of assignments: the paged lists of a student (AssignedTask: the batches he is a member
 * of) and of a teacher (the tasks he assigned), the same filtered by one day (AssignedFilter), the
 * attached files and deletion (TaskDetails), and assigning a task with a file (TeacherTask).
 */
package stub.institute;

import static stub.institute.InstituteServer.json;
import static stub.institute.InstituteServer.query;
import static stub.institute.InstituteServer.update;
import static stub.institute.InstituteServer.value;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class AssignmentsApi {

    /** Rows of one page of getStudentAssignment.php / getAssignments.php. */
    static final int PAGE_SIZE = 10;

    private static final String ROWS = "SELECT a.id AS assignment_id, a.batch_id, a.title, a.content, a.time,"
            + " t.name, t.profile_photo AS profile_pic,"
            + " (SELECT COUNT(*) FROM assignment_files f WHERE f.assignment_id = a.id) AS \"count\", ? AS total"
            + " FROM assignments a JOIN users t ON t.email = a.teacher_email";
    private static final String OF_STUDENT = " WHERE a.batch_id IN (SELECT batch_id FROM batch_members WHERE student_email = ?)";
    private static final String OF_TEACHER = " WHERE a.teacher_email = ?";
    private static final String NEWEST_FIRST = " ORDER BY a.time DESC, a.id DESC";

    static void register(Api api) {
        api.on("getStudentAssignment.php", r -> page(r, OF_STUDENT));
        api.on("getAssignments.php", r -> page(r, OF_TEACHER));
        api.on("getAllStudentAssignments.php", r -> day(r, OF_STUDENT));
        api.on("getAllTeacherAssignments.php", r -> day(r, OF_TEACHER));
        api.on("getAssignmentMedia.php", AssignmentsApi::media);
        api.on("deleteTask.php", AssignmentsApi::delete);
        api.on("insertAssignment.php", AssignmentsApi::insert);
        api.on("addAssignmentFile.php", AssignmentsApi::addFile);
    }

    /**
     * page (from 1), email -> that page of the member's assignments, newest first, each row with
     * the number of its files (count) and the number of all the member's assignments (total); "[]"
     * past the last page.
     */
    private static String page(Req r, String of) {
        int page = Integer.parseInt(r.p("page"));
        String total = value("SELECT COUNT(*) FROM assignments a" + of, r.p("email"));
        return json(query(ROWS + of + NEWEST_FIRST + " LIMIT ? OFFSET ?",
                total, r.p("email"), PAGE_SIZE, (page - 1) * PAGE_SIZE));
    }

    /**
     * email, date_filter -> the member's assignments of that day, newest first (rows as page()).
     * date_filter is the device's short date with '-' for '/', as AssignedFilter builds it: "1-16-25".
     */
    private static String day(Req r, String of) {
        SimpleDateFormat shortDate = new SimpleDateFormat("M-d-yy", Locale.US);
        shortDate.setLenient(false);
        String day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(shortDate.parse(r.p("date_filter")));
        } catch (ParseException e) {
            return "[]";
        }
        String total = value("SELECT COUNT(*) FROM assignments a" + of, r.p("email"));
        return json(query(ROWS + of + " AND a.time LIKE ?" + NEWEST_FIRST, total, r.p("email"), day + "%"));
    }

    /** task_id -> [{id, file}] of the files attached to that assignment. */
    private static String media(Req r) {
        return json(query("SELECT id, file FROM assignment_files WHERE assignment_id = ? ORDER BY id", r.p("task_id")));
    }

    /** task_id -> "0" when the assignment and its files were deleted, "1" when there is none. */
    private static String delete(Req r) {
        update("DELETE FROM assignment_files WHERE assignment_id = ?", r.p("task_id"));
        return update("DELETE FROM assignments WHERE id = ?", r.p("task_id")) > 0 ? "0" : "1";
    }

    /**
     * task_id (made by the app), email, batch_id, title, content -> "0" when stored, "1" when the
     * batch is not one the email teaches or the id is taken.
     */
    private static String insert(Req r) {
        if (value("SELECT id FROM batches WHERE id = ? AND teacher_email = ?", r.p("batch_id"), r.p("email")) == null
                || value("SELECT id FROM assignments WHERE id = ?", r.p("task_id")) != null)
            return "1";
        update("INSERT INTO assignments (id, batch_id, teacher_email, title, content, time) VALUES (?, ?, ?, ?, ?, ?)",
                r.p("task_id"), r.p("batch_id"), r.p("email"), r.p("title"), r.p("content"), InstituteServer.now());
        return "0";
    }

    /**
     * task_id, multipart file "image" -> keeps the file as uploads/<its name> and attaches it to
     * the assignment: "0", or "1" for an unknown assignment or no file.
     */
    private static String addFile(Req r) {
        Req.Upload file = r.file("image");
        if (file == null || value("SELECT id FROM assignments WHERE id = ?", r.p("task_id")) == null)
            return "1";
        update("INSERT INTO assignment_files (assignment_id, file) VALUES (?, ?)", r.p("task_id"), file.save(file.name));
        return "0";
    }
}
