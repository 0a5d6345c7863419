package com.belsara.racar.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The answer-card rules that practice, the answer card and the exam score rest on. */
class QuestionRulesTest {
    private fun exercise(current: Int) = ExerciseModel(current_id = current, questionList = mutableListOf(
        ExerciseModel.Question(1, "A", "A"), ExerciseModel.Question(2, "", "B"), ExerciseModel.Question(3, "B", "C")))

    @Test
    fun exerciseCountsWrongAndUnansweredAndFindsTheCurrentQuestion() {
        val e = exercise(2)
        assertEquals(1, e.wrongNum)
        assertEquals(1, e.unAnswerdNum)
        assertEquals(1, e.currentPosition)
        assertFalse(e.isComplete)
        assertTrue(exercise(3).isComplete)
        assertEquals(0, exercise(9).currentPosition)
        // a stored exercise with no questions is not complete
        assertFalse(ExerciseModel().isComplete)
    }

    @Test
    fun correctAnswersJoinWithCommas() {
        assertEquals("A,C", NewQuestion(correct_answer = mutableListOf("A", "C")).getCorrectAnswerString())
        assertEquals("", NewQuestion().getCorrectAnswerString())
    }
}
