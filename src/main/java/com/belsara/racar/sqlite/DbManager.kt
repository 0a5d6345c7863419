/*
 * Keeps practice records, downloaded questions, wrong-answer entries and per-url question versions
 * in a local SQLite database, through one SqliteHelper held in the companion object. getInstance
 * must be called once with a Context before anything else, because every other method reads the
 * stored context with !! to get the writable database. Each public method opens that database,
 * calls the matching SqliteHelper.create... method, builds a SQL string, runs it through execSQL
 * or selectDataBySql, turns cursor rows into models with an add... row mapper, and ends with
 * tryCloseDb. Exercise and cuoti tables carry the locally stored user's id as a suffix, and
 * question tables carry the subject type. Several write methods first query the existing rows and
 * then delete or skip them, so adding the same key again replaces the old row or does nothing.
 */
package com.belsara.racar.sqlite

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.orhanobut.logger.Logger
import com.belsara.racar.MyApplication
import com.belsara.racar.model.CuotiListModel
import com.belsara.racar.model.CuotiModel
import com.belsara.racar.model.ExerciseModel
import com.belsara.racar.model.NewQuestion
import com.belsara.tool.TextUtils

//练习记录、题目、错题及题目版本的本地数据库操作辅助类
class DbManager {
    /**
     * Shared state and every operation live here, so callers use DbManager.xxx without making an
     * instance; all methods share one helper and one context.
     */
    companion object {
        /**
         * Built lazily by getInstance and then kept. tryCloseDb closes the database handles the
         * helper gives out, but it never clears this field.
         */
        var helper: SqliteHelper? = null
        /**
         * Set only on the first getInstance call. Every other method dereferences it with !!, so
         * calling them before getInstance throws a NullPointerException.
         */
        var context: Context? = null
        /**
         * Synchronized on the companion, so two threads cannot both see null and build two
         * helpers. Later calls ignore their argument and return the existing helper, which is
         * built from the application context.
         */
        @Synchronized
        fun getInstance(context: Context): SqliteHelper? {
            if (helper == null) {
                this.context = context
                helper = SqliteHelper(context.applicationContext)
            }
            return helper
        }

        /**
         * Does nothing when the database is null or the SQL is null or empty. Otherwise it runs
         * the statement, and any SQLException goes to the caller, whose try/catch turns it into a
         * false result.
         */
        fun execSQL(db: SQLiteDatabase?, sql: String?) {
            if (db == null) {
                return
            }
            if (null == sql || "" == sql) {
                return
            }
            db.execSQL(sql)
        }


        /**
         * 添加答题记录
         * @param exerciseModel
         * 答题记录对象
         * @param queue_plain_id
         * 章节Id
         * @param subject_type
         * 科目类型
         * @return boolean 是否添加成功
         */
        fun addExerciseItem(exerciseModel: ExerciseModel?,queue_plain_id:Int,subject_type:Int ): Boolean {
            // Reads any existing record for the same chapter and subject first. selectExerciseItem
            // opens and closes its own database handle, so it finishes before this method opens
            // its handle below.
            val tempList=DbManager.selectExerciseItem(queue_plain_id,subject_type)
            var flag =true
            // writableDatabase is used even for reads everywhere in this class, because the
            // create...Table call that follows may have to create the table.
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createExerciseTable(db)
            //如果已经存在 就覆盖旧的记录
            if(tempList!=null&&tempList.size>0){
                // Deletes using the key of the first row found. With real ids this is the same as
                // the arguments. When both arguments are -1, the lookup returns every row, and
                // only rows that share the first row's chapter and subject are removed. A null
                // model still removes the old record here and the method returns true.
                var sql = "delete from exericise"+ MyApplication.getInstance().userInfoFromLocal!!.id +" where queue_plain_id=" +tempList[0].queue_plain_id+" and subject_type="+tempList[0].subject_type+";"
                execSQL(db, sql)
            }
            if (exerciseModel != null) {

                // Integers are concatenated as they are. Text goes through
                // DatabaseUtils.sqlEscapeString, which wraps it in single quotes and doubles any
                // inner quote. The "${...}" templates turn a null field into the text null.
                // questionListJsonStr is stored in the questionList column, and addExercise parses
                // it back with Gson.
                try {
                    // 插入
                    var sql = ("insert into exericise" +   MyApplication.getInstance().userInfoFromLocal!!.id  +""
                             + "(" + "current_id" + ","
                            + "question_total" + ","
                            + "right_num" + ","
                            + "queue_plain_id" + ","
                            + "queue_plain_id_name" + ","
                            + "subject_type" + ","
                            + "subject_type_name" + ","
                            + "questionList" + ","
                            + "questions" + ")"+
                            " values("+exerciseModel.current_id+","+exerciseModel.question_total+","+exerciseModel.right_num+","+exerciseModel.queue_plain_id+","+DatabaseUtils.sqlEscapeString("${exerciseModel.queue_plain_id_name}")+","+exerciseModel.subject_type+","+DatabaseUtils.sqlEscapeString("${exerciseModel.subject_type_name}")+","+DatabaseUtils.sqlEscapeString("${exerciseModel.questionListJsonStr}")+","+DatabaseUtils.sqlEscapeString("${exerciseModel.questions}")+");")
                    Log.d("---添加练习记录到数据库---", sql)
                    execSQL(db, sql)
                    Log.d("---添加练习记录到数据库---", "成功添加一条数据")

                } catch (e: Exception) {
                    Log.e("---添加练习记录到数据库---", "哦豁完蛋~", e )
                    // Any failure in building or running the insert gives false. The finally block
                    // still closes the database.
                    flag=false
                } finally {
                    tryCloseDb(db)
                }
            }

            return flag
        }


        /**
         * 获取答题记录
         * @return 答题记录列表
         */
        fun selectExerciseItem(queue_plain_id:Int,subject_type:Int): List<ExerciseModel> {
            // Returns every matching row as an ExerciseModel. Errors are logged and swallowed, so
            // the caller gets the rows read so far, or an empty list.
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createExerciseTable(db)
            var sql = "select * from exericise" + MyApplication.getInstance().userInfoFromLocal!!.id
            val result = ArrayList<ExerciseModel>()
            // -1 works as a wildcard only when both arguments are -1. For example, (5, -1) still
            // yields "where queue_plain_id =5 and subject_type=-1", which matches no rows unless
            // some are stored with subject -1.
            if (queue_plain_id != -1 || subject_type != -1) {
                sql = sql + " where queue_plain_id =" + queue_plain_id + " and subject_type=" + subject_type + ";"
            }else{
                sql = "$sql;"
            }
            try {
                // A null cursor (null db) skips the block. use closes the cursor after reading,
                // before tryCloseDb closes the database.
                val cursor = selectDataBySql(db, sql, null)
                cursor?.use { it ->
                    if (db.isOpen) {
                        // moveToFirst is false for an empty result, so no rows leaves the list
                        // empty. Otherwise the first row is mapped, and moveToNext maps each
                        // following row.
                        if (it.moveToFirst()
                        ) {
                            addExercise(result, it)
                            while (it.moveToNext()
                            ) {
                                addExercise(result, it)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e("---查询练习记录---", "妈蛋抽风了", e)
            } finally {
            }
            // Runs outside the try, so the handle is closed even after a logged query error.
            tryCloseDb(db)
            return result
        }

        /**
         * Maps the current cursor row without moving the cursor. If a column is missing,
         * getColumnIndex gives -1, the getter throws, and the caller's catch stops the loop.
         */
        private fun addExercise(result: MutableList<ExerciseModel>,cursor: Cursor) {
            val temp = ExerciseModel()
            temp.current_id = cursor.getInt(cursor.getColumnIndex("current_id") )
            temp.id = cursor.getInt(cursor.getColumnIndex("id") )
            temp.question_total = cursor.getInt(cursor.getColumnIndex("question_total") )
            temp.questions = cursor.getString(cursor.getColumnIndex("questions") )
            temp.right_num = cursor.getInt(cursor.getColumnIndex("right_num") )
            temp.queue_plain_id = cursor.getInt(cursor.getColumnIndex("queue_plain_id") )
            temp.subject_type = cursor.getInt(cursor.getColumnIndex("subject_type") )
            temp.subject_type_name = cursor.getString(cursor.getColumnIndex("subject_type_name") )
            temp.queue_plain_id_name = cursor.getString(cursor.getColumnIndex("queue_plain_id_name") )
            val json = cursor.getString(cursor.getColumnIndex("questionList") )
            // kotson's fromJson takes its target type from the declared type of questionList, so
            // the JSON must match that element type.
            temp.questionList = StringNullAdapter.gson.fromJson(json)

            // 防重
            var flag = true
            // map is inline, so return here leaves addExercise itself. A row equal (by the model's
            // equals) to one already in the list is dropped, and the flag check below is only
            // reached when no match was found.
            result.map {
                if (it == temp) {
                    flag = false
                    return
                }
            }
            if (flag)
                result.add(temp)
        }



        /**
         * 添加题目
         * @param list
         * 题目列表
         * @param subject_type
         * 科目类型
         * @return boolean 是否添加成功
         */
        fun addQuestionItem(list: List<NewQuestion>,subject_type: Int): Boolean {
            // Joins the load_ids into the form the SQL IN list expects. For loads 3 and 7 this
            // builds "3,7,".
            var ids = ""
            list.forEach {
                ids = ids + it.load_id + ","
            }
            if (ids.length > 0) {//最后一个逗号
                // Drops the trailing comma: "3,7," becomes "3,7". An empty list leaves "", so the
                // lookup below has no load_id filter and returns the whole subject table.
                ids = ids.substring(0, ids.lastIndex)
            }
            // This lookup opens and closes its own handle before this method opens the one used
            // for the transaction.
            val tempList=DbManager.selectQuestionItem(ids,subject_type)
            var flag =false
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createQuestionTable(db,subject_type)
            // The delete and the insert commit together, so a failed insert keeps the old rows.
            db.beginTransaction()
            //如果已经存在 就覆盖旧的记录
            if(tempList!=null&&tempList.size>0){
                // Removes every stored row whose load_id is among the incoming questions, so the
                // insert below replaces them instead of adding duplicates.
                var sql = "delete from question"+subject_type+" where load_id in (" +ids +");"
                execSQL(db, sql)
            }

            // For an empty list the transaction is never marked successful, so endTransaction
            // rolls it back, nothing changes, and the result is false.
            if (list.isNotEmpty()) {

                // Builds one multi-row statement with no column list, "insert into questionN
                // values(...),(...);". The value order must match the column order that
                // SqliteHelper.createQuestionTable defines, and addQuestion reads the columns back
                // by name.
                try {
                    // 插入
                    var sql = ("insert into question" +   subject_type  +" values")
                    Log.d("---添加题目到数据库---", "打开数据库")
                    var i = 0
                    list.forEach {
                        // SQLite has no boolean type, so is_collection is stored as 1 or 0.
                        // addQuestion turns it back by comparing with 1.
                        val iscollection = if(it.is_collection) 1 else 0
                        // The answer options are stored as JSON text, which addQuestion parses
                        // with Gson. The correct answers are stored as the text from
                        // getCorrectAnswerString, which addQuestion splits on commas.
                        sql += (
                                "(" + DatabaseUtils.sqlEscapeString("${it.id}") + ","
                                        + DatabaseUtils.sqlEscapeString("${it.image}") + ","
                                        + "" + it.image_height + "," //int型比较特殊
                                        + "" + it.image_width + "," //int型比较特殊
                                        + "" + it.load_id + "," //int型比较特殊
                                        + DatabaseUtils.sqlEscapeString("${it.name}") + ","
                                        + "" + it.question_type + "," //int型比较特殊
                                        + DatabaseUtils.sqlEscapeString("${it.read_topic}") + ","
                                        + DatabaseUtils.sqlEscapeString("${it.skill}") + ","
                                        + DatabaseUtils.sqlEscapeString("${it.skill_image}") + ","
                                        + "" + it.skill_image_height + "," //int型比较特殊
                                        + "" + it.skill_image_width + "," //int型比较特殊
                                        + DatabaseUtils.sqlEscapeString("${it.skill_voice}") + ","
                                        + DatabaseUtils.sqlEscapeString("${it.getAnswerJsonArray()}") + ","
                                        + DatabaseUtils.sqlEscapeString("${it.getCorrectAnswerString()}") + ","
                                        + "" + iscollection+ ","
                                        + DatabaseUtils.sqlEscapeString("${it.type_name}")
                                        + "),")
                        // Counts the row groups appended, so the trailing comma is stripped only
                        // when at least one group exists.
                        i++
                    }
                    if (i > 0) {//最后一个逗号
                        // Turns "values(...),(...)," into "values(...),(...)" before the semicolon
                        // is added.
                        sql = sql.substring(0, sql.length - 1)
                    }
                    sql += ";"
                    execSQL(db, sql)
                    Log.d("---添加题目到数据库---", sql)

                    // flag and setTransactionSuccessful are reached only when execSQL did not
                    // throw. A failed insert leaves the transaction unmarked.
                    flag=true
                    db.setTransactionSuccessful()
                } catch (e: Exception) {
                    Log.e("---添加题目到数据库---", "哦豁完蛋~", e)
                }
            }
            // Commits the delete and the insert if they were marked successful. Otherwise it rolls
            // both back, so the old rows stay.
            db.endTransaction()
            tryCloseDb(db)

            return flag
        }


        /**
         * 获取题目记录
         * @return 题目列表
         */
        fun selectQuestionItem(ids: String="" ,subject_type: Int=0): List<NewQuestion> {
            // With the defaults (no ids, subject 0) this reads every row of table question0. The
            // table name comes from subject_type, so each subject has its own table.
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createQuestionTable(db,subject_type)
            var sql = "select * from question" +   subject_type;
            val result = ArrayList<NewQuestion>()
            if (TextUtils.isNotEmpty(ids)) {
                // ids is spliced into the SQL as it is, so it must already be a comma-separated
                // list of numbers, such as "3,7".
                sql = sql + " where load_id in (" + ids + ")"
            }
            sql = "$sql;"
            Logger.d(sql)
            try {
                val cursor = selectDataBySql(db, sql, null)
                cursor?.use { it ->
                    if (db.isOpen) {
                        if (it.moveToFirst()
                        ) {
                            addQuestion(result, it)
                            while (it.moveToNext()
                            ) {
                                addQuestion(result, it)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e("---查询题目---", "妈蛋抽风了", e)
            } finally {
            }
            tryCloseDb(db)
            return result
        }

        /**
         * Rebuilds one NewQuestion from the current row. Column names match the ones
         * addQuestionItem writes in order.
         */
        private fun addQuestion(result: MutableList<NewQuestion>,cursor: Cursor) {
            val temp = NewQuestion()
            temp.id = cursor.getString(cursor.getColumnIndex("id") )
            temp.image = cursor.getString(cursor.getColumnIndex("image") )
            temp.image_height = cursor.getInt(cursor.getColumnIndex("image_height") )
            temp.image_width = cursor.getInt(cursor.getColumnIndex("image_width") )
            temp.load_id = cursor.getInt(cursor.getColumnIndex("load_id") )
            temp.name = cursor.getString(cursor.getColumnIndex("name") )
            temp.question_type = cursor.getInt(cursor.getColumnIndex("question_type") )
            temp.read_topic = cursor.getString(cursor.getColumnIndex("read_topic") )
            temp.skill = cursor.getString(cursor.getColumnIndex("skill") )
            temp.skill_image = cursor.getString(cursor.getColumnIndex("skill_image") )
            temp.skill_image_height = cursor.getInt(cursor.getColumnIndex("skill_image_height") )
            temp.skill_image_width = cursor.getInt(cursor.getColumnIndex("skill_image_width") )
            temp.skill_voice = cursor.getString(cursor.getColumnIndex("skill_voice") )
            temp.type_name = cursor.getString(cursor.getColumnIndex("type_name") )

            temp.is_collection =
                cursor.getInt(cursor.getColumnIndex("is_collection") ) == 1 //int转boolean
            // Each comma-separated piece is appended to correct_answer. "A,C" adds "A" and "C",
            // and an empty string adds one empty element.
            val correctAnswers = cursor.getString(cursor.getColumnIndex("correct_answer") )
            correctAnswers.split(",").forEach{
                temp.correct_answer.add(it)
            }
            val answerJson = cursor.getString(cursor.getColumnIndex("answer") )
            // The JSON written by getAnswerJsonArray is parsed back into the answer field's
            // declared type.
            temp.answer = StringNullAdapter.gson.fromJson(answerJson)

            // 防重
            var flag = true
            // Same early return as in addExercise: a duplicate row ends the method without being
            // added.
            result.map {
                if (it == temp) {
                    flag = false
                    return
                }
            }
            if (flag)
                result.add(temp)
        }




        /**
         * 删除错题记录
         * @param id
         * 错题Id
         * @return boolean 是否删除成功
         */
        fun delCuoti(id: Int): Boolean {
            // Deletes by the table's own id column, not by load_id. Returns true even when no row
            // matched, and false only when the statement throws.
            var flag = true
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createCuotiTable(db)
            Log.d("---删除错题---", "打开数据库")
            // The user id in the table name comes from the locally stored user info. If that is
            // null, the !! throws inside this try and the method returns false.
            try {
                // 删除错题
                val sql =
                    ("delete from "  + "cuoti" + MyApplication.getInstance().userInfoFromLocal!!.id +" where id=" + id + ";")

                Log.d("---删除错题---", sql)
                execSQL(db, sql)
                Log.d("---删除错题---", "成功删除一条错题")
            } catch (e: Exception) {
                flag = false
                Log.e("---删除错题---", "哦豁完蛋~", e)
            } finally {
                tryCloseDb(db)
            }
            return flag
        }

        /**
         * 错题次数+1
         * @param id
         * 题目的load_id
         * @return boolean 是否修改错题成功
         */
        fun addCuotiNum(id: Int): Boolean {
            // Reads the stored counter and writes it back one higher. selectCuotiItem with a
            // non-empty ids and the default subject 0 adds no subject filter, so rows of any
            // subject can match.
            var flag = false
            var rightNum = 0
            val tempList = selectCuotiItem(id.toString())
            if (tempList.size>0) {
                // Only the first match's rightNum is used. For example, a stored 2 becomes 3. With
                // no match, rightNum stays 0, the update touches no rows, and the method still
                // returns true.
                rightNum = tempList[0].rightNum + 1
            }
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createCuotiTable(db)
            Log.d("---错题次数+1---", "打开数据库")
            // The update uses load_id, so every row with that load_id gets the same new value.
            try {
                // 修改错题次数
                val sql =
                    ("update " + "cuoti" + MyApplication.getInstance().userInfoFromLocal!!.id +
                            " set rightNum=" + rightNum + "" + " where load_id=" + id + ";")

                Log.d("---错题次数+1---", sql)
                execSQL(db, sql)
                Logger.d("---错题次数+1---", "成功修改一条错题")
                flag = true
            } catch (e: Exception) {
                flag = false
                Log.e("---错题次数+1---", "哦豁完蛋~", e)
            } finally {
                tryCloseDb(db)
            }
            return flag
        }



        /**
         * 添加错题
         * @param cuoti
         * 错题对象
         * @param subject_type
         * 科目类型
         * @return boolean 是否添加成功
         */
        fun addCuotiItem(cuoti: CuotiModel,subject_type: Int ): Boolean {
            // If an entry with this load_id already exists (in this subject when subject_type is
            // non-zero), the method returns true without inserting. This keeps entries unique and
            // keeps the existing rightNum.
            val tempList=DbManager.selectCuotiItem(cuoti.load_id.toString(),subject_type)
            if(tempList!=null&&tempList.size>0){
                return true
            }
            // A missing chapter name or a chapter id of 0 gets a fixed fallback name.
            // selectCuotiGorupByChapther groups by name, so all such entries land in one group.
            if(TextUtils.isEmpty(cuoti.queue_plain_id_name)||cuoti.queue_plain_id==0){
                cuoti.queue_plain_id_name="其他"
            }
            var flag = true
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createCuotiTable(db)
            Log.d("---添加错题到数据库---", "打开数据库")
            // The id column is left out of the column list, so the table supplies it. delCuoti
            // later deletes by that id.
            try {
                // 插入
                val sql =
                    ("insert into " + "cuoti" + MyApplication.getInstance().userInfoFromLocal!!.id + ""
                            + "(" + "load_id" + ","
                            + "question_type" + ","
                            + "type_name" + ","
                            + "subject_type" + ","
                            + "subject_type_name" + ","
                            + "queue_plain_id" + ","
                            + "queue_plain_id_name" + ","
                            + "rightNum"
                            + ")" + " values("
                            + "" + cuoti.load_id + "," //int型比较特殊
                            + "" + cuoti.question_type + "," //int型比较特殊
                            + DatabaseUtils.sqlEscapeString("${cuoti.type_name}") + "," //字符串型比较特殊
                            + "" + cuoti.subject_type + "," //int型比较特殊
                            + DatabaseUtils.sqlEscapeString("${cuoti.subject_type_name}") + "," //字符串型比较特殊
                            + "" + cuoti.queue_plain_id + "," //int型比较特殊
                            + DatabaseUtils.sqlEscapeString("${cuoti.queue_plain_id_name}") + "," //字符串型比较特殊
                            + "" + cuoti.rightNum + //int型比较特殊
                    ");")
                Log.d("---添加错题到数据库---", sql)
                execSQL(db, sql)
                Log.d("---添加错题到数据库---", "成功添加一条数据")
                // Set only after execSQL returns. The catch sets false for any failure, and
                // finally always closes the database.
                flag=true
            } catch (e: Exception) {
                flag=false
                Log.e("---添加错题到数据库---", "哦豁完蛋~", e)
            } finally {
                tryCloseDb(db)
            }
            return flag
        }

        /**
         * 获取错题记录
         * @return 错题列表
         */
        fun selectCuotiItem(ids: String="" ,subject_type: Int=0): List<CuotiModel> {
            // With the defaults this returns only rows with subject_type 0, because an empty ids
            // always adds a subject filter.
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createCuotiTable(db)
            var sql = "select * from cuoti" +   MyApplication.getInstance().userInfoFromLocal!!.id ;
            val result = ArrayList<CuotiModel>()
            // With ids, rows are filtered by load_id, and by subject only when subject_type is
            // non-zero. For example, ("12", 0) gives "where load_id in (12)", and ("12", 1) adds
            // "and subject_type=1". Without ids, the filter is "where subject_type=N".
            if (TextUtils.isNotEmpty(ids)) {
                sql = sql + " where load_id in (" + ids + ")"
                if (subject_type != 0) {
                    sql = "$sql and subject_type=$subject_type"
                }
            } else {
                sql = "$sql where subject_type=$subject_type"
            }
            sql = "$sql;"
            Logger.d(sql)
            try {
                val cursor = selectDataBySql(db, sql, null)
                cursor?.use { it ->
                    if (db.isOpen) {
                        if (it.moveToFirst()
                        ) {
                            addCuoti(result, it)
                            while (it.moveToNext()
                            ) {
                                addCuoti(result, it)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e("---查询错题---", "妈蛋抽风了", e)
            } finally {
            }
            tryCloseDb(db)
            return result
        }

        /**
         * 按章节获取错题记录
         * @return 错题列表
         */
        fun selectCuotiByChapther(queue_plain_id: Int=0): List<CuotiModel> {
            // Filters only by chapter id, so entries from every subject in that chapter are
            // returned. The default 0 matches entries stored with chapter id 0.
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createCuotiTable(db)
            val sql = "select * from" + " cuoti" +   MyApplication.getInstance().userInfoFromLocal!!.id + " " +
                    "where queue_plain_id=" + queue_plain_id +";";
            val result = ArrayList<CuotiModel>()
            Logger.d(sql)
            try {
                val cursor = selectDataBySql(db, sql, null)
                cursor?.use { it ->
                    if (db.isOpen) {
                        if (it.moveToFirst()
                        ) {
                            addCuoti(result, it)
                            while (it.moveToNext()
                            ) {
                                addCuoti(result, it)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e("---查询错题---", "妈蛋抽风了", e)
            } finally {
            }
            tryCloseDb(db)
            return result
        }


        /**
         * 按题型获取错题记录
         * @return 错题列表
         */
        fun selectCuotiByType(question_type: Int=0): List<CuotiModel> {
            // Filters only by question type, across all subjects and chapters.
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createCuotiTable(db)
            val sql = "select * from" + " cuoti" +   MyApplication.getInstance().userInfoFromLocal!!.id + " " +
                    "where question_type=" + question_type +";";
            val result = ArrayList<CuotiModel>()
            Logger.d(sql)
            try {
                val cursor = selectDataBySql(db, sql, null)
                cursor?.use { it ->
                    if (db.isOpen) {
                        if (it.moveToFirst()
                        ) {
                            addCuoti(result, it)
                            while (it.moveToNext()
                            ) {
                                addCuoti(result, it)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e("---查询错题---", "妈蛋抽风了", e)
            } finally {
            }
            tryCloseDb(db)
            return result
        }

        //按题型分组获取错题记录
        fun selectCuotiGorupByQuestionType(subject_type: Int=0): List<CuotiListModel>{
            // Returns one CuotiListModel per distinct type_name in the subject, with the number of
            // entries in that group.
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createCuotiTable(db)
            // In an aggregate query, SQLite takes non-grouped bare columns such as queue_plain_id
            // from one row of each group. Only the grouping column and the count are fixed for the
            // whole group.
            var sql = "select " + "question_type,"+
                    "type_name," +
                    "count(question_type)," +
                    "queue_plain_id," +
                    "queue_plain_id_name from cuoti" +
                    MyApplication.getInstance().userInfoFromLocal!!.id + " " +
                    "where subject_type=" + subject_type
            // A positive error_question_type on the user acts as a threshold. With 3, entries with
            // rightNum 0 to 2 are counted and entries with 3 or more are left out. Zero or less
            // counts all entries.
            if(MyApplication.getInstance().userInfoFromLocal!!.error_question_type>0){
                sql += " and rightNum<" + MyApplication.getInstance().userInfoFromLocal!!.error_question_type
            }
            // Groups by type_name, not question_type. Two types that share a name merge into one
            // group.
            sql+=" group by type_name;";

            val result = ArrayList<CuotiListModel>()
            Logger.d(sql)
            try {
                val cursor = selectDataBySql(db, sql, null)
                cursor?.use { it ->
                    if (db.isOpen) {
                        if (it.moveToFirst()
                        ) {
                            addCuotiByQuestionType(result, it)
                            while (it.moveToNext()
                            ) {
                                addCuotiByQuestionType(result, it)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e("---查询错题---", "妈蛋抽风了", e)
            } finally {
            }
            tryCloseDb(db)
            return result
        }

        /**
         * The column is read by the exact expression text "count(question_type)", because the
         * query gives it no alias. Changing the select text means changing this lookup too. Each
         * group row is added without a duplicate check.
         */
        fun addCuotiByQuestionType(list: MutableList<CuotiListModel>,cursor: Cursor) {
            val temp = CuotiListModel()
            temp.queue_plain_id = cursor.getInt(cursor.getColumnIndex("queue_plain_id") )
            temp.queue_plain_id_name = cursor.getString(cursor.getColumnIndex("queue_plain_id_name") )
            temp.count = cursor.getInt(cursor.getColumnIndex("count(question_type)") )
            temp.question_type = cursor.getInt(cursor.getColumnIndex("question_type") )
            temp.type_name = cursor.getString(cursor.getColumnIndex("type_name") )
            list.add(temp)
        }


        //按章节分组获取错题记录
        fun selectCuotiGorupByChapther(subject_type: Int=0): List<CuotiListModel>{
            // Returns one CuotiListModel per chapter name in the subject, counting its entries
            // under the same rightNum threshold as the type grouping.
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createCuotiTable(db)
            var sql = "select " + "queue_plain_id,"+
                    "queue_plain_id_name," +
                    "count(queue_plain_id)," +
                    "question_type," +
                    "type_name from cuoti" +
                    MyApplication.getInstance().userInfoFromLocal!!.id + " " +
                    "where subject_type=" + subject_type
            if(MyApplication.getInstance().userInfoFromLocal!!.error_question_type>0){
                sql += " and rightNum<" + MyApplication.getInstance().userInfoFromLocal!!.error_question_type
            }
            // Groups by chapter name. Entries with different chapter ids but the same name, such
            // as the fallback name from addCuotiItem, become one group whose queue_plain_id comes
            // from one of those rows.
            sql+=" group by queue_plain_id_name;";

            val result = ArrayList<CuotiListModel>()
            Logger.d(sql)
            try {
                val cursor = selectDataBySql(db, sql, null)
                cursor?.use { it ->
                    if (db.isOpen) {
                        if (it.moveToFirst()
                        ) {
                            addCuotiByChapther(result, it)
                            while (it.moveToNext()
                            ) {
                                addCuotiByChapther(result, it)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e("---查询错题---", "妈蛋抽风了", e)
            } finally {
            }
            tryCloseDb(db)
            return result
        }

        fun addCuotiByChapther(list: MutableList<CuotiListModel>,cursor: Cursor) {
            val temp = CuotiListModel()
            temp.queue_plain_id = cursor.getInt(cursor.getColumnIndex("queue_plain_id") )
            temp.queue_plain_id_name = cursor.getString(cursor.getColumnIndex("queue_plain_id_name") )
            // Reads the count by the exact expression text "count(queue_plain_id)" used in the
            // select.
            temp.count = cursor.getInt(cursor.getColumnIndex("count(queue_plain_id)") )
            temp.question_type = cursor.getInt(cursor.getColumnIndex("question_type") )
            temp.type_name = cursor.getString(cursor.getColumnIndex("type_name") )

            // 防重
            var flag = true
            // An equal group already in the list ends the method early, so only the first copy is
            // kept.
            list.map {
                if (it == temp) {
                    flag = false
                    return
                }
            }
            if (flag)
                list.add(temp)
        }




        /**
         * Maps one cuoti row into a CuotiModel. It is used by the three entry-level queries, and
         * an equal entry already in the list is skipped through the early return below.
         */
        fun addCuoti(list: MutableList<CuotiModel>,cursor: Cursor) {
            val temp = CuotiModel()
            temp.id = cursor.getInt(cursor.getColumnIndex("id") )
            temp.load_id = cursor.getInt(cursor.getColumnIndex("load_id") )

            temp.question_type = cursor.getInt(cursor.getColumnIndex("question_type") )
            temp.type_name = cursor.getString(cursor.getColumnIndex("type_name") )
            temp.subject_type = cursor.getInt(cursor.getColumnIndex("subject_type") )
            temp.subject_type_name = cursor.getString(cursor.getColumnIndex("subject_type_name") )

            temp.queue_plain_id = cursor.getInt(cursor.getColumnIndex("queue_plain_id") )
            temp.queue_plain_id_name = cursor.getString(cursor.getColumnIndex("queue_plain_id_name") )

            temp.rightNum = cursor.getInt(cursor.getColumnIndex("rightNum") )

            // 防重
            var flag = true
            list.map {
                if (it == temp) {
                    flag = false
                    return
                }
            }
            if (flag)
                list.add(temp)
        }


        /**
         * 获取题目版本号
         * @return 版本号，没有记录时为0
         */
        fun selectQuestionVersion(url:String,id:Int): Int {
            // Returns the version of the first matching row, or 0 when there is no row or the
            // query fails. addQuestionVersion relies on that 0 to mean "nothing stored".
            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createQuestionVersion(db)
            var sql = ("select * from questionVersion"
                +" where url=" + DatabaseUtils.sqlEscapeString(url))
            // An id of -1 or less drops the chapter filter, so any row for the url can supply the
            // version.
            if (id>-1) {
                sql = sql +" and new_queue_plain_id="+id
            }
            var result = 0
            Logger.d(sql)
            try {
                val cursor = selectDataBySql(db, sql, null)
                cursor?.use { it ->
                    if (db.isOpen) {
                        if (it.moveToFirst()
                        ) {
                            // Only the first row is read, even if several rows match.
                            result = cursor.getInt(cursor.getColumnIndex("version") )
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e("---查询题目版本---", "妈蛋抽风了", e)
            } finally {
            }
            tryCloseDb(db)
            return  result
        }

        /**
         * 添加题目版本号
         * @param url
         * 题目地址
         * @param id
         * 章节Id
         * @param version
         * 版本号
         * @param mark
         * 备注
         * @return boolean 是否添加成功，已有相同或更新的版本时返回false
         */
        fun addQuestionVersion(url:String,id:Int,version:Int,mark:String): Boolean {
            // Stores a version only when it is newer than the stored one. For example, with 3
            // stored, 3 returns false and 4 continues. Because a missing row reads as 0, a version
            // of 0 or less is never stored.
            val tempVersion=DbManager.selectQuestionVersion(url,id)
            if(tempVersion>=version){
                return false
            }
            var flag=false

            val db = getInstance(
                context!!
            )!!.writableDatabase
            // 创建表
            SqliteHelper.createQuestionVersion(db)
            //如果已经存在 就覆盖旧的记录
            if(tempVersion>0){
                // A stored version exists, so its row for this url and chapter is removed before
                // the new row is inserted. That keeps at most one row per url and chapter from
                // this method.
                var sql = "delete from questionVersion" +" where url=" +DatabaseUtils.sqlEscapeString(url)+" and new_queue_plain_id="+id+";"
                execSQL(db, sql)
            }

            // 插入
            val sql =
                ("insert into questionVersion"
                        + " values" +
                        "(" + DatabaseUtils.sqlEscapeString(url) + "," +
                        id + "," +
                        version + "," +
                        DatabaseUtils.sqlEscapeString(mark) +
                        ");")

            Logger.d(sql)
            try {
                Logger.d("---插入题目版本---", sql)
                // The insert lists no columns, so the values must follow the table's column order
                // from createQuestionVersion: url, chapter id, version, mark. The url and mark are
                // escaped, and the numbers are written as they are.
                execSQL(db, sql)
                Log.d("---插入题目版本---", "成功添加一条数据")
                flag=true
            } catch (e: Exception) {
                Log.e("---插入题目版本---", "哦豁完蛋~", e)
            }
            // Runs whether or not the insert threw. flag is true only after a successful execSQL.
            tryCloseDb(db)

            return flag
        }


        /**
         * 尝试关闭数据库
         *
         * @param db
         */
        fun tryCloseDb(db: SQLiteDatabase) {
            // Calls the helper's removeOperation. The loop below then blocks the calling thread in
            // 500 ms sleeps while the helper's operation value is above zero, and only then closes
            // the handle. Calling this on the main thread can freeze the UI for as long as the
            // wait lasts.
            getInstance(
                context!!
            )!!.removeOperation()
            while (getInstance(
                    context!!
                )!!.operation > 0
            ) {
                try {
                    // An interrupt is only logged. The loop keeps waiting until operation is no
                    // longer positive.
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    Log.e("---尝试关闭数据库---", "睡死了~", e)
                    e.printStackTrace()
                }
            }
            try {
                // Close failures are logged and swallowed, and the success message below is logged
                // either way.
                db.close()
            } catch (e: Exception) {
                Log.e("---尝试关闭数据库---", "啥子啊？库关不上了？？？", e)
            }
            Log.d("---尝试关闭数据库---", "成功关闭数据库")
        }

        /**
         * 数据查询
         * @param db
         * 数据库
         * @param sql
         * sql语句
         * @param selectionArgs
         * sql语法参数
         * @return 查询结果
         */
        fun selectDataBySql(
            db: SQLiteDatabase?,
            sql: String?,
            selectionArgs: Array<String>?
        ): Cursor? {
            var cursor: Cursor? = null
            // Returns null when db is null. Callers handle that with cursor?.use, which closes the
            // cursor once read, and return an empty result.
            if (db != null) {
                // rawQuery fills ? placeholders from selectionArgs. Every caller in this class
                // passes null and puts its values directly into the SQL text.
                cursor = db.rawQuery(sql, selectionArgs)
            }
            return cursor
        }
    }
}
