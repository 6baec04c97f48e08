/*
 * Implements the widget-record data access methods over a Room database, converting between Record
 * objects and rows of four columns: widget id, code, extra and config. Writes go through three
 * entity adapters and one shared statement, each built once in the constructor and reused, and
 * each write runs in its own transaction that commits only if no exception escapes. Blocking reads
 * acquire a pooled RoomSQLiteQuery, bind parameters, map the cursor into Records, then close the
 * cursor and release the query in a finally block. One read is exposed as a coroutine Flow that
 * Room re-queries when the watched table changes. Every SQL text and column name comes from
 * StringDecoder.decode.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlinx.coroutines.flow.Flow;

public final class RecordDaoImpl extends DesktopAppWidgetDao {
    /**
     * Database that every statement, query and transaction in this class runs against.
     */
    private final RoomDatabase database;
    /**
     * The adapters and the shared statement below are created once in the constructor and keep
     * their compiled SQL for reuse across calls.
     */
    private final EntityInsertionAdapter<Record> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<Record> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<Record> updateAdapter;
    private final SharedSQLiteStatement updateStatement;

    /**
     * Static accessor that lets the anonymous Callable in observeById reach the private database
     * field.
     */
    public static RoomDatabase getDatabase(RecordDaoImpl recordDaoImpl) {
        return recordDaoImpl.database;
    }

    public RecordDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds a Record to the insert statement in parameter order widget id, code, extra,
        // config; a null extra or config is bound as SQL NULL, because bindString rejects null.
        this.insertAdapter = new EntityInsertionAdapter<Record>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, Record value) {
                statement.bindLong(1, value.getAppWidgetId());
                statement.bindLong(2, value.getCode());
                if (value.getExtra() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getExtra());
                }
                if (value.getConfig() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getConfig());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return StringDecoder.decode("");
            }
        };
        // Deletion matches on the widget id alone, so only parameter 1 is bound and the other
        // Record fields are ignored.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Record>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, Record value) {
                statement.bindLong(1, value.getAppWidgetId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return StringDecoder.decode("");
            }
        };
        // Binds the same four values as the insert adapter, then binds the widget id again for the
        // row match, so these parameter positions must stay in step with the update SQL.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Record>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, Record value) {
                statement.bindLong(1, value.getAppWidgetId());
                statement.bindLong(2, value.getCode());
                if (value.getExtra() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getExtra());
                }
                if (value.getConfig() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getConfig());
                }
                // WHERE clause key
                statement.bindLong(5, value.getAppWidgetId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return StringDecoder.decode("");
            }
        };
        // Update statement used by updateConfig; Room compiles it once and hands out the same
        // statement through acquire and release.
        this.updateStatement = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                StringDecoder.decode("");
                return StringDecoder.decode("");
            }
        };
    }

    @Override // com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao
    public long insert(Record record) {
        // Room rejects blocking DAO calls made from inside a suspending transaction, and this
        // check throws in that case.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
            // in finally rolls the insert back.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao
    public int update(Record... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the update once per record and sums the changed-row counts; for
            // example, three records of which two match existing widget ids return 2, and an empty
            // array returns 0.
            int handleMultiple = this.updateAdapter.handleMultiple(records) + 0;
            this.database.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao
    public void delete(Record record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Deletes the row whose widget id matches; a record with no matching row changes
            // nothing and raises no error.
            this.deleteAdapter.handle(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao
    public List<Record> getAll() {
        StringDecoder.decode("");
        // The query takes zero bind arguments; the acquired object comes from Room's shared pool
        // and must be released, which the finally block does.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(StringDecoder.decode(""), 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            // Capacity comes from the row count, so the list never grows while it is filled; an
            // empty result gives an empty list, never null.
            ArrayList<Record> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // Each row becomes a Record built from the four columns in the constructor's
                // order, two ints and then two strings.
                arrayList.add(new Record(query.getInt(columnIndexOrThrow), query.getInt(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4)));
            }
            return arrayList;
        } finally {
            // Closing the cursor and then releasing the query frees the result and returns the
            // query to the pool, even when mapping throws.
            query.close();
            acquire.release();
        }
    }

    @Override // com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao
    public List<Record> getByCode(int code) {
        StringDecoder.decode("");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(StringDecoder.decode(""), 1);
        // The code fills the single bind slot declared in acquire.
        acquire.bindLong(1, code);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            ArrayList<Record> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new Record(query.getInt(columnIndexOrThrow), query.getInt(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao
    public List<Record> getByCodeAndExtra(int code, String extra) {
        StringDecoder.decode("");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(StringDecoder.decode(""), 2);
        acquire.bindLong(1, code);
        // A null extra is bound as SQL NULL, because bindString does not accept null.
        if (extra == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, extra);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            ArrayList<Record> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new Record(query.getInt(columnIndexOrThrow), query.getInt(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao
    public Record getById(int id) {
        Record record;
        StringDecoder.decode("");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(StringDecoder.decode(""), 1);
        acquire.bindLong(1, id);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
            // Only the first row is read; if the id matches nothing, the method returns null
            // rather than throwing.
            if (query.moveToFirst()) {
                record = new Record(query.getInt(columnIndexOrThrow), query.getInt(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4));
            } else {
                record = null;
            }
            return record;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao
    public Flow<Record> observeById(int id) {
        StringDecoder.decode("");
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(StringDecoder.decode(""), 1);
        acquire.bindLong(1, id);
        // Room runs the Callable when the Flow is collected and again whenever the listed table is
        // invalidated, and it emits each result; a missing row emits null.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{StringDecoder.decode("")}, new Callable<Record>() {
            @Override // java.util.concurrent.Callable
            public Record call() throws Exception {
                Record record;
                // The same bound query is reused for every re-run, so it is not released after
                // each call.
                Cursor query = DBUtil.query(RecordDaoImpl.getDatabase(RecordDaoImpl.this), acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, StringDecoder.decode(""));
                    if (query.moveToFirst()) {
                        record = new Record(query.getInt(columnIndexOrThrow), query.getInt(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4));
                    } else {
                        record = null;
                    }
                    return record;
                } finally {
                    query.close();
                }
            }

            @Override
            public void finalize() {
                // The pooled query is released only when this Callable is finalized, because the
                // Flow may still re-run it until then.
                acquire.release();
            }
        });
    }

    @Override // com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao
    public void updateConfig(String config, int id) {
        this.database.assertNotSuspendingTransaction();
        // Parameters are bound before the transaction starts; the statement is shared, so it stays
        // acquired until the release in finally.
        SupportSQLiteStatement acquire = this.updateStatement.acquire();
        if (config == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, config);
        }
        acquire.bindLong(2, id);
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the changed-row count, which this method discards; a
            // null config writes SQL NULL to the matched row.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The release comes after endTransaction and also runs on failure, so the shared
            // statement is handed back for the next caller.
            this.updateStatement.release(acquire);
        }
    }
}
