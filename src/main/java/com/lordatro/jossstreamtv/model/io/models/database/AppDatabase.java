/*
 * Sets up the app's Room database file "tv_database" and hands out one shared instance.
 * getInstance builds it lazily through buildDatabase, which registers two version steps so a
 * version 4 database can be carried to 6. Each step adds an integer column with default 0 to both
 * the channel and temp_channel tables. Room supplies the implementations of the abstract DAO
 * getters.
 */
package com.lordatro.jossstreamtv.model.io.models.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.db.channel.ProgramDao;
import app.db.channel.SyncDao;

/**
 * Application database
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * volatile, together with the second null check under the lock, makes the built database
     * visible to other threads once assigned.
     */
    public static volatile AppDatabase instance;
    public static volatile AppDatabase secondaryInstance;

    public static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Both statements share one try, so a failure on channel skips temp_channel, and any
            // exception is swallowed, leaving Room to treat the step as done.
            try {
                database.execSQL("ALTER TABLE channel ADD COLUMN profile INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE temp_channel ADD COLUMN profile INTEGER NOT NULL DEFAULT 0");
            } catch (Exception ignored) {}
        }
    };

    public static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE channel ADD COLUMN locked INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE temp_channel ADD COLUMN locked INTEGER NOT NULL DEFAULT 0");
            } catch (Exception ignored) {
            }
        }
    };

    public static AppDatabase buildDatabase(final Context context) {
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "tv_database");
        // Any version jump without a registered path makes Room drop and recreate the tables,
        // losing their rows.
        builder.fallbackToDestructiveMigration();
        builder.addMigrations(migration4To5);
        builder.addMigrations(migration5To6);
        // Lets writes made through an instance in another process invalidate observers here.
        builder.enableMultiInstanceInvalidation();
        return builder.build();
    }

    public static AppDatabase getInstance(Context context) {
        if(instance == null) {
            synchronized (AppDatabase.class) {
                if(instance == null)
                    instance = buildDatabase(context);
            }
        }
        return instance;
    }

    public abstract SyncDao getChannelDao();

    public abstract ProgramDao getProgramDao();
}
