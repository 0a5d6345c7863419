/*
 * Opens and sets up the app's SQLite database: per-user exercise and wrong-answer tables, two
 * question tables and one shared version table. A shared atomic count controls access to handles.
 * getWritableDatabase waits until the count is zero and claims it as 1, while getReadableDatabase
 * raises it without waiting, so a writer waits for any open readers. Each handle taken must be
 * matched by removeOperation, or later writers wait forever. The user-scoped tables are named with
 * the locally stored user id at the moment they are created.
 */
package com.belsara.racar.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.belsara.racar.MyApplication;

import java.util.concurrent.atomic.AtomicInteger;

public class SqliteHelper extends SQLiteOpenHelper {
    // Atomic: handles are taken and released on several threads at once, and the waiting loops
    // here and in DbManager.tryCloseDb must see each change.
    private final AtomicInteger operation = new AtomicInteger();

    // Spins (logging a warning) until no more than one operation is pending
    public int getOperation() {
        // Unlike the write path, this loop has no sleep, so it retries at once while two or more
        // operations are counted.
        while (true) {
            int current = operation.get();
            if (current <= 1) {
                return current;
            }
            Log.w("---SQLite操作数---", "警告，有多个线程同时访问SQlite");
        }
    }

    /**
     * Overwrites the count outright and skips any wait, so a wrong value here can release or block
     * every later writer.
     */
    public void setOperation(int operation) {
        this.operation.set(operation);
    }

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void addOperation(){
        this.operation.incrementAndGet();
    }

    public void removeOperation(){
        this.operation.decrementAndGet();
    }

    private Context context;
    /**
     * Only this constructor stores the context, which getWritableDatabase needs to find the
     * database file path.
     */
    SqliteHelper(Context context) {
        super(context, ConstantDB.DATABASE_NAME, null, ConstantDB.DATABASE_VERSION);
        this.context = context;

    }

    @Override
    public SQLiteDatabase getWritableDatabase() {

        // An interrupt is only printed and the wait goes on; each retry sleeps 200 ms. The count
        // is raised from zero in the same step as the check, so two threads never both pass.
        while (getOperation() > 0 || !operation.compareAndSet(0, 1)) {
            try {
                Thread.sleep(200);
                Logger.d( "sqlite正忙");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            // The helper's own handle runs onCreate or onUpgrade when they are needed. Its return
            // value is dropped, and a separate connection to the same file is opened and returned
            // with localized collators turned off.
            super.getWritableDatabase();
            return SQLiteDatabase.openDatabase(context.getDatabasePath(ConstantDB.DATABASE_NAME).getPath(),null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (RuntimeException e) {
            // No handle was given out, so the count goes back down and later writes don't wait on it.
            removeOperation();
            throw e;
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // The count rises before opening, so a writer arriving meanwhile sees this reader and
        // waits; readers themselves never wait.
        addOperation();
        try {
            return super.getReadableDatabase();
        } catch (RuntimeException e) {
            // Undoes the increment, since no handle is returned.
            removeOperation();
            throw e;
        }
    }

    /**
     * The table name is the prefix exericise plus the user id, so id 42 gives exericise42. "if not
     * exists" makes repeat calls harmless. SQL errors are logged and swallowed, so callers carry
     * on.
     */
    public static void createExerciseTable(SQLiteDatabase db){
        String sql = "create table if not exists exericise"+ (MyApplication.instance.getUserInfoFromLocal().getId())+"(" +
                "id integer primary key AUTOINCREMENT," +
                "current_id integer," +
                "question_total integer," +
                "right_num integer," +
                "queue_plain_id integer," +
                "queue_plain_id_name varchar(100)," +
                "subject_type integer," +
                "subject_type_name varchar(100)," +
                "questionList varchar(50000)," +
                "questions varchar(5000)" +
                ");";

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            Logger.e("妈蛋",e);
        }
    }

    /**
     * num is appended to the name, so onCreate's calls with 1 and 4 make question1 and question4.
     * id has no key, so the schema accepts duplicate rows.
     */
    public static void createQuestionTable(SQLiteDatabase db,int num){
        String sql = "create table if not exists question"+num+"(" +

                "id varchar(100)," +
                "image varchar(1000)," +
                "image_height integer," +
                "image_width integer," +
                "load_id integer," +//是哪个界面加载的id
                "name varchar(2000)," +
                "question_type integer," +
                "read_topic varchar(2000)," +
                "skill varchar(2000)," +
                "skill_image varchar(1000)," +
                "skill_image_height integer," +
                "skill_image_width integer," +
                "skill_voice varchar(1000)," +

        "answer varchar(2000),"+
        "correct_answer varchar(10),"+
        "is_collection integer,"+
        "type_name varchar(100)"+
        ");";

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            Logger.e("妈蛋",e);
        }
    }

    /**
     * Named per user like the exercise table, so user 42 gets cuoti42.
     */
    public static void createCuotiTable(SQLiteDatabase db){
        String sql = "create table if not exists cuoti"+(MyApplication.instance.getUserInfoFromLocal().getId())+"(" +
                "id integer primary key AUTOINCREMENT," +
                "load_id integer," +
                "question_type integer," +
                "type_name varchar(10)," +
                "subject_type integer," +
                "subject_type_name varchar(10)," +
                "queue_plain_id integer,"+
                "queue_plain_id_name varchar(100)," +
                "rightNum integer" +
                ");";

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            Logger.e("妈蛋",e);
        }
    }

    /**
     * One table shared by all users, with no id in its name.
     */
    public static void createQuestionVersion(SQLiteDatabase db){
        String sql = "create table if not exists questionVersion(" +
                "url varchar(100)," +
                "new_queue_plain_id integer,"+
                "version integer," +
                "mark varchar(100)" +
                ");";

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            Logger.e("妈蛋",e);
        }
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Per-user tables are made only for the user stored locally at this moment; any other
        // user's tables come only from later calls to these methods.
        createExerciseTable(sqLiteDatabase);
        createCuotiTable(sqLiteDatabase);
        createQuestionTable(sqLiteDatabase,1);
        createQuestionTable(sqLiteDatabase,4);
        createQuestionVersion(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d("---SqliteHelper.onUpgrade---","旧数据版本："+oldVersion+" 目标版本："+newVersion);


        // Runs only when upgrading from below version 4, for example from 3 to 5; from 4 upward
        // nothing changes. It makes sure the current user's cuoti table exists, then replaces
        // empty queue_plain_id_name values with a fixed label. Other users' tables are left
        // untouched.
        if(oldVersion < 4){
            createCuotiTable(sqLiteDatabase);
            String sql = "update cuoti"+(MyApplication.instance.getUserInfoFromLocal().getId())+" set queue_plain_id_name='其他' where queue_plain_id_name='';";
            try {
                sqLiteDatabase.execSQL(sql);
            } catch (SQLException e) {
                Logger.e("妈蛋",e);
            }
        }


    }


}
