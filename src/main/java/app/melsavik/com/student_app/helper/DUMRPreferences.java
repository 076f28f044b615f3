/*
 * Stores and reads the app's saved values through static methods over one private
 * SharedPreferences file, which is fetched from DUMRMaster.applicationContext on each call. Public
 * save and get methods each map onto one key constant and pass through a few private helpers:
 * putString and getString, putInt and getInt, and putList and getList, which turn lists into JSON
 * with Gson and back. Single-value writes use apply, so they return before the data reaches disk,
 * while logout uses commit and reports whether the write succeeded. DUMRMaster.applicationContext
 * must be set before any method here runs, or the lookup fails with NullPointerException.
 */
package app.melsavik.com.student_app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.model.ModelCourses;
import app.melsavik.com.student_app.model.ModelDiscussion;
import app.melsavik.com.student_app.model.ModelMembers;
import app.melsavik.com.student_app.model.ModelQuestions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored values, kept in one SharedPreferences file. Strings default to "", numbers to
 * 0, flags to false; lists are kept as JSON.
 */
public class DUMRPreferences {

    /**
     * Name of the backing file. Changing it makes every method read a new, empty file, so all
     * values already saved become unreachable.
     */
    private static final String PREFS_NAME = "DUMR_PREFERENCES";

    /**
     * These strings are the names actually stored on disk. A value already saved is found only
     * under this exact text, so changing a string, even just its spelling, loses that value.
     * Constants must also stay distinct, or two pairs of methods would share one slot.
     */
    private static final String BRANCH_ID = "branch_id";
    private static final String COURSES = "courses";
    private static final String CURRENT_FRAGMENT = "current_fragment";
    private static final String DISCUSSION_CONTENT = "discussion_content";
    private static final String DISCUSSION_ID = "discussion_id";
    private static final String DISCUSSION_NAME = "discussion_name";
    private static final String DISCUSSION_PROFILE_IMG = "discussion_profile_img";
    private static final String DISCUSSION_TAG = "discussion_tag";
    private static final String DISCUSSION_TIME = "discussion_time";
    private static final String DISCUSSION_TITLE = "discussion_title";
    private static final String DISCUSSION_TOTAL_VIEWS = "discussion_total_views";
    private static final String EMAIL = "email";
    private static final String INSTITUTE_ABOUT = "institute_about";
    private static final String INSTITUTE_EMAIL = "institute_email";
    private static final String INSTITUTE_LOGO = "institute_logo";
    private static final String INSTITUTE_MOBILE = "institute_mobile";
    private static final String LAST_CHAT = "last_chat";
    private static final String MEMBER_TYPE = "member_type";
    private static final String PICKER_CODE = "picker_code";
    private static final String SESSION = "session";
    private static final String TARGET_FRAGMENT = "target_fragment";
    private static final String TASK_CONTENT = "task_content";
    private static final String TASK_ID = "task_id";
    private static final String TASK_SENDER_IMAGE = "task_sender_image";
    private static final String TASK_SENDER_NAME = "task_sender_name";
    private static final String TASK_TIME = "task_time";
    private static final String TASK_TITLE = "task_title";
    private static final String UNIQUE_ID = "unique_id";
    private static final String USER_IMAGE = "user_image";
    private static final String USER_NAME = "user_name";
    private static final String API_KEY = "api_key";
    private static final String CITY = "city";
    /**
     * Spelled as stored. The same rule applies: existing data is found only under this exact key.
     */
    private static final String DISCUSSION_ANOYNAMUS = "discussion_anoynamus";
    private static final String DISCUSSION_EMAIL = "discussion_email";
    private static final String DISCUSSION_MEDIA_IDS = "discussion_media_ids";
    private static final String DISCUSSION_TOTAL_COMMENT = "discussion_total_comment";
    private static final String DOB = "dob";
    private static final String EMAIL_PASSWORD = "email_password";
    private static final String FACEBOOK_ID = "facebook_id";
    private static final String FATHER_NAME = "father_name";
    private static final String GENDER = "gender";
    private static final String ID_DOCUMENT = "id_document";
    private static final String INSTITUTE_ADDRESS = "institute_address";
    private static final String INSTITUTE_CITY = "institute_city";
    private static final String INSTITUTE_NAME = "institute_name";
    private static final String INSTITUTE_STATE = "institute_state";
    private static final String INTRO_SESSION = "intro_session";
    private static final String LINKEDIN_ID = "linkedin_id";
    private static final String LOGIN_STATUS = "login_status";
    private static final String PHONE = "phone";
    private static final String QUALIFICATION_DOC = "qualification_doc";
    private static final String RECIEVER_EMAIL = "reciever_email";
    private static final String REFERAL_ID = "referal_id";
    private static final String SKYPE_ID = "skype_id";
    private static final String STATE = "state";
    private static final String TAG = "tag";
    private static final String TASK_BATCH = "task_batch";
    private static final String TASK_TEACHER_EMAIL = "task_teacher_email";
    private static final String TEACHER_CATEGORY_ID = "teacher_category_id";
    private static final String TEACHER_QUALIFICATION = "teacher_qualification";
    private static final String TEACHER_SUBJECT = "teacher_subject";
    private static final String TWITTER_ID = "twitter_id";
    private static final String USER_CATEGORY = "user_category";
    private static final String USER_CLASS = "user_class";
    private static final String USER_NATIONALITY = "user_nationality";
    private static final String SUBSCRIBED_DATE = "subscribed_date";
    private static final String FEE_NEXT_DATE = "fee_next_date";
    private static final String FIREBASE_ID = "firebase_id";
    /**
     * Keys from here through NOTIFICATION_COUNT hold ints written by putInt. SharedPreferences
     * keeps a type with each value, so reading one of these keys through getString would throw
     * ClassCastException.
     */
    private static final String ASSIGNMENT_COUNT = "assignment_count";
    private static final String DISCUSSION_COUNT = "discussion_count";
    private static final String POST_COUNT = "post_count";
    /**
     * The server counts are kept under keys separate from the local counts above. This class only
     * stores both kinds and never compares them.
     */
    private static final String SERVER_ASSIGNMENT_COUNT = "server_assignment_count";
    private static final String SERVER_DISCUSSION_COUNT = "server_discussion_count";
    private static final String SERVER_MESSAGE_COUNT = "server_message_count";
    private static final String SERVER_POST_COUNT = "server_post_count";
    private static final String NOTIFICATION_COUNT = "notification_count";
    /**
     * USER_STATUS and FEE_STATUS hold booleans and are read with getBoolean.
     */
    private static final String USER_STATUS = "user_status";
    private static final String FEE_STATUS = "fee_status";
    /**
     * Keys from here down hold a JSON array stored as a plain string through putList.
     */
    private static final String DISCUSSION_MEDIAS = "discussion_medias";
    private static final String QUESTIONS = "questions";
    private static final String TAGS_LIST = "tags_list";
    private static final String TEACHER_MEMBER_LIST = "teacher_member_list";
    private static final String DISCUSSION_LIST = "discussion_list";

