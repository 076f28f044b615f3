/*
 * Holds app-wide constants: two sets of numbered screen codes, storage folders, server base
 * addresses and script names, chat table column keys with the table's CREATE statement, and
 * notification and database identifiers. Because this is an interface, every field is implicitly
 * public static final. Literal int and String values, including strings joined only from other
 * constants, are inlined into callers at compile time. The two File fields are built only when the
 * interface is first initialized. A class that implements it, or a static import, can use every
 * name unqualified.
 */
package app.melsavik.com.student_app.utils;

import android.os.Environment;

import java.io.File;

public interface Constants {

    /**
     * SQLiteOpenHelper calls onUpgrade only when the version it is given rises, so a database
     * version must increase before an existing database can be migrated.
     */
    int DB_VERSION                              =1;
    /**
     * Student codes run from 0 to 17 with no gaps, one per entry, so there are 18 codes and
     * STUDENT_LOGOUT is the highest.
     */
    int STUDENT_POST                            =0;
    int STUDENT_PROFILE                         =1;
    int STUDENT_BATCHES                         =2;
    int STUDENT_CHAT                            =3;
    int STUDENT_ASSIGNED_TASK                   =4;
    int STUDENT_DISCUSSION                      =5;
    int STUDENT_MY_DISCUSSION                   =6;
    int STUDENT_TEST                            =7;
    int STUDENT_ATTENDENCE                      =8;
    int STUDENT_FEE_DETAILS                     =9;
    int STUDENT_EVENTS                          =10;
    int STUDENT_SYLLABUS                        =11;
    int STUDENT_RESOURCES                       =12;
    int STUDENT_NOTIFICATION                    =13;
    int STUDENT_INSTITUTE                       =14;
    int STUDENT_REFERRALS                       =15;
    int STUDENT_REPORT_A_PROBLEM                =16;
    int STUDENT_LOGOUT                          =17;


    /**
     * Teacher codes run from 0 to 13 and reuse the student numbers with other meanings. For
     * example, 3 is STUDENT_CHAT but also TEACHER_DISCUSSION, so a code means something only
     * together with the member type it belongs to.
     */
    int TEACHER_POST                            =0;
    int TEACHER_PROFILE                         =1;
    int TEACHER_BATCHES                         =2;
    int TEACHER_DISCUSSION                      =3;
    int TEACHER_MY_DISCUSSION                   =4;
    int TEACHER_ATTENDENCE                      =5;
    int TEACHER_EVENTS                          =6;
    int TEACHER_SYLLABUS                        =7;
    int TEACHER_ASSIGN_TASK                     =8;
    int TEACHER_ASSIGNED_TASK                   =9;
    int TEACHER_NOTIFICATION                    =10;
    int TEACHER_INSTITUTE                       =11;
    int TEACHER_REPORT_A_PROBLEM                =12;
    int TEACHER_LOGOUT                          =13;


    String APP_VERSION                          ="1";
    /**
     * APP_NAME is also the folder name that APP_DIRECTORY creates under external storage, so
     * renaming it moves that folder and leaves files in the old one.
     */
    String APP_NAME                             ="PRAGYA";
    /**
     * This is not a compile-time constant: getExternalStorageDirectory runs once, when Constants
     * is first initialized, and the File stays fixed for the process. File normalization drops the
     * trailing slash.
     */
    File APP_DIRECTORY                          = new File(Environment.getExternalStorageDirectory(), APP_NAME+"/");
    /**
     * Its name starts with a dot, so it is a hidden folder. It sits beside APP_DIRECTORY on the
     * same external storage root.
     */
    File APPLE_DIRECTORY                        = new File(Environment.getExternalStorageDirectory(), ".DUMR/");
    String PACKAGE_NAME                         ="app.melsavik.com.android";
    /**
     * These two script names are bare file names, like the long list further down, and need a base
     * address in front of them.
     */
    String QUESTION_ID_DETAILS                  ="getTestIdDetails.php";
    String SYLLABUS_FILTERED_QUESTION           ="getFilterPracticeQuestion.php";
    /**
     * ROOT_URL, DOWNLOAD_URL and the four RESOURCE_* download folders are joined from this base,
     * so changing it moves all of them.
     */
    String APP_URL                              ="https://api.example/school/";
/**
 * This address is written out in full rather than built from APP_URL, so a change to APP_URL does
 * not reach it.
 */
String INSTITUTE_IMAGE                      ="https://api.example/school/web_admin/assets/images/profile/";
    /**
     * A bare script name can be appended to this base. For example, ROOT_URL + LOGIN_URL gives
     * APP_URL followed by "/android/login.php".
     */
    String ROOT_URL                             = APP_URL+"/android/";
    /**
     * Uses the same android path as ROOT_URL with an uploads folder added.
     */
    String DOWNLOAD_URL                         = APP_URL+"/android/uploads/";

