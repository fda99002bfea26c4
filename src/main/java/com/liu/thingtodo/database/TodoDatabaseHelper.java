package com.liu.thingtodo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.liu.thingtodo.data.StorageUtils;
import com.liu.thingtodo.model.TodoItem;

import java.util.ArrayList;
import java.util.List;

public class TodoDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by all instances; null until the first write or query, and set back to null by
     * closeDatabase.
     */
    private static SQLiteDatabase database = null;

    private static TodoDatabaseHelper instance = null;

    public static final String databaseName = defaultDatabaseName();//如果修改表结构，请修改数据库名称

    /**
     * Raising this value triggers onUpgrade, which drops every stored to-do.
     */
    private static final int databaseVersion = 1;

    /**
     * Double-checked lazy singleton: the helper is built on the context from the first call, and
     * contexts passed later are ignored.
     */
    public static TodoDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (TodoDatabaseHelper.class) {
                if (instance == null) {
                    instance = new TodoDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    public TodoDatabaseHelper(Context context) {
        super(new DatabaseDirContext(context,
                StorageUtils.getExternalFilesPath(context) + "/Phonefreak/Data"), databaseName, null,
                databaseVersion);
    }

    private String getCreateTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE [todo] (");
        sql.append("[_id] integer PRIMARY KEY autoincrement ,");
        sql.append("[create_time] CHAR(20),");
        sql.append("[is_important] integer,");
        sql.append("[is_urgent] integer,");
        sql.append("[is_finish] integer,");
        sql.append("[content] VARCHAR(100),");
        sql.append("[deadline] CHAR(20),");
        sql.append("[pic_path] VARCHAR(1000),");
        sql.append("[spare_one] VARCHAR(100),");
        sql.append("[spare_two] VARCHAR(100),");
        sql.append("[spare_three] VARCHAR(100),");
        sql.append("[spare_four] VARCHAR(100),");
        sql.append("[spare_five] VARCHAR(100),");
        sql.append("[spare_six] VARCHAR(100),");
        sql.append("[spare_seven] VARCHAR(100),");
        sql.append("[spare_eight] VARCHAR(100),");
        sql.append("[spare_nine] VARCHAR(100),");
        sql.append("[spare_ten] VARCHAR(100) )");
        return sql.toString();
    }


    /**
     * Opens the writable database once and caches it in the static field; it locks on this
     * instance, which is the singleton when getInstance is used.
     */
    private SQLiteDatabase getWritableDb() {
        if (database == null) {
            synchronized (this) {
                if (database == null) {
                    database = getWritableDatabase();
                }
            }
        }
        return database;
    }

    public static final String defaultDatabaseName() {
        return "com_liu_thing_to_do_v6";
    }


    public long insertTodo(TodoItem todoItem) {
        ContentValues values = new ContentValues();
        values.put("create_time", todoItem.createTime);
        values.put("content", todoItem.content);
        values.put("is_finish", todoItem.isFinish);
        values.put("is_important", todoItem.isImportant);
        values.put("is_urgent", todoItem.isUrgent);
        values.put("deadline", todoItem.deadline);
        values.put("pic_path", todoItem.picPath);
        return getWritableDb().insert("todo", null, values);
    }


    public long updateTodo(TodoItem todoItem) {
        ContentValues values = new ContentValues();
        values.put("create_time", todoItem.createTime);
        values.put("content", todoItem.content);
        values.put("is_finish", todoItem.isFinish);
        values.put("is_important", todoItem.isImportant);
        values.put("is_urgent", todoItem.isUrgent);
        values.put("deadline", todoItem.deadline);
        values.put("pic_path", todoItem.picPath);
        return getWritableDb().update("todo", values, "_id = '" + todoItem.todoId + "'", null);
    }

    public long deleteTodo(TodoItem todoItem) {
        return getWritableDb().delete("todo", "_id = '" + todoItem.todoId + "'", null);
    }

    /**
     * Runs a statement that returns no rows on the shared database.
     */
    public void execSql(String sql, Object[] bindArgs) {
        getWritableDb().execSQL(sql, bindArgs);
    }

    /**
     * Columns are looked up by name, so the cursor must contain all eight mapped columns, in any
     * order. A null or empty cursor gives an empty list. The cursor is closed here, so callers
     * must not use it afterwards.
     */
    public List<TodoItem> parseCursor(Cursor cursor) {
        List<TodoItem> todos = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                TodoItem todoItem = new TodoItem();
                todoItem.todoId = cursor.getInt(cursor.getColumnIndex("_id"));
                todoItem.content = cursor.getString(cursor.getColumnIndex("content"));
                todoItem.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
                todoItem.isImportant = cursor.getInt(cursor.getColumnIndex("is_important"));
                todoItem.isFinish = cursor.getInt(cursor.getColumnIndex("is_finish"));
                todoItem.isUrgent = cursor.getInt(cursor.getColumnIndex("is_urgent"));
                todoItem.deadline = cursor.getString(cursor.getColumnIndex("deadline"));
                todoItem.picPath = cursor.getString(cursor.getColumnIndex("pic_path"));
                todos.add(todoItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return todos;
    }

    /**
     * An empty or null key returns the 100 newest to-dos by create_time; otherwise only to-dos
     * whose content contains the key are returned, e.g. "milk" becomes the pattern "%milk%". A %
     * or _ inside the key acts as a LIKE wildcard, and create_time is text, so rows are sorted in
     * string order.
     */
    public List<TodoItem> searchTodos(String key) {
        String sql;
        String[] selectionArgs;
        if (TextUtils.isEmpty(key)) {
            sql = "select  _id, create_time,is_important,is_urgent,is_finish,content,deadline,pic_path from todo order by create_time desc limit 100";
            selectionArgs = null;
        } else {
            // the search key is bound as an argument instead of being spliced into the SQL
            sql = "select  _id, create_time,is_important,is_urgent,is_finish,content,deadline,pic_path from todo where content like ? order by create_time desc limit 100";
            selectionArgs = new String[]{"%" + key + "%"};
        }
        Cursor cursor = queryBySql(sql, selectionArgs);
        return parseCursor(cursor);
    }

    /**
     * Returns an open cursor that the caller must close or pass to parseCursor.
     */
    public Cursor queryBySql(String sql, String[] selectionArgs) {
        return getWritableDb().rawQuery(sql, selectionArgs);
    }

    /**
     * Clearing the field lets the next call to getWritableDb open the database again.
     */
    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows are discarded rather than migrated.
        db.execSQL("drop table if exists [todo]");
        db.execSQL(getCreateTableSql());
    }

}
