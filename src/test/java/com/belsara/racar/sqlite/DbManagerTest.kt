/*
 * Runs DbManager against the app's database under AppTest, with user info saved before each test.
 * Questions are stored per subject, and an entry whose id is already stored replaces the earlier
 * one. A wrong question is kept once and counts right answers by load_id. An exercise record is
 * replaced per chapter and subject.
 */
package com.belsara.racar.sqlite

import com.belsara.racar.AppTest
import com.belsara.racar.MyApplication
import com.belsara.racar.model.CuotiModel
import com.belsara.racar.model.ExerciseModel
import com.belsara.racar.model.NewQuestion
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class DbManagerTest : AppTest() {
    @Before
    fun user() = MyApplication.instance.saveUserInfo("""{"id":7,"access_token":"t"}""")

    @Test
    fun questionsAreStoredPerSubjectAndReadBackWithTheirAnswers() {
        // the tables live on across test classes (other tests' questions 101... may be there): ids of its own, counts relative
        val before = DbManager.selectQuestionItem("", 1).size to DbManager.selectQuestionItem("", 4).size
        val q = NewQuestion(id = "9101", load_id = 9101, name = "红灯亮时可以通行吗？", correct_answer = mutableListOf("A", "C"),
            answer = mutableListOf(NewQuestion.Answer("A", "是"), NewQuestion.Answer("B", "否")))
        DbManager.addQuestionItem(listOf(q, q.copy(id = "9102", load_id = 9102)), 1)
        // This is the same id 9101 with a new name, so the stored row is expected to be replaced:
        // 9101 reads back once with the new name, and the subject-1 count grows by 2, not 3.
        DbManager.addQuestionItem(listOf(q.copy(name = "改过的题")), 1)
        val back = DbManager.selectQuestionItem("9101", 1)
        assertEquals(1, back.size)
        assertEquals("改过的题", back[0].name)
        assertEquals(listOf("A", "C"), back[0].correct_answer)
        assertEquals("否", back[0].answer[1].value)
        assertEquals(before.first + 2, DbManager.selectQuestionItem("", 1).size)
        // The subject-4 count stays unchanged, so rows stored under subject 1 are not read back
        // under another subject.
        assertEquals(before.second, DbManager.selectQuestionItem("", 4).size)
    }

    @Test
    fun aWrongQuestionIsKeptOnceCountsRightAnswersAndCanBeRemoved() {
        DbManager.addCuotiItem(CuotiModel(load_id = 101, subject_type = 1), 1)
        // Adding the same load_id and subject a second time must not make a second row.
        DbManager.addCuotiItem(CuotiModel(load_id = 101, subject_type = 1), 1)
        DbManager.addCuotiNum(101)
        val kept = DbManager.selectCuotiItem("101", 1)
        assertEquals(1, kept.size)
        assertEquals(1, kept[0].rightNum)
        // A wrong question stored without a chapter name reads back with this name.
        assertEquals("其他", kept[0].queue_plain_id_name)
        DbManager.delCuoti(kept[0].id)
        assertEquals(0, DbManager.selectCuotiItem("", 1).size)
    }

    @Test
    fun anExerciseRecordIsReplacedForTheSameChapterAndSubject() {
        val questions = mutableListOf(ExerciseModel.Question(1, "A", "A"), ExerciseModel.Question(2, "", "B"))
        DbManager.addExerciseItem(ExerciseModel(current_id = 1, questionList = questions, queue_plain_id = 3, subject_type = 1), 3, 1)
        DbManager.addExerciseItem(ExerciseModel(current_id = 2, questionList = questions, queue_plain_id = 3, subject_type = 1), 3, 1)
        val back = DbManager.selectExerciseItem(3, 1)
        assertEquals(1, back.size)
        assertEquals(2, back[0].current_id)
        // current_id 2 is the question at index 1 of the stored list, so the replacing record's
        // position comes back as 1.
        assertEquals(1, back[0].currentPosition)
        assertEquals(0, DbManager.selectExerciseItem(3, 4).size)
    }
}
