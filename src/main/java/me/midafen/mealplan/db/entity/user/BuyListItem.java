/*
 * Mutable bean whose fields match the buy_list table in the user database. The setters store
 * values as given.
 */
package me.midafen.mealplan.db.entity.user;

/**
 * A line of the user's shopping list: a product by name, its quantity and unit, its shop category and tick.
 */
public class BuyListItem {
    /**
     * The table fills _id by AUTOINCREMENT, so a new item holds 0 until set_id is called.
     */
    private int _id;
    private int userId;
    private String name;
    /**
     * A float, so amounts such as 1.5 are kept.
     */
    private float quantity;
    /**
     * Points into the unit table of system.db, a separate SQLite file, so no foreign key ties the
     * two together.
     */
    private int unitId;
    private String category;
    /**
     * Stored in the checked INTEGER column, which defaults to 0, meaning false.
     */
    private boolean checked;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
