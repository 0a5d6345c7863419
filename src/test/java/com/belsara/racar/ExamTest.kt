/*
 * Tests the mock exam, its stored history and grade page, and the wrong-question review. Each test
 * drives the app through AppDriver and checks the results against the server's answers, read with
 * call and server.user. realExam signs in a bound member and walks the study page into a timed
 * exam. answer picks right or wrong options from the shown question's own key, and exams reads
 * back what the server stored. The server starts once and keeps its records across tests, so tests
 * that submit results use distinct phone numbers.
 */
package com.belsara.racar

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.belsara.racar.activity.CuoTiActivity2
import com.belsara.racar.activity.EmuTestListActivity
import com.belsara.racar.activity.GradeActivity
import com.belsara.racar.activity.ZuotiActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J18 mock exam, J19 its history and grade, J20 wrong-question review, behind the study page's gates. */
class ExamTest : AppTest() {
    private fun AppDriver.text(id: Int) = current().findViewById<TextView>(id).text.toString()

    /** The question the player shows. */
    private fun AppDriver.shown() = (current() as ZuotiActivity2).let { z -> z.questionList.first { it.answer.any { a -> a === z.listOptions[0] } } }

    /** Taps the option of the shown question that is right, or one that is wrong. */
    private fun AppDriver.answer(right: Boolean) {
        val z = current() as ZuotiActivity2
        // shown() finds the question by identity: the one whose answer list holds the very object
        // at listOptions[0].
        val q = shown()
        // For any type but 2, one tap answers: the option whose key equals the first correct key
        // when right, or the first option with another key when wrong, and the early return skips
        // the submit.
        if (q.question_type != 2) return click(q.answer.first { (it.key == q.correct_answer[0]) == right }.value)
        // Type 2 takes several ticks, either all the correct options or all the others, and only
        // the submit button below commits them.
        q.answer.filter { (it.key in q.correct_answer) == right }.forEach { click(it.value) }
        z.findViewById<android.view.View>(R.id.textBtnSubmit).performClick()
        pump()
    }

    /** The user's stored results of a subject, as the history reads them. */
    private fun exams(phone: String, subject: String) = call(Constant.EXAM_CONFIG_LIST, "access_token" to server.user(phone)["access_token"].asString,
        "subject_type" to subject, "page" to "1").getAsJsonObject("data")["lists"].asJsonArray.map { it.asJsonObject }

    /** Opens the mock exam of the shown subject as a bound member, as 全真模拟. */
    private fun realExam(phone: String, tab: String? = null): AppDriver {
        // City 1 and the coach code bind the user, and makeMember sets the member and exam flags
        // on both the server record and the stored user, so the study page's gates let the user
        // through.
        signIn(phone, cityId = "1", coach = true)
        makeMember(phone)
        val d = AppDriver()
        // A tab, when given, switches subject first; without one, the exam is for subject 1, as
        // the first test checks.
        if (tab != null) d.click(tab)
        d.click("llMNKS")
        d.click("checkBoxEmu")
        d.click("textEnter")
        return d
    }

    @Test
    fun aRealExamIsTimedScoredSubmittedAndGraded() {
        val d = realExam("13907000001")
        val exam = d.current() as ZuotiActivity2
        assertEquals(ZuotiActivity2.MODE_REAL, exam.mode)
        // The exam holds exactly the questions EXAM_LIST gives for subject 1 and type 2, in the
        // same order.
        assertEquals(call(Constant.EXAM_LIST, "access_token" to server.user("13907000001")["access_token"].asString, "subject_type" to "1", "type" to "2")
            .getAsJsonObject("data")["lists"].asJsonArray.map { it.asJsonObject["id"].asString }, exam.questionList.map { it.id })
        val start = d.text(R.id.textTime)
        d.pump(2000)
        // After two pumped seconds the clock text has changed and starts with 44:, so it counts
        // down from the 45 minutes that the time-up test runs out.
        assertTrue("the timer runs: $start", d.text(R.id.textTime) != start && d.text(R.id.textTime).startsWith("44:"))
        d.answer(true)
        d.answer(false)
        // a multi-choice question ticked and left without 提交 is no answer yet: shown again, it stays open
        while (d.shown().question_type != 2) d.click("llRight")
        // The first multi-choice question gets one wrong option ticked, is left with llRight and
        // reopened with llLeft; the submit button still showing proves the tick was not taken as
        // an answer.
        d.click(d.shown().answer.first { it.key !in d.shown().correct_answer }.value)
        d.click("llRight")
        d.click("llLeft")
        assertEquals(View.VISIBLE, exam.findViewById<View>(R.id.textBtnSubmit).visibility)
        // subject 1: a point a right answer
        assertEquals(1, exam.countScore())
        d.click("textOk")
        d.click("textBtnSubmit")
        assertTrue(d.current() is GradeActivity)
        // single() fails unless exactly one result was stored, and its type 2 is the one the exam
        // list was fetched with.
        val stored = exams("13907000001", "1").single()
        assertEquals(1, stored["score"].asInt)
        assertEquals(2, stored["type"].asInt)
        // Only the one right answer scored, so the page shows 1 point and the failing level.
        assertEquals("1分", d.text(R.id.textScore))
        assertEquals("不合格", d.text(R.id.textLevel))
        assertEquals(stored["name"].asString, d.text(R.id.textLevelText))
    }

