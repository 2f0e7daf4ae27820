package mn.gmobile.doremi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import mn.gmobile.doremi.models.Mmusic_new;

/**
 * Local store: signed-in users (id, number) and each user's saved songs. A saved row keeps the
 * values Amain.showDownloadDialog had (title, artist, price, picture and song address). Each
 * call closes the database again, as many helpers live side by side.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "doremi.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY, number TEXT)");
        db.execSQL("CREATE TABLE saved (user_id INTEGER, music_id INTEGER, title TEXT, artist TEXT, price TEXT,"
                + " img TEXT, url TEXT, PRIMARY KEY (user_id, music_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS users");
        db.execSQL("DROP TABLE IF EXISTS saved");
        onCreate(db);
    }

    public void insert(int id, String number) {
        try {
            getWritableDatabase().execSQL("INSERT OR REPLACE INTO users (id, number) VALUES (?, ?)",
                    new Object[]{id, number});
        } finally {
            close();
        }
    }

    /** The number stored for that user id, or null when there is none. */
    public String getCurrentNumber(int id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT number FROM users WHERE id = ?",
                new String[]{String.valueOf(id)});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
            close();
        }
    }

    /** False when that user has already saved that song. */
    public boolean insertSaved(int userId, int musicId, String title, String artist, String price, String img, String url) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT 1 FROM saved WHERE user_id = ? AND music_id = ?",
                new String[]{String.valueOf(userId), String.valueOf(musicId)});
        try {
            if (c.moveToFirst()) {
                return false;
            }
            db.execSQL("INSERT INTO saved (user_id, music_id, title, artist, price, img, url) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{userId, musicId, title, artist, price, img, url});
            return true;
        } finally {
            c.close();
            close();
        }
    }

    /** Every saved song of every user. */
    public List<Mmusic_new> selectSaved() {
        return readSaved(getReadableDatabase().rawQuery(
                "SELECT music_id, img, artist, title, price, url FROM saved ORDER BY rowid", null));
    }

    public List<Mmusic_new> selectSaved(int userId) {
        return readSaved(getReadableDatabase().rawQuery(
                "SELECT music_id, img, artist, title, price, url FROM saved WHERE user_id = ? ORDER BY rowid",
                new String[]{String.valueOf(userId)}));
    }

    public void deleteSaved(int musicId) {
        try {
            getWritableDatabase().execSQL("DELETE FROM saved WHERE music_id = ?", new Object[]{musicId});
        } finally {
            close();
        }
    }

    // The lists hand Amain (artist, title) as (getTitle(), getName()), so the columns go back in
    // that order and a saved song shows and plays as it did in its list.
    private List<Mmusic_new> readSaved(Cursor c) {
        List<Mmusic_new> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                list.add(new Mmusic_new(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), false));
            }
        } finally {
            c.close();
            close();
        }
        return list;
    }
}
