package me.midafen.mealplan.http.json;

/**
 * How long a recipe's source page took to load; successful is 0 loaded, 1 error, 2 closed before loading.
 */
public class LoadStatJson {
    private final int recipeId;
    private final long page25PercentTime;
    private final long pageCompleteTime;
    private final int successful;

    public LoadStatJson(int recipeId, long page25PercentTime, long pageCompleteTime, int successful) {
        this.recipeId = recipeId;
        this.page25PercentTime = page25PercentTime;
        this.pageCompleteTime = pageCompleteTime;
        this.successful = successful;
    }
}
