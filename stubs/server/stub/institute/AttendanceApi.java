/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * Endpoints of attendance: the student's calendar (Attendance) and the teacher's Take / Update
 * Attendance tabs. Attendance is stored per batch, date and student.
 */
package stub.institute;

import static stub.institute.InstituteServer.json;
import static stub.institute.InstituteServer.query;
import static stub.institute.InstituteServer.update;
import static stub.institute.InstituteServer.value;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class AttendanceApi {

    static void register(Api api) {
        api.on("getUserAttendence.php", AttendanceApi::userAttendance);
        api.on("getHolidayDetails.php", AttendanceApi::holidays);
        api.on("getStudentList.php", AttendanceApi::students);
        api.on("addStudentAttendence.php", r -> mark(r, false));
        api.on("getFilterAttendence.php", AttendanceApi::dayAttendance);
        api.on("updateAttendence.php", r -> mark(r, true));
    }

    /** email -> that student's marks: [{batch_id, batch_name, date ('yyyy-MM-dd'), status ('1' present, '0' absent)}] */
    private static String userAttendance(Req r) {
        return json(query("SELECT a.batch_id, b.name AS batch_name, a.date, a.status FROM attendance a"
                + " JOIN batches b ON b.id = a.batch_id WHERE a.student_email = ? ORDER BY a.date, a.batch_id", r.p("email")));
    }

    /** branch_id -> [{date ('yyyy-MM-dd'), title}] */
    private static String holidays(Req r) {
        return json(query("SELECT date, title FROM holidays WHERE branch_id = ? ORDER BY date", r.p("branch_id")));
    }

    /** batch_id -> the batch's students: [{name, email}] */
    private static String students(Req r) {
        return json(query("SELECT u.name, u.email FROM batch_members m JOIN users u ON u.email = m.student_email"
                + " WHERE m.batch_id = ? ORDER BY u.name", r.p("batch_id")));
    }

    /** batch_id, date -> that day's marks of the batch: [{name, email, status}] */
    private static String dayAttendance(Req r) {
        return json(query("SELECT u.name, u.email, a.status FROM attendance a JOIN users u ON u.email = a.student_email"
                + " WHERE a.batch_id = ? AND a.date = ? ORDER BY u.name", r.p("batch_id"), r.p("date")));
    }

    /**
     * batch_id, date, attendence (a JSON array of {email, status}) -> "0" when stored, "1" for no such
     * batch, a student not in it, or (update) a student with no mark that day.
     */
    private static String mark(Req r, boolean existingOnly) {
        String batch = r.p("batch_id"), date = r.p("date");
        if (value("SELECT id FROM batches WHERE id = ?", batch) == null)
            return "1";
        for (JsonElement e : JsonParser.parseString(r.p("attendence")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String email = o.get("email").getAsString(), status = o.get("status").getAsString();
            if (value("SELECT batch_id FROM batch_members WHERE batch_id = ? AND student_email = ?", batch, email) == null)
                return "1";
            int changed = update("UPDATE attendance SET status = ? WHERE batch_id = ? AND date = ? AND student_email = ?",
                    status, batch, date, email);
            if (changed == 0 && existingOnly)
                return "1";
            if (changed == 0)
                update("INSERT INTO attendance (batch_id, date, student_email, status) VALUES (?, ?, ?, ?)",
                        batch, date, email, status);
        }
        return "0";
    }
}
