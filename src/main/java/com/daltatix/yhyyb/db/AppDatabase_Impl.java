/*
 * Room database implementation at schema version 1. The open helper's delegate creates the tables,
 * checks one four-column table against the live schema on open, and passes create, open and
 * destructive-migration events to the registered callbacks. The invalidation tracker watches the
 * named table. The DAO is built lazily, once per database instance, and shares this database.
 * clearAllTables deletes inside a transaction, then runs its follow-up statements after that
 * transaction has closed.
 */
package com.daltatix.yhyyb.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao;
import com.talratra.guang.adsource.mediatomsource.RecordDaoImpl;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

    private volatile DesktopAppWidgetDao _desktopAppWidgetDao;

    @Override
    public void clearAllTables() {
        // This is blocking work, so Room refuses it on the main thread unless the configuration
        // allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The statement runs inside the transaction, so it is committed only if
            // setTransactionSuccessful is reached; otherwise it is rolled back.
            _db.execSQL(StringDecoder.decode(""));
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally closes it even when execSQL throws.
            super.endTransaction();
            // This runs after the transaction has ended, and the cursor is closed at once, so only
            // the query's side effect matters.
            _db.query(StringDecoder.decode("")).close();
            // The last statement is skipped while an outer transaction is still open on this
            // connection, because that statement could not run inside it.
            if (!_db.inTransaction()) {
                _db.execSQL(StringDecoder.decode(""));
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty with capacity 0.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decode(""));
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1. A stored version that differs sends the open through
        // migration or destructive recreation, as the configuration decides.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These three statements run only when the database file is first created.
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL(StringDecoder.decode(""));
                // mCallbacks is null when no callbacks were added. Otherwise each one is told that
                // the data was destroyed.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is kept before the tracker starts, and the tracker starts before
                // any callbacks run, so callbacks see a working tracker.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Full-text sync triggers are removed before migrating, so they cannot fire
                // against tables that are being changed.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // The expected schema has four non-null columns. The first has primary-key
                // position 1; the others have 0, meaning they are not part of the key.
                final HashMap<String, TableInfo.Column> _columnsDesktopAppWidget = new HashMap<String, TableInfo.Column>(4);
                _columnsDesktopAppWidget.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDesktopAppWidget.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDesktopAppWidget.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDesktopAppWidget.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDesktopAppWidget = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDesktopAppWidget = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDesktopAppWidget = new TableInfo(StringDecoder.decode(""), _columnsDesktopAppWidget, _foreignKeysDesktopAppWidget, _indicesDesktopAppWidget);
                // The actual table structure is read back from the opened database for comparison.
                final TableInfo _existingDesktopAppWidget = TableInfo.read(_db, StringDecoder.decode(""));
                if (!_infoDesktopAppWidget.equals(_existingDesktopAppWidget)) {
                    // Any mismatch fails validation, and the message joins the expected and found
                    // table descriptions.
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoDesktopAppWidget + StringDecoder.decode("") + _existingDesktopAppWidget);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, StringDecoder.decode(""), StringDecoder.decode(""));
        // The helper takes its context and file name from Room's configuration and is wired to the
        // callback built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public DesktopAppWidgetDao getDesktopAppWidgetDao() {
        // Double-checked locking: the volatile read skips the lock once the DAO exists. The second
        // check inside the lock stops two racing threads from each creating one.
        if (_desktopAppWidgetDao != null) {
            return _desktopAppWidgetDao;
        } else {
            synchronized(this) {
                if(_desktopAppWidgetDao == null) {
                    _desktopAppWidgetDao = new RecordDaoImpl(this);
                }
                return _desktopAppWidgetDao;
            }
        }
    }
}
