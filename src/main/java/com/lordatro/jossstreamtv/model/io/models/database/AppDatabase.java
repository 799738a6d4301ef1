package com.lordatro.jossstreamtv.model.io.models.database;

import android.content.Context;

import b.u.m;
import b.w.i_2;

import app.db.channel.ProgramDao;
import app.db.channel.SyncDao;

/**
 * Application database
 */
public abstract class AppDatabase extends i_2 {

    public static volatile AppDatabase instance;
    public static volatile AppDatabase secondaryInstance;

    /**
     * Both ALTERs run in one try block, so a failure on channel, such as a column that already
     * exists, skips temp_channel and is ignored.
     */
    public static final b.w.p.a_2 migration5To6 = new b.w.p.a_2(5, 6) {
        @Override
        public void a(b.y.a.b_2 database) {
            try {
                ((b.y.a.f.a_2) database).c.execSQL("ALTER TABLE channel ADD COLUMN profile INTEGER NOT NULL DEFAULT 0");
                ((b.y.a.f.a_2) database).c.execSQL("ALTER TABLE temp_channel ADD COLUMN profile INTEGER NOT NULL DEFAULT 0");
            } catch (Exception ignored) {}
        }
    };

    /**
     * Errors are swallowed the same way, so the schema is not checked after this step.
     */
    public static final b.w.p.a_2 migration4To5 = new b.w.p.a_2(4, 5) {
        @Override
        public void a(b.y.a.b_2 database) {
            try {
                ((b.y.a.f.a_2) database).c.execSQL("ALTER TABLE channel ADD COLUMN locked INTEGER NOT NULL DEFAULT 0");
                ((b.y.a.f.a_2) database).c.execSQL("ALTER TABLE temp_channel ADD COLUMN locked INTEGER NOT NULL DEFAULT 0");
            } catch (Exception ignored) {
            }
        }
    };

    public static AppDatabase buildDatabase(final Context context) {
        // The file name "tv_database" identifies the stored data; changing it starts an empty
        // database.
        i_2.a_2 builder = m.t(context.getApplicationContext(), AppDatabase.class, "tv_database");
        builder.j = false;
        builder.k = true;
        // The migrations chain 4 to 5 to 6; a path that is not registered cannot be used to
        // upgrade.
        builder.a(migration4To5);
        builder.a(migration5To6);
        builder.i = builder.b_4 != null;
        return (AppDatabase)builder.b();
    }

    public static AppDatabase getInstance(Context context) {
        // Double-checked locking relies on the field being volatile so other threads see a fully
        // built instance. secondaryInstance is never set here.
        if(instance == null) {
            synchronized (AppDatabase.class) {
                if(instance == null)
                    instance = buildDatabase(context);
            }
        }
        return instance;
    }

    public abstract SyncDao getChannelDao();

    public abstract ProgramDao getSecondaryDao();
}
