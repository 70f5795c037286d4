/*
 * Body of a comment post; Gson writes the private text field as "text".
 */
package me.midafen.mealplan.http.json;

public class CommentJson {
    private final String text;

    public CommentJson(String text) {
        this.text = text;
    }
}
