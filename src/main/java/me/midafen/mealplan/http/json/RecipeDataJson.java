/*
 * Holds one recipe's full server data and turns it into the local Recipe entity or a
 * RecipeSummary. toRecipe copies the flat fields, mapping id to _id, the image to its id and a
 * null like count to 0. Directions, ingredients, tags and complexity are not part of that Recipe,
 * so callers read them through the getters. setLikes lets a caller replace the like count before
 * converting, and each conversion builds a new Recipe from the current fields.
 */
package me.midafen.mealplan.http.json;

import java.util.List;

import me.midafen.mealplan.db.entity.system.Recipe;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;

/**
 * A recipe as the server sends it, with its directions, ingredients, tags and image.
 */
public class RecipeDataJson {
    private int id;
    private String name;
    private String description;
    /**
     * May be null; toRecipe then stores a null image id instead of failing.
     */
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
    /**
     * Boxed so a missing count stays null here; toRecipe turns null into 0, so a recipe without
     * likes and one with zero likes look the same locally.
     */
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

    public int getComplexity() {
        return complexity;
    }

    /**
     * Changes what the next toRecipe or toRecipeSummary call writes as the like count; already
     * built recipes keep their old value.
     */
    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    /**
     * Builds a fresh Recipe on every call from the flat fields only; nothing from the nested lists
     * is copied.
     */
    public Recipe toRecipe() {
        Recipe recipe = new Recipe();
        recipe.set_id(id);
        recipe.setName(name);
        recipe.setDescription(description);
        // Only the image's id is kept; the rest of the image object stays on this class.
        recipe.setImageId(image != null ? image.getId() : null);
        recipe.setImageSource(imageSource);
        recipe.setSource(source);
        recipe.setDisplaySource(displaySource);
        recipe.setTotalTime(totalTime);
        recipe.setPortions(portions);
        recipe.setWeight(weight);
        recipe.setEnergy(energy);
        recipe.setProteins(proteins);
        recipe.setFats(fats);
        recipe.setCarbs(carbs);
        recipe.setMinPrice(minPrice);
        recipe.setMaxPrice(maxPrice);
        // Example: likes null gives 0, likes 12 gives 12.
        recipe.setLikes(likes != null ? likes : 0);
        recipe.setGluten(gluten);
        recipe.setPeanut(peanut);
        recipe.setMeat(meat);
        recipe.setPoultry(poultry);
        recipe.setFish(fish);
        recipe.setDairy(dairy);
        recipe.setEggs(eggs);
        recipe.setUnverified(unverified);
        return recipe;
    }

    /**
     * Calls toRecipe again, so the summary reflects the field values, including likes, at the
     * moment of the call.
     */
    public RecipeSummary toRecipeSummary() {
        return new RecipeSummary(toRecipe());
    }

    /**
     * One step of the directions: its position value, its text and an image that the getter may
     * return as null.
     */
    public static class DirectionJson {
        private int position;
        private String description;
        private ImageJson image;

        public int getPosition() {
            return position;
        }

        public String getDescription() {
            return description;
        }

        public ImageJson getImage() {
            return image;
        }
    }

    /**
     * One ingredient line: the ingredient's id, name and category, the unit's id with its four
     * name fields as given, and the quantity in that unit.
     */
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

        public int getIngredientId() {
            return ingredientId;
        }

        public String getIngredientName() {
            return ingredientName;
        }

        public String getCategory() {
            return category;
        }

        public int getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getUnitName1() {
            return unitName1;
        }

        public String getUnitName2() {
            return unitName2;
        }

        public String getUnitNameX() {
            return unitNameX;
        }

        public float getQuantity() {
            return quantity;
        }
    }

    /**
     * A tag attached to the recipe, with its id and display name.
     */
    public static class TagJson {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
