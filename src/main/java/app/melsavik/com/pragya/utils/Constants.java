/*
 * Shared app-wide settings: the local database name and chat table schema, chat column keys,
 * member-role codes, a server base address with endpoint script names, storage folders and
 * notification identifiers. Code reads them through the interface name or by implementing the
 * interface. Most fields are String or int literals, which Java inlines into the classes that use
 * them. The two File fields are computed at run time instead.
 */
package app.melsavik.com.pragya.utils;

import android.os.Environment;

import java.io.File;

/**
 * Every field here is implicitly public, static and final, so none can be reassigned. Because
 * literal values are inlined into callers, changing one takes effect only once those callers are
 * recompiled.
 */
public interface Constants {
    int DB_VERSION = 1;
    String NO_DATA = "0";
    String DB_NAME = "Edualpha";

    String CHAT_TABLE = "chat_table";
    /**
     * Only id has a declared type; SQLite accepts the untyped columns and stores whatever value
     * type is inserted into them. These column names must stay in step with the key constants
     * below, such as ROOM_ID and MESSAGE_UNIQUE_ID, which spell the same strings.
     */
    String CHAT_TABLE_CREATE = "CREATE TABLE " + CHAT_TABLE + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "room_id, " +
            "message_key, " +
            "sender_id, " +
            "sender_name, " +
            "sender_email, " +
            "message, " +
            "message_type, " +
            "sending_time );";

    /**
     * Role codes are strings, not ints, and MEMBER_TEACHER has the same value "0" as NO_DATA, so
     * an equals check against either one matches both.
     */
    String MEMBER_TEACHER = "0";
    String MEMBER_STUDENT = "1";

    String VR = "1.0";
    String APP_URL = "https://portal.example";
    String APP_NAME = "PRAGYA";
    String PACKAGE_NAME = "app.melsavik.com.android";
    String INITIAL_CHK = "SHIVA";

