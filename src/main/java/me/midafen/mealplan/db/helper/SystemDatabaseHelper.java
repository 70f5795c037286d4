/*
 * Opens the system.db SQLite file through SQLiteOpenHelper and creates its twelve tables in
 * onCreate the first time the file is opened. It also hands out one table-access object for each
 * table through getters. The helper creates these objects along with itself and never replaces
 * them, so every caller shares the same instances.
 */
package me.midafen.mealplan.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.midafen.mealplan.db.table.IngredientTable;
import me.midafen.mealplan.db.table.PlanBackendTagTable;
import me.midafen.mealplan.db.table.PlanNoteTable;
import me.midafen.mealplan.db.table.PlanRecipeTable;
import me.midafen.mealplan.db.table.PlanTable;
import me.midafen.mealplan.db.table.RecipeIngredientTable;
import me.midafen.mealplan.db.table.RecipeTable;
import me.midafen.mealplan.db.table.RecipeTagTable;
import me.midafen.mealplan.db.table.SelectedBuyItemTable;
import me.midafen.mealplan.db.table.StepTable;
import me.midafen.mealplan.db.table.TagTable;
import me.midafen.mealplan.db.table.UnitTable;

/**
 * The system database: plans with their slots, notes and tags, the stored recipes with what they need, and the
 * ingredients chosen to buy.
 */
public class SystemDatabaseHelper extends SQLiteOpenHelper {
    /**
     * final and set at construction, so each getter returns the same object on every call.
     */
    private final PlanTable planTable = new PlanTable();
    private final PlanRecipeTable planRecipeTable = new PlanRecipeTable();
    private final PlanBackendTagTable planBackendTagTable = new PlanBackendTagTable();
    private final PlanNoteTable planNoteTable = new PlanNoteTable();
    private final RecipeTable recipeTable = new RecipeTable();
    private final RecipeIngredientTable recipeIngredientTable = new RecipeIngredientTable();
    private final RecipeTagTable recipeTagTable = new RecipeTagTable();
    private final SelectedBuyItemTable selectedBuyItemTable = new SelectedBuyItemTable();
    private final StepTable stepTable = new StepTable();
    private final TagTable tagTable = new TagTable();
    private final UnitTable unitTable = new UnitTable();
    private final IngredientTable ingredientTable = new IngredientTable();

