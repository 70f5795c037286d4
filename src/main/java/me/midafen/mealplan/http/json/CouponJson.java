package me.midafen.mealplan.http.json;

/**
 * A promo code sent for activation; the answer carries its status in the identifier
 * ("OK", "not.found", "already.activated", "wrong.time", or "internet.error" when the server can't be reached).
 */
public class CouponJson {
    private String value;
    private String identifier;
    private int duration;
    private int show_ad;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getDuration() {
        return duration;
    }

    public int getShow_ad() {
        return show_ad;
    }
}
