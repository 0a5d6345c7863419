/*
 * Holds table names, the database file name and the schema version as companion-object constants,
 * so callers read them without creating an instance.
 */
package com.belsara.racar.sqlite

/**
 * 数据库的一些常量配置
 */
class ConstantDB {
    companion object {
        const val QUESTION_TABLE_NAME = "question"
        const val QUESTION_VERSION_TABLE_NAME = "questionVersion"
        const val COLLECTION = "collection"
        const val CUOTI_TABLE_NAME = "cuoti"
        const val EXERCISE_TABLE_NAME = "exericise"

        const val DATABASE_NAME = "racar.db" //数据库名
        const val DATABASE_VERSION = 4
    }
}