    /**
     * Android caches one SharedPreferences instance per file name within a process, so looking it
     * up on every call only loads the file once. MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences getPreferences() {
        return DUMRMaster.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(String key, String value) {
        // Each call opens its own editor, so two saves in a row are two separate writes. apply
        // updates the in-memory copy at once, so a get right after a save sees the new value, but
        // disk errors are never reported to the caller. Saving null removes the key, so the next
        // getString returns "".
        getPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        // A missing key gives "". A value never saved and a value deliberately saved as ""
        // therefore look the same to callers.
        return getPreferences().getString(key, "");
    }

    /**
     * Stored as an int. Reading it back with any other typed getter throws ClassCastException.
     */
    private static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    private static int getInt(String key) {
        // Returns 0 when the key is missing, so a count never saved cannot be told apart from a
        // count saved as 0.
        return getPreferences().getInt(key, 0);
    }

    /**
     * Gson serialises each element by its fields. A null list becomes the text "null", which
     * getList later turns into an empty list.
     */
    private static void putList(String key, List<?> list) {
        putString(key, new Gson().toJson(list));
    }

    /**
     * The caller supplies the full generic Type, because erasure hides the element class from Gson
     * at runtime. A key that was never saved gives "", which Gson parses to null. Text that is not
     * valid JSON makes Gson throw JsonSyntaxException rather than return an empty list.
     */
    private static <T> ArrayList<T> getList(String key, Type type) {
        ArrayList<T> list = new Gson().fromJson(getString(key), type);
        // Callers therefore never receive null. Each call returns a new list, so changing it does
        // not alter what is stored until it is saved again.
        return list == null ? new ArrayList<T>() : list;
    }

