/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * Endpoints of discussions (Discussion, MyDiscussion, TagFragment, DiscussionView and
 * RemoteOperations.addDiscussionView): courses as tags, the lists, asking with files, editing,
 * deleting, views, media and answers.
 */
package stub.institute;

import static stub.institute.InstituteServer.json;
import static stub.institute.InstituteServer.now;
import static stub.institute.InstituteServer.query;
import static stub.institute.InstituteServer.update;
import static stub.institute.InstituteServer.value;

final class DiscussionsApi {

    /** Discussions per page of getDiscussions.php / getMyDiscussions.php. */
    static final int PAGE = 10;

    /** The fields MyDiscussion.showResponse reads; total is the branch's count (the drawer's badge compares it). */
    private static final String LIST = "SELECT d.id, d.title, d.content, d.user_email, d.user_name, d.time, d.user_img, d.tag,"
            + " d.anoynamus, (SELECT COUNT(*) FROM discussion_views v WHERE v.discussion_id = d.id) AS total_views,"
            + " (SELECT COUNT(*) FROM discussion_comments c WHERE c.discussion_id = d.id) AS total_comment,"
            + " (SELECT COUNT(*) FROM discussions a WHERE a.branch_id = d.branch_id) AS total"
            + " FROM discussions d WHERE d.branch_id = ?";

    /** The fields DiscussionView reads of an answer; name and picture are the author's. */
    private static final String COMMENTS = "SELECT c.id, u.name AS user_name, c.user_email, u.profile_photo AS user_img,"
            + " c.comment AS user_commnt, c.media AS comment_media, c.time"
            + " FROM discussion_comments c LEFT JOIN users u ON u.email = c.user_email WHERE c.discussion_id = ?";

    static void register(Api api) {
        api.on("getCourses.php", DiscussionsApi::courses);
        api.on("getDiscussions.php", r -> list(r, false));
        api.on("getMyDiscussions.php", r -> list(r, true));
        api.on("insertDiscussions.php", DiscussionsApi::insert);
        api.on("addDiscussionFile.php", DiscussionsApi::addFile);
        api.on("updateDiscussion.php", DiscussionsApi::edit);
        api.on("deleteDiscussion.php", DiscussionsApi::delete);
        api.on("addDiscussionViews.php", DiscussionsApi::addView);
        api.on("getDiscussionMedia.php", DiscussionsApi::media);
        api.on("getDiscussionLastComments.php", DiscussionsApi::lastComments);
        api.on("getDiscussionComments.php", DiscussionsApi::comments);
        api.on("addDiscussionComments.php", DiscussionsApi::addComment);
    }

    /** -> [{id, name}] of every course (the tags a question can carry). */
    private static String courses(Req r) {
        return json(query("SELECT id, name FROM courses ORDER BY id"));
    }

    /** page, branch_id (, email for one's own) -> that page of the discussions, newest first. */
    private static String list(Req r, boolean mine) {
        int page = Integer.parseInt(r.p("page"));
        String order = " ORDER BY d.time DESC, d.id DESC LIMIT ? OFFSET ?";
        if (mine)
            return json(query(LIST + " AND d.user_email = ?" + order, r.p("branch_id"), r.p("email"), PAGE, (page - 1) * PAGE));
        return json(query(LIST + order, r.p("branch_id"), PAGE, (page - 1) * PAGE));
    }

    /** name, email, pro_img, title, content, tag, anoynamus, uq_id, branch_id -> "0" stored, "1" for a used uq_id. */
    private static String insert(Req r) {
        if (value("SELECT id FROM discussions WHERE id = ?", r.p("uq_id")) != null)
            return "1";
        update("INSERT INTO discussions (id, branch_id, user_email, user_name, user_img, title, content, tag, anoynamus, time)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", r.p("uq_id"), r.p("branch_id"), r.p("email"), r.p("name"),
                r.p("pro_img"), r.p("title"), r.p("content"), r.p("tag"), r.p("anoynamus"), now());
        return "0";
    }

    /** multipart image, dis_id, random_name -> keeps uploads/<random_name><ext> as a file of that question: "0". */
    private static String addFile(Req r) {
        Req.Upload image = r.file("image");
        if (image == null)
            return "1";
        String name = image.save(r.p("random_name") + image.extension());
        update("INSERT INTO discussion_files (discussion_id, file) VALUES (?, ?)", r.p("dis_id"), name);
        return "0";
    }

    /** title, content, tag, uq_id -> "0" updated, "1" no such question. */
    private static String edit(Req r) {
        return update("UPDATE discussions SET title = ?, content = ?, tag = ? WHERE id = ?",
                r.p("title"), r.p("content"), r.p("tag"), r.p("uq_id")) > 0 ? "0" : "1";
    }

    /** discussion_id -> "0" deleted with its files, answers and views, "1" no such question. */
    private static String delete(Req r) {
        String id = r.p("discussion_id");
        if (update("DELETE FROM discussions WHERE id = ?", id) == 0)
            return "1";
        update("DELETE FROM discussion_files WHERE discussion_id = ?", id);
        update("DELETE FROM discussion_comments WHERE discussion_id = ?", id);
        update("DELETE FROM discussion_views WHERE discussion_id = ?", id);
        return "0";
    }

    /** user_email, unique_id -> counts one view per user: "0". */
    private static String addView(Req r) {
        update("MERGE INTO discussion_views (discussion_id, user_email) KEY (discussion_id, user_email) VALUES (?, ?)",
                r.p("unique_id"), r.p("user_email"));
        return "0";
    }

    /** id -> [{id, file}] of that question. */
    private static String media(Req r) {
        return json(query("SELECT id, file FROM discussion_files WHERE discussion_id = ? ORDER BY id", r.p("id")));
    }

    /** id -> the last three answers, oldest first. */
    private static String lastComments(Req r) {
        return json(query("SELECT * FROM (" + COMMENTS + " ORDER BY c.id DESC LIMIT 3) ORDER BY id", r.p("id")));
    }

    /** id -> every answer, oldest first. */
    private static String comments(Req r) {
        return json(query(COMMENTS + " ORDER BY c.id", r.p("id")));
    }

    /** id, user_email, commnt (and multipart image, random_name) -> "0" stored, "1" no such question. */
    private static String addComment(Req r) {
        if (value("SELECT id FROM discussions WHERE id = ?", r.p("id")) == null)
            return "1";
        Req.Upload image = r.file("image");
        String media = image == null ? "" : image.save(r.p("random_name") + image.extension());
        update("INSERT INTO discussion_comments (discussion_id, user_email, comment, media, time) VALUES (?, ?, ?, ?, ?)",
                r.p("id"), r.p("user_email"), r.p("commnt"), media, now());
        return "0";
    }
}
