/*
 * Flat copy of a recipe's list-level fields that implements Parcelable, so it can be placed in an
 * Android Bundle or Intent. There are three ways to build one: empty through the no-argument
 * constructor, from a stored Recipe, or rebuilt from a Parcel through CREATOR. A Parcel carries no
 * field names, so writeToParcel and the private Parcel constructor must handle the same fields in
 * the same order with matching calls. Only portions, likes, priceHidden, day and meal have
 * setters; every other field is fixed once the object is built.
 */
package me.midafen.mealplan.db.entity.ui;

import android.os.Parcel;
import android.os.Parcelable;

import me.midafen.mealplan.db.entity.system.Recipe;

/**
 * A recipe as lists show it; day and meal are set when it comes from a plan's slot.
 */
public class RecipeSummary implements Parcelable {
    /**
     * The boxed fields (_id, portions, likes and imageId) can hold null. They go through
     * writeValue and readValue, which record null, rather than writeInt.
     */
    private Integer _id;
    private String name;
    private String source;
    private boolean displaySource;
    private Integer portions;
    private int weight;
    private int energy;
    private int proteins;
    private int fats;
    private int carbs;
    private float minPrice;
    private float maxPrice;
    private boolean gluten;
    private boolean peanut;
    private boolean meat;
    private boolean poultry;
    private boolean fish;
    private boolean dairy;
    private boolean eggs;
    private boolean unverified;
    private Integer likes;
    private Integer imageId;
    private int totalTime;
    /**
     * The Recipe constructor does not copy priceHidden, day or meal, so they stay false and 0
     * until their setters are called.
     */
    private boolean priceHidden;
    private int day;
    private int meal;

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<RecipeSummary> CREATOR = new Creator<RecipeSummary>() {
        @Override
        public RecipeSummary createFromParcel(Parcel in) {
            return new RecipeSummary(in);
        }

        @Override
        public RecipeSummary[] newArray(int size) {
            return new RecipeSummary[size];
        }
    };

    public RecipeSummary() {
    }

    /**
     * Copies 23 fields from the Recipe; a null recipe throws NullPointerException at the first
     * getter call.
     */
    public RecipeSummary(Recipe recipe) {
        _id = recipe.get_id();
        name = recipe.getName();
        source = recipe.getSource();
        displaySource = recipe.isDisplaySource();
        portions = recipe.getPortions();
        weight = recipe.getWeight();
        energy = recipe.getEnergy();
        proteins = recipe.getProteins();
        fats = recipe.getFats();
        carbs = recipe.getCarbs();
        minPrice = recipe.getMinPrice();
        maxPrice = recipe.getMaxPrice();
        gluten = recipe.isGluten();
        peanut = recipe.isPeanut();
        meat = recipe.isMeat();
        poultry = recipe.isPoultry();
        fish = recipe.isFish();
        dairy = recipe.isDairy();
        eggs = recipe.isEggs();
        unverified = recipe.isUnverified();
        likes = recipe.getLikes();
        imageId = recipe.getImageId();
        totalTime = recipe.getTotalTime();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * field on only one side shifts every later read and corrupts the object.
     */
    private RecipeSummary(Parcel in) {
        // readValue pairs with writeValue and may return null; the cast turns the result back into
        // an Integer.
        _id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        source = in.readString();
        // Booleans travel as ints, and any non-zero value reads back as true.
        displaySource = in.readInt() != 0;
        portions = (Integer) in.readValue(Integer.class.getClassLoader());
        weight = in.readInt();
        energy = in.readInt();
        proteins = in.readInt();
        fats = in.readInt();
        carbs = in.readInt();
        minPrice = in.readFloat();
        maxPrice = in.readFloat();
        gluten = in.readInt() != 0;
        peanut = in.readInt() != 0;
        meat = in.readInt() != 0;
        poultry = in.readInt() != 0;
        fish = in.readInt() != 0;
        dairy = in.readInt() != 0;
        eggs = in.readInt() != 0;
        unverified = in.readInt() != 0;
        likes = (Integer) in.readValue(Integer.class.getClassLoader());
        imageId = (Integer) in.readValue(Integer.class.getClassLoader());
        totalTime = in.readInt();
        // priceHidden, day and meal come last, matching the final three writes.
        priceHidden = in.readInt() != 0;
        day = in.readInt();
        meal = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(_id);
        dest.writeString(name);
        dest.writeString(source);
        // Writes 1 for true and 0 for false, matching the != 0 test on read.
        dest.writeInt(displaySource ? 1 : 0);
        // writeValue rather than writeInt, because portions may be null.
        dest.writeValue(portions);
        dest.writeInt(weight);
        dest.writeInt(energy);
        dest.writeInt(proteins);
        dest.writeInt(fats);
        dest.writeInt(carbs);
        dest.writeFloat(minPrice);
        dest.writeFloat(maxPrice);
        dest.writeInt(gluten ? 1 : 0);
        dest.writeInt(peanut ? 1 : 0);
        dest.writeInt(meat ? 1 : 0);
        dest.writeInt(poultry ? 1 : 0);
        dest.writeInt(fish ? 1 : 0);
        dest.writeInt(dairy ? 1 : 0);
        dest.writeInt(eggs ? 1 : 0);
        dest.writeInt(unverified ? 1 : 0);
        dest.writeValue(likes);
        dest.writeValue(imageId);
        dest.writeInt(totalTime);
        dest.writeInt(priceHidden ? 1 : 0);
        dest.writeInt(day);
        dest.writeInt(meal);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Integer get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public boolean isDisplaySource() {
        return displaySource;
    }

    public Integer getPortions() {
        return portions;
    }

    public void setPortions(Integer portions) {
        this.portions = portions;
    }

    public int getWeight() {
        return weight;
    }

    public int getEnergy() {
        return energy;
    }

    public int getProteins() {
        return proteins;
    }

    public int getFats() {
        return fats;
    }

    public int getCarbs() {
        return carbs;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public boolean isGluten() {
        return gluten;
    }

    public boolean isPeanut() {
        return peanut;
    }

    public boolean isMeat() {
        return meat;
    }

    public boolean isPoultry() {
        return poultry;
    }

    public boolean isFish() {
        return fish;
    }

    public boolean isDairy() {
        return dairy;
    }

    public boolean isEggs() {
        return eggs;
    }

    public boolean isUnverified() {
        return unverified;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getImageId() {
        return imageId;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public boolean isPriceHidden() {
        return priceHidden;
    }

    public void setPriceHidden(boolean priceHidden) {
        this.priceHidden = priceHidden;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMeal() {
        return meal;
    }

    public void setMeal(int meal) {
        this.meal = meal;
    }
}
