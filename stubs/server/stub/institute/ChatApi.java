/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * Endpoints of chat (tabs/MemberList, tabs/RecentChats, fragment/ChatRoom, MainActivity's message
 * uploads): the members of the batches, chat rooms between two users, the files sent in rooms and
 * the messages the server knows of (getUserStatus.php counts them).
 */
package stub.institute;

import static stub.institute.InstituteServer.json;
import static stub.institute.InstituteServer.now;
import static stub.institute.InstituteServer.query;
import static stub.institute.InstituteServer.update;
import static stub.institute.InstituteServer.value;

final class ChatApi {

    static void register(Api api) {
        api.on("getMemberList.php", ChatApi::memberList);
        api.on("getRoomStatus.php", ChatApi::roomStatus);
        api.on("createChatRoom.php", ChatApi::createRoom);
        api.on("uploadMessageFiles.php", ChatApi::uploadFile);
        api.on("getRecentChats.php", ChatApi::recentChats);
        api.on("updateMessageList.php", ChatApi::updateMessageList);
    }

    /** -> every batch's members, its students and its teacher: [{batch_id, email, name, profile_photo}] */
    private static String memberList(Req r) {
        return json(query("SELECT * FROM (SELECT m.batch_id, u.email, u.name, u.profile_photo FROM batch_members m"
                + " JOIN users u ON u.email = m.student_email"
                + " UNION ALL SELECT b.id, u.email, u.name, u.profile_photo FROM batches b"
                + " JOIN users u ON u.email = b.teacher_email) ORDER BY batch_id, name"));
    }

    /** The asking user: req_email (MemberList) or email (bottom_nav.Teacher). */
    private static String asker(Req r) {
        return r.has("req_email") ? r.p("req_email") : r.p("email");
    }

    /** The other user: list_email (MemberList) or user_email (bottom_nav.Teacher). */
    private static String other(Req r) {
        return r.has("list_email") ? r.p("list_email") : r.p("user_email");
    }

    /** req_email, list_email -> [{room_id}] when the two have a room, else [] */
    private static String roomStatus(Req r) {
        return json(query("SELECT room_id FROM chat_rooms WHERE (user_email = ? AND member_email = ?)"
                + " OR (user_email = ? AND member_email = ?)", asker(r), other(r), other(r), asker(r)));
    }

    /** room_id, req_email, list_email (uid) -> "0" when the room is made, "1" for an unknown user or a taken id */
    private static String createRoom(Req r) {
        String userName = value("SELECT name FROM users WHERE email = ?", asker(r));
        String memberName = value("SELECT name FROM users WHERE email = ?", other(r));
        if (userName == null || memberName == null || r.p("room_id").isEmpty()
                || value("SELECT room_id FROM chat_rooms WHERE room_id = ?", r.p("room_id")) != null)
            return "1";
        update("INSERT INTO chat_rooms (room_id, user_email, member_email, user_name, user_img, member_name, member_img, uid, time)"
                        + " VALUES (?, ?, ?, ?, (SELECT profile_photo FROM users WHERE email = ?), ?,"
                        + " (SELECT profile_photo FROM users WHERE email = ?), ?, ?)",
                r.p("room_id"), asker(r), other(r), userName, asker(r), memberName, other(r), r.p("uid"), now());
        return "0";
    }

    /** multipart image + random_name -> "0" when the file is kept as uploads/<random_name>, else "1" */
    private static String uploadFile(Req r) {
        Req.Upload file = r.file("image");
        if (file == null || r.p("random_name").isEmpty())
            return "1";
        file.save(r.p("random_name"));
        return "0";
    }

    /**
     * email -> the user's rooms, latest first, with the other member and the room's last message:
     * [{room_id, name, email, user_img, message, time}]
     */
    private static String recentChats(Req r) {
        return json(query("SELECT c.room_id, u.name, u.email, u.profile_photo AS user_img,"
                + " COALESCE((SELECT m.message FROM chat_messages m WHERE m.room_id = c.room_id ORDER BY m.id DESC LIMIT 1), '')"
                + " AS message, c.time FROM chat_rooms c"
                + " JOIN users u ON u.email = CASE WHEN c.user_email = ? THEN c.member_email ELSE c.user_email END"
                + " WHERE c.user_email = ? OR c.member_email = ? ORDER BY c.time DESC",
                r.p("email"), r.p("email"), r.p("email")));
    }

    /**
     * room_id, message_key, sender_id, sender_name, sender_email, message, message_type, sending_time ->
     * the room's last message: kept once per key, the room's time set to now; "0", or "1" for an unknown room
     */
    private static String updateMessageList(Req r) {
        if (value("SELECT room_id FROM chat_rooms WHERE room_id = ?", r.p("room_id")) == null)
            return "1";
        if (value("SELECT id FROM chat_messages WHERE message_key = ?", r.p("message_key")) == null)
            update("INSERT INTO chat_messages (room_id, message_key, sender_id, sender_name, sender_email, message,"
                            + " message_type, sending_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    r.p("room_id"), r.p("message_key"), r.p("sender_id"), r.p("sender_name"), r.p("sender_email"),
                    r.p("message"), r.p("message_type"), r.p("sending_time"));
        update("UPDATE chat_rooms SET time = ? WHERE room_id = ?", now(), r.p("room_id"));
        return "0";
    }
}
