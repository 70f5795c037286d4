/*
 * A read-only product record: the id, name and category are final, set once by the constructor and
 * exposed only through getters, so an Ingredient never changes.
 */
package me.midafen.mealplan.db.entity.system;

/**
 * A product, with the shop category it is listed under.
 */
public class Ingredient {
    private final int _id;
    private final String name;
    private final String category;

    public Ingredient(int _id, String name, String category) {
        this._id = _id;
        this.name = name;
        this.category = category;
    }

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
