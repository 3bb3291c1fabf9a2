/*
 * Stores download tasks as rows of a SQLite table named task and reads them back as Dtask objects.
 * A single shared instance wraps one TaskDatabase helper, and every public method is synchronized
 * on that instance. Each method gets a database from the helper, runs one query or statement, then
 * closes the cursor and the database before returning. Readers map nineteen columns by position,
 * and insertTask and updateTask write the same nineteen fields, so the queries, the mapping code
 * and the table's column order must stay aligned. Read methods return null when the database is
 * not open.
 */
package com.melsanor.tdownload.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.tdownload.database2.TaskDatabase;
import com.melsanor.tdownload.entitys.Dtask;

import java.util.ArrayList;
import java.util.List;

/**
 * All methods lock the same instance, so within this class a check followed by a write, as in
 * insertTask and updateTask, runs with no other call from this class in between.
 */
public class TaskManager {

    /**
     * Fetched once in the constructor and kept; each method asks it for a readable or writable
     * database per call instead of holding one open.
     */
    private TaskDatabase dbHelper;

    /**
     * Volatile so that a thread which sees a non-null reference in the unlocked first check also
     * sees a fully built object.
     */
    private static volatile TaskManager instance;

    private TaskManager(Context context) {
        // The context is only handed on to TaskDatabase.getInstance; this class keeps no reference
        // to it.
        this.dbHelper = TaskDatabase.getInstance(context);
    }

