/*
 * Keeps the unit table filled from ingredient data and reads it back as Unit objects. insert
 * writes one row per ingredient, and conflicts between ingredients that share a unit are ignored.
 * Both readers go through getUnits, which maps the five selected columns by position.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.system.Unit;
import me.midafen.mealplan.http.json.RecipeDataJson;

/**
 * The measurement units the stored recipes use, taken from their ingredients.
 */
public class UnitTable {

    public void insert(SQLiteDatabase db, List<RecipeDataJson.IngredientJson> ingredients) {
        if (ingredients == null) {
            return;
        }
        for (RecipeDataJson.IngredientJson ingredient : ingredients) {
            ContentValues values = new ContentValues();
            values.put("_id", ingredient.getUnitId());
            values.put("name", ingredient.getUnitName());
            values.put("name1", ingredient.getUnitName1());
            values.put("name2", ingredient.getUnitName2());
            values.put("name_x", ingredient.getUnitNameX());
            // Many ingredients can name the same unit, so on a conflict the names already stored
            // for that id stay and the later ones are dropped.
            db.insertWithOnConflict("unit", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public List<Unit> getAllUnits(SQLiteDatabase db) {
        return getUnits(db, "SELECT _id, name, name1, name2, name_x FROM unit ORDER BY _id");
    }

    public Unit getUnitById(SQLiteDatabase db, int id) {
        List<Unit> units = getUnits(db, "SELECT _id, name, name1, name2, name_x FROM unit WHERE _id = ?", String.valueOf(id));
        // Returns the first matching row, or null when no unit has this id.
        return units.isEmpty() ? null : units.get(0);
    }

    /**
     * The sql must select _id, name, name1, name2 and name_x in that order, because the columns
     * are read by index 0 to 4. The args fill the ? placeholders; getAllUnits passes none.
     */
    private static List<Unit> getUnits(SQLiteDatabase db, String sql, String... args) {
        List<Unit> units = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                units.add(new Unit(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
            }
        }
        return units;
    }
}
