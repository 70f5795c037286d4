package me.midafen.mealplan.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts, for this run, how often each recipe was opened from a list and added to a plan.
 */
public class RecipeStatCollector {
    private static final RecipeStatCollector instance = new RecipeStatCollector();
    private final Map<Integer, Integer> opens = new HashMap<>();
    private final Map<Integer, Integer> uses = new HashMap<>();

    public static RecipeStatCollector getInstance() {
        return instance;
    }

    public synchronized void addOpen(Integer recipeId) {
        opens.put(recipeId, opens.containsKey(recipeId) ? opens.get(recipeId) + 1 : 1);
    }

    public synchronized void addUse(Integer recipeId) {
        uses.put(recipeId, uses.containsKey(recipeId) ? uses.get(recipeId) + 1 : 1);
    }
}