    /**
     * 单例
     *
     * @param context
     * @return
     */
    public static TaskManager getInstance(Context context) {
        // The unlocked check keeps later calls cheap, and the second check inside the lock stops
        // two threads that both saw null from each building an instance. Only the first call's
        // context is used; contexts passed later are ignored.
        if (instance == null) {
            synchronized (TaskManager.class){
                if (instance == null) {
                    instance = new TaskManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 根据任务的主键id判断该任务是否存在数据库中
     * @param id
     * @return
     */
    public synchronized boolean existsById(String id) {
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        // A database that is not open gives false, the same answer as a missing id, so callers
        // cannot tell the two cases apart.
        if (!database.isOpen()) {
            return false;
        }
        // The id is passed as a bound argument, so its text is matched literally against _id.
        Cursor cursor = database.rawQuery("select * from task where _id=?", new String[]{id});
        // On a fresh cursor moveToNext lands on the first row, so true means at least one row
        // matched; further rows are not looked at.
        boolean exists = cursor.moveToNext();
        cursor.close();
        // Each method closes the database after use, so every call opens the shared helper again;
        // the methods are synchronized, so no other thread's call finds it closed underneath.
        database.close();
        return exists;
    }

    /**
     * 根据任务的意义主键判断该任务是否存在于数据库中
     * @param filepath
     * @param filename
     * @return
     */
    public synchronized boolean existsByPathAndName(String filepath, String filename) {
        // Same steps as existsById but keyed on the target file; insertTask relies on this for its
        // duplicate check.
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        if (!database.isOpen()) {
            return false;
        }
        // Both columns must match, so a task with the same filename in another folder does not
        // count as existing.
        Cursor cursor = database.rawQuery("select * from task where filepath=? and filename=?", new String[]{filepath, filename});
        boolean exists = cursor.moveToNext();
        cursor.close();
        database.close();
        return exists;
    }

    /**
     * 根据id获取数据库中的任务
     * @param id
     * @return
     */
    public synchronized Dtask getTaskById(String id) {
        // Returns null both when the database is not open and when no row has this id.
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }
        Cursor cursor = database.rawQuery("select * from task where _id=?", new String[]{id});
        Dtask task = null;
        // Only the first row is mapped; if several rows share the id, the rest are ignored.
        if (cursor.moveToFirst()) {
            task = new Dtask();
            // Indices 0 to 18 follow the table's column order, because select * returns columns in
            // that order. The same mapping is repeated in every read method, so adding or
            // reordering a column means changing every copy as well as the insert and update
            // statements.
            task.setId(cursor.getString(0));
            task.setCondition(cursor.getInt(1));
            task.setRoaming(cursor.getInt(2));
            task.setFilepath(cursor.getString(3));
            task.setFilename(cursor.getString(4));
            task.setStarttime(cursor.getLong(5));
            task.setEndtime(cursor.getLong(6));
            task.setTitle(cursor.getString(7));
            task.setShowui(cursor.getInt(8));
            task.setStatus(cursor.getInt(9));
            task.setProgress(cursor.getLong(10));
            task.setCachepath(cursor.getString(11));
            task.setSupportcontinu(cursor.getInt(12));
            task.setUrl(cursor.getString(13));
            task.setPackagename(cursor.getString(14));
            task.setTotalsize(cursor.getLong(15));
            task.setDownloadsize(cursor.getLong(16));
            task.setSuffix(cursor.getString(17));
            task.setAction(cursor.getString(18));
        }
        cursor.close();
        database.close();
        return task;
    }

    /**
     * 获取数据库中所有的下载任务
     * @return
     */
    public synchronized List<Dtask> getAllTasks() {
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        if (!database.isOpen()) {
            // Null here differs from the empty list returned when the table has no rows, so
            // callers need to handle both.
            return null;
        }
        // Newest first: a task with starttime 2000 comes before one with starttime 1000.
        Cursor cursor = database.rawQuery("select * from task order by starttime desc", null);

        List<Dtask> tasks = new ArrayList();
        Dtask task;
        // A new Dtask is built for each row, so list entries share no state.
        while (cursor.moveToNext()) {
            task = new Dtask();
            task.setId(cursor.getString(0));
            task.setCondition(cursor.getInt(1));
            task.setRoaming(cursor.getInt(2));
            task.setFilepath(cursor.getString(3));
            task.setFilename(cursor.getString(4));
            task.setStarttime(cursor.getLong(5));
            task.setEndtime(cursor.getLong(6));
            task.setTitle(cursor.getString(7));
            task.setShowui(cursor.getInt(8));
            task.setStatus(cursor.getInt(9));
            task.setProgress(cursor.getLong(10));
            task.setCachepath(cursor.getString(11));
            task.setSupportcontinu(cursor.getInt(12));
            task.setUrl(cursor.getString(13));
            task.setPackagename(cursor.getString(14));
            task.setTotalsize(cursor.getLong(15));
            task.setDownloadsize(cursor.getLong(16));
            task.setSuffix(cursor.getString(17));
            task.setAction(cursor.getString(18));
            tasks.add(task);
        }
        cursor.close();
        database.close();
        return tasks;
    }

    /**
     * 根据包名获取和该包名对应应用下的下载任务
     * @param packagename
     * @return
     */
    public synchronized List<Dtask> getTasksByPackage(String packagename) {
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }
        // Only tasks whose packagename equals the argument exactly are returned, newest start time
        // first.
        Cursor cursor = database.rawQuery("select * from task where packagename=? order by starttime desc", new String[]{packagename});

        List<Dtask> tasks = new ArrayList();
        Dtask task;
        while (cursor.moveToNext()) {
            task = new Dtask();
            task.setId(cursor.getString(0));
            task.setCondition(cursor.getInt(1));
            task.setRoaming(cursor.getInt(2));
            task.setFilepath(cursor.getString(3));
            task.setFilename(cursor.getString(4));
            task.setStarttime(cursor.getLong(5));
            task.setEndtime(cursor.getLong(6));
            task.setTitle(cursor.getString(7));
            task.setShowui(cursor.getInt(8));
            task.setStatus(cursor.getInt(9));
            task.setProgress(cursor.getLong(10));
            task.setCachepath(cursor.getString(11));
            task.setSupportcontinu(cursor.getInt(12));
            task.setUrl(cursor.getString(13));
            task.setPackagename(cursor.getString(14));
            task.setTotalsize(cursor.getLong(15));
            task.setDownloadsize(cursor.getLong(16));
            task.setSuffix(cursor.getString(17));
            task.setAction(cursor.getString(18));
            tasks.add(task);
        }
        cursor.close();
        database.close();
        return tasks;
    }

    /**
     * 根据任务状态获取数据库中的下载任务
     * @param status
     * @return
     */
    public synchronized List<Dtask> getTasksByStatus(int status) {
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        if (!database.isOpen()) {
            // As in the other list readers, null means the database was not open; no matching rows
            // gives an empty list.
            return null;
        }
        // rawQuery takes only String arguments, so the int status is passed as its decimal text,
        // for example 3 becomes "3".
        Cursor cursor = database.rawQuery("select * from task where status=? order by starttime desc", new String[]{status + ""});
        List<Dtask> tasks = new ArrayList();
        Dtask task;
        while (cursor.moveToNext()) {
            task = new Dtask();
            task.setId(cursor.getString(0));
            task.setCondition(cursor.getInt(1));
            task.setRoaming(cursor.getInt(2));
            task.setFilepath(cursor.getString(3));
            task.setFilename(cursor.getString(4));
            task.setStarttime(cursor.getLong(5));
            task.setEndtime(cursor.getLong(6));
            task.setTitle(cursor.getString(7));
            task.setShowui(cursor.getInt(8));
            task.setStatus(cursor.getInt(9));
            task.setProgress(cursor.getLong(10));
            task.setCachepath(cursor.getString(11));
            task.setSupportcontinu(cursor.getInt(12));
            task.setUrl(cursor.getString(13));
            task.setPackagename(cursor.getString(14));
            task.setTotalsize(cursor.getLong(15));
            task.setDownloadsize(cursor.getLong(16));
            task.setSuffix(cursor.getString(17));
            task.setAction(cursor.getString(18));
            tasks.add(task);
        }
        cursor.close();
        database.close();
        return tasks;
    }

    /**
     * 根据下载url获取数据库中的下载任务
     * @param url
     * @return
     */
    public synchronized List<Dtask> getTasksByUrl(String url) {
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }
        // Exact match on url; one url saved to several target files yields several entries.
        Cursor cursor = database.rawQuery("select * from task where url=? order by starttime desc", new String[]{url});

        List<Dtask> tasks = new ArrayList();
        Dtask task;
        while (cursor.moveToNext()) {
            task = new Dtask();
            task.setId(cursor.getString(0));
            task.setCondition(cursor.getInt(1));
            task.setRoaming(cursor.getInt(2));
            task.setFilepath(cursor.getString(3));
            task.setFilename(cursor.getString(4));
            task.setStarttime(cursor.getLong(5));
            task.setEndtime(cursor.getLong(6));
            task.setTitle(cursor.getString(7));
            task.setShowui(cursor.getInt(8));
            task.setStatus(cursor.getInt(9));
            task.setProgress(cursor.getLong(10));
            task.setCachepath(cursor.getString(11));
            task.setSupportcontinu(cursor.getInt(12));
            task.setUrl(cursor.getString(13));
            task.setPackagename(cursor.getString(14));
            task.setTotalsize(cursor.getLong(15));
            task.setDownloadsize(cursor.getLong(16));
            task.setSuffix(cursor.getString(17));
            task.setAction(cursor.getString(18));
            tasks.add(task);
        }
        cursor.close();
        database.close();
        return tasks;
    }

    /**
     * 根据url、filepath、filename获取任务
     * @param url
     * @param filepath
     * @param filename
     * @return
     */
    public synchronized Dtask getTaskByUrlAndPath(String url, String filepath,String filename) {
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }
        // The ordering matters here because only the first row is read: if several rows match all
        // three values, the one with the largest starttime is returned.
        Cursor cursor = database.rawQuery("select * from task where url=? and filepath=? and filename=? order by starttime desc", new String[]{url, filepath, filename});
        Dtask task = null;
        if (cursor.moveToFirst()) {
            task = new Dtask();
            task.setId(cursor.getString(0));
            task.setCondition(cursor.getInt(1));
            task.setRoaming(cursor.getInt(2));
            task.setFilepath(cursor.getString(3));
            task.setFilename(cursor.getString(4));
            task.setStarttime(cursor.getLong(5));
            task.setEndtime(cursor.getLong(6));
            task.setTitle(cursor.getString(7));
            task.setShowui(cursor.getInt(8));
            task.setStatus(cursor.getInt(9));
            task.setProgress(cursor.getLong(10));
            task.setCachepath(cursor.getString(11));
            task.setSupportcontinu(cursor.getInt(12));
            task.setUrl(cursor.getString(13));
            task.setPackagename(cursor.getString(14));
            task.setTotalsize(cursor.getLong(15));
            task.setDownloadsize(cursor.getLong(16));
            task.setSuffix(cursor.getString(17));
            task.setAction(cursor.getString(18));
        }
        cursor.close();
        database.close();
        return task;
    }

