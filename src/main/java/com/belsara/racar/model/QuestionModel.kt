package com.belsara.racar.model

/**
 * The question lists handed to ZuotiActivity2 hold NewQuestion.
 */
typealias QuestionModel = NewQuestion
