/*
 * Hand-written Room implementation of the offline package DAO. The constructor builds the insert,
 * delete and update statements once against the database. Every write runs inside its own
 * transaction, and both reads go through one query helper that maps cursor columns by position
 * into entities.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class GameOfflinePackageDao_Impl implements GameOfflinePackageDao {
    /**
     * Base select shared by getAll and, with a where clause appended, by findOfflinePackage.
     */
    private static final String SELECT = "select * from GameOfflinePackageEntity";
    private final RoomDatabase database;
    private final EntityInsertionAdapter<GameOfflinePackageEntity> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<GameOfflinePackageEntity> deleteAdapter;
    private final SharedSQLiteStatement updateStatement;

    public GameOfflinePackageDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<GameOfflinePackageEntity>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes bind indexes 1 to 4 below.
                return "INSERT OR REPLACE INTO `GameOfflinePackageEntity` (`gameId`,`gameType`,`indexUrl`,`zipFileName`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GameOfflinePackageEntity value) {
                statement.bindString(1, value.getGameId());
                statement.bindString(2, value.getGameType());
                statement.bindString(3, value.getIndexUrl());
                statement.bindString(4, value.getZipFileName());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<GameOfflinePackageEntity>(database) {
            @Override
            public String createQuery() {
                // Only the entity's gameId is bound; its other fields are ignored.
                return "DELETE FROM `GameOfflinePackageEntity` WHERE `gameId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GameOfflinePackageEntity value) {
                statement.bindString(1, value.getGameId());
            }
        };
        // One compiled statement, reused across calls through acquire and release.
        this.updateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update GameOfflinePackageEntity set indexUrl = ?, zipFileName = ? where gameId = ?";
            }
        };
    }

    @Override
    public List<GameOfflinePackageEntity> getAll() {
        return query(RoomSQLiteQuery.acquire(SELECT, 0));
    }

    @Override
    public GameOfflinePackageEntity findOfflinePackage(String gameId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(SELECT + " where gameId = ?", 1);
        statement.bindString(1, gameId);
        List<GameOfflinePackageEntity> list = query(statement);
        // Only the first matching row is returned; no match gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void insertOfflinePackage(GameOfflinePackageEntity entity) {
        // Room throws if this blocking call runs inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(entity);
            // If the insert throws, this is skipped and endTransaction rolls the transaction back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateOfflinePackage(String gameId, String indexUrl, String zipFileName) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateStatement.acquire();
        // Bind order follows the placeholders, not the parameters: indexUrl, zipFileName, then
        // gameId.
        statement.bindString(1, indexUrl);
        statement.bindString(2, zipFileName);
        statement.bindString(3, gameId);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released in finally, so the shared statement returns to reuse even when the update
            // fails.
            updateStatement.release(statement);
        }
    }

    @Override
    public void delete(GameOfflinePackageEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Deletes the row whose gameId matches the entity's.
            deleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private List<GameOfflinePackageEntity> query(RoomSQLiteQuery statement) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // Sized from the row count so the list does not need to grow.
            List<GameOfflinePackageEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Reads columns by position, so select * must return gameId, gameType, indexUrl
                // and zipFileName in the insert's order.
                result.add(new GameOfflinePackageEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            return result;
        } finally {
            // Closing the cursor and releasing the query happen even if mapping throws.
            cursor.close();
            statement.release();
        }
    }
}
