package me.midafen.mealplan.http.json;

/**
 * A user as others see them: in the news, in a profile and in the user search.
 */
public class SocialUserJson {
    public int id;
    public String name;
    public int avatar;
    public String website;
    public String about;
    public int subscribersCount;
    public boolean isPro;
    public boolean subscribed;

    public boolean iAmSubscribed() {
        return subscribed;
    }
}