    @Test
    fun timeUpSubmitsTheExamAndSubjectFourCountsTwoPointsARightAnswer() {
        // In subject four one right answer is worth 2 points, which the stored and shown score
        // below confirm.
        val d = realExam("13907000002", tab = "科四")
        assertEquals(4, (d.current() as ZuotiActivity2).subject_type)
        d.answer(true)
        // Idling the main looper for 45 minutes runs the countdown out without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45))
        assertEquals("时间到", d.text(R.id.textTime))
        assertTrue(d.texts().any { it.endsWith("考试时间到，请交卷") })
        d.click("交卷")
        assertTrue(d.current() is GradeActivity)
        val stored = exams("13907000002", "4").single()
        assertEquals(4, stored["subject_type"].asInt)
        assertEquals(2, stored["score"].asInt)
        // The stored time, in seconds, must be at least 45*60-2 = 2698.
        assertTrue(stored["time"].asLong >= 45 * 60 - 2)
        assertEquals("2分", d.text(R.id.textScore))
    }

    @Test
    fun theHistoryListsTheUsersResultsNewestFirstAndOpensAGrade() {
        // the seeded learner has bound the coach's code but is no member: 模拟成绩 asks for the code alone
        signIn("13907000100")
        val d = AppDriver()
        d.click("llMNCJ")
        assertTrue(d.current() is EmuTestListActivity)
        // The seeded learner's two subject-one results are listed, practice first and the full
        // mock second.
        assertEquals(listOf("textTitle: 科目一 模拟练习", "textTitle: 科目一 全真模拟"), d.texts().filter { it.startsWith("textTitle") })
        d.click("科目一 全真模拟")
        assertTrue(d.current() is GradeActivity)
        assertEquals(listOf("92分", "合格", "驾考达人", "25:20"), listOf(R.id.textScore, R.id.textLevel, R.id.textLevelText, R.id.textTime).map { d.text(it) })
    }

    @Test
    fun theExamCallsKeepTheirGatesAndAUsersResultsToThemselves() {
        val token = signIn("13907000004")["access_token"].asString
        // A user with no bound coach code gets code 999 from the history call.
        assertEquals(999, call(Constant.EXAM_CONFIG_LIST, "access_token" to token, "subject_type" to "1", "page" to "1")["code"].asInt)
        val learner = signIn("13907000100")["access_token"].asString
        for (api in listOf(Constant.EXAM_LIST, Constant.SUBMIT_EXAM, Constant.SET_ERROR_CONFIG))
            // The learner is bound but no member, so the exam list, the submission and the
            // error-config call each answer 99; the api string is the assertion message, naming
            // any call that fails.
            assertEquals(api, 99, call(api, "access_token" to learner, "subject_type" to "1", "type" to "2")["code"].asInt)
        assertEquals(0, call(Constant.EXAM_CONFIG_LIST, "access_token" to learner, "subject_type" to "1", "page" to "2")
            .getAsJsonObject("data")["lists"].asJsonArray.size())
        // The token is read from the server record after binding, and with it SIMULATION_SECOND
        // answers code 1 for simulation 1 instead of the 999 gate.
        signIn("13907000004", coach = true)
        val other = server.user("13907000004")["access_token"].asString
        assertEquals(1, call(Constant.SIMULATION_SECOND, "access_token" to other, "simulation_id" to "1")["code"].asInt)
    }

    @Test
    fun aWrongAnswerIsReviewedByChapterAndTypeAndLeavesAfterOneRightAnswer() {
        signIn("13907000003", cityId = "1", coach = true)
        makeMember("13907000003")
        val d = AppDriver()
        d.click("llJQLX")
        d.click("技巧练习一")
        // One wrong answer in the first technique exercise creates the only wrong question; the
        // two backs return to the study page.
        d.answer(false)
        d.back()
        d.back()
        d.click("llWDCT")
        assertTrue(d.current() is CuoTiActivity2)
        // The wrong-question list starts grouped by chapter: one entry named after the exercise,
        // with a count of 1.
        assertEquals(listOf("textType: 技巧练习一", "textNum: 1"), d.texts().filter { it.startsWith("textType") || it.startsWith("textNum") })
        d.click("textFunction")
        d.click("按专项练习")
        // Grouped by question type, the list shows a single entry, the single-choice type.
        assertEquals("textType: 单选", d.texts().single { it.startsWith("textType") })
        d.click("textRemove")
        d.click("1次")
        // The removal threshold of one right answer is kept both on the server record and in the
        // stored user as error_question_type 1.
        assertEquals(1, server.user("13907000003")["error_question_type"].asInt)
        assertEquals(1, MyApplication.instance.getUserInfoFromLocal()!!.error_question_type)
        d.click("单选")
        val review = d.current() as ZuotiActivity2
        assertEquals(ZuotiActivity2.MODE_CUOTI, review.mode)
        d.answer(true)
        // Backs out as many screens as needed; with the threshold at 1, the one right answer has
        // removed the question, so the total reads zero.
        while (d.current() !is CuoTiActivity2) d.back()
        assertEquals("共计错题0题", d.text(R.id.textCuotiNum))
    }
}
