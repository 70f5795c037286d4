/*
 * An image reference inside recipe data; Gson fills the private id, and getId returns it.
 */
package me.midafen.mealplan.http.json;

public class ImageJson {
    private int id;

    public int getId() {
        return id;
    }
}
