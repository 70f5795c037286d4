package me.midafen.mealplan.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.db.entity.ui.CommentSummary;
import me.midafen.mealplan.http.json.CommentJson;
import me.midafen.mealplan.http.json.CouponJson;
import me.midafen.mealplan.http.json.FeedbackJson;
import me.midafen.mealplan.http.json.LoadStatJson;
import me.midafen.mealplan.http.json.RecipeDataJson;
import me.midafen.mealplan.http.json.SubscriptionJson;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private static final String SIGNED_IN_TOKEN = "anna-3f9a1c7e5b2d4068";
    private static final String FOLLOWED_TOKEN = "ben-7d2e41a09c6b3f15";
    private static final Set<Integer> PLAN_1_RECIPES = Set.of(1, 2, 3, 4, 5, 6);
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        useServer(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void useServer(String url) {
        context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("me.midafen.mealplan.common.SERVER_URL", url).commit();
    }

    /** Waits for the task's work, then lets its onPostExecute run on the main looper. */
    private Object finish(AsyncTask<?, ?, ?> task) throws Exception {
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(results.size() - 1);
    }

    private SendCommentTask sendComment() {
        return new SendCommentTask(context) {
            @Override
            protected void onPostExecute(Integer result) {
                results.add(result);
            }

            @Override
            protected Integer getRecipeId() {
                return 1;
            }
        };
    }

    private GetRecipeCommentsTask getComments() {
        return new GetRecipeCommentsTask() {
            @Override
            protected void onPostExecute(List<CommentSummary> comments) {
                results.add(comments);
            }
        };
    }

    private NewsCountTask countNews() {
        return new NewsCountTask(context) {
            @Override
            protected void onPostExecute(Integer count) {
                results.add(count);
            }
        };
    }

    private FeedbackTask feedback() {
        return new FeedbackTask(context) {
            @Override
            protected void onPostExecute(Integer result) {
                results.add(result);
            }
        };
    }

    private ActivateCouponTask activateCoupon() {
        return new ActivateCouponTask(context) {
            @Override
            protected void onPostExecute(CouponJson result) {
                super.onPostExecute(result);
                results.add(result.getIdentifier());
            }
        };
    }

    @Test
    public void likesAndDislikesCountAtTheServer() throws Exception {
        int recipeLikes = server.recipeLikes(1);
        LikeRecipeTask like = new LikeRecipeTask(context);
        like.runTask(1);
        like.get(20, TimeUnit.SECONDS);
        assertEquals(recipeLikes + 1, server.recipeLikes(1));
        DislikeRecipeTask dislike = new DislikeRecipeTask(context);
        dislike.runTask(1);
        dislike.get(20, TimeUnit.SECONDS);
        assertEquals(recipeLikes, server.recipeLikes(1));

        int planLikes = server.planLikes(1);
        LikePlanTask likePlan = new LikePlanTask(context);
        likePlan.runTask(1);
        likePlan.get(20, TimeUnit.SECONDS);
        assertEquals(planLikes + 1, server.planLikes(1));
    }

    @Test
    public void sentCommentComesBackFirstAndNeedsASignedInUser() throws Exception {
        SendCommentTask refused = sendComment();
        refused.runTask(new CommentJson("Anonymous"));
        assertEquals(1, finish(refused));

        AuthHeaderKeeper.getInstance(context).setAuthData(1, SIGNED_IN_TOKEN);
        SendCommentTask send = sendComment();
        send.runTask(new CommentJson("Lovely soup"));
        assertEquals(0, finish(send));

        GetRecipeCommentsTask comments = getComments();
        comments.runTask(1, 20, 0);
        @SuppressWarnings("unchecked")
        List<CommentSummary> list = (List<CommentSummary>) finish(comments);
        assertEquals("Lovely soup", list.get(0).getText());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        FeedbackTask task = feedback();
        task.runTask(new FeedbackJson("The app is great", null, "info@example.com"));
        assertEquals(0, finish(task));
        assertEquals("The app is great", server.feedbackMessages().get(0));
    }

    @Test
    public void couponIsRefused() throws Exception {
        CouponJson coupon = new CouponJson();
        coupon.setValue("FREEWEEK");
        coupon.setIdentifier("user@example.com");
        ActivateCouponTask task = activateCoupon();
        task.runTask(coupon);
        assertEquals("not.found", finish(task));
    }

    @Test
    public void subscribeThenCancel() throws Exception {
        SubscriptionJson subscription = new SubscriptionJson();
        subscription.setIdentifier("user@example.com");
        subscription.setStart(System.currentTimeMillis());
        subscription.setEnd(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30));
        subscription.setRecurring(true);
        SubscribeTask subscribe = new SubscribeTask(context) {
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                results.add(result);
            }
        };
        subscribe.runTask(subscription);
        assertEquals(0, finish(subscribe));
        assertTrue(server.subscriptionActive("user@example.com"));

        SubscriptionJson cancel = new SubscriptionJson();
        cancel.setIdentifier("user@example.com");
        CancelSubscriptionTask task = new CancelSubscriptionTask(context);
        task.runTask(cancel);
        task.get(20, TimeUnit.SECONDS);
        assertFalse(server.subscriptionActive("user@example.com"));
    }

    @Test
    public void newsCountGrowsWithTheLikesOfFollowedUsers() throws Exception {
        AuthHeaderKeeper keeper = AuthHeaderKeeper.getInstance(context);
        keeper.setAuthData(1, SIGNED_IN_TOKEN);
        NewsCountTask before = countNews();
        before.execute(0L);
        int count = (Integer) finish(before);

        keeper.setAuthData(2, FOLLOWED_TOKEN);
        LikeRecipeTask like = new LikeRecipeTask(context);
        like.runTask(2);
        like.get(20, TimeUnit.SECONDS);

        keeper.setAuthData(1, SIGNED_IN_TOKEN);
        NewsCountTask after = countNews();
        after.execute(0L);
        assertEquals(count + 1, finish(after));
        NewsCountTask sinceNow = countNews();
        sinceNow.execute(System.currentTimeMillis() + 1000);
        assertEquals(0, finish(sinceNow));
    }

    @Test
    public void loadStatIsStored() throws Exception {
        RecipeLoadStatTask task = new RecipeLoadStatTask(context);
        task.runTask(new LoadStatJson(1, 300, 1200, 0));
        task.get(20, TimeUnit.SECONDS);
        assertEquals(1, server.loadStatCount());
    }

    @Test
    public void planRecipesAreTheRecipesOfItsSlots() {
        Set<Integer> ids = new LinkedHashSet<>();
        for (RecipeDataJson recipe : GetRecipesTask.getPlanRecipes(1, context)) {
            assertTrue(recipe.getIngredients().size() > 0);
            ids.add(recipe.getId());
        }
        assertEquals(PLAN_1_RECIPES, ids);
    }

    @Test
    public void unreachableServerGivesTheConnectionAnswers() throws Exception {
        useServer("http://127.0.0.1:1");
        CouponJson coupon = new CouponJson();
        coupon.setValue("FREEWEEK");
        ActivateCouponTask task = activateCoupon();
        task.runTask(coupon);
        assertEquals("internet.error", finish(task));

        FeedbackTask feedback = feedback();
        feedback.runTask(new FeedbackJson("Hello", null, "info@example.com"));
        assertEquals(1, finish(feedback));
    }
}
