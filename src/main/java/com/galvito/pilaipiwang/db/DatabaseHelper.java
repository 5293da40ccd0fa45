package com.galvito.pilaipiwang.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's ORMLite database (MyApp.dbHelper()). The table of an @DatabaseTable entity is created
 * the first time its DAO is asked for, so every table of the app (question_info, t_browse_goods,
 * t_goods_info, ...) exists before it is used. The tables are local caches: an upgrade drops them.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "pilaipiwang.db";
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private final Context context;
    private final Set<Class<?>> createdTables = new HashSet<>();

    /**
     * One helper for the application context; a new application context (a new process, or a
     * test) gets a new helper.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        synchronized (createdTables) {
            createdTables.clear();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT IN (?, ?)",
                new String[]{"table", "android_metadata", "sqlite_sequence"});
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            database.execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"");
        }
        onCreate(database, connectionSource);
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        synchronized (createdTables) {
            if (!createdTables.contains(clazz)) {
                TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
                createdTables.add(clazz);
            }
        }
        return super.getDao(clazz);
    }
}