    public static void saveBranchId(String value) {
        putString(BRANCH_ID, value);
    }

    /**
     * Returns "" until saveBranchId has run, and again after logout.
     */
    public static String getBranchId() {
        return getString(BRANCH_ID);
    }

    /**
     * Courses are kept here as one raw string. Any structure inside it is parsed by the caller,
     * not by this class.
     */
    public static void saveCourses(String value) {
        putString(COURSES, value);
    }

    public static String getCourses() {
        return getString(COURSES);
    }

    /**
     * The current and target fragment keys share this file with all other values, so logout clears
     * them too.
     */
    public static void saveCurrentFragment(String value) {
        putString(CURRENT_FRAGMENT, value);
    }

    public static String getCurrentFragment() {
        return getString(CURRENT_FRAGMENT);
    }

    public static void saveDiscussionContent(String value) {
        putString(DISCUSSION_CONTENT, value);
    }

    /**
     * Reads the key written by saveDiscussionContent.
     */
    public static String getDiscussionCotent() {
        return getString(DISCUSSION_CONTENT);
    }

    /**
     * The DISCUSSION_* keys hold the fields of a single discussion. Each save overwrites the
     * previous value, so only one discussion's fields are kept at a time.
     */
    public static void saveDiscussionId(String value) {
        putString(DISCUSSION_ID, value);
    }

    public static String getDiscussionId() {
        return getString(DISCUSSION_ID);
    }

    public static void saveDiscussionName(String value) {
        putString(DISCUSSION_NAME, value);
    }

    public static String getDiscussionName() {
        return getString(DISCUSSION_NAME);
    }

    public static void saveDiscussionProfileImg(String value) {
        putString(DISCUSSION_PROFILE_IMG, value);
    }

    public static String getDiscussionProfileImg() {
        return getString(DISCUSSION_PROFILE_IMG);
    }

    public static void saveDiscussionTag(String value) {
        putString(DISCUSSION_TAG, value);
    }

    public static String getDiscussionTag() {
        return getString(DISCUSSION_TAG);
    }

    public static void saveDiscussionTime(String value) {
        putString(DISCUSSION_TIME, value);
    }

    public static String getDiscussionTime() {
        return getString(DISCUSSION_TIME);
    }

    public static void saveDiscussionTitle(String value) {
        putString(DISCUSSION_TITLE, value);
    }

    public static String getDiscussionTitle() {
        return getString(DISCUSSION_TITLE);
    }

    /**
     * View totals are stored as text, so callers must parse them before doing any arithmetic.
     */
    public static void saveDiscussionTotalViews(String value) {
        putString(DISCUSSION_TOTAL_VIEWS, value);
    }

    public static String getDiscussionTotalViews() {
        return getString(DISCUSSION_TOTAL_VIEWS);
    }

    /**
     * Writes the key that getEmail reads.
     */
    public static void saveEmailId(String value) {
        putString(EMAIL, value);
    }

    public static String getEmail() {
        return getString(EMAIL);
    }

    public static void saveInstituteAbout(String value) {
        putString(INSTITUTE_ABOUT, value);
    }

    public static String getInstituteAbout() {
        return getString(INSTITUTE_ABOUT);
    }

    public static void saveInstituteEmail(String value) {
        putString(INSTITUTE_EMAIL, value);
    }

    public static String getInstituteEmail() {
        return getString(INSTITUTE_EMAIL);
    }

    public static void saveInstituteLogo(String value) {
        putString(INSTITUTE_LOGO, value);
    }

    public static String getInstituteLogo() {
        return getString(INSTITUTE_LOGO);
    }

    public static void saveInstituteMobile(String value) {
        putString(INSTITUTE_MOBILE, value);
    }

    public static String getInstituteMobile() {
        return getString(INSTITUTE_MOBILE);
    }

    public static void saveLastChat(String value) {
        putString(LAST_CHAT, value);
    }

    public static String getLastChat() {
        return getString(LAST_CHAT);
    }

