/*
 * Holds tag names per plan in plan_backend_tag and converts them to and from PlanBackendTag
 * objects. Tags arrive either as a PlanBackendTag list or as a PlanTagJson list for one plan, and
 * both paths end in the private insert, which ignores a row that clashes on a constraint. Deleting
 * goes by plan id and name, so it needs no row id.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.system.PlanBackendTag;
import me.midafen.mealplan.http.json.PlanTagJson;

/**
 * The server tags of the plans, one row per plan and tag name.
 */
public class PlanBackendTagTable {

    public List<PlanBackendTag> getPlanTags(SQLiteDatabase db, long planId) {
        List<PlanBackendTag> tags = new ArrayList<>();
        // Ordering by _id returns the tags in the order they were stored.
        try (Cursor c = db.rawQuery("SELECT plan_id, name FROM plan_backend_tag WHERE plan_id = ? ORDER BY _id",
                new String[]{String.valueOf(planId)})) {
            while (c.moveToNext()) {
                PlanBackendTag tag = new PlanBackendTag();
                tag.planId = c.getInt(0);
                tag.name = c.getString(1);
                tags.add(tag);
            }
        }
        return tags;
    }

    public void delete(SQLiteDatabase db, List<PlanBackendTag> tags) {
        for (PlanBackendTag tag : tags) {
            // One delete per tag, each removing every row with that plan id and name.
            db.delete("plan_backend_tag", "plan_id = ? AND name = ?", new String[]{String.valueOf(tag.planId), tag.name});
        }
    }

    public void insert(SQLiteDatabase db, List<PlanBackendTag> tags) {
        for (PlanBackendTag tag : tags) {
            insert(db, tag.planId, tag.name);
        }
    }

    public void insert(SQLiteDatabase db, long planId, List<PlanTagJson> tagJsons) {
        // A null JSON list adds nothing.
        if (tagJsons == null) {
            return;
        }
        for (PlanTagJson tagJson : tagJsons) {
            insert(db, planId, tagJson.name);
        }
    }

    public void updatePlanId(SQLiteDatabase db, int oldId, int newId) {
        ContentValues values = new ContentValues();
        values.put("plan_id", newId);
        // Moves all tags of oldId to newId; a row that then clashes with another on a unique
        // constraint replaces it.
        db.updateWithOnConflict("plan_backend_tag", values, "plan_id = ?", new String[]{String.valueOf(oldId)},
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static void insert(SQLiteDatabase db, long planId, String name) {
        ContentValues values = new ContentValues();
        values.put("plan_id", planId);
        values.put("name", name);
        // CONFLICT_IGNORE skips a tag that clashes with an existing row on a constraint, such as a
        // repeat of the same plan and name, so inserting the same list twice doesn't throw.
        db.insertWithOnConflict("plan_backend_tag", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
