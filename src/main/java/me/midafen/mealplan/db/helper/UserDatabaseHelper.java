/*
 * Opens the user.db SQLite file through SQLiteOpenHelper and creates six tables the first time the
 * file is opened. It exposes one table-access object for each table; each object is created once
 * with the helper and the same instance is returned on every call. user.db is a separate file from
 * system.db, so no SQL join or foreign key connects its rows to the plans or recipes stored there.
 */
package me.midafen.mealplan.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.midafen.mealplan.db.table.BrokenRecipeTable;
import me.midafen.mealplan.db.table.BuyListTable;
import me.midafen.mealplan.db.table.FavouritePlanTable;
import me.midafen.mealplan.db.table.FavouriteRecipeTable;
import me.midafen.mealplan.db.table.UserSettingsTable;
import me.midafen.mealplan.db.table.UserTable;

/**
 * The user database: the user, their synced settings, favourites, shopping list and broken-recipe reports.
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {
    private final UserTable userTable = new UserTable();
    private final UserSettingsTable userSettingsTable = new UserSettingsTable();
    private final FavouritePlanTable favouritePlanTable = new FavouritePlanTable();
    private final FavouriteRecipeTable favouriteRecipeTable = new FavouriteRecipeTable();
    private final BuyListTable buyListTable = new BuyListTable();
    private final BrokenRecipeTable brokenRecipeTable = new BrokenRecipeTable();

    public UserDatabaseHelper(Context context) {
        // onCreate runs only when user.db does not yet exist; the null CursorFactory selects the
        // default cursor.
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY, username TEXT, email TEXT, token TEXT,"
                + " current_plan_id INTEGER DEFAULT 0)");
        // The primary key (user_id, key) keeps one value per setting for each user; synced
        // defaults to 0, so new rows start as not yet synced.
        db.execSQL("CREATE TABLE user_settings (user_id INTEGER, key TEXT, value TEXT, synced INTEGER DEFAULT 0,"
                + " PRIMARY KEY (user_id, key))");
        // plan_id alone is the primary key, so a plan appears at most once whatever the user_id;
        // the favourite_recipe table below works the same way for recipe_id.
        db.execSQL("CREATE TABLE favourite_plan (plan_id INTEGER PRIMARY KEY, user_id INTEGER,"
                + " synced INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE favourite_recipe (recipe_id INTEGER PRIMARY KEY, user_id INTEGER,"
                + " synced INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
        // checked defaults to 0, so a new shopping line starts unticked.
        db.execSQL("CREATE TABLE buy_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, name TEXT,"
                + " quantity REAL, unit_id INTEGER, category TEXT, checked INTEGER DEFAULT 0)");
        // A single recipe_id column; as the primary key it lets each recipe be listed only once.
        db.execSQL("CREATE TABLE broken_recipe (recipe_id INTEGER PRIMARY KEY)");
    }

    /**
     * Never called while the version stays at 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public UserTable getUserTable() {
        return userTable;
    }

    public UserSettingsTable getUserSettingsTable() {
        return userSettingsTable;
    }

    public FavouritePlanTable getFavouritePlanTable() {
        return favouritePlanTable;
    }

    public FavouriteRecipeTable getFavouriteRecipeTable() {
        return favouriteRecipeTable;
    }

    public BuyListTable getBuyListTable() {
        return buyListTable;
    }

    public BrokenRecipeTable getBrokenRecipeTable() {
        return brokenRecipeTable;
    }
}
