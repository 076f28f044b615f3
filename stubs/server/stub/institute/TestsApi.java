/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * Endpoints of practice tests (tabs.PracticeTest, tabs.AttemptedTest, AttemptedFragment): the topics
 * of a subject with their question totals, the questions of chosen topics, scoring and keeping a
 * submitted test, a student's tests, one test's questions with the status of each answer, and the
 * questions a student has looked at.
 */
package stub.institute;

import static stub.institute.InstituteServer.json;
import static stub.institute.InstituteServer.now;
import static stub.institute.InstituteServer.one;
import static stub.institute.InstituteServer.query;
import static stub.institute.InstituteServer.row;
import static stub.institute.InstituteServer.text;
import static stub.institute.InstituteServer.update;
import static stub.institute.InstituteServer.value;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class TestsApi {

    private static final String QUESTION_FIELDS = "q.id, q.course, q.subcourse, q.subject, q.question, q.option_a, q.option_b,"
            + " q.option_c, q.option_d, q.option_e, q.correct, q.solution, q.marks, q.negative_marks, q.question_type, q.difficulty";

    static void register(Api api) {
        api.on("getSubjectSyllabus.php", TestsApi::subjectSyllabus);
        api.on("getFilterPracticeQuestion.php", TestsApi::filterQuestions);
        api.on("addPracticeTestDetails.php", TestsApi::addPracticeTest);
        api.on("getUserPracticeTestList.php", TestsApi::practiceTests);
        api.on("getTestIdDetails.php", TestsApi::testDetails);
        api.on("addAttemptedQuestion.php", TestsApi::addAttempted);
    }

    /** course_id, subcourse_id, subject_id -> [{id, topic, total}]: the subject's topics, total = questions in the bank. */
    private static String subjectSyllabus(Req r) {
        return json(query("SELECT t.id, t.topic, (SELECT COUNT(*) FROM questions q WHERE q.topic_id = t.id) AS total"
                + " FROM syllabus_topics t WHERE t.course_id = ? AND t.subcourse_id = ? AND t.subject_id = ? ORDER BY t.id",
                r.p("course_id"), r.p("subcourse_id"), r.p("subject_id")));
    }

    /** topic_id (comma list) -> the questions of those topics, fields as getTestIdDetails.php without ansStatus. */
    private static String filterQuestions(Req r) {
        Object[] topics = r.p("topic_id").split(",");
        return json(query("SELECT " + QUESTION_FIELDS + " FROM questions q WHERE q.topic_id IN ("
                + String.join(",", Collections.nCopies(topics.length, "?")) + ") ORDER BY q.id", topics));
    }

    /**
     * user_email, ques_id (the test's question ids in order), answers ([{qustion_id: index in ques_id,
     * option: "1".."5"}], one per checked option), total_time -> [{id, status}] for each answered
     * question: "true" when its options are exactly the correct ones, else "false". Keeps the test
     * (marks of the right answers less the negative marks of the wrong ones) and each question's
     * status ("correct", "wrong", "not_attempted").
     */
    private static String addPracticeTest(Req r) {
        String[] ids = r.p("ques_id").split(",");
        Map<Integer, Set<String>> chosen = new HashMap<>();
        for (JsonElement e : new Gson().fromJson(r.p("answers"), JsonArray.class)) {
            int index = e.getAsJsonObject().get("qustion_id").getAsInt();
            chosen.computeIfAbsent(index, k -> new TreeSet<>()).add(e.getAsJsonObject().get("option").getAsString());
        }
        int total = 0, obtained = 0;
        String[] status = new String[ids.length];
        List<Map<String, Object>> reply = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            Map<String, Object> q = one("SELECT correct, marks, negative_marks FROM questions WHERE id = ?", ids[i]);
            total += Integer.parseInt(text(q.get("marks")));
            Set<String> correct = new TreeSet<>(Arrays.asList(text(q.get("correct")).split("\\s*,\\s*")));
            if (!chosen.containsKey(i)) {
                status[i] = "not_attempted";
                continue;
            }
            boolean right = chosen.get(i).equals(correct);
            status[i] = right ? "correct" : "wrong";
            obtained += right ? Integer.parseInt(text(q.get("marks"))) : -Integer.parseInt(text(q.get("negative_marks")));
            reply.add(row("id", ids[i], "status", String.valueOf(right)));
        }
        update("INSERT INTO practice_tests (user_email, test_time, total_questions, total_marks, obtained_marks, total_time)"
                + " VALUES (?, ?, ?, ?, ?, ?)", r.p("user_email"), now(), ids.length, total, obtained, r.p("total_time"));
        String testId = value("SELECT MAX(test_id) FROM practice_tests");
        for (int i = 0; i < ids.length; i++)
            update("INSERT INTO practice_test_answers (test_id, question_id, ans_status) VALUES (?, ?, ?)", testId, ids[i], status[i]);
        return json(reply);
    }

    /** user_email -> [{test_id, test_time, total_questions, total_marks, obtained_marks, total_time}], newest first. */
    private static String practiceTests(Req r) {
        return json(query("SELECT test_id, test_time, total_questions, total_marks, obtained_marks, total_time"
                + " FROM practice_tests WHERE user_email = ? ORDER BY test_id DESC", r.p("user_email")));
    }

    /** test_id -> the test's questions with ansStatus ("correct", "wrong", "not_attempted"). */
    private static String testDetails(Req r) {
        return json(query("SELECT " + QUESTION_FIELDS + ", a.ans_status AS \"ansStatus\" FROM practice_test_answers a"
                + " JOIN questions q ON q.id = a.question_id WHERE a.test_id = ? ORDER BY q.id", r.p("test_id")));
    }

    /** user_email, ques_id -> "1": the student has looked at the question (attempted_questions). */
    private static String addAttempted(Req r) {
        update("MERGE INTO attempted_questions (user_email, question_id) KEY (user_email, question_id) VALUES (?, ?)",
                r.p("user_email"), r.p("ques_id"));
        return "1";
    }
}