    /**
     * 根据url、status，在数据库中获取下载任务
     * @param url
     * @param status
     * @return
     */
    public synchronized List<Dtask> getTasksByUrlAndStatus(String url, int status) {
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }
        // Url and status must both match; status is passed as text in the same way as in
        // getTasksByStatus.
        Cursor cursor = database.rawQuery("select * from task where url=? and status=? order by starttime desc", new String[]{url, status + ""});
        List<Dtask> tasks = new ArrayList();
        Dtask task;
        while (cursor.moveToNext()) {
            task = new Dtask();
            task.setId(cursor.getString(0));
            task.setCondition(cursor.getInt(1));
            task.setRoaming(cursor.getInt(2));
            task.setFilepath(cursor.getString(3));
            task.setFilename(cursor.getString(4));
            task.setStarttime(cursor.getLong(5));
            task.setEndtime(cursor.getLong(6));
            task.setTitle(cursor.getString(7));
            task.setShowui(cursor.getInt(8));
            task.setStatus(cursor.getInt(9));
            task.setProgress(cursor.getLong(10));
            task.setCachepath(cursor.getString(11));
            task.setSupportcontinu(cursor.getInt(12));
            task.setUrl(cursor.getString(13));
            task.setPackagename(cursor.getString(14));
            task.setTotalsize(cursor.getLong(15));
            task.setDownloadsize(cursor.getLong(16));
            task.setSuffix(cursor.getString(17));
            task.setAction(cursor.getString(18));
            tasks.add(task);
        }
        cursor.close();
        database.close();
        return tasks;
    }

    /**
     * 将任务插入数据库
     * @param task
     * @return 0 已存在，1 插入成功，2 数据库未打开
     */
    public synchronized int insertTask(Dtask task) {
        // A task counts as a duplicate when filepath and filename both match, not when the id
        // matches, so two tasks may share a url but never a target file.
        if (existsByPathAndName(task.getFilepath(), task.getFilename())) {
            // Nothing is written and the stored row keeps its old values.
            return 0;
        }
        // existsByPathAndName closed the database before returning, so a writable one is fetched
        // again here. Calling that synchronized method from inside this one does not block,
        // because Java monitors are reentrant for the thread that holds them.
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        if (!database.isOpen()) {
            // Code 2 separates a database that is not open from a duplicate, which gives 0.
            return 2;
        }
        // The nineteen values follow the column list in order; primitives are boxed with valueOf
        // to fit the Object array. The row's _id is whatever id the caller set on the task.
        database.execSQL("insert into task (_id,condition,roaming,filepath,filename,starttime,endtime,title,showui,status,progress,cachepath,supportcontinu,url,packagename,totalsize,downloadsize,suffix,action) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{task.getId(), Integer.valueOf(task.getCondition()), Integer.valueOf(task.getRoaming()), task.getFilepath(), task.getFilename(), Long.valueOf(task.getStarttime()), Long.valueOf(task.getEndtime()), task.getTitle(), Integer.valueOf(task.getShowui()), Integer.valueOf(task.getStatus()), Long.valueOf(task.getProgress()), task.getCachepath(), Integer.valueOf(task.getSupportcontinu()), task.getUrl(), task.getPackagename(), Long.valueOf(task.getTotalsize()), Long.valueOf(task.getDownloadsize()), task.getSuffix(), task.getAction()});
        database.close();
        // execSQL reports failure by throwing, so reaching this line means the insert statement
        // ran.
        return 1;
    }

    /**
     * 更新task
     * @param task
     * @return
     */
    public synchronized boolean updateTask(Dtask task) {
        // The update is keyed on id alone; a task whose id is not stored gives false and nothing
        // is written.
        if (!existsById(task.getId())) {
            return false;
        }
        // existsById has just closed the database, so a writable one is fetched again under the
        // same lock.
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        if (!database.isOpen()) {
            return false;
        }
        // Every column except _id is overwritten with the task's current values, so the caller
        // must pass a fully populated Dtask, such as one from getTaskById changed in place; fields
        // left at their defaults replace what was stored. The id comes last to match the where
        // placeholder.
        database.execSQL("update task set condition=?,roaming=?,filepath=?,filename=?,starttime=?,endtime=?,title=?,showui=?,status=?,progress=?,cachepath=?,supportcontinu=?,url=?,packagename=?,totalsize=?,downloadsize=?,suffix=?,action=? where _id = ?", new Object[]{Integer.valueOf(task.getCondition()), Integer.valueOf(task.getRoaming()), task.getFilepath(), task.getFilename(), Long.valueOf(task.getStarttime()), Long.valueOf(task.getEndtime()), task.getTitle(), Integer.valueOf(task.getShowui()), Integer.valueOf(task.getStatus()), Long.valueOf(task.getProgress()), task.getCachepath(), Integer.valueOf(task.getSupportcontinu()), task.getUrl(),  task.getPackagename(), Long.valueOf(task.getTotalsize()), Long.valueOf(task.getDownloadsize()), task.getSuffix(), task.getAction(), task.getId()});
        database.close();
        return true;
    }

    /**
     * 根据id删除task
     * @param task
     * @return
     */
    public synchronized boolean deleteTask(Dtask task) {
        // There is no existence check; only the task's id is read from the argument.
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        if (!database.isOpen()) {
            return false;
        }
        database.execSQL("delete from task where _id=?", new Object[]{task.getId()});
        database.close();
        // True even when no row had that id, so the result only tells that the database was open.
        return true;
    }

    /**
     * 删除所有的task
     */
    public synchronized void deleteAllTasks() {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        if (!database.isOpen()) {
            return;
        }
        // With an empty argument array every row is removed; the table itself remains.
        database.execSQL("delete from task",new Object[0]);
        database.close();
    }
}
