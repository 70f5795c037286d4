/*
 * Immutable value matching the position, description and image_id columns of the step table.
 */
package me.midafen.mealplan.db.entity.system;

/**
 * One direction of a recipe; position counts from 0.
 */
public class Step {
    private final int position;
    private final String description;
    /**
     * Boxed so that a step without an image can hold null here.
     */
    private final Integer imageId;

    public Step(int position, String description, Integer imageId) {
        this.position = position;
        this.description = description;
        this.imageId = imageId;
    }

    public int getPosition() {
        return position;
    }

    public String getDescription() {
        return description;
    }

    public Integer getImageId() {
        return imageId;
    }
}
