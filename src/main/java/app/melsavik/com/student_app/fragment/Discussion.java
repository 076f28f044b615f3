package app.melsavik.com.student_app.fragment;

// The branch's discussions: MyDiscussion's screen on getDiscussions.php, under its own drawer item.
public class Discussion extends MyDiscussion {

    public Discussion() {
        listUrl = "https://portal.example/app//android/getDiscussions.php";
        studentItem = STUDENT_DISCUSSION;
        teacherItem = TEACHER_DISCUSSION;
    }

}
