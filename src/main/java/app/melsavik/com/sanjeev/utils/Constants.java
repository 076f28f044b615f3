/*
 * Constant pool for the app: SQLite names and the chat table schema built from them, member-type
 * codes, server URLs, endpoint script names, notification ids and external storage folders.
 * Interface fields are implicitly public static final, so the string and int values are
 * compile-time constants that Java copies into each class using them. Changing one means
 * recompiling those classes. The two File fields are the exception and are computed when the
 * interface is first initialized.
 */
package app.melsavik.com.sanjeev.utils;

import android.os.Environment;

import java.io.File;

public interface Constants {

    int DB_VERSION = 1;
    /**
     * CHAT_TABLE is spliced unquoted into the CREATE statement, so it must stay a valid SQLite
     * identifier.
     */
    String DB_NAME = "Edualpha";
    String ROOM_NAME = "coaching";
    String CHAT_TABLE = "chat_table";

    //Table Field
    String ROOM_ID = "room_id";
    /**
     * CHAT_TABLE_CREATE below joins these into "CREATE TABLE chat_table(id INTEGER PRIMARY KEY
     * AUTOINCREMENT, room_id, message_key, sender_id, sender_name, sender_email, message,
     * message_type, sending_time );". Only id gets a declared type, so SQLite applies no type
     * affinity to the other columns. Renaming a constant here changes only tables created
     * afterwards, not an existing database file.
     */
    String ID = "id";
    String TEXT = "text";
    String IMAGE = "image";
    String VOICE = "voice";
    String VIDEO = "video";
    String SENDER_NAME = "sender_name";
    String SENDER_EMAIL = "sender_email";
    String SENDER_ID = "sender_id";
    String SENDING_TIME = "sending_time";
    String MESSAGE_UNIQUE_ID = "message_key";
    String MESSAGE = "message";
    String MESSAGE_TYPE = "message_type";
    //Create DB
    String CHAT_TABLE_CREATE =
            "CREATE TABLE " + CHAT_TABLE + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ROOM_ID + ", " +
                    MESSAGE_UNIQUE_ID + ", " +
                    SENDER_ID + ", " +
                    SENDER_NAME + ", " +
                    SENDER_EMAIL + ", " +
                    MESSAGE + ", " +
                    MESSAGE_TYPE + ", " +
                    SENDING_TIME + " );";
    /**
     * Member-type codes are strings, so compare them with equals, not as numbers. NO_DATA has the
     * same value "0" as MEMBER_TEACHER, so a value equal to one always equals the other.
     */
    String MEMBER_STUDENT = "1";
    String MEMBER_TEACHER = "0";
    String NO_DATA = "0";
    //application details
    String INSTITUTE_IMAGE = "https://203.0.113.10/web_admin/assets/images/profile/";
    String PACKAGE_NAME = "app.melsavik.com.android";
    /**
     * Both are only paths under external storage, and nothing here creates the folders. File's
     * normalization drops the trailing slash in each name. The leading dot in the second name
     * marks a hidden folder on Unix-style file systems.
     */
    File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "CLASSROOM_APP/");
    File APPLE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), ".DUMR/");
    String APP_NAME = "CLASSROOM_APP";
    /**
     * The later RESOURCE_*_DOWNLOAD and DOWNLOAD_URL values are built by plain concatenation with
     * this value, so its trailing slash separates host and path. INSTITUTE_IMAGE and ROOT_URL
     * spell out the host literally, so a host change must be made in all three.
     */
    String APP_URL = "https://203.0.113.10/";
    String VR = "1.0.2";
    String APP_VERSION = "2";
    /**
     * Endpoint constants from here on are bare script names with no host. The base they are joined
     * to is chosen where they are used.
     */
    String USER_STATUS = "getUserStatus.php";
    //Status
    String INITIAL_CHK = "SHIVA";
    //User Details
    String USER_DETAILS = "getUserData.php";
    String SYLLABUS_FILTERED_QUESTION = "getFilterPracticeQuestion.php";
    //Attendence Details
    String USER_BATCHES = "userbatchData.php";
    String USER_ATTENDENCE = "getUserAttendence.php";
    String ADD_STUDENT_ATTENDENCE = "addStudentAttendence.php";
    String GET_FILTER_ATTENDENCE = "getFilterAttendence.php";
    String UPDATE_ATTENDENCE = "updateAttendence.php";
    String HOLIDAY_DETAILS = "getHolidayDetails.php";
    String PUSH_NOTIFICATION = "pushNotification";
    //Fee Details
    String GET_FEE_DETAILS = "getFeeDetails.php";
    String INSERT_FEE_DETAILS = "insertFeeDetails.php";
    String OVERALL_FEEDETAILS = "getOverallFeeDetails.php";
    //SigninDetails
    String LOGIN_URL = "login.php";
    String TEACHER_LOGIN_URL = "teacher_login.php";
    String ROOT_URL = "https://203.0.113.10/android/";
    String KEY_VALIDATION = "keyValidation.php";
    String GET_INSTITUTE_DETAILS = "getInstituteDetails.php";
    String SEND_REQUEST = "sendRequest.php";
    String UPDATE_FCM = "updateFCM.php";
    String REGISTRATION_COMPLETE = "registrationComplete";
    /**
     * Android 8.0 and later post notifications on a channel identified by a string like this.
     */
    String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
    /**
     * Posting with an id already shown replaces that notification, so these two distinct ids keep
     * two notifications apart.
     */
    int NOTIFICATION_ID = 9846;
    int NOTIFICATION_ID_BIG_IMAGE = 101;
    //Chat Details
    String GET_MEMBER_LIST = "getMemberList.php";
    String CREATE_CHAT_ROOM = "createChatRoom.php";
    String ALL_BATCHES = "allBatches.php";
    String STUDENT_LIST = "getStudentList.php";
    //Chat Details END

    //Practice Details
    String QUESTION_ID_DETAILS = "getTestIdDetails.php";
    String USER_PRACTICE_TEST_DETAILS = "getUserPracticeTestList.php";
    String RESET_EMAIL = "sendResetEmail.php";
    String UPDATE_PASSWORD = "updatePassword.php";
    String ADD_PRACTICE_TEST_DETAILS = "addPracticeTestDetails.php";
    String SUBJECT_SYLLABUS_DETAILS = "getSubjectSyllabus.php";
    //Practice Details End

    //Uploading Details
    String RANDOM_FILE = "file";
    String UPLOAD_PROFILE_PICTURE = "uploadProfile.php";
    String UPDATE_PROFILE = "updateProfile.php";
    String QUERY_TO_DEVELOPER = "reportToDeveloper.php";
    String GET_NOTIFICATION = "getNotification.php";
    String GET_CURRENT_TIME = "getDateTime.php";
    String GET_MESSAGE_LIST = "getRecentChats.php";
    String UPDATE_MESSAGE = "updateMessageList.php";
    String GET_ROOM_STATUS = "getRoomStatus.php";
    //Discussion Labels
    String GET_COURSES = "getCourses.php";
    String GET_TEACHER_STATUS = "getTeacherStatus.php";
    String GET_TEACHER_PROFILE = "getTeacherData.php";
    String UPDATE_TEACHER_PROFILE = "updateTeacherProfile.php";
    String UPDATE_TEACHER_PASSWORD = "updateTeacherPassword.php";
    String INSERT_DISCUSSION = "insertDiscussions.php";
    String ADD_DISCUSSION_FILE = "addDiscussionFile.php";
    String GET_DISCUSSION = "getDiscussions.php";
    String GET_DISCUSSION_MEDIA = "getDiscussionMedia.php";
    String DELETE_DISCUSSION = "deleteDiscussion.php";
    String GET_DISCUSSION_LAST_COMMENTS = "getDiscussionLastComments.php";
    String ADD_COMMENTS = "addDiscussionComments.php";
    String ADD_DISCUSSION_VIEWS = "addDiscussionViews.php";
    String GET_DISCUSSION_COMMENTS = "getDiscussionComments.php";
    String INSERT_POSTS = "insertPost.php";
    String UPLOAD_MESSAGE_FILE = "uploadMessageFiles.php";
    String GET_LIKE_STATUS = "getLikeStatus.php";
    String SET_LIKE_STATUS = "setLikeStatus.php";
    String DELETE_LIKE_STATUS = "deleteLikeStatus.php";
    String GET_LIKE = "getLikes.php";
    String GET_POSTS = "getPosts.php";
    String GET_POST_COMMENT_COUNT = "getPostCommentsCount.php";
    String GET_POST_COMMENTS = "getPostComments.php";
    String ADD_POST_COMMENTS = "addPostComments.php";
    String DELETE_POST = "deletePost.php";
    String UPDATE_POST = "updatePost.php";
    String UPDATE_MEDIA_POST = "updateMediaPost.php";
    String GET_EVENTS = "getEvents.php";
    String UPDATE_SYLLABUS = "updateSyllabus.php";
    String UPLOAD_TEACHER_QUALIFICATION = "uploadTeacherQualification.php";
    /**
     * With APP_URL's trailing slash, each resolves to the host root followed by
     * web_admin/resource/<type>/. Each ends in a slash, ready for a file name.
     */
    String RESOURCE_VIDEO_DOWNLOAD = APP_URL + "web_admin/resource/Video/";
    String RESOURCE_IMAGE_DOWNLOAD = APP_URL + "web_admin/resource/Image/";
    String RESOURCE_AUDIO_DOWNLOAD = APP_URL + "web_admin/resource/Audio/";
    String RESOURCE_DOCUMENT_DOWNLOAD = APP_URL + "web_admin/resource/Document/";
    String UPLOAD_TEACHER_ID_PICTURE = "uploadTeacherIdPicture.php";
    String UPLOAD_TEACHER_PROFILE_PICTURE = "uploadTeacherProfilePicture.php";
    String ADD_TO_ATTEMPTED = "addAttemptedQuestion.php";
    String DELETE_FROM_ATTEMPTED = "deleteAttemptedQuestion.php";
    //Resource Labels
    String GET_RESOURCES = "getResources.php";
    String GET_REFERALS = "getReferals.php";
    //Assignment Labels
    String GET_TEACHER_ASSIGNMENT = "getAssignments.php";
    String INSERT_ASSIGNMENT = "insertAssignment.php";
    String GET_ASSIGNMENT_MEDIA = "getAssignmentMedia.php";
    String DELETE_TASK_DETAILS = "deleteTask.php";
    String ADD_ASSIGNMENT_FILE = "addAssignmentFile.php";
    String GET_STUDENT_ASSIGNMENT = "getStudentAssignment.php";
    String GET_TEACHER_ALL_ASSIGNMENT = "getAllTeacherAssignments.php";
    String GET_STUDENT_ALL_ASSIGNMENT = "getAllStudentAssignments.php";
    /**
     * Same pattern, giving the same text as ROOT_URL followed by uploads/.
     */
    String DOWNLOAD_URL = APP_URL + "android/uploads/";

    String GET_SYLLABUS = "getSyllabus.php";
    String GET_TEACHER_CATEGORY = "getTeacherCategory.php";
    String ADD_POSTS = "addPost.php";

    String GET_FILE_SIZE = "getFileSize.php";
}
