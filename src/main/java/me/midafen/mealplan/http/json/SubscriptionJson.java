/*
 * Carries a subscription's identifier, ad flag, start and end times and whether it recurs. Only
 * start and end can be read back; the other fields have setters alone, for filling the object.
 */
package me.midafen.mealplan.http.json;

public class SubscriptionJson {
    private String identifier;
    private int show_ad;
    private long start;
    private long end;
    private boolean recurring;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setShow_ad(int show_ad) {
        this.show_ad = show_ad;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }
}
