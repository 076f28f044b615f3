-- Seed data of the stand-in of the institute's PHP server (stubs/server), for the tests and the demo start.
-- InstituteServer.reset() runs this file on a fresh H2 in-memory database (DATABASE_TO_LOWER: unquoted
-- names are lower case, so result labels are the app's JSON keys; reserved words such as END, YEAR,
-- MONTH, KEY, VALUE, INTERVAL are not used as column names: alias them, e.g. end_time AS "end").
-- Times are text 'yyyy-MM-dd HH:mm:ss' as the app parses them; event times are epoch milliseconds.
-- Ids the app keeps and sends back as typed codes (branch, batch, post, discussion, chat room) are text;
-- the other ids are numbers given by the database.

-- ------------------------------------------------------------------ institute, people

-- the institute's branch (getInstituteDetails.php: name, address, about, mobile, email, state, city, logo)
CREATE TABLE branches (
    id VARCHAR PRIMARY KEY,
    name VARCHAR NOT NULL,
    address VARCHAR DEFAULT '',
    about VARCHAR DEFAULT '',
    mobile VARCHAR DEFAULT '',
    email VARCHAR DEFAULT '',
    state VARCHAR DEFAULT '',
    city VARCHAR DEFAULT '',
    logo VARCHAR DEFAULT ''                      -- file logo/<logo>
);

