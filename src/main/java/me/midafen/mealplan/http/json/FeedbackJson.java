/*
 * Body of a feedback call. Gson writes the three private fields as message, subject and email, and
 * the constructor is the only place they are set.
 */
package me.midafen.mealplan.http.json;

public class FeedbackJson {
    private final String message;
    private final String subject;
    private final String email;

    public FeedbackJson(String message, String subject, String email) {
        this.message = message;
        this.subject = subject;
        this.email = email;
    }
}
