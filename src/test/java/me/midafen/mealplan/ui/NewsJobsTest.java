package me.midafen.mealplan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import me.midafen.mealplan.R;
import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.helper.Storage;

/**
 * The jobs of the news screen and the friends search, signed in as Anna (who follows Ben and Chloe), with the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    private static final String C = "me.midafen.mealplan.common.";
    private static final String OATS = "Overnight oats with blueberries";
    private static final String BEN = "ben-7d2e41a09c6b3f15";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        context.getSharedPreferences(C + "PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString(C + "SERVER_URL", server.url()).commit();
        // a local user; what the launcher opens is left out of the started screens looked at here
        shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).clearNextStartedActivities();
        AuthHeaderKeeper.getInstance(context).setAuthData(1, "anna-3f9a1c7e5b2d4068");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Activity news(int userId) {
        return open(NewsActivity.class, new Intent(context, NewsActivity.class).putExtra(C + "USER_ID", userId));
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    /** The row shown at an adapter position, scrolled to; null while it is not there. */
    private static View row(Activity screen, int position) {
        RecyclerView list = list(screen);
        if (list.getAdapter().getItemCount() <= position) {
            return null;
        }
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A like by another user, straight at the backend: a new event in the news of whoever follows them. */
    private void like(String token, int recipeId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/recipes/" + recipeId + "/like").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Token " + token);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private MealPlanActivity currentPlan(int planId) {
        return open(CurrentMealPlanActivity.class, new Intent(context, CurrentMealPlanActivity.class)
                .putExtra(C + "MEAL_PLAN_MODE", C + "CURRENT_PLAN_MODE").putExtra(C + "MEAL_PLAN_ID", planId));
    }

    @Test
    public void newsLoadsPageByPageAndTheBadgeCountsFromTheLastVisit() throws Exception {
        for (int i = 0; i < 6; i++) {
            like(BEN, 2 + i % 5); // 5 seeded events and these 6: more than one page of 10
        }
        int planId = Storage.getInstance().setCurrentMealPlan(context, 1, "Balanced week", 0, false);
        MealPlanActivity before = currentPlan(planId);
        TextView badge = before.findViewById(R.id.badger);
        waitFor("no news count", () -> badge.isShown() && "11".equals(badge.getText().toString()));

        Activity news = news(0);
        waitFor("no first page", () -> row(news, 0) != null && row(news, 0).findViewById(R.id.user_message_textView) != null);
        assertEquals("Ben Ortiz " + context.getResources().getTextArray(R.array.news_actions)[2],
                text(row(news, 0), R.id.user_message_textView));
        assertTrue(SettingsWrapper.getInstance(context).getLong(C + "LAST_NEWS_REQUEST", 0) > 0);
        // the end of the first page asks for the next one: the oldest event, Ben's soup
        waitFor("no second page", () -> row(news, 10) != null && row(news, 10).findViewById(R.id.comment_textView) != null);
        assertEquals("My grandmother's lentil soup, finally written down.", text(row(news, 10), R.id.comment_textView));
        assertEquals("Red lentil soup", text(row(news, 10), R.id.recipe_name_textView));
        assertEquals(11, list(news).getAdapter().getItemCount());

        // after the visit only what is new counts
        like(BEN, 1);
        MealPlanActivity after = currentPlan(planId);
        TextView count = after.findViewById(R.id.badger);
        waitFor("news count not from the last visit: " + count.getText(), () -> count.isShown() && "1".equals(count.getText().toString()));
    }

    @Test
    public void newsOpensRecipesMenusProfilesAndTheFriendsSearch() throws Exception {
        Activity news = news(0);
        // newest first: Ben liked the oats, Chloe's salad, Ben liked the plan "Balanced week"
        waitFor("no news", () -> row(news, 2) != null);
        View oats = row(news, 0);
        assertEquals(OATS, text(oats, R.id.recipe_name_textView));
        oats.findViewById(R.id.recipe_layout).performClick();
        waitFor("recipe not opened", () -> shadowOf(news).peekNextStartedActivity() != null);
        assertEquals(1, started(news, RecipeActivity.class).getIntExtra(C + "RECIPE_ID", 0));

        View plan = row(news, 2);
        assertTrue(plan.findViewById(R.id.menu_layout).isShown());
        assertEquals("Balanced week", text(plan, R.id.menu_title_textView));
        plan.findViewById(R.id.menu_layout).performClick();
        assertEquals(1, started(news, MealPlanActivity.class).getIntExtra(C + "MEAL_PLAN_ID", 0));

        row(news, 0).findViewById(R.id.user_avatar_imageView).performClick();
        assertEquals(2, started(news, NewsActivity.class).getIntExtra(C + "USER_ID", 0));
        news.findViewById(R.id.action_friends).performClick();
        started(news, FriendsActivity.class);

        // Chloe follows nobody: her news is empty, with the way to find people
        AuthHeaderKeeper.getInstance(context).setAuthData(3, "chloe-5b8f06d3e1a7c924");
        Activity empty = news(0);
        waitFor("no empty view", () -> empty.findViewById(R.id.search_button) != null && empty.findViewById(R.id.search_button).isShown());
        empty.findViewById(R.id.search_button).performClick();
        started(empty, FriendsActivity.class);
    }

    @Test
    public void friendsSearchUnfollowsAndTheProfileFeedFollowsAgain() throws Exception {
        Activity friends = open(FriendsActivity.class, new Intent(context, FriendsActivity.class));
        EditText search = friends.findViewById(R.id.search_editText);
        search.setText("chloe");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("Chloe not found", () -> list(friends).getAdapter().getItemCount() == 1 && row(friends, 0) != null
                && "Chloe Martin".equals(text(row(friends, 0), R.id.nickname_textView)));
        assertEquals(context.getString(R.string.friends_followers, 1), text(row(friends, 0), R.id.friends_count_textView));
        row(friends, 0).findViewById(R.id.subscribe_imageButton).performClick();
        waitFor("not unfollowed", () -> context.getString(R.string.friends_followers, 0).equals(text(row(friends, 0), R.id.friends_count_textView)));

        // her own feed: the profile header from the backend (no longer followed), then her events
        Activity chloe = news(3);
        waitFor("no profile", () -> row(chloe, 0) != null && row(chloe, 0).findViewById(R.id.add_as_friend_button) != null);
        View header = row(chloe, 0);
        assertEquals("Chloe Martin", text(header, R.id.user_textView));
        assertEquals("Quick lunches between lectures.", text(header, R.id.about_textView));
        assertEquals("https://chloe.example/blog", text(header, R.id.website_textView));
        assertEquals("0", text(header, R.id.friends_count_textView));
        assertTrue(header.findViewById(R.id.add_as_friend_button).isShown());
        assertEquals(context.getString(R.string.subscribe), text(header, R.id.add_as_friend_button));
        waitFor("no events", () -> row(chloe, 2) != null && row(chloe, 2).findViewById(R.id.recipe_name_textView) != null);
        assertEquals("Greek salad", text(row(chloe, 1), R.id.recipe_name_textView));
        assertEquals("Baked salmon with lemon potatoes", text(row(chloe, 2), R.id.recipe_name_textView));

        row(chloe, 0).findViewById(R.id.add_as_friend_button).performClick();
        waitFor("not followed", () -> "1".equals(text(row(chloe, 0), R.id.friends_count_textView)));
        assertFalse(row(chloe, 0).findViewById(R.id.add_as_friend_button).isShown());
        // the backend has it: the search shows her followed again
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search not renewed", () -> context.getString(R.string.friends_followers, 1).equals(text(row(friends, 0), R.id.friends_count_textView)));

        // one's own feed has no follow button
        Activity own = news(1);
        waitFor("no own profile", () -> row(own, 0) != null && row(own, 0).findViewById(R.id.user_textView) != null
                && "Anna Keller".equals(text(row(own, 0), R.id.user_textView)));
        assertFalse(row(own, 0).findViewById(R.id.add_as_friend_button).isShown());
    }
}
