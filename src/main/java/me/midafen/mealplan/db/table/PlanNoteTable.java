/*
 * Stores free-text notes per plan, day and meal in plan_note. insert writes a note, replacing any
 * row it clashes with, getPlanNoteByPlanId reads a plan's notes back day by day, and updatePlanId
 * moves the notes to another plan id.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.system.PlanNote;

/**
 * The notes of the plans, at most one per plan, day and meal.
 */
public class PlanNoteTable {

    public void insert(SQLiteDatabase db, int planId, int day, int meal, String note) {
        ContentValues values = new ContentValues();
        values.put("plan_id", planId);
        values.put("day", day);
        values.put("meal", meal);
        values.put("note", note);
        // With CONFLICT_REPLACE, a note whose plan, day and meal clash with an existing row on a
        // unique constraint replaces the old text instead of failing.
        db.insertWithOnConflict("plan_note", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<PlanNote> getPlanNoteByPlanId(SQLiteDatabase db, int planId) {
        List<PlanNote> notes = new ArrayList<>();
        // Sorting by day and then by meal gives day 1 meal 0, day 1 meal 2, day 2 meal 0, and so
        // on.
        try (Cursor c = db.rawQuery("SELECT day, meal, note FROM plan_note WHERE plan_id = ? ORDER BY day, meal",
                new String[]{String.valueOf(planId)})) {
            while (c.moveToNext()) {
                PlanNote note = new PlanNote();
                // planId comes from the argument, since the query selects only day, meal and note.
                note.setPlanId(planId);
                note.setDay(c.getInt(0));
                note.setMeal(c.getInt(1));
                note.setNote(c.getString(2));
                notes.add(note);
            }
        }
        return notes;
    }

    public void updatePlanId(SQLiteDatabase db, int oldId, int newId) {
        ContentValues values = new ContentValues();
        values.put("plan_id", newId);
        // A note that clashes under newId on a unique constraint is replaced by the moved one.
        db.updateWithOnConflict("plan_note", values, "plan_id = ?", new String[]{String.valueOf(oldId)},
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
