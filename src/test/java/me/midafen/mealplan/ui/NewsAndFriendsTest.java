/*
 * Robolectric tests that drive the news feed, a user's profile feed and the friends search against
 * the server held by the TestApp rule. setUp signs in as user 1 before each test. The like helper
 * posts likes as user 2 over HTTP to create new events, and news and currentPlan open the screens
 * with the extras those screens read. The tests then wait for rows that fill in asynchronously,
 * click through them, and use next to check which activity each click starts. Within a test, the
 * steps share the auth data in AuthHeaderKeeper and the LAST_NEWS_REQUEST time in SettingsWrapper.
 */
package me.midafen.mealplan.ui;

import static me.midafen.mealplan.TestApp.COMMON;
import static me.midafen.mealplan.TestApp.alert;
import static me.midafen.mealplan.TestApp.handles;
import static me.midafen.mealplan.TestApp.OATS;
import static me.midafen.mealplan.TestApp.localUser;
import static me.midafen.mealplan.TestApp.next;
import static me.midafen.mealplan.TestApp.open;
import static me.midafen.mealplan.TestApp.row;
import static me.midafen.mealplan.TestApp.rows;
import static me.midafen.mealplan.TestApp.tap;
import static me.midafen.mealplan.TestApp.text;
import static me.midafen.mealplan.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.midafen.mealplan.R;
import me.midafen.mealplan.TestApp;
import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.helper.Storage;