    /**
     * Not a compile-time constant: reading this field or APPLE_DIRECTORY initializes the
     * interface, which calls Environment.getExternalStorageDirectory() at that point. The result
     * is only a path under the external storage root, named after APP_NAME, and no folder is
     * created here.
     */
    File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), APP_NAME + "/");
    File APPLE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), ".DUMR/");
    /**
     * These key strings match the column names in CHAT_TABLE_CREATE exactly; for example,
     * MESSAGE_UNIQUE_ID is "message_key", the same as the column of that name.
     */
    String ID = "id";
    String IMAGE = "image";
    String TEXT = "text";
    String VIDEO = "video";
    String VOICE = "voice";
    String MESSAGE = "message";
    String MESSAGE_TYPE = "message_type";
    String MESSAGE_UNIQUE_ID = "message_key";
    String ROOM_ID = "room_id";
    String SENDER_ID = "sender_id";
    String SENDER_NAME = "sender_name";
    String SENDER_EMAIL = "sender_email";
    String SENDING_TIME = "sending_time";


    String ROOM_NAME = "coaching";
    String APP_VERSION = "1";

    /**
     * The base address ends in a slash and the endpoint names below start without one. Joining
     * ROOT_URL + LOGIN_URL therefore gives a single path with exactly one separator between the
     * parts.
     */
    String ROOT_URL = "https://portal.example/android/";

    String LOGIN_URL = "login.php";
    String RESET_EMAIL = "sendResetEmail.php";
    String ALL_BATCHES = "allBatches.php";
    String USER_BATCHES = "userbatchData.php";
    String GET_SYLLABUS = "getSyllabus.php";
    String GET_STUDENT_ASSIGNMENT = "getStudentAssignment.php";
    String GET_FILE_SIZE = "getFileSize.php";
    String UPDATE_PASSWORD = "updatePassword.php";
    String USER_STATUS = "getUserStatus.php";
    String USER_ATTENDENCE = "getUserAttendence.php";
    String GET_FILTER_ATTENDENCE = "getFilterAttendence.php";
    String GET_COURSES = "getCourses.php";
    String GET_MEMBER_LIST = "getMemberList.php";
    String GET_EVENTS = "getEvents.php";
    String GET_FEE_DETAILS = "getFeeDetails.php";
    String QUERY_TO_DEVELOPER = "reportToDeveloper.php";
    String QUESTION_ID_DETAILS = "getTestIdDetails.php";
    String UPLOAD_PROFILE_PICTURE = "uploadProfile.php";
    String UPLOAD_MESSAGE_FILE = "uploadMessageFiles.php";
    String CREATE_CHAT_ROOM = "createChatRoom.php";
    String UPDATE_MESSAGE = "updateMessageList.php";
    String GET_MESSAGE_LIST = "getRecentChats.php";
    String GET_ROOM_STATUS = "getRoomStatus.php";
    String STUDENT_LIST = "getStudentList.php";
    String SUBJECT_SYLLABUS_DETAILS = "getSubjectSyllabus.php";
    String HOLIDAY_DETAILS = "getHolidayDetails.php";
    String SYLLABUS_FILTERED_QUESTION = "getFilterPracticeQuestion.php";
    String USER_DETAILS = "getUserData.php";
    String UPDATE_SYLLABUS = "updateSyllabus.php";
    String GET_INSTITUTE_DETAILS = "getInstituteDetails.php";
    String DELETE_TASK_DETAILS = "deleteTask.php";
    /**
     * Unlike the script names around it, this value, DOWNLOAD_URL and the four RESOURCE_*_DOWNLOAD
     * values are complete addresses ending in a slash. A file name appended to any of them
     * directly forms a full address.
     */
    String INSTITUTE_IMAGE = "https://portal.example/web_admin/assets/images/profile/";
    String GET_NOTIFICATION = "getNotification.php";
    String ADD_TO_ATTEMPTED = "addAttemptedQuestion.php";
    String GET_TEACHER_ASSIGNMENT = "getAssignments.php";
    String GET_TEACHER_PROFILE = "getTeacherData.php";
    String GET_STUDENT_ALL_ASSIGNMENT = "getAllStudentAssignments.php";
    String OVERALL_FEEDETAILS = "getOverallFeeDetails.php";
    String UPDATE_PROFILE = "updateProfile.php";
    String INSERT_ASSIGNMENT = "insertAssignment.php";
    String GET_ASSIGNMENT_MEDIA = "getAssignmentMedia.php";
    String DOWNLOAD_URL = "https://portal.example/android/uploads/";
    String RANDOM_FILE = "file";
    String UPDATE_FCM = "updateFCM.php";
    String GET_POSTS = "getPosts.php";
    String ADD_POSTS = "addPost.php";
    String INSERT_POSTS = "insertPost.php";
    String GET_TEACHER_ALL_ASSIGNMENT = "getAllTeacherAssignments.php";

    String ADD_ASSIGNMENT_FILE = "addAssignmentFile.php";
    String UPDATE_MEDIA_POST = "updateMediaPost.php";
    String DELETE_POST = "deletePost.php";
    String DELETE_FROM_ATTEMPTED = "deleteAttemptedQuestion.php";
    String UPDATE_POST = "updatePost.php";
    String GET_LIKE_STATUS = "getLikeStatus.php";

    String SET_LIKE_STATUS = "setLikeStatus.php";
    String DELETE_LIKE_STATUS = "deleteLikeStatus.php";
    String GET_LIKE = "getLikes.php";
    String ADD_POST_COMMENTS = "addPostComments.php";
    String GET_POST_COMMENTS = "getPostComments.php";
    String GET_RESOURCES = "getResources.php";
    String RESOURCE_IMAGE_DOWNLOAD = "https://portal.example/web_admin/resource/Image/";
    String RESOURCE_VIDEO_DOWNLOAD = "https://portal.example/web_admin/resource/Video/";
    String RESOURCE_AUDIO_DOWNLOAD = "https://portal.example/web_admin/resource/Audio/";
    String RESOURCE_DOCUMENT_DOWNLOAD = "https://portal.example/web_admin/resource/Document/";

    String GET_POST_COMMENT_COUNT = "getPostCommentsCount.php";
    String ADD_DISCUSSION_VIEWS = "addDiscussionViews.php";
    String GET_DISCUSSION = "getDiscussions.php";
    String DELETE_DISCUSSION = "deleteDiscussion.php";
    String ADD_DISCUSSION_FILE = "addDiscussionFile.php";
    String INSERT_DISCUSSION = "insertDiscussions.php";
    String GET_DISCUSSION_COMMENTS = "getDiscussionComments.php";
    String ADD_COMMENTS = "addDiscussionComments.php";
    String GET_DISCUSSION_LAST_COMMENTS = "getDiscussionLastComments.php";
    String GET_DISCUSSION_MEDIA = "getDiscussionMedia.php";

    String UPLOAD_TEACHER_ID_PICTURE = "uploadTeacherIdPicture.php";
    String UPLOAD_TEACHER_PROFILE_PICTURE = "uploadTeacherProfilePicture.php";

    String UPLOAD_TEACHER_QUALIFICATION = "uploadTeacherQualification.php";
    String GET_TEACHER_CATEGORY = "getTeacherCategory.php";

    String UPDATE_TEACHER_PROFILE = "updateTeacherProfile.php";
    String UPDATE_TEACHER_PASSWORD = "updateTeacherPassword.php";

    String TEACHER_LOGIN_URL = "teacher_login.php";
    String GET_CURRENT_TIME = "getDateTime.php";
    String ADD_STUDENT_ATTENDENCE = "addStudentAttendence.php";
    String GET_TEACHER_STATUS = "getTeacherStatus.php";
    String UPDATE_ATTENDENCE = "updateAttendence.php";

    String USER_PRACTICE_TEST_DETAILS = "getUserPracticeTestList.php";
    String ADD_PRACTICE_TEST_DETAILS = "addPracticeTestDetails.php";

    String GET_REFERALS = "getReferals.php";
    String SEND_REQUEST = "sendRequest.php";

    String INSERT_FEE_DETAILS = "insertFeeDetails.php";

    String KEY_VALIDATION = "keyValidation.php";

    /**
     * Android's NotificationManager treats a repeated notification id as an update to the earlier
     * notification. This value and NOTIFICATION_ID_BIG_IMAGE must therefore differ for both
     * notifications to be shown at once.
     */
    int NOTIFICATION_ID = 9846;
    String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
    /**
     * These are plain string tags. Any sender and receiver using them must agree on these exact
     * values, or the two sides will not match.
     */
    String REGISTRATION_COMPLETE = "registrationComplete";
    String PUSH_NOTIFICATION = "pushNotification";

    int NOTIFICATION_ID_BIG_IMAGE = 101;
}