    public static void saveMemberType(String value) {
        putString(MEMBER_TYPE, value);
    }

    public static String getMemberType() {
        return getString(MEMBER_TYPE);
    }

    /**
     * Uses a set prefix but stores a string exactly as the save methods do.
     */
    public static void setPickerCode(String value) {
        putString(PICKER_CODE, value);
    }

    public static String getPickerCode() {
        return getString(PICKER_CODE);
    }

    /**
     * The session value is a plain string, returned as "" when absent.
     */
    public static void saveSession(String value) {
        putString(SESSION, value);
    }

    public static String getSession() {
        return getString(SESSION);
    }

    public static void saveTargetFragment(String value) {
        putString(TARGET_FRAGMENT, value);
    }

    public static String getTargetFragment() {
        return getString(TARGET_FRAGMENT);
    }

    /**
     * Like the discussion fields, the TASK_* keys hold one task at a time. Saving a field for
     * another task replaces the old value.
     */
    public static void saveTaskContent(String value) {
        putString(TASK_CONTENT, value);
    }

    public static String getTaskContent() {
        return getString(TASK_CONTENT);
    }

    public static void saveTaskId(String value) {
        putString(TASK_ID, value);
    }

    public static String getTaskId() {
        return getString(TASK_ID);
    }

    public static void saveTaskSenderImage(String value) {
        putString(TASK_SENDER_IMAGE, value);
    }

    public static String getTaskSenderImage() {
        return getString(TASK_SENDER_IMAGE);
    }

    public static void saveTaskSenderName(String value) {
        putString(TASK_SENDER_NAME, value);
    }

    public static String getTaskSenderName() {
        return getString(TASK_SENDER_NAME);
    }

    public static void saveTaskTime(String value) {
        putString(TASK_TIME, value);
    }

    public static String getTaskTime() {
        return getString(TASK_TIME);
    }

    public static void saveTaskTitle(String value) {
        putString(TASK_TITLE, value);
    }

    public static String getTaskTitle() {
        return getString(TASK_TITLE);
    }

    /**
     * Uses the same string storage as the save methods, and is cleared by logout like any other
     * key.
     */
    public static void setUniqueId(String value) {
        putString(UNIQUE_ID, value);
    }

    public static String getUniqueId() {
        return getString(UNIQUE_ID);
    }

    public static void saveUserImage(String value) {
        putString(USER_IMAGE, value);
    }

    public static String getUserImage() {
        return getString(USER_IMAGE);
    }

    public static void saveUserName(String value) {
        putString(USER_NAME, value);
    }

    public static String getUserName() {
        return getString(USER_NAME);
    }

    /**
     * Stored under API_KEY through the same string helper as every other value.
     */
    public static void saveApiKey(String value) {
        putString(API_KEY, value);
    }

    public static void saveCity(String value) {
        putString(CITY, value);
    }

    public static String getCity() {
        return getString(CITY);
    }

    /**
     * The discussion anonymous flag, email, media ids and comment total are all stored as strings,
     * not booleans or ints.
     */
    public static void saveDiscussionAnoynamus(String value) {
        putString(DISCUSSION_ANOYNAMUS, value);
    }

    public static void saveDiscussionEmail(String value) {
        putString(DISCUSSION_EMAIL, value);
    }

    public static void saveDiscussionMediaIds(String value) {
        putString(DISCUSSION_MEDIA_IDS, value);
    }

    public static void saveDiscussionTotalComnt(String value) {
        putString(DISCUSSION_TOTAL_COMMENT, value);
    }

    public static void saveDob(String value) {
        putString(DOB, value);
    }

    public static String getDob() {
        return getString(DOB);
    }

    public static void saveEmailPassword(String value) {
        putString(EMAIL_PASSWORD, value);
    }

    public static String getEmailPassword() {
        return getString(EMAIL_PASSWORD);
    }

    public static void saveFacebookId(String value) {
        putString(FACEBOOK_ID, value);
    }

    public static String getFacebookId() {
        return getString(FACEBOOK_ID);
    }

    public static void saveFatherName(String value) {
        putString(FATHER_NAME, value);
    }

    public static String getFatherName() {
        return getString(FATHER_NAME);
    }

    public static void saveGender(String value) {
        putString(GENDER, value);
    }

    public static String getGender() {
        return getString(GENDER);
    }

