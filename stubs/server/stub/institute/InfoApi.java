/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * Endpoints of the institute's information screens: fees (FeeDetails), events (EventFragment),
 * notifications (NotificationFragment), referrals (Referals) and "report a problem"
 * (ReportToDeveloper). The institute logo of AboutInstitute is a file of the store (logo/<file>).
 */
package stub.institute;

import static stub.institute.InstituteServer.json;
import static stub.institute.InstituteServer.query;
import static stub.institute.InstituteServer.update;

final class InfoApi {

    /** Notifications per page of getNotification.php. */
    static final int NOTIFICATION_PAGE = 10;

    static void register(Api api) {
        api.on("getOverallFeeDetails.php", InfoApi::overallFee);
        api.on("getFeeDetails.php", InfoApi::feeDetails);
        api.on("getEvents.php", InfoApi::events);
        api.on("getNotification.php", InfoApi::notifications);
        api.on("getReferals.php", InfoApi::referrals);
        api.on("reportToDeveloper.php", InfoApi::report);
    }

    /** email -> [{total_fee, paid_fee, discount, scholarship}]; paid_fee is the sum of the payments ("" when none). */
    private static String overallFee(Req r) {
        return json(query("SELECT a.total_fee, (SELECT SUM(p.amount) FROM fee_payments p WHERE p.student_email = a.student_email)"
                + " AS paid_fee, a.discount, a.scholarship FROM fee_accounts a WHERE a.student_email = ?", r.p("email")));
    }

    /** email -> the student's payments, oldest first: [{date, amount, mode, receipt, details}] */
    private static String feeDetails(Req r) {
        return json(query("SELECT date, amount, mode, receipt, details FROM fee_payments WHERE student_email = ?"
                + " ORDER BY date, id", r.p("email")));
    }

    /** branch_id -> [{id, title, start, end, color}], times in epoch milliseconds. */
    private static String events(Req r) {
        return json(query("SELECT id, title, start_time AS start, end_time AS \"end\", color FROM events"
                + " WHERE branch_id = ? ORDER BY start_time", r.p("branch_id")));
    }

    /**
     * page (from 1), email -> one page of the notifications of the user's branch that go to the whole
     * branch or to a batch the user is in (student) or teaches (teacher), newest first:
     * [{id, batch_id, title, content, time, target, total}] (total: all of them); [] past the last page.
     */
    private static String notifications(Req r) {
        int page = Math.max(1, Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page")));
        String mine = " FROM notifications n JOIN users u ON u.branch_id = n.branch_id WHERE u.email = ? AND (n.batch_id = ''"
                + " OR n.batch_id IN (SELECT batch_id FROM batch_members WHERE student_email = u.email)"
                + " OR n.batch_id IN (SELECT id FROM batches WHERE teacher_email = u.email))";
        return json(query("SELECT n.id, n.batch_id, n.title, n.content, n.time, n.target, (SELECT COUNT(*)" + mine + ") AS total"
                + mine + " ORDER BY n.time DESC, n.id DESC LIMIT ? OFFSET ?",
                r.p("email"), r.p("email"), NOTIFICATION_PAGE, (page - 1) * NOTIFICATION_PAGE));
    }

    /** email -> the students who joined with this student's referral id: [{name, profile_photo, email}] */
    private static String referrals(Req r) {
        return json(query("SELECT u.name, u.profile_photo, u.email FROM users u JOIN users me ON me.ref_id = u.referred_by"
                + " WHERE me.email = ? AND me.ref_id <> '' ORDER BY u.name", r.p("email")));
    }

    /** title, subject, body, app_name -> stores the report: "0". */
    private static String report(Req r) {
        update("INSERT INTO reports (title, subject, body, app_name, time) VALUES (?, ?, ?, ?, ?)",
                r.p("title"), r.p("subject"), r.p("body"), r.p("app_name"), InstituteServer.now());
        return "0";
    }
}
