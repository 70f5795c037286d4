package me.midafen.mealplan.http.json;

import java.util.List;

/**
 * One event in the news: a user created or liked a recipe or a meal plan, or commented on a recipe.
 */
public class NewsJson {
    public long id;
    public String type;
    public long date;
    public SocialUserJson user;
    public String comment;
    public Long photo;
    public Recipe recipe;
    public Menu menu;

    public static class TYPE {
        public static final String[] ARRAY = {"creation", "creation_menu", "like", "menu"};
    }

    public static class Recipe {
        public int id;
        public String name;
        public int cookTime;
        public int likes;
        public int imageId;
    }

    public static class Menu {
        public int id;
        public String name;
        public int likes;
        public List<RecipeSummary> recipes;

        public static class RecipeSummary {
            public int id;
            public String name;
            public int imageId;
            public int meals;
        }
    }
}
