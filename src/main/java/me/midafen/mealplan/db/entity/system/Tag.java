/*
 * Immutable id and name pair matching a tag row; recipe_tag links recipes to it.
 */
package me.midafen.mealplan.db.entity.system;

/**
 * A recipe tag, e.g. "Vegetarian".
 */
public class Tag {
    private final int _id;
    private final String name;

    public Tag(int _id, String name) {
        this._id = _id;
        this.name = name;
    }

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }
}
