/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * Endpoints of the posts feed (fragment Post, PostAdapter): the branch's posts a page at a time,
 * adding posts with or without a photo or video, editing and deleting them, comments and likes.
 */
package stub.institute;

import static stub.institute.InstituteServer.json;
import static stub.institute.InstituteServer.now;
import static stub.institute.InstituteServer.query;
import static stub.institute.InstituteServer.update;
import static stub.institute.InstituteServer.value;

import java.net.URLConnection;

final class PostsApi {

    /** Posts per page of getPosts.php. */
    static final int PAGE_SIZE = 10;

    static void register(Api api) {
        api.on("getPosts.php", PostsApi::posts);
        api.on("insertPost.php", r -> addPost(r, null));
        api.on("addPost.php", r -> addPost(r, r.file("image")));
        api.on("updatePost.php", PostsApi::updatePost);
        api.on("updateMediaPost.php", PostsApi::updateMediaPost);
        api.on("deletePost.php", PostsApi::deletePost);
        api.on("getPostComments.php", PostsApi::comments);
        api.on("addPostComments.php", PostsApi::addComment);
        api.on("setLikeStatus.php", PostsApi::setLike);
        api.on("deleteLikeStatus.php", PostsApi::deleteLike);
    }

    /**
     * page (from 1), id (branch), email -> the branch's posts, newest first, PAGE_SIZE a page:
     * [{post_id, user_email, user_img, post_user_name, post_discription, post_file, post_file_type,
     * time, total_likes, total_comment, like_status ("1" when email likes it, else "0")}]; [] past the last page.
     */
    private static String posts(Req r) {
        int page = Math.max(1, parse(r.p("page")));
        return json(query("SELECT p.post_id, p.user_email, p.user_img, p.user_name AS post_user_name,"
                + " p.description AS post_discription, p.file AS post_file, p.file_type AS post_file_type, p.time,"
                + " (SELECT COUNT(*) FROM post_likes l WHERE l.post_id = p.post_id) AS total_likes,"
                + " (SELECT COUNT(*) FROM post_comments c WHERE c.post_id = p.post_id) AS total_comment,"
                + " (SELECT COUNT(*) FROM post_likes l WHERE l.post_id = p.post_id AND l.user_email = ?) AS like_status"
                + " FROM posts p WHERE p.branch_id = ? ORDER BY p.time DESC, p._ROWID_ DESC LIMIT ? OFFSET ?",
                r.p("email"), r.p("id"), PAGE_SIZE, (page - 1) * PAGE_SIZE));
    }

    /**
     * insertPost.php (no file) / addPost.php (file "image", kept as random_name + its extension):
     * dis_id (the new post's id), name, email, pro_img, title, branch_id -> "0", or "1" when the id is taken.
     */
    private static String addPost(Req r, Req.Upload file) {
        if (value("SELECT post_id FROM posts WHERE post_id = ?", r.p("dis_id")) != null)
            return "1";
        String stored = file == null ? "" : file.save(r.p("random_name") + file.extension());
        update("INSERT INTO posts (post_id, branch_id, user_email, user_name, user_img, description, file, file_type, time)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", r.p("dis_id"), r.p("branch_id"), r.p("email"), r.p("name"),
                r.p("pro_img"), r.p("title"), stored, file == null ? "0" : fileType(file), now());
        return "0";
    }

    /**
     * dis_id, email, title, image ("1": the post's media is removed; else it stays) -> "0" when the
     * author's post was changed, "1" otherwise.
     */
    private static String updatePost(Req r) {
        if (r.p("image").equals("1"))
            return update("UPDATE posts SET description = ?, file = '', file_type = '0' WHERE post_id = ? AND user_email = ?",
                    r.p("title"), r.p("dis_id"), r.p("email")) > 0 ? "0" : "1";
        return update("UPDATE posts SET description = ? WHERE post_id = ? AND user_email = ?",
                r.p("title"), r.p("dis_id"), r.p("email")) > 0 ? "0" : "1";
    }

    /** dis_id, email, title, file "image" kept as random_name + its extension -> "0" / "1" as updatePost.php. */
    private static String updateMediaPost(Req r) {
        Req.Upload file = r.file("image");
        if (file == null || value("SELECT post_id FROM posts WHERE post_id = ? AND user_email = ?", r.p("dis_id"), r.p("email")) == null)
            return "1";
        update("UPDATE posts SET description = ?, file = ?, file_type = ? WHERE post_id = ?", r.p("title"),
                file.save(r.p("random_name") + file.extension()), fileType(file), r.p("dis_id"));
        return "0";
    }

    /** post_id -> "0" when the post (with its comments and likes) was deleted, "1" when there is none. */
    private static String deletePost(Req r) {
        update("DELETE FROM post_comments WHERE post_id = ?", r.p("post_id"));
        update("DELETE FROM post_likes WHERE post_id = ?", r.p("post_id"));
        return update("DELETE FROM posts WHERE post_id = ?", r.p("post_id")) > 0 ? "0" : "1";
    }

    /** id (post) -> [{id, user_name, user_email, user_img, user_commnt, time}], oldest first. */
    private static String comments(Req r) {
        return json(query("SELECT c.id, u.name AS user_name, c.user_email, u.profile_photo AS user_img,"
                + " c.comment AS user_commnt, c.time FROM post_comments c LEFT JOIN users u ON u.email = c.user_email"
                + " WHERE c.post_id = ? ORDER BY c.id", r.p("id")));
    }

    /** id (post), user_email, commnt -> "0", or "1" when there is no such post. */
    private static String addComment(Req r) {
        if (value("SELECT post_id FROM posts WHERE post_id = ?", r.p("id")) == null)
            return "1";
        update("INSERT INTO post_comments (post_id, user_email, comment, time) VALUES (?, ?, ?, ?)",
                r.p("id"), r.p("user_email"), r.p("commnt"), now());
        return "0";
    }

    /** post_id, email -> "0" when the like was added, "1" when that email likes it already. */
    private static String setLike(Req r) {
        if (value("SELECT post_id FROM post_likes WHERE post_id = ? AND user_email = ?", r.p("post_id"), r.p("email")) != null)
            return "1";
        update("INSERT INTO post_likes (post_id, user_email) VALUES (?, ?)", r.p("post_id"), r.p("email"));
        return "0";
    }

    /** post_id, email -> "0" when the like was taken back, "1" when there was none. */
    private static String deleteLike(Req r) {
        return update("DELETE FROM post_likes WHERE post_id = ? AND user_email = ?", r.p("post_id"), r.p("email")) > 0 ? "0" : "1";
    }

    /** "2" for a video, "1" for anything else (a photo). */
    private static String fileType(Req.Upload file) {
        String type = URLConnection.guessContentTypeFromName(file.name);
        if (type == null)
            type = file.contentType;
        return type != null && type.startsWith("video/") ? "2" : "1";
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
