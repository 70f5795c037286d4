package me.midafen.mealplan.http.json;

import java.util.List;

/**
 * A recipe as the server sends it, with its directions, ingredients, tags and image.
 */
public class RecipeDataJson {
    private int id;
    private String name;
    private String description;
    private ImageJson image;
    private String imageSource;
    private String source;
    private boolean displaySource;
    private int totalTime;
    private int portions;
    private int weight;
    private int energy;
    private int proteins;
    private int fats;
    private int carbs;
    private float minPrice;
    private float maxPrice;
    private Integer likes;
    private boolean gluten;
    private boolean peanut;
    private boolean meat;
    private boolean poultry;
    private boolean fish;
    private boolean dairy;
    private boolean eggs;
    private boolean unverified;
    private int complexity;
    private List<DirectionJson> directions;
    private List<IngredientJson> ingredients;
    private List<TagJson> tags;

    public int getId() {
        return id;
    }

    public int getPortions() {
        return portions;
    }

    public List<DirectionJson> getDirections() {
        return directions;
    }

    public List<IngredientJson> getIngredients() {
        return ingredients;
    }

    public List<TagJson> getTags() {
        return tags;
    }

    public ImageJson getImage() {
        return image;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public static class DirectionJson {
        private int position;
        private String description;
        private ImageJson image;

        public ImageJson getImage() {
            return image;
        }
    }

    public static class IngredientJson {
        private int ingredientId;
        private String ingredientName;
        private String category;
        private int unitId;
        private String unitName;
        private String unitName1;
        private String unitName2;
        private String unitNameX;
        private float quantity;
    }

    public static class TagJson {
        private int id;
        private String name;
    }
}
