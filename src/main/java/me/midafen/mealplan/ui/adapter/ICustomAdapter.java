package me.midafen.mealplan.ui.adapter;

/**
 * A list adapter fed page by page: addData gets the next page, notifyDataEnd says there are no more.
 */
public interface ICustomAdapter {
    void addData(Object data);

    void notifyDataEnd();
}
