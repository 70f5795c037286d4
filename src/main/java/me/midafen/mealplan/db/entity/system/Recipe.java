/*
 * A mutable data holder for a recipe. It carries scalar columns (name, times, nutrition counts,
 * prices and boolean flags), three lists and four further flags that other code fills in. Every
 * method is a plain getter or setter. Each setter overwrites its field as given, with no range,
 * null or consistency check, so a value is whatever the last setter call left.
 */
package me.midafen.mealplan.db.entity.system;

import java.util.List;

import me.midafen.mealplan.db.entity.ui.CommentSummary;
import me.midafen.mealplan.db.entity.ui.IngredientSummary;

/**
 * A full recipe: the recipe row, plus the comments, steps, ingredients and user marks a screen loads into it.
 */
public class Recipe {
    /**
     * _id, imageId, portions and likes are boxed Integers and can be null, unlike the int columns,
     * which default to 0.
     */
    private Integer _id;
    private String name;
    private String description;
    private Integer imageId;
    private String imageSource;
    private String source;
    private boolean displaySource;
    private int totalTime;
    private Integer portions;
    private int weight;
    private int energy;
    private int proteins;
    private int fats;
    private int carbs;
    /**
     * No check keeps minPrice at or below maxPrice, and both start at 0.
     */
    private float minPrice;
    private float maxPrice;
    private Integer likes;
    /**
     * gluten through unverified are eight independent flags: none implies another, and all start
     * false.
     */
    private boolean gluten;
    private boolean peanut;
    private boolean meat;
    private boolean poultry;
    private boolean fish;
    private boolean dairy;
    private boolean eggs;
    private boolean unverified;

    /**
     * The three lists stay null until their setters run. Each setter keeps the caller's list
     * reference, so later changes to that list show through getComments, getSteps and
     * getIngredients.
     */
    private List<CommentSummary> comments;
    private List<Step> steps;
    private List<IngredientSummary> ingredients;
    /**
     * These four flags aren't cross-checked against each other, so liked and disliked can both be
     * true at once.
     */
    private boolean select;
    private boolean favourite;
    private boolean liked;
    private boolean disliked;

    /**
     * Returns the boxed id. Unboxing it into an int while it is null throws NullPointerException.
     */
    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isDisplaySource() {
        return displaySource;
    }

    public void setDisplaySource(boolean displaySource) {
        this.displaySource = displaySource;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Same null rule as the id: assigning a null portions value to an int throws
     * NullPointerException.
     */
    public Integer getPortions() {
        return portions;
    }

    public void setPortions(Integer portions) {
        this.portions = portions;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getProteins() {
        return proteins;
    }

    public void setProteins(int proteins) {
        this.proteins = proteins;
    }

    public int getFats() {
        return fats;
    }

    public void setFats(int fats) {
        this.fats = fats;
    }

    public int getCarbs() {
        return carbs;
    }

    public void setCarbs(int carbs) {
        this.carbs = carbs;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * likes is boxed too, so null means the count was never set, as distinct from 0 likes.
     */
    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public boolean isGluten() {
        return gluten;
    }

    public void setGluten(boolean gluten) {
        this.gluten = gluten;
    }

    public boolean isPeanut() {
        return peanut;
    }

    public void setPeanut(boolean peanut) {
        this.peanut = peanut;
    }

    public boolean isMeat() {
        return meat;
    }

    public void setMeat(boolean meat) {
        this.meat = meat;
    }

    public boolean isPoultry() {
        return poultry;
    }

    public void setPoultry(boolean poultry) {
        this.poultry = poultry;
    }

    public boolean isFish() {
        return fish;
    }

    public void setFish(boolean fish) {
        this.fish = fish;
    }

    public boolean isDairy() {
        return dairy;
    }

    public void setDairy(boolean dairy) {
        this.dairy = dairy;
    }

    public boolean isEggs() {
        return eggs;
    }

    public void setEggs(boolean eggs) {
        this.eggs = eggs;
    }

    public boolean isUnverified() {
        return unverified;
    }

    public void setUnverified(boolean unverified) {
        this.unverified = unverified;
    }

    public List<CommentSummary> getComments() {
        return comments;
    }

    public void setComments(List<CommentSummary> comments) {
        this.comments = comments;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    public List<IngredientSummary> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<IngredientSummary> ingredients) {
        this.ingredients = ingredients;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * The setter is named setIsSelect while the getter is isSelect; both read and write the same
     * select field.
     */
    public void setIsSelect(boolean select) {
        this.select = select;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setIsFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isDisliked() {
        return disliked;
    }

    public void setDisliked(boolean disliked) {
        this.disliked = disliked;
    }
}
