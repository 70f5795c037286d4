/*
 * Reads and writes shopping-list lines in buy_list, turning each row into a BuyListItem and back.
 * Every write goes through toValues and every read through getItems, and getItems depends on the
 * column order fixed in SELECT. A new line gets its id from the insert, so after insertList the
 * passed items carry their row ids and can then be given to update or remove. Per-user reads and
 * deletes filter on user_id, while getLast and updateUserId work across the whole table.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.user.BuyListItem;

/**
 * The users' shopping lists, in the order the lines were added.
 */
public class BuyListTable {
    /**
     * getItems reads these columns by position 0 to 6, so adding or moving a column here means
     * changing the indexes there too.
     */
    private static final String SELECT = "SELECT _id, user_id, name, quantity, unit_id, category, checked FROM buy_list";

    /**
     * There is no where clause, so every row in the table, whatever its current owner, is moved to
     * newUserId.
     */
    public void updateUserId(SQLiteDatabase db, int newUserId) {
        ContentValues values = new ContentValues();
        values.put("user_id", newUserId);
        db.update("buy_list", values, null, null);
    }

    public List<BuyListItem> getByUserId(SQLiteDatabase db, int userId) {
        // Ordering by _id gives the lines in the order they were inserted.
        return getItems(db, SELECT + " WHERE user_id = ? ORDER BY _id", String.valueOf(userId));
    }

    public void insertList(SQLiteDatabase db, List<BuyListItem> items) {
        for (BuyListItem item : items) {
            // The row id returned by insert is written back into the item; insert returns -1 when
            // the row can't be written, and the cast keeps that as -1.
            item.set_id((int) db.insert("buy_list", null, toValues(item)));
        }
    }

    public void remove(SQLiteDatabase db, int id) {
        db.delete("buy_list", "_id = ?", new String[]{String.valueOf(id)});
    }

    public BuyListItem getLast(SQLiteDatabase db) {
        // Takes the row with the highest _id over all users, and returns null on an empty table.
        List<BuyListItem> items = getItems(db, SELECT + " ORDER BY _id DESC LIMIT 1");
        return items.isEmpty() ? null : items.get(0);
    }

    public void removeAll(SQLiteDatabase db, int userId, boolean checked) {
        // checked is stored as 1 or 0 (see toValues), so passing true deletes only that user's
        // ticked lines and false only the unticked ones.
        db.delete("buy_list", "user_id = ? AND checked = ?", new String[]{String.valueOf(userId), checked ? "1" : "0"});
    }

    public void update(SQLiteDatabase db, BuyListItem item) {
        // toValues leaves _id out, so the row keeps its id and every other column is overwritten
        // from the item.
        db.update("buy_list", toValues(item), "_id = ?", new String[]{String.valueOf(item.get_id())});
    }

    private static ContentValues toValues(BuyListItem item) {
        ContentValues values = new ContentValues();
        values.put("user_id", item.getUserId());
        values.put("name", item.getName());
        values.put("quantity", item.getQuantity());
        values.put("unit_id", item.getUnitId());
        values.put("category", item.getCategory());
        values.put("checked", item.isChecked() ? 1 : 0);
        return values;
    }

    private static List<BuyListItem> getItems(SQLiteDatabase db, String sql, String... args) {
        List<BuyListItem> items = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                BuyListItem item = new BuyListItem();
                item.set_id(c.getInt(0));
                item.setUserId(c.getInt(1));
                item.setName(c.getString(2));
                item.setQuantity(c.getFloat(3));
                item.setUnitId(c.getInt(4));
                item.setCategory(c.getString(5));
                item.setChecked(c.getInt(6) != 0);
                items.add(item);
            }
        }
        return items;
    }
}