    public SystemDatabaseHelper(Context context) {
        // SQLiteOpenHelper runs onCreate only when system.db does not yet exist; the null
        // CursorFactory selects the default cursor.
        super(context, "system.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // plan._id is INTEGER PRIMARY KEY without AUTOINCREMENT, so an insert may supply its own
        // id. deleted and synced default to 0, so a fresh row counts as present and not yet
        // synced.
        db.execSQL("CREATE TABLE plan (_id INTEGER PRIMARY KEY, name TEXT, comment TEXT, user_id INTEGER,"
                + " original_plan_id INTEGER, likes INTEGER DEFAULT 0, annotation TEXT, paid INTEGER DEFAULT 0,"
                + " next_plan_id INTEGER DEFAULT 0, complexity INTEGER DEFAULT 0,"
                + " deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0)");
        // One row places one recipe in a plan at a given day and meal. Unlike plan_note, there is
        // no UNIQUE on (plan_id, day, meal), so one slot can hold several recipes. multiplier is
        // REAL and can hold values such as 1.5.
        db.execSQL("CREATE TABLE plan_recipe (_id INTEGER PRIMARY KEY AUTOINCREMENT, plan_id INTEGER, recipe_id INTEGER,"
                + " day INTEGER, meal INTEGER, multiplier REAL, manual_ingredients INTEGER DEFAULT 0,"
                + " image_path TEXT, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0)");
        // UNIQUE (plan_id, name) makes a second insert of the same tag name for one plan fail
        // unless a conflict clause is given.
        db.execSQL("CREATE TABLE plan_backend_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, plan_id INTEGER, name TEXT,"
                + " UNIQUE (plan_id, name))");
        // UNIQUE (plan_id, day, meal) allows at most one note for each plan slot.
        db.execSQL("CREATE TABLE plan_note (_id INTEGER PRIMARY KEY AUTOINCREMENT, plan_id INTEGER, day INTEGER,"
                + " meal INTEGER, note TEXT, UNIQUE (plan_id, day, meal))");
        // SQLite has no boolean type, so flags such as gluten or eggs are INTEGER columns, while
        // prices are REAL. _id has no AUTOINCREMENT, so inserts may supply it.
        db.execSQL("CREATE TABLE recipe (_id INTEGER PRIMARY KEY, name TEXT, description TEXT, image_id INTEGER,"
                + " image_source TEXT, source TEXT, display_source INTEGER, total_time INTEGER, portions INTEGER,"
                + " weight INTEGER, energy INTEGER, proteins INTEGER, fats INTEGER, carbs INTEGER, min_price REAL,"
                + " max_price REAL, likes INTEGER, gluten INTEGER, peanut INTEGER, meat INTEGER, poultry INTEGER,"
                + " fish INTEGER, dairy INTEGER, eggs INTEGER, unverified INTEGER, complexity INTEGER, stored_at INTEGER)");
        // Links each step to its recipe through recipe_id; the table has no UNIQUE on (recipe_id,
        // position).
        db.execSQL("CREATE TABLE step (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipe_id INTEGER, position INTEGER,"
                + " description TEXT, image_id INTEGER)");
        // ingredient and unit both take their _id as given, with no AUTOINCREMENT.
        db.execSQL("CREATE TABLE ingredient (_id INTEGER PRIMARY KEY, name TEXT, category TEXT)");
        db.execSQL("CREATE TABLE unit (_id INTEGER PRIMARY KEY, name TEXT, name1 TEXT, name2 TEXT, name_x TEXT)");
        // Each row copies the unit names beside unit_id, so it can be read without joining unit;
        // IngredientSummary holds the same set of values.
        db.execSQL("CREATE TABLE recipe_ingredient (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipe_id INTEGER,"
                + " ingredient_id INTEGER, unit_id INTEGER, quantity REAL, unit_name TEXT, unit_name1 TEXT,"
                + " unit_name2 TEXT, unit_name_x TEXT)");
        db.execSQL("CREATE TABLE tag (_id INTEGER PRIMARY KEY, name TEXT)");
        // The composite primary key (recipe_id, tag_id) stops the same tag from being linked to
        // one recipe twice.
        db.execSQL("CREATE TABLE recipe_tag (recipe_id INTEGER, tag_id INTEGER, PRIMARY KEY (recipe_id, tag_id))");
        // day and meal sit beside plan_recipe_id, so each chosen ingredient records its slot
        // directly. There is no UNIQUE constraint, so the same ingredient_id may appear in several
        // rows.
        db.execSQL("CREATE TABLE selected_buy_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER,"
                + " plan_recipe_id INTEGER, recipe_id INTEGER, day INTEGER, meal INTEGER, ingredient_id INTEGER)");
    }

    /**
     * Empty body; SQLiteOpenHelper calls onUpgrade only when the version rises above 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public PlanTable getPlanTable() {
        return planTable;
    }

    public PlanRecipeTable getPlanRecipeTable() {
        return planRecipeTable;
    }

    public PlanBackendTagTable getPlanBackendTagTable() {
        return planBackendTagTable;
    }

    public PlanNoteTable getPlanNoteTable() {
        return planNoteTable;
    }

    public RecipeTable getRecipeTable() {
        return recipeTable;
    }

    public RecipeIngredientTable getRecipeIngredientTable() {
        return recipeIngredientTable;
    }

    public RecipeTagTable getRecipeTagTable() {
        return recipeTagTable;
    }

    public SelectedBuyItemTable getSelectedBuyItemTable() {
        return selectedBuyItemTable;
    }

    public StepTable getStepTable() {
        return stepTable;
    }

    public TagTable getTagTable() {
        return tagTable;
    }

    public UnitTable getUnitTable() {
        return unitTable;
    }

    public IngredientTable getIngredientTable() {
        return ingredientTable;
    }
}