    String STUDENT_LIST                         ="getStudentList.php";
    String CREATE_CHAT_ROOM                     ="createChatRoom.php";
    String GET_ROOM_STATUS                      ="getRoomStatus.php";
    /**
     * Several of these keys are also column names in CHAT_TABLE_CREATE. Renaming one, for example
     * SENDER_ID, changes the chat table schema as well as every other use of the same string.
     */
    String ROOM_ID                              ="room_id";
    String ROOM_NAME                            ="coaching";
    String SENDER_ID                            ="sender_id";
    String SENDER_NAME                          ="sender_name";
    String SENDER_EMAIL                         ="sender_email";
    /**
     * ID is the chat table's AUTOINCREMENT primary key, so SQLite assigns it when a row is
     * inserted without one.
     */
    String ID                                   ="id";
    String IMAGE                                ="image";
    String MESSAGE_UNIQUE_ID                    ="message_key";
    String MESSAGE                              ="message";
    String TEXT                                 ="text";
    String VIDEO                                ="video";
    String VOICE                                ="voice";
    String RANDOM_FILE                          ="file";
    String MESSAGE_TYPE                         ="message_type";
    String SENDING_TIME                         ="sending_time";
    String CHAT_TABLE                           ="chat_table";
    /**
     * Only ID has a declared type. The other eight columns (room, message key, sender id, name and
     * email, message, message type, sending time) have none, so SQLite gives them no type affinity
     * and keeps each value in the form it was stored.
     */
    String CHAT_TABLE_CREATE                    ="CREATE TABLE "+CHAT_TABLE+"(" +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            ROOM_ID+", "+
            MESSAGE_UNIQUE_ID+", "+
            SENDER_ID+", "+
            SENDER_NAME+", "+
            SENDER_EMAIL+", "+
            MESSAGE+", "+
            MESSAGE_TYPE+", "+
            SENDING_TIME+" );";
    //the string used to upload the messages in the JSON
    String UPLOAD_MESSAGE_FILE                  ="uploadMessageFiles.php";
    String GET_CURRENT_TIME                     ="getDateTime.php";
    String GET_TEACHER_PROFILE                  ="getTeacherData.php";
    String UPDATE_TEACHER_PROFILE               ="updateTeacherProfile.php";
    String USER_BATCHES                         ="userbatchData.php";
    String GET_FEE_DETAILS                      ="getFeeDetails.php";
    String GET_MESSAGE_LIST                     ="getRecentChats.php";
    String UPDATE_MESSAGE                       ="updateMessageList.php";
    String KEY_VALIDATION                       ="keyValidation.php";
    String USER_DETAILS                         ="getUserData.php";
    String USER_STATUS                          ="getUserStatus.php";
    String GET_TEACHER_STATUS                   ="getTeacherStatus.php";
    /**
     * NO_DATA is the String "0", not an int, so it matches only through equals on a String holding
     * "0".
     */
    String NO_DATA                              ="0";
    String GET_TEACHER_CATEGORY                 ="getTeacherCategory.php";
    String GET_EVENTS                           ="getEvents.php";
    String GET_SYLLABUS                         ="getSyllabus.php";
    String GET_STUDENT_ASSIGNMENT               ="getStudentAssignment.php";
    String RESET_EMAIL                          ="sendResetEmail.php";
    String QUERY_TO_DEVELOPER                   ="reportToDeveloper.php";
    String ALL_BATCHES                          ="allBatches.php";
    String USER_PRACTICE_TEST_DETAILS           ="getUserPracticeTestList.php";
    String GET_REFERALS                         ="getReferals.php";
    String DELETE_TASK_DETAILS                  ="deleteTask.php";
    String GET_COURSES                          ="getCourses.php";
    String GET_BRANCHES                         ="getBranches.php";
    String SEND_REQUEST                         ="sendRequest.php";
    String ADD_PRACTICE_TEST_DETAILS            ="addPracticeTestDetails.php";
    String ADD_TO_ATTEMPTED                     ="addAttemptedQuestion.php";
    String DELETE_FROM_ATTEMPTED                ="deleteAttemptedQuestion.php";
    String ADD_ASSIGNMENT_FILE                  ="addAssignmentFile.php";
    String ADD_DISCUSSION_FILE                  ="addDiscussionFile.php";
    String INSERT_DISCUSSION                    ="insertDiscussions.php";
    String GET_DISCUSSION                       ="getDiscussions.php";
    String GET_DISCUSSION_MEDIA                 ="getDiscussionMedia.php";
    String GET_ASSIGNMENT_MEDIA                 ="getAssignmentMedia.php";
    String ADD_COMMENTS                         ="addDiscussionComments.php";
    String ADD_DISCUSSION_VIEWS                 ="addDiscussionViews.php";
    String GET_DISCUSSION_COMMENTS              ="getDiscussionComments.php";
    String GET_DISCUSSION_LAST_COMMENTS         ="getDiscussionLastComments.php";
    String GET_STUDENT_ALL_ASSIGNMENT           ="getAllStudentAssignments.php";
    String GET_TEACHER_ALL_ASSIGNMENT           ="getAllTeacherAssignments.php";
    String GET_NOTIFICATION                     ="getNotification.php";
    String ADD_ENQUIRY                          ="addEnquiry.php";
    String GET_INSTITUTE_DETAILS                ="getInstituteDetails.php";
    String GET_POSTS                            ="getPosts.php";
    String GET_POST_COMMENTS                    ="getPostComments.php";
    String ADD_POST_COMMENTS                    ="addPostComments.php";
    String INSERT_POSTS                         ="insertPost.php";
    String UPLOAD_PROFILE_PICTURE               ="uploadProfile.php";
    String UPDATE_PROFILE                       ="updateProfile.php";
    String LOGIN_URL                            ="login.php";
    String INSERT_ASSIGNMENT                    ="insertAssignment.php";
    String ADD_STUDENT_ATTENDENCE               ="addStudentAttendence.php";
    String GET_MEMBER_LIST                      ="getMemberList.php";
    String GET_FILTER_ATTENDENCE                ="getFilterAttendence.php";
    String USER_ATTENDENCE                      ="getUserAttendence.php";
    String UPDATE_ATTENDENCE                    ="updateAttendence.php";
    /**
     * Teachers and students log in through separate scripts, LOGIN_URL and TEACHER_LOGIN_URL, and
     * their password and profile updates also use separate script names.
     */
    String TEACHER_LOGIN_URL                    ="teacher_login.php";
    String OVERALL_FEEDETAILS                   ="getOverallFeeDetails.php";
    String INSERT_FEE_DETAILS                   ="insertFeeDetails.php";
    String UPDATE_PASSWORD                      ="updatePassword.php";
    String UPDATE_TEACHER_PASSWORD              ="updateTeacherPassword.php";
    String UPLOAD_TEACHER_PROFILE_PICTURE       ="uploadTeacherProfilePicture.php";
    String UPLOAD_TEACHER_QUALIFICATION         ="uploadTeacherQualification.php";
    String UPLOAD_TEACHER_ID_PICTURE            ="uploadTeacherIdPicture.php";
    String UPDATE_SYLLABUS                      ="updateSyllabus.php";
    String GET_MY_DISCUSSION                    ="getMyDiscussions.php";
    String DELETE_DISCUSSION                    ="deleteDiscussion.php";
    String UPDATE_MEDIA_POST                    ="updateMediaPost.php";
    String ADD_POSTS                            ="addPost.php";
    String GET_POST_COMMENT_COUNT               ="getPostCommentsCount.php";
    String DELETE_POST                          ="deletePost.php";
    String UPDATE_POST                          ="updatePost.php";

