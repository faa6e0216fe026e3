/*
 * Stores favorite images in an SQLite table keyed by image URL, next to a user name and a page
 * link. isFavorite checks one URL, getFavorites reads every row back as an ItemModel, and
 * addFavorite and removeFavorite write single rows. Each call gets the helper's database itself,
 * so callers hold no connection state.
 */
package app.ui.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivorio.dev298725.app452200.ItemModel;

import java.util.ArrayList;

/**
 * The favorite photos, one row per image URL, in the order they were added.
 */
public class FavoritesDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "favorites";

    public FavoritesDatabase(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so a URL has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, user_name TEXT, pix_link TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFavorite(String url) {
        // The URL is bound as a parameter, and try-with-resources closes the cursor before the
        // result is returned.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE url = ?", new String[]{url})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Colors are left 0; callers give each item its card color.
     */
    public ArrayList<ItemModel> getFavorites() {
        ArrayList<ItemModel> favorites = new ArrayList<>();
        // ORDER BY rowid lists the rows in the order their rowids were assigned on insert.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT url, user_name, pix_link FROM " + TABLE + " ORDER BY rowid", null)) {
            while (cursor.moveToNext()) {
                favorites.add(new ItemModel(0, cursor.getString(0), cursor.getString(1), cursor.getString(2), 0));
            }
        }
        return favorites;
    }

    public void addFavorite(ItemModel item) {
        ContentValues values = new ContentValues();
        values.put("url", item.getImgUrl());
        values.put("user_name", item.getUserName());
        values.put("pix_link", item.getPixabayLink());
        // CONFLICT_REPLACE turns a second add of the same URL into an overwrite of its user name
        // and link, rather than a constraint error.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(String url) {
        // Deleting a URL that is not stored removes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