    public static void saveIdDocument(String value) {
        putString(ID_DOCUMENT, value);
    }

    public static String getIdDocument() {
        return getString(ID_DOCUMENT);
    }

    public static void saveInstituteAddress(String value) {
        putString(INSTITUTE_ADDRESS, value);
    }

    public static void saveInstituteCity(String value) {
        putString(INSTITUTE_CITY, value);
    }

    public static void saveInstituteName(String value) {
        putString(INSTITUTE_NAME, value);
    }

    public static void saveInstituteState(String value) {
        putString(INSTITUTE_STATE, value);
    }

    /**
     * The intro session value lives in the same file, so logout clears it along with the user's
     * data.
     */
    public static void saveIntroSession(String value) {
        putString(INTRO_SESSION, value);
    }

    public static void saveLinkedinId(String value) {
        putString(LINKEDIN_ID, value);
    }

    public static String getLinkedinId() {
        return getString(LINKEDIN_ID);
    }

    public static void saveLoginStatus(String value) {
        putString(LOGIN_STATUS, value);
    }

    public static void savePhone(String value) {
        putString(PHONE, value);
    }

    public static String getPhone() {
        return getString(PHONE);
    }

    public static void saveQualificationDoc(String value) {
        putString(QUALIFICATION_DOC, value);
    }

    public static String getQualificationDoc() {
        return getString(QUALIFICATION_DOC);
    }

    public static void saveRecieverEmail(String value) {
        putString(RECIEVER_EMAIL, value);
    }

    public static void saveReferalId(String value) {
        putString(REFERAL_ID, value);
    }

    public static String getReferalId() {
        return getString(REFERAL_ID);
    }

    public static void saveSkypeId(String value) {
        putString(SKYPE_ID, value);
    }

    public static String getSkypeId() {
        return getString(SKYPE_ID);
    }

    public static void saveState(String value) {
        putString(STATE, value);
    }

    public static String getState() {
        return getString(STATE);
    }

    public static void saveTag(String value) {
        putString(TAG, value);
    }

    public static String getTag() {
        return getString(TAG);
    }

    /**
     * The task batch and teacher email extend the single-task fields above and are overwritten the
     * same way.
     */
    public static void saveTaskBatch(String value) {
        putString(TASK_BATCH, value);
    }

    public static void saveTaskTeacherEmail(String value) {
        putString(TASK_TEACHER_EMAIL, value);
    }

    public static void saveTeacherCategoryId(String value) {
        putString(TEACHER_CATEGORY_ID, value);
    }

    public static void saveTeacherQualification(String value) {
        putString(TEACHER_QUALIFICATION, value);
    }

    public static String getTeacherQualification() {
        return getString(TEACHER_QUALIFICATION);
    }

    public static void saveTeacherSubject(String value) {
        putString(TEACHER_SUBJECT, value);
    }

    public static String getTeacherSubject() {
        return getString(TEACHER_SUBJECT);
    }

    public static void saveTwitterId(String value) {
        putString(TWITTER_ID, value);
    }

    public static String getTwitterId() {
        return getString(TWITTER_ID);
    }

    public static void saveUserCategory(String value) {
        putString(USER_CATEGORY, value);
    }

    public static String getUserCategory() {
        return getString(USER_CATEGORY);
    }

    public static void saveUserClass(String value) {
        putString(USER_CLASS, value);
    }

    public static String getUserClass() {
        return getString(USER_CLASS);
    }

    public static void saveUserNationality(String value) {
        putString(USER_NATIONALITY, value);
    }

    public static String getUserNationality() {
        return getString(USER_NATIONALITY);
    }

    public static void saveSubscribedDate(String value) {
        putString(SUBSCRIBED_DATE, value);
    }

    /**
     * Returns "" when no value is stored under FEE_NEXT_DATE.
     */
    public static String getFeeNextDate() {
        return getString(FEE_NEXT_DATE);
    }

    public static String getFirebaseId() {
        return getString(FIREBASE_ID);
    }

    /**
     * Local count. Like the other int keys, it reads back as 0 until saved.
     */
    public static void saveAssignmentCount(int value) {
        putInt(ASSIGNMENT_COUNT, value);
    }

    public static int getAssignmentCount() {
        return getInt(ASSIGNMENT_COUNT);
    }