    /**
     * Like status has three scripts: set, delete and read it. GET_LIKE is a separate, fourth
     * script.
     */
    String SET_LIKE_STATUS                      ="setLikeStatus.php";
    String DELETE_LIKE_STATUS                   ="deleteLikeStatus.php";
    String GET_LIKE_STATUS                      ="getLikeStatus.php";
    String GET_LIKE                             ="getLikes.php";
    String SUBJECT_SYLLABUS_DETAILS             ="getSubjectSyllabus.php";
    String GET_FILE_SIZE                        ="getFileSize.php";
    String GET_RESOURCES                        ="getResources.php";
    String GET_TEACHER_ASSIGNMENT               ="getAssignments.php";
    String HOLIDAY_DETAILS                      ="getHolidayDetails.php";
    String UPDATE_FCM                           ="updateFCM.php";

    /**
     * These two are plain identifiers, not .php script names like the entries around them.
     */
    String PUSH_NOTIFICATION                    = "pushNotification";
    String REGISTRATION_COMPLETE                = "registrationComplete";
    /**
     * Built from APP_URL in the same way as ROOT_URL, with one folder per media kind under
     * web_admin/resource.
     */
    String RESOURCE_IMAGE_DOWNLOAD              = APP_URL+"/web_admin/resource/Image/";
    String RESOURCE_DOCUMENT_DOWNLOAD           = APP_URL+"/web_admin/resource/Document/";
    String RESOURCE_AUDIO_DOWNLOAD              = APP_URL+"/web_admin/resource/Audio/";
    String RESOURCE_VIDEO_DOWNLOAD              = APP_URL+"/web_admin/resource/Video/";
    int NO_FEATURE                              =0;
    String INITIAL_CHK                          ="SHIVA";
    /**
     * On Android 8 and later, a notification appears only if its channel id names a channel that
     * was created, so the creation and the posting must both use this same string.
     */
    String NOTIFICATION_CHANNEL_ID              = "my_channel_id_01";
    String VR                                    ="1.0";

    /**
     * Member types are the Strings "1" for student and "0" for teacher, not ints, so compare them
     * with equals.
     */
    String MEMBER_STUDENT                       ="1";
    String MEMBER_TEACHER                       ="0";
    /**
     * Android replaces a shown notification when another is posted with the same id. Because these
     * two ids differ, notifications posted under each do not replace one another.
     */
    int NOTIFICATION_ID_BIG_IMAGE               = 101;
    int NOTIFICATION_ID                         = 9846;
    String DB_NAME="Edualpha";
}