-- teacher categories (getTeacherCategory.php; a teacher's category_id / category_name)
CREATE TABLE teacher_categories (
    id INT PRIMARY KEY,
    name VARCHAR NOT NULL
);

-- students and teachers
CREATE TABLE users (
    email VARCHAR PRIMARY KEY,
    password VARCHAR NOT NULL,
    member_type VARCHAR NOT NULL,                -- '1' student, '0' teacher (Constants.MEMBER_STUDENT / MEMBER_TEACHER)
    branch_id VARCHAR NOT NULL REFERENCES branches(id),
    name VARCHAR NOT NULL,
    profile_photo VARCHAR DEFAULT '',            -- file uploads/<profile_photo>
    phone VARCHAR DEFAULT '',                    -- getTeacherData.php sends it as "mobile"
    gender VARCHAR DEFAULT '',
    dob VARCHAR DEFAULT '',
    status VARCHAR DEFAULT '0',                  -- '0' active account
    verification_status VARCHAR DEFAULT '0',     -- '0' verified
    firebase_id VARCHAR DEFAULT '',              -- updateFCM.php
    -- student profile (getUserData.php)
    ref_id VARCHAR DEFAULT '',                   -- the student's own referral code
    referred_by VARCHAR DEFAULT '',              -- ref_id of the student who referred this one (getReferals.php)
    fathers_name VARCHAR DEFAULT '',
    category VARCHAR DEFAULT '',
    user_class VARCHAR DEFAULT '',               -- sent as "class"
    city VARCHAR DEFAULT '',
    state VARCHAR DEFAULT '',
    nationality VARCHAR DEFAULT '',
    -- teacher profile (getTeacherData.php)
    qualification VARCHAR DEFAULT '',
    category_id INT REFERENCES teacher_categories(id),
    subject VARCHAR DEFAULT '',
    fb_id VARCHAR DEFAULT '',
    twitter_id VARCHAR DEFAULT '',
    linked_id VARCHAR DEFAULT '',
    skype_id VARCHAR DEFAULT '',
    id_document VARCHAR DEFAULT '',              -- file uploads/<id_document>
    qualification_document VARCHAR DEFAULT ''    -- file uploads/<qualification_document>
);

-- ------------------------------------------------------------------ courses, batches

-- courses (getCourses.php: id, name; also the tags of discussions)
CREATE TABLE courses (
    id INT PRIMARY KEY,
    branch_id VARCHAR NOT NULL REFERENCES branches(id),
    name VARCHAR NOT NULL
);

CREATE TABLE subcourses (
    id INT PRIMARY KEY,
    course_id INT NOT NULL REFERENCES courses(id),
    name VARCHAR NOT NULL
);

CREATE TABLE subjects (
    id INT PRIMARY KEY,
    subcourse_id INT NOT NULL REFERENCES subcourses(id),
    name VARCHAR NOT NULL
);

-- batches (userbatchData.php: batch_id, batch_name, course_name, subcourse, subject, teacher (name),
-- start_time, end_time, duration, schedule; allBatches.php: batch_id, batch_name, status)
CREATE TABLE batches (
    id VARCHAR PRIMARY KEY,
    branch_id VARCHAR NOT NULL REFERENCES branches(id),
    name VARCHAR NOT NULL,
    course_id INT NOT NULL REFERENCES courses(id),
    subcourse_id INT NOT NULL REFERENCES subcourses(id),
    subject_id INT NOT NULL REFERENCES subjects(id),
    teacher_email VARCHAR NOT NULL REFERENCES users(email),
    start_time VARCHAR DEFAULT '',
    end_time VARCHAR DEFAULT '',
    duration VARCHAR DEFAULT '',
    schedule VARCHAR DEFAULT ''
);

-- students in batches
CREATE TABLE batch_members (
    batch_id VARCHAR NOT NULL REFERENCES batches(id),
    student_email VARCHAR NOT NULL REFERENCES users(email),
    PRIMARY KEY (batch_id, student_email)
);

-- students' requests to join a batch (sendRequest.php: user_email, batch_id, branch_id)
CREATE TABLE batch_requests (
    id INT AUTO_INCREMENT PRIMARY KEY,
    batch_id VARCHAR NOT NULL,
    branch_id VARCHAR NOT NULL,
    user_email VARCHAR NOT NULL,
    status VARCHAR DEFAULT '0',                  -- '0' waiting for the institute
    time VARCHAR NOT NULL
);

-- ------------------------------------------------------------------ posts

-- posts of a branch (getPosts.php: post_id, user_email, user_img, post_user_name, post_discription,
-- post_file, post_file_type, time, total_likes, total_comment, like_status)
CREATE TABLE posts (
    post_id VARCHAR PRIMARY KEY,                 -- the dis_id the app makes
    branch_id VARCHAR NOT NULL,
    user_email VARCHAR NOT NULL,
    user_name VARCHAR DEFAULT '',
    user_img VARCHAR DEFAULT '',
    description VARCHAR DEFAULT '',
    file VARCHAR DEFAULT '',                     -- file uploads/<file>
    file_type VARCHAR DEFAULT '0',               -- '0' none, '1' image, '2' video
    time VARCHAR NOT NULL
);

-- getPostComments.php: id, user_name, user_email, user_img, user_commnt, time
CREATE TABLE post_comments (
    id INT AUTO_INCREMENT PRIMARY KEY,
    post_id VARCHAR NOT NULL,
    user_email VARCHAR NOT NULL,
    comment VARCHAR NOT NULL,
    time VARCHAR NOT NULL
);

CREATE TABLE post_likes (
    post_id VARCHAR NOT NULL,
    user_email VARCHAR NOT NULL,
    PRIMARY KEY (post_id, user_email)
);

-- ------------------------------------------------------------------ discussions

-- getMyDiscussions.php: id, title, content, user_email, user_name, time, user_img, tag, anoynamus,
-- total_views, total_comment, total
CREATE TABLE discussions (
    id VARCHAR PRIMARY KEY,                      -- the uq_id the app makes
    branch_id VARCHAR NOT NULL,
    user_email VARCHAR NOT NULL,
    user_name VARCHAR DEFAULT '',
    user_img VARCHAR DEFAULT '',
    title VARCHAR DEFAULT '',
    content VARCHAR DEFAULT '',
    tag VARCHAR DEFAULT '',                      -- course ids, comma-separated
    anoynamus VARCHAR DEFAULT 'false',           -- 'true' asked anonymously
    time VARCHAR NOT NULL
);

-- getDiscussionMedia.php: id, file
CREATE TABLE discussion_files (
    id INT AUTO_INCREMENT PRIMARY KEY,
    discussion_id VARCHAR NOT NULL,
    file VARCHAR NOT NULL                        -- file uploads/<file>
);

-- getDiscussionComments.php: id, user_name, user_email, user_img, user_commnt, comment_media, time
CREATE TABLE discussion_comments (
    id INT AUTO_INCREMENT PRIMARY KEY,
    discussion_id VARCHAR NOT NULL,
    user_email VARCHAR NOT NULL,
    comment VARCHAR DEFAULT '',
    media VARCHAR DEFAULT '',                    -- file uploads/<media>, or ''
    time VARCHAR NOT NULL
);

CREATE TABLE discussion_views (
    discussion_id VARCHAR NOT NULL,
    user_email VARCHAR NOT NULL,
    PRIMARY KEY (discussion_id, user_email)
);

-- ------------------------------------------------------------------ assignments, attendance, holidays

-- getStudentAssignment.php / getAssignments.php: assignment_id, batch_id, title, content, time,
-- name + profile_pic (of the teacher), count (files), total
CREATE TABLE assignments (
    id VARCHAR PRIMARY KEY,                      -- the task_id the app makes (TeacherTask)
    batch_id VARCHAR NOT NULL,
    teacher_email VARCHAR NOT NULL,
    title VARCHAR DEFAULT '',
    content VARCHAR DEFAULT '',
    time VARCHAR NOT NULL
);

-- getAssignmentMedia.php: id, file
CREATE TABLE assignment_files (
    id INT AUTO_INCREMENT PRIMARY KEY,
    assignment_id VARCHAR NOT NULL,
    file VARCHAR NOT NULL                        -- file uploads/<file>
);

CREATE TABLE attendance (
    id INT AUTO_INCREMENT PRIMARY KEY,
    batch_id VARCHAR NOT NULL,
    date VARCHAR NOT NULL,                       -- 'yyyy-MM-dd'
    student_email VARCHAR NOT NULL,
    status VARCHAR NOT NULL                      -- '1' present, '0' absent
);

CREATE TABLE holidays (
    id INT AUTO_INCREMENT PRIMARY KEY,
    branch_id VARCHAR NOT NULL,
    date VARCHAR NOT NULL,                       -- 'yyyy-MM-dd'
    title VARCHAR DEFAULT ''
);

-- ------------------------------------------------------------------ fees

-- getOverallFeeDetails.php: total_fee, paid_fee (sum of payments), discount, scholarship
CREATE TABLE fee_accounts (
    student_email VARCHAR PRIMARY KEY,
    total_fee INT DEFAULT 0,
    discount INT DEFAULT 0,
    scholarship INT DEFAULT 0
);

-- getFeeDetails.php: date, amount, mode, receipt, details
CREATE TABLE fee_payments (
    id INT AUTO_INCREMENT PRIMARY KEY,
    student_email VARCHAR NOT NULL,
    date VARCHAR NOT NULL,
    amount INT NOT NULL,
    mode VARCHAR DEFAULT '',
    receipt VARCHAR DEFAULT '',
    details VARCHAR DEFAULT ''
);

-- ------------------------------------------------------------------ events, notifications, resources

-- getEvents.php (branch_id): id, title, start, end (epoch milliseconds as text), color ('#RRGGBB')
CREATE TABLE events (
    id INT AUTO_INCREMENT PRIMARY KEY,
    branch_id VARCHAR NOT NULL,
    title VARCHAR NOT NULL,
    start_time BIGINT NOT NULL,
    end_time BIGINT NOT NULL,
    color VARCHAR DEFAULT '#3F51B5'
);

-- getNotification.php: id, batch_id, title, content, time, target, total
CREATE TABLE notifications (
    id INT AUTO_INCREMENT PRIMARY KEY,
    branch_id VARCHAR NOT NULL,
    batch_id VARCHAR DEFAULT '',                 -- '' for the whole branch
    title VARCHAR DEFAULT '',
    content VARCHAR DEFAULT '',
    target VARCHAR DEFAULT '',                   -- 'EVENT' opens the events screen
    time VARCHAR NOT NULL
);

-- getResources.php: display_name, year, month, type, link, course, batch
CREATE TABLE resources (
    id INT AUTO_INCREMENT PRIMARY KEY,
    branch_id VARCHAR NOT NULL,
    batch_id VARCHAR NOT NULL,                   -- sent as "batch"
    course VARCHAR DEFAULT '',
    display_name VARCHAR DEFAULT '',
    res_year VARCHAR DEFAULT '',                 -- sent as "year"
    res_month VARCHAR DEFAULT '',                -- sent as "month"
    type VARCHAR NOT NULL,                       -- Image, Video, Audio, Document
    link VARCHAR NOT NULL                        -- file resource/<type>/<link>
);

-- ------------------------------------------------------------------ syllabus, questions, tests

-- getSyllabus.php (batch_id): id, topic, course, sub_course, subject, course_id, subcourse_id, subject_id, status
CREATE TABLE syllabus_topics (
    id INT AUTO_INCREMENT PRIMARY KEY,
    course_id INT NOT NULL,
    subcourse_id INT NOT NULL,
    subject_id INT NOT NULL,
    topic VARCHAR NOT NULL
);

CREATE TABLE syllabus_status (
    batch_id VARCHAR NOT NULL,
    topic_id INT NOT NULL,
    status VARCHAR NOT NULL,                     -- '0' done, '1' not yet
    PRIMARY KEY (batch_id, topic_id)
);

-- the question bank (getTestIdDetails.php: id, course, subcourse, subject, question, option_a..option_e,
-- correct, solution, marks, negative_marks, question_type, difficulty, ansStatus)
CREATE TABLE questions (
    id INT AUTO_INCREMENT PRIMARY KEY,
    topic_id INT,
    course VARCHAR DEFAULT '',
    subcourse VARCHAR DEFAULT '',
    subject VARCHAR DEFAULT '',
    question VARCHAR NOT NULL,
    option_a VARCHAR DEFAULT '',
    option_b VARCHAR DEFAULT '',
    option_c VARCHAR DEFAULT '',
    option_d VARCHAR DEFAULT '',
    option_e VARCHAR DEFAULT '',
    correct VARCHAR DEFAULT '',                  -- the right options, "1".."5", comma-separated
    solution VARCHAR DEFAULT '',
    marks VARCHAR DEFAULT '1',
    negative_marks VARCHAR DEFAULT '0',
    question_type VARCHAR DEFAULT '',
    difficulty VARCHAR DEFAULT ''
);

-- addAttemptedQuestion.php / deleteAttemptedQuestion.php (user_email, ques_id)
CREATE TABLE attempted_questions (
    user_email VARCHAR NOT NULL,
    question_id INT NOT NULL,
    PRIMARY KEY (user_email, question_id)
);

-- getUserPracticeTestList.php: test_id, test_time, total_questions, total_marks, obtained_marks, total_time
CREATE TABLE practice_tests (
    test_id INT AUTO_INCREMENT PRIMARY KEY,
    user_email VARCHAR NOT NULL,
    test_time VARCHAR NOT NULL,
    total_questions VARCHAR DEFAULT '0',
    total_marks VARCHAR DEFAULT '0',
    obtained_marks VARCHAR DEFAULT '0',
    total_time VARCHAR DEFAULT ''
);

CREATE TABLE practice_test_answers (
    test_id INT NOT NULL,
    question_id INT NOT NULL,
    ans_status VARCHAR DEFAULT '',               -- sent as "ansStatus": correct, wrong, not_attempted
    PRIMARY KEY (test_id, question_id)
);

-- ------------------------------------------------------------------ chat, reports

-- createChatRoom.php / getRoomStatus.php (req_email + list_email, or email + user_email)
CREATE TABLE chat_rooms (
    room_id VARCHAR PRIMARY KEY,
    user_email VARCHAR NOT NULL,                 -- who opened the room
    member_email VARCHAR NOT NULL,               -- the other one
    user_name VARCHAR DEFAULT '',
    user_img VARCHAR DEFAULT '',
    member_name VARCHAR DEFAULT '',
    member_img VARCHAR DEFAULT '',
    uid VARCHAR DEFAULT '',
    time VARCHAR NOT NULL
);

-- chat messages the server knows of (getUserStatus.php counts them); the fields of the app's chat_table
CREATE TABLE chat_messages (
    id INT AUTO_INCREMENT PRIMARY KEY,
    room_id VARCHAR NOT NULL,
    message_key VARCHAR DEFAULT '',
    sender_id VARCHAR DEFAULT '',
    sender_name VARCHAR DEFAULT '',
    sender_email VARCHAR NOT NULL,
    message VARCHAR DEFAULT '',
    message_type VARCHAR DEFAULT 'text',
    sending_time VARCHAR DEFAULT ''
);

-- reportToDeveloper.php: title, subject, body, app_name
CREATE TABLE reports (
    id INT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR DEFAULT '',
    subject VARCHAR DEFAULT '',
    body VARCHAR DEFAULT '',
    app_name VARCHAR DEFAULT '',
    time VARCHAR NOT NULL
);

-- files reset() puts into the file store (images get a 1x1 PNG, other files a line of text)
CREATE TABLE seed_files (
    path VARCHAR PRIMARY KEY
);

-- ================================================================== data

INSERT INTO branches (id, name, address, about, mobile, email, state, city, logo) VALUES
('1', 'Sunrise Coaching Institute', '12 Station Road, Civil Lines', 'Coaching for engineering and medical entrance examinations since 2005.',
 '9876500000', 'sunrise.institute@gmail.com', 'Rajasthan', 'Jaipur', 'institute_logo.png');

INSERT INTO teacher_categories (id, name) VALUES (1, 'Science'), (2, 'Mathematics');

INSERT INTO users (email, password, member_type, branch_id, name, profile_photo, phone, gender, dob, status, verification_status,
                   qualification, category_id, subject, fb_id, twitter_id, linked_id, skype_id, id_document, qualification_document) VALUES
('teacher.demo@gmail.com', 'teach123', '0', '1', 'Anita Sharma', 'teacher_profile.png', '9876500001', 'Female', '1985-04-12', '0', '0',
 'M.Sc. Physics', 1, 'Physics', 'anita.sharma', 'anita_sharma', 'anita-sharma', 'anita.sharma', 'teacher_id.pdf', 'teacher_degree.pdf');

INSERT INTO users (email, password, member_type, branch_id, name, profile_photo, phone, gender, dob, status, verification_status,
                   ref_id, referred_by, fathers_name, category, user_class, city, state, nationality) VALUES
('student.demo@gmail.com', 'stud1234', '1', '1', 'Rahul Verma', 'student_profile.png', '9876500002', 'Male', '2006-08-21', '0', '0',
 'RAHUL01', '', 'Suresh Verma', 'General', '12', 'Jaipur', 'Rajasthan', 'Indian'),
('priya.demo@gmail.com', 'priya123', '1', '1', 'Priya Singh', 'priya_profile.png', '9876500003', 'Female', '2006-02-14', '0', '0',
 'PRIYA02', 'RAHUL01', 'Mahesh Singh', 'General', '12', 'Jaipur', 'Rajasthan', 'Indian');

INSERT INTO courses (id, branch_id, name) VALUES (1, '1', 'Engineering Entrance'), (2, '1', 'Medical Entrance');
INSERT INTO subcourses (id, course_id, name) VALUES (1, 1, 'JEE Main'), (2, 2, 'NEET');
INSERT INTO subjects (id, subcourse_id, name) VALUES (1, 1, 'Physics'), (2, 1, 'Mathematics'), (3, 2, 'Biology');

INSERT INTO batches (id, branch_id, name, course_id, subcourse_id, subject_id, teacher_email, start_time, end_time, duration, schedule) VALUES
('B101', '1', 'JEE Physics Morning', 1, 1, 1, 'teacher.demo@gmail.com', '07:00 AM', '09:00 AM', '6 months', 'Mon, Wed, Fri'),
('B102', '1', 'JEE Maths Evening', 1, 1, 2, 'teacher.demo@gmail.com', '05:00 PM', '07:00 PM', '6 months', 'Tue, Thu, Sat'),
('B103', '1', 'NEET Biology Weekend', 2, 2, 3, 'teacher.demo@gmail.com', '10:00 AM', '01:00 PM', '1 year', 'Sat, Sun');

INSERT INTO batch_members (batch_id, student_email) VALUES
('B101', 'student.demo@gmail.com'), ('B101', 'priya.demo@gmail.com'), ('B102', 'priya.demo@gmail.com');

INSERT INTO batch_requests (batch_id, branch_id, user_email, status, time) VALUES
('B103', '1', 'priya.demo@gmail.com', '0', '2025-01-20 18:00:00');

INSERT INTO posts (post_id, branch_id, user_email, user_name, user_img, description, file, file_type, time) VALUES
('P0000000001', '1', 'teacher.demo@gmail.com', 'Anita Sharma', 'teacher_profile.png', 'Welcome to the new session! Classes start on Monday.', 'post_welcome.jpg', '1', '2025-01-10 09:30:00'),
('P0000000002', '1', 'student.demo@gmail.com', 'Rahul Verma', 'student_profile.png', 'Does anyone have the notes of the last physics class?', '', '0', '2025-01-12 19:45:00');

INSERT INTO post_comments (post_id, user_email, comment, time) VALUES
('P0000000001', 'student.demo@gmail.com', 'Thank you, madam!', '2025-01-10 10:00:00'),
('P0000000002', 'priya.demo@gmail.com', 'I will share them tonight.', '2025-01-12 20:10:00');

INSERT INTO post_likes (post_id, user_email) VALUES ('P0000000001', 'student.demo@gmail.com'), ('P0000000001', 'priya.demo@gmail.com');

INSERT INTO discussions (id, branch_id, user_email, user_name, user_img, title, content, tag, anoynamus, time) VALUES
('D0000000001', '1', 'student.demo@gmail.com', 'Rahul Verma', 'student_profile.png', 'Projectile motion doubt',
 'Why is the horizontal velocity constant in projectile motion?', '1', 'false', '2025-01-14 17:00:00'),
('D0000000002', '1', 'priya.demo@gmail.com', 'Priya Singh', 'priya_profile.png', 'Cell division',
 'What is the difference between mitosis and meiosis?', '2', 'true', '2025-01-15 11:20:00');

INSERT INTO discussion_files (discussion_id, file) VALUES ('D0000000001', 'projectile.png');

INSERT INTO discussion_comments (discussion_id, user_email, comment, media, time) VALUES
('D0000000001', 'teacher.demo@gmail.com', 'No horizontal force acts on the body, so its horizontal velocity does not change.', '', '2025-01-14 18:05:00');

INSERT INTO discussion_views (discussion_id, user_email) VALUES ('D0000000001', 'teacher.demo@gmail.com');

INSERT INTO assignments (id, batch_id, teacher_email, title, content, time) VALUES
('T0000000001', 'B101', 'teacher.demo@gmail.com', 'Kinematics worksheet', 'Solve questions 1 to 20 of the attached sheet.', '2025-01-16 08:00:00'),
('T0000000002', 'B102', 'teacher.demo@gmail.com', 'Quadratic equations', 'Exercise 4.2 from the textbook.', '2025-01-17 08:00:00');

INSERT INTO assignment_files (assignment_id, file) VALUES ('T0000000001', 'kinematics_sheet.pdf');

INSERT INTO attendance (batch_id, date, student_email, status) VALUES
('B101', '2025-01-13', 'student.demo@gmail.com', '1'), ('B101', '2025-01-13', 'priya.demo@gmail.com', '1'),
('B101', '2025-01-15', 'student.demo@gmail.com', '0'), ('B101', '2025-01-15', 'priya.demo@gmail.com', '1');

INSERT INTO holidays (branch_id, date, title) VALUES ('1', '2025-01-26', 'Republic Day'), ('1', '2025-03-14', 'Holi');

INSERT INTO fee_accounts (student_email, total_fee, discount, scholarship) VALUES
('student.demo@gmail.com', 60000, 5000, 5000), ('priya.demo@gmail.com', 60000, 0, 10000);

INSERT INTO fee_payments (student_email, date, amount, mode, receipt, details) VALUES
('student.demo@gmail.com', '2025-01-05', 20000, 'Cash', 'R-1001', 'First instalment'),
('student.demo@gmail.com', '2025-02-05', 15000, 'Online', 'R-1017', 'Second instalment');

INSERT INTO events (branch_id, title, start_time, end_time, color) VALUES
('1', 'Physics unit test', 1739161800000, 1739172600000, '#E91E63'),
('1', 'Parent teacher meeting', 1741145400000, 1741174200000, '#4CAF50');

INSERT INTO notifications (branch_id, batch_id, title, content, target, time) VALUES
('1', '', 'Unit test announced', 'The physics unit test is on 10 February.', 'EVENT', '2025-01-18 09:00:00'),
('1', 'B101', 'New assignment', 'Kinematics worksheet has been assigned.', 'ASSIGNMENT', '2025-01-16 08:05:00');

INSERT INTO resources (branch_id, batch_id, course, display_name, res_year, res_month, type, link) VALUES
('1', 'B101', 'Engineering Entrance', 'Kinematics notes', '2025', 'January', 'Document', 'kinematics_notes.pdf'),
('1', 'B101', 'Engineering Entrance', 'Vector diagram', '2025', 'January', 'Image', 'vectors.png'),
('1', 'B102', 'Engineering Entrance', 'Quadratic formulas', '2025', 'January', 'Document', 'quadratic_formulas.pdf');

INSERT INTO syllabus_topics (course_id, subcourse_id, subject_id, topic) VALUES
(1, 1, 1, 'Units and measurement'), (1, 1, 1, 'Kinematics'), (1, 1, 1, 'Laws of motion'),
(1, 1, 2, 'Quadratic equations'), (2, 2, 3, 'Cell division');

INSERT INTO syllabus_status (batch_id, topic_id, status) VALUES ('B101', 1, '0'), ('B101', 2, '0'), ('B101', 3, '1');

INSERT INTO questions (topic_id, course, subcourse, subject, question, option_a, option_b, option_c, option_d, option_e, correct, solution,
                       marks, negative_marks, question_type, difficulty) VALUES
(2, 'Engineering Entrance', 'JEE Main', 'Physics', 'A body thrown horizontally keeps which quantity constant?',
 'Vertical velocity', 'Horizontal velocity', 'Vertical displacement', 'Speed', '', '2',
 'No horizontal force acts, so the horizontal velocity stays the same.', '4', '1', 'single', 'easy'),
(2, 'Engineering Entrance', 'JEE Main', 'Physics', 'The slope of a velocity-time graph gives',
 'Displacement', 'Speed', 'Acceleration', 'Jerk', '', '3', 'Acceleration is the rate of change of velocity.', '4', '1', 'single', 'easy'),
(3, 'Engineering Entrance', 'JEE Main', 'Physics', 'A body at rest stays at rest unless a net force acts on it. This is',
 'Newton''s first law', 'Newton''s second law', 'Newton''s third law', 'Hooke''s law', '', '1', 'The law of inertia.', '4', '1', 'single', 'easy'),
(3, 'Engineering Entrance', 'JEE Main', 'Physics', 'Which of these are vector quantities?',
 'Force', 'Mass', 'Momentum', 'Energy', 'Time', '1,3', 'Force and momentum have a direction.', '4', '1', 'multiple', 'medium'),
(1, 'Engineering Entrance', 'JEE Main', 'Physics', 'The SI unit of force is',
 'Joule', 'Watt', 'Pascal', 'Newton', '', '4', 'One newton is one kg m/s^2.', '4', '1', 'single', 'easy'),
(4, 'Engineering Entrance', 'JEE Main', 'Mathematics', 'The roots of x^2 - 5x + 6 = 0 are',
 '1 and 6', '2 and 3', '-2 and -3', '5 and 6', '', '2', '(x - 2)(x - 3) = 0.', '4', '1', 'single', 'easy');

INSERT INTO attempted_questions (user_email, question_id) VALUES ('student.demo@gmail.com', 1);

INSERT INTO practice_tests (user_email, test_time, total_questions, total_marks, obtained_marks, total_time) VALUES
('student.demo@gmail.com', '2025-01-19 16:00:00', '2', '8', '4', '600 sec');

INSERT INTO practice_test_answers (test_id, question_id, ans_status) VALUES (1, 1, 'correct'), (1, 2, 'not_attempted');

INSERT INTO chat_rooms (room_id, user_email, member_email, user_name, user_img, member_name, member_img, uid, time) VALUES
('R0000000001', 'student.demo@gmail.com', 'priya.demo@gmail.com', 'Rahul Verma', 'student_profile.png', 'Priya Singh', 'priya_profile.png', '', '2025-01-12 20:30:00'),
('R0000000002', 'priya.demo@gmail.com', 'teacher.demo@gmail.com', 'Priya Singh', 'priya_profile.png', 'Anita Sharma', 'teacher_profile.png', '', '2025-01-13 18:00:00');

-- sent from Priya's phone (sender_id: the uid Firebase gives her email; sending_time: epoch milliseconds)
INSERT INTO chat_messages (room_id, message_key, sender_id, sender_name, sender_email, message, message_type, sending_time) VALUES
('R0000000001', '-OGbSeed0000000001', '0d63cc5b70240d6685b9f57b3877', 'Priya Singh', 'priya.demo@gmail.com', 'Did you finish the kinematics worksheet?', 'text', '1736693400000'),
('R0000000001', '-OGbSeed0000000002', '0d63cc5b70240d6685b9f57b3877', 'Priya Singh', 'priya.demo@gmail.com', 'Let us revise projectile motion tonight.', 'text', '1736693460000'),
('R0000000002', '-OGbSeed0000000003', '0d63cc5b70240d6685b9f57b3877', 'Priya Singh', 'priya.demo@gmail.com', 'Madam, can you share the notes?', 'text', '1736771400000');

INSERT INTO reports (title, subject, body, app_name, time) VALUES
('App closes', 'Bug', 'The app closed when I opened the fee screen.', 'PRAGYA', '2025-01-11 12:00:00');

INSERT INTO seed_files (path) VALUES
('logo/institute_logo.png'),
('uploads/teacher_profile.png'), ('uploads/student_profile.png'), ('uploads/priya_profile.png'),
('uploads/teacher_id.pdf'), ('uploads/teacher_degree.pdf'),
('uploads/post_welcome.jpg'), ('uploads/projectile.png'), ('uploads/kinematics_sheet.pdf'),
('resource/Document/kinematics_notes.pdf'), ('resource/Image/vectors.png'), ('resource/Document/quadratic_formulas.pdf');