    public static void saveDiscussionCount(int value) {
        putInt(DISCUSSION_COUNT, value);
    }

    public static int getDiscussionCount() {
        return getInt(DISCUSSION_COUNT);
    }

    public static void savePostCount(int value) {
        putInt(POST_COUNT, value);
    }

    public static int getPostCount() {
        return getInt(POST_COUNT);
    }

    public static void saveServerAssignmentCount(int value) {
        putInt(SERVER_ASSIGNMENT_COUNT, value);
    }

    public static int getServerAssignmentCount() {
        return getInt(SERVER_ASSIGNMENT_COUNT);
    }

    public static void saveServerDiscussionCount(int value) {
        putInt(SERVER_DISCUSSION_COUNT, value);
    }

    public static int getServerDiscussionCount() {
        return getInt(SERVER_DISCUSSION_COUNT);
    }

    public static void saveServerMessageCount(int value) {
        putInt(SERVER_MESSAGE_COUNT, value);
    }

    public static int getServerMessageCount() {
        return getInt(SERVER_MESSAGE_COUNT);
    }

    public static void saveServerPostCount(int value) {
        putInt(SERVER_POST_COUNT, value);
    }

    public static int getServerPostCount() {
        return getInt(SERVER_POST_COUNT);
    }

    /**
     * Writes the notification count through the same int helper as the other counts.
     */
    public static void saveNotificationCount(int value) {
        putInt(NOTIFICATION_COUNT, value);
    }

    /**
     * Written directly with putBoolean rather than through a helper, but it is still an apply
     * write with no result.
     */
    public static void saveUserStatus(boolean value) {
        getPreferences().edit().putBoolean(USER_STATUS, value).apply();
    }

    public static boolean getUserStatus() {
        // Defaults to false, so a status never saved reads the same as one saved as false.
        return getPreferences().getBoolean(USER_STATUS, false);
    }

    public static boolean getFeeStatus() {
        // Read with a false default, in the same way as getUserStatus.
        return getPreferences().getBoolean(FEE_STATUS, false);
    }

    public static void saveDiscussionMedias(ArrayList<String> medias) {
        // A null list is stored as the text "null" and reads back as an empty list.
        putList(DISCUSSION_MEDIAS, medias);
    }

    public static ArrayList<String> getDiscussionMedias() {
        // The anonymous TypeToken subclass records ArrayList<String> so that Gson can rebuild the
        // exact list type.
        return getList(DISCUSSION_MEDIAS, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void saveQuestions(ArrayList<ModelQuestions> questions) {
        // Each question is written out by its fields. Fields that Gson cannot serialise do not
        // come back on read.
        putList(QUESTIONS, questions);
    }

    public static ArrayList<ModelQuestions> getQuestions() {
        // Without this TypeToken, Gson would build map objects instead of ModelQuestions, and the
        // cast would fail later when an element is used.
        return getList(QUESTIONS, new TypeToken<ArrayList<ModelQuestions>>() {}.getType());
    }

    public static void saveTagsList(ArrayList<ModelCourses> tags) {
        putList(TAGS_LIST, tags);
    }

    public static ArrayList<ModelCourses> getTagsList() {
        // Tags are stored as ModelCourses objects and read back with the matching TypeToken.
        return getList(TAGS_LIST, new TypeToken<ArrayList<ModelCourses>>() {}.getType());
    }

    public static ArrayList<ModelMembers> getTeacherMemberList() {
        // Returns an empty list when nothing is stored under TEACHER_MEMBER_LIST.
        return getList(TEACHER_MEMBER_LIST, new TypeToken<ArrayList<ModelMembers>>() {}.getType());
    }

    public static void saveDiscussionList(List<ModelDiscussion> discussions) {
        // Accepts any List implementation. Gson writes it as a plain JSON array, so it can be read
        // back as an ArrayList using a ModelDiscussion TypeToken.
        putList(DISCUSSION_LIST, discussions);
    }

    // clears everything stored for the signed-in user
    public static boolean logout() {
        // clear() empties every key in DUMR_PREFERENCES, including the intro session and count
        // keys. commit writes synchronously on the calling thread and returns true only when the
        // change reached disk.
        return getPreferences().edit().clear().commit();
    }
}
