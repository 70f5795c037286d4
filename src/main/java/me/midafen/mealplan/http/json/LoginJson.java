package me.midafen.mealplan.http.json;

/**
 * Sign-in: the e-mail sent, and the user id, token and name the server answers with.
 */
public class LoginJson {
    public String email;
    public int userId;
    public String token;
    public String name;
}
