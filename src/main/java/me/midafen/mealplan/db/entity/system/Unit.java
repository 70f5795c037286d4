/*
 * Immutable row of the unit table; name_x in that table feeds nameX here.
 */
package me.midafen.mealplan.db.entity.system;

/**
 * A measurement unit with its plural forms: name1 for 1, name2 for 2-4, nameX for other counts.
 */
public class Unit {
    private final int _id;
    private final String name;
    private final String name1;
    private final String name2;
    /**
     * Covers every count that name1 and name2 do not, such as 0 or 5.
     */
    private final String nameX;

    public Unit(int _id, String name, String name1, String name2, String nameX) {
        this._id = _id;
        this.name = name;
        this.name1 = name1;
        this.name2 = name2;
        this.nameX = nameX;
    }

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public String getNameX() {
        return nameX;
    }
}