/**
 * The news screen and the friends search, signed in as Anna (who follows Ben and Chloe), with the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAndFriendsTest {
    /**
     * Token of user 2, sent as the Authorization header when like posts to the server directly as
     * that user.
     */
    private static final String BEN = "ben-7d2e41a09c6b3f15";

    /**
     * The rule gives app.server, whose url() the like helper builds its request on.
     */
    @Rule
    public final TestApp app = new TestApp();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        localUser();
        // From here on, every request a screen sends goes out as user 1 with this token, until a
        // test replaces the auth data, as the second test does for user 3.
        AuthHeaderKeeper.getInstance(context).setAuthData(1, "anna-3f9a1c7e5b2d4068");
    }

    /**
     * An id of 0 opens the feed of the people the signed-in user follows; a positive id (3 or 1
     * below) opens that user's profile feed, with a header row first.
     */
    private Activity news(int userId) {
        return open(NewsActivity.class, new Intent(context, NewsActivity.class).putExtra(COMMON + "USER_ID", userId));
    }

    /** A like by another user, straight at the backend: a new event in the news of whoever follows them. */
    private void like(String token, int recipeId) throws Exception {
        // Goes to the server directly, not through the app, so the signed-in user's feed sees the
        // like only as a new event by someone it follows.
        HttpURLConnection connection = (HttpURLConnection) new URL(app.server.url() + "/recipes/" + recipeId + "/like").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Token " + token);
        // Without setDoOutput(true), getOutputStream refuses to open, and a POST body could not be
        // sent.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        // A refused like fails the test here, not later as a row that never appears.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /**
     * The current-plan screen carries the news badge, so opening it again makes the unread count
     * be worked out anew.
     */
    private MealPlanActivity currentPlan(int planId) {
        return open(CurrentMealPlanActivity.class, new Intent(context, CurrentMealPlanActivity.class)
                .putExtra(COMMON + "MEAL_PLAN_MODE", COMMON + "CURRENT_PLAN_MODE").putExtra(COMMON + "MEAL_PLAN_ID", planId));
    }

    @Test
    public void newsLoadsPageByPageAndTheBadgeCountsFromTheLastVisit() throws Exception {
        // Recipe ids cycle as 2 + i % 5: 2, 3, 4, 5, 6 and 2 again, so one recipe gets two likes
        // and every like stays its own event.
        for (int i = 0; i < 6; i++) {
            like(BEN, 2 + i % 5); // 5 seeded events and these 6: more than one page of 10
        }
        // The plan has to exist in Storage before the screen can open it; the returned id goes
        // into MEAL_PLAN_ID.
        int planId = Storage.getInstance().setCurrentMealPlan(context, 1, "Balanced week", 0, false);
        MealPlanActivity before = currentPlan(planId);
        TextView badge = before.findViewById(R.id.badger);
        // No news visit has been stored yet, so the badge counts every event: 5 seeded plus 6
        // likes gives 11.
        waitFor("no news count", () -> badge.isShown() && "11".equals(badge.getText().toString()));

        before.findViewById(R.id.meal_plan_news).performClick();
        // next takes the intent the click started, and open launches it, so the news screen gets
        // exactly the extras the plan screen set.
        Activity news = open(NewsActivity.class, next(before, NewsActivity.class));
        waitFor("no first page", () -> row(news, R.id.recycler_view, 0) != null && row(news, R.id.recycler_view, 0).findViewById(R.id.user_message_textView) != null);
        // Newest first: row 0 is the last like, shown as the user's name followed by entry 2 of
        // news_actions.
        assertEquals("Ben Ortiz " + context.getResources().getTextArray(R.array.news_actions)[2],
                text(row(news, R.id.recycler_view, 0), R.id.user_message_textView));
        // Opening the news stores a positive time, and the badge counts only events after that
        // time.
        assertTrue(SettingsWrapper.getInstance(context).getLong(COMMON + "LAST_NEWS_REQUEST", 0) > 0);
        // the end of the first page asks for the next one: the oldest event, Ben's soup
        waitFor("no second page", () -> row(news, R.id.recycler_view, 10) != null && row(news, R.id.recycler_view, 10).findViewById(R.id.comment_textView) != null);
        // Row 10 is the eleventh event, so it can only come from the second page; being the
        // oldest, it is the seeded soup recipe with its comment.
        assertEquals("My grandmother's lentil soup, finally written down.", text(row(news, R.id.recycler_view, 10), R.id.comment_textView));
        assertEquals("Red lentil soup", text(row(news, R.id.recycler_view, 10), R.id.recipe_name_textView));
        // 10 rows from page one plus 1 from page two: the paging adds no duplicate and asks for no
        // further row.
        assertEquals(11, rows(news, R.id.recycler_view));

        // after the visit only what is new counts
        like(BEN, 1);
        // A fresh plan screen counts from the stored visit, so only the single like made after it
        // counts: 1, not 12.
        MealPlanActivity after = currentPlan(planId);
        TextView count = after.findViewById(R.id.badger);
        waitFor("news count not from the last visit: " + count.getText(), () -> count.isShown() && "1".equals(count.getText().toString()));
    }

    @Test
    public void newsOpensRecipesMenusProfilesAndTheFriendsSearch() throws Exception {
        Activity news = news(0);
        // newest first: Ben liked the oats, Chloe's salad, Ben liked the plan "Balanced week"
        waitFor("no news", () -> row(news, R.id.recycler_view, 2) != null);
        View oats = row(news, R.id.recycler_view, 0);
        assertEquals(OATS, text(oats, R.id.recipe_name_textView));
        oats.findViewById(R.id.recipe_layout).performClick();
        // peekNextStartedActivity leaves the intent queued, so next can still take it and check
        // its extras.
        waitFor("recipe not opened", () -> shadowOf(news).peekNextStartedActivity() != null);
        assertEquals(1, next(news, RecipeActivity.class).getIntExtra(COMMON + "RECIPE_ID", 0));

        View plan = row(news, R.id.recycler_view, 2);
        // A plan event shows its menu block, not the recipe block of row 0.
        assertTrue(plan.findViewById(R.id.menu_layout).isShown());
        assertEquals("Balanced week", text(plan, R.id.menu_title_textView));
        plan.findViewById(R.id.menu_layout).performClick();
        // Clicking the plan starts MealPlanActivity with the plan's id, 1.
        assertEquals(1, next(news, MealPlanActivity.class).getIntExtra(COMMON + "MEAL_PLAN_ID", 0));

        row(news, R.id.recycler_view, 0).findViewById(R.id.user_avatar_imageView).performClick();
        // The avatar opens the author's profile feed, a NewsActivity for user 2.
        assertEquals(2, next(news, NewsActivity.class).getIntExtra(COMMON + "USER_ID", 0));
        news.findViewById(R.id.action_friends).performClick();
        next(news, FriendsActivity.class);

        // Chloe follows nobody: her news is empty, with the way to find people
        AuthHeaderKeeper.getInstance(context).setAuthData(3, "chloe-5b8f06d3e1a7c924");
        // The auth data was switched to user 3 just before, so this follow feed is requested as
        // that user and comes back empty.
        Activity empty = news(0);
        // search_button exists only in the empty view, so finding it shown proves that view is
        // displayed.
        waitFor("no empty view", () -> empty.findViewById(R.id.search_button) != null && empty.findViewById(R.id.search_button).isShown());
        empty.findViewById(R.id.search_button).performClick();
        next(empty, FriendsActivity.class);
    }

    @Test
    public void friendsSearchUnfollowsAndTheProfileFeedFollowsAgain() throws Exception {
        Activity friends = open(FriendsActivity.class, new Intent(context, FriendsActivity.class));
        EditText search = friends.findViewById(R.id.search_editText);
        search.setText("chloe");
        // The query is sent only on the editor's search action, as from the keyboard; setText
        // alone sends nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("Chloe not found", () -> rows(friends, R.id.recycler_view) == 1 && row(friends, R.id.recycler_view, 0) != null
                && "Chloe Martin".equals(text(row(friends, R.id.recycler_view, 0), R.id.nickname_textView)));
        // One follower: user 1, who is signed in.
        assertEquals(context.getString(R.string.friends_followers, 1), text(row(friends, R.id.recycler_view, 0), R.id.friends_count_textView));
        row(friends, R.id.recycler_view, 0).findViewById(R.id.subscribe_imageButton).performClick();
        // The count drops to 0 only once the server has answered the unfollow, hence the wait.
        waitFor("not unfollowed", () -> context.getString(R.string.friends_followers, 0).equals(text(row(friends, R.id.recycler_view, 0), R.id.friends_count_textView)));

        // her own feed: the profile header from the backend (no longer followed), then her events
        Activity chloe = news(3);
        // Row 0 of a profile feed is the header; add_as_friend_button tells it apart from event
        // rows.
        waitFor("no profile", () -> row(chloe, R.id.recycler_view, 0) != null && row(chloe, R.id.recycler_view, 0).findViewById(R.id.add_as_friend_button) != null);
        View header = row(chloe, R.id.recycler_view, 0);
        assertEquals("Chloe Martin", text(header, R.id.user_textView));
        assertEquals("Quick lunches between lectures.", text(header, R.id.about_textView));
        assertEquals("https://chloe.example/blog", text(header, R.id.website_textView));
        // the website, once confirmed, opens in a browser, and with none installed nothing happens
        shadowOf((Application) context).checkActivities(true);
        tap(header.findViewById(R.id.website_textView));
        tap(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertNull(shadowOf(chloe).getNextStartedActivity());
        IntentFilter browsers = new IntentFilter(Intent.ACTION_VIEW);
        browsers.addDataScheme("https");
        // A handler for https view intents now exists, so the same confirmed tap starts a view
        // intent carrying the website.
        handles(browsers);
        tap(header.findViewById(R.id.website_textView));
        tap(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://chloe.example/blog", shadowOf(chloe).getNextStartedActivity().getDataString());
        // The header reflects the unfollow done from the search: no followers, and the subscribe
        // label shown.
        assertEquals("0", text(header, R.id.friends_count_textView));
        assertTrue(header.findViewById(R.id.add_as_friend_button).isShown());
        assertEquals(context.getString(R.string.subscribe), text(header, R.id.add_as_friend_button));
        // Events come after the header, so rows 1 and 2 hold user 3's recipes.
        waitFor("no events", () -> row(chloe, R.id.recycler_view, 2) != null && row(chloe, R.id.recycler_view, 2).findViewById(R.id.recipe_name_textView) != null);
        assertEquals("Greek salad", text(row(chloe, R.id.recycler_view, 1), R.id.recipe_name_textView));
        assertEquals("Baked salmon with lemon potatoes", text(row(chloe, R.id.recycler_view, 2), R.id.recipe_name_textView));

        row(chloe, R.id.recycler_view, 0).findViewById(R.id.add_as_friend_button).performClick();
        // Following from the header brings the count back to 1 and hides the button.
        waitFor("not followed", () -> "1".equals(text(row(chloe, R.id.recycler_view, 0), R.id.friends_count_textView)));
        assertFalse(row(chloe, R.id.recycler_view, 0).findViewById(R.id.add_as_friend_button).isShown());
        // the backend has it: the search shows her followed again
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search not renewed", () -> context.getString(R.string.friends_followers, 1).equals(text(row(friends, R.id.recycler_view, 0), R.id.friends_count_textView)));

        // one's own feed has no follow button
        Activity own = news(1);
        waitFor("no own profile", () -> row(own, R.id.recycler_view, 0) != null && row(own, R.id.recycler_view, 0).findViewById(R.id.user_textView) != null
                && "Anna Keller".equals(text(row(own, R.id.recycler_view, 0), R.id.user_textView)));
        // In the user's own profile feed, the header never shows the follow button.
        assertFalse(row(own, R.id.recycler_view, 0).findViewById(R.id.add_as_friend_button).isShown());
    }
}
