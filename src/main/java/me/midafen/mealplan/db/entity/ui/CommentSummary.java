package me.midafen.mealplan.db.entity.ui;

/**
 * A comment on a recipe as the server lists it.
 */
public class CommentSummary {
    private int id;
    private String userName;
    private String text;
    private long date;

    public String getUserName() {
        return userName;
    }

    public String getText() {
        return text;
    }

    public long getDate() {
        return date;
    }
}
