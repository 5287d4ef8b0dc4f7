/*
 * SQLite storage with one table keyed by story id, holding each story's chapter name, text, read
 * value and bookmark value. StoryLoadingService fills it through addStories, and screens read it
 * through the query methods and ProgressTracker. Every public method opens the database through
 * the helper and calls close before returning, so no connection outlives a call.
 */
package in.ralmerio.mohit.hindistories.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.ralmerio.mohit.hindistories.model.ContentItem;
import in.ralmerio.mohit.hindistories.util.AppContextProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded stories, one row per story id, in the order they were loaded. Each call closes its
 * connection when done, since callers make a new instance wherever they need one.
 */
public class StoryDatabase extends SQLiteOpenHelper implements ProgressTracker {

    public StoryDatabase() {
        // Database file name and schema version are fixed here; onCreate runs only when the file
        // does not exist yet.
        super(AppContextProvider.getContext(), "stories.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second row with the same id conflicts; read and bookmark
        // start at 0 for every new row.
        db.execSQL("CREATE TABLE stories (id TEXT PRIMARY KEY, chapter TEXT, title TEXT, author TEXT,"
                + " text TEXT, read INTEGER DEFAULT 0, bookmark INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stories already stored keep their read and bookmark state.
     */
    public void addStories(String chapter, List<ContentItem> stories) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole chapter, so either every row is written or, if an insert
        // throws, none is; it also commits once instead of once per row.
        db.beginTransaction();
        try {
            for (ContentItem story : stories) {
                ContentValues values = new ContentValues();
                values.put("id", story.getId());
                values.put("chapter", chapter);
                values.put("title", story.getTitle());
                values.put("author", story.getAuthor());
                values.put("text", story.getText());
                // CONFLICT_IGNORE skips a row whose id already exists, leaving its chapter, text,
                // read and bookmark as they were, so reloading a chapter only adds stories not yet
                // stored.
                db.insertWithOnConflict("stories", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // Without this mark, endTransaction rolls back every insert.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // close sits in finally so the connection is released even when an insert throws.
            close();
        }
    }

    @Override
    public ContentItem getStory(String id) {
        // The column order of this SELECT fixes the indexes 0 to 5 read below.
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, title, author, text, read, bookmark FROM stories WHERE id = ?", new String[]{id});
        try {
            if (!c.moveToFirst()) {
                // An unknown id returns null, so callers must check before using the result.
                return null;
            }
            return new ContentItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getInt(4), c.getInt(5));
        } finally {
            c.close();
            close();
        }
    }

    @Override
    public void updateStory(ContentItem story) {
        ContentValues values = new ContentValues();
        values.put("read", story.getRead());
        values.put("bookmark", story.getBookmark());
        // Only read and bookmark are written back; title, text and chapter stay as loaded. An id
        // with no row updates nothing and raises no error.
        getWritableDatabase().update("stories", values, "id = ?", new String[]{story.getId()});
        close();
    }

    public ArrayList<String> getStoryIds(String chapter) {
        // Rows are never deleted here, so rowid follows insertion order and stories keep their
        // order in the asset. Titles use the same ordering, so index i of getStoryIds and
        // getStoryTitles describe the same story.
        return strings("SELECT id FROM stories WHERE chapter = ? ORDER BY rowid", chapter);
    }

    public ArrayList<String> getStoryTitles(String chapter) {
        return strings("SELECT title FROM stories WHERE chapter = ? ORDER BY rowid", chapter);
    }

    public ArrayList<String> getAllStoryIds() {
        return strings("SELECT id FROM stories ORDER BY rowid");
    }

    @Override
    public int getTotalRead() {
        // Any non-zero read value counts, not only 1.
        return count("read > 0");
    }

    @Override
    public int getChapterRead(String chapter) {
        return count("chapter = ? AND read > 0", chapter);
    }

    @Override
    public int getChapterTotal(String chapter) {
        return count("chapter = ?", chapter);
    }

    private int count(String where, String... args) {
        try {
            // queryNumEntries runs a COUNT over rows matching the where clause, binding each ? to
            // args in order.
            return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "stories", where, args);
        } finally {
            close();
        }
    }

    /**
     * args may be empty, as for getAllStoryIds. A chapter with no rows, for example one not yet
     * loaded, yields an empty list rather than null.
     */
    private ArrayList<String> strings(String sql, String... args) {
        ArrayList<String> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        close();
        return list;
    }
}
