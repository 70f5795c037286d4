/*
 * With no USER_ID extra, userId is 0 and the screen shows the news of followed users. With an id,
 * it also loads that user's profile through GetUserTask, which sets the title and the adapter's
 * profile. Pages arrive through the pagination callback onLoadMore and GetNewsTask with offset,
 * count and userId. refreshCount marks each refresh: pull-to-refresh increments it, reloads the
 * profile and clears the adapter, and pages requested before the increment are dropped on arrival.
 * A follow toggle changes local state only after a 0 result. Taps on profiles, recipes and menus
 * open other screens.
 */
package me.midafen.mealplan.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.databinding.ActivityNewsBinding;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.http.ChangeSubscriptionTask;
import me.midafen.mealplan.http.GetNewsTask;
import me.midafen.mealplan.http.GetUserTask;
import me.midafen.mealplan.http.json.NewsJson;
import me.midafen.mealplan.http.json.SocialUserJson;
import me.midafen.mealplan.ui.adapter.NewsAdapter;
import me.midafen.mealplan.ui.adapter.pagination.PaginationAdapter;

/**
 * The news of the users one follows, or, with a user id, that user's profile and own news.
 */
public class NewsActivity extends AbstractDrawerActivity implements PaginationAdapter.PaginationAdapterListener,
        NewsAdapter.Listener {
    private ActivityNewsBinding binding;
    private NewsAdapter adapter;
    /**
     * 0 means the followed-users feed; any other value is a single user's profile and news.
     */
    private int userId;
    /**
     * A refresh counter compared in onLoadMore to drop pages from older refreshes.
     */
    private int refreshCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNewsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        userId = getIntent().getIntExtra("me.midafen.mealplan.common.USER_ID", 0);
        initDrawer(getString(R.string.news_title));

        // One column per 320 dp of width, and at least one. For example, 800 dp gives 2 columns
        // and 300 dp gives max(1, 0) = 1.
        int columns = Math.max(1, getResources().getConfiguration().screenWidthDp / 320);
        adapter = new NewsAdapter(this, columns, this, this);
        binding.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL));
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Incremented before clear() so that any page request already in flight is
                // discarded when it returns.
                refreshCount++;
                loadProfile();
                adapter.clear();
            }
        });
        binding.actionMenu.setOnClickListener(this);
        binding.actionFriends.setOnClickListener(this);
        loadProfile();
    }

    private void loadProfile() {
        // Feed mode has no profile to load.
        if (userId == 0) {
            return;
        }
        new GetUserTask(this) {
            @Override
            protected void onPostExecute(SocialUserJson user) {
                // A null user leaves the title and header as they were.
                if (user != null) {
                    updateTitle(user.name);
                    adapter.setSocialUserJson(user);
                    adapter.notifyDataSetChanged();
                }
            }
        }.runTask(userId);
    }

    @Override
    public void onLoadMore(final int offset, int count) {
        // Captures the counter at request time for the staleness check.
        final int pageRefreshCount = refreshCount;
        new GetNewsTask(this) {
            @Override
            protected void onPostExecute(List<NewsJson> news) {
                // A stale page is dropped without touching the spinner or the adapter.
                if (pageRefreshCount != refreshCount) {
                    return;
                }
                binding.swipeRefreshLayout.setRefreshing(false);
                adapter.addPage(news);
                // Only the first page of the followed-users feed records the request time, in
                // milliseconds.
                if (offset == 0 && userId == 0) {
                    SettingsWrapper.getInstance(NewsActivity.this)
                            .setLong("me.midafen.mealplan.common.LAST_NEWS_REQUEST", System.currentTimeMillis());
                }
            }
        }.runTask(offset, count, userId);
    }

    @Override
    public void onFriendsSearch() {
        startActivity(new Intent(this, FriendsActivity.class));
    }

    @Override
    public void onChangeSubscription(final SocialUserJson userJson) {
        // The target state is fixed before the request. For example, a user not followed, with 5
        // followers, shows 6 after a 0 result.
        final boolean subscribe = !userJson.subscribed;
        new ChangeSubscriptionTask(this, subscribe) {
            @Override
            protected void onPostExecute(Integer result) {
                if (result == 0) {
                    userJson.subscribed = subscribe;
                    userJson.subscribersCount += subscribe ? 1 : -1;
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the profile keeps its previous follow state and count.
                    Toast.makeText(NewsActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
            }
        }.runTask(userJson.id);
    }

    @Override
    public void onOpenProfile(SocialUserJson userJson) {
        // Each profile opens a new instance of this screen in profile mode, stacked on the current
        // one.
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("me.midafen.mealplan.common.USER_ID", userJson.id);
        startActivity(intent);
    }

    @Override
    public void onOpenRecipe(NewsJson.Recipe recipe) {
        // the recipe may have to come from the server first
        new AsyncTask<Integer, Void, RecipeSummary>() {
            @Override
            protected RecipeSummary doInBackground(Integer... params) {
                // Looked up off the main thread; a null summary is reported as a connection error.
                return storage.getRecipeSummaryById(params[0]);
            }

            @Override
            protected void onPostExecute(RecipeSummary summary) {
                if (summary == null) {
                    Toast.makeText(NewsActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens the recipe in default mode, with no other arguments.
                startRecipeActivity(summary, null, null, null, RECIPE_ACTIVITY_DEFAULT);
            }
        }.execute(recipe.id);
    }

    @Override
    public void onOpenMenu(NewsJson.Menu item) {
        // Opened without the MEAL_PLAN_MODE extra that the current-plan intents carry.
        Intent intent = new Intent(this, MealPlanActivity.class);
        intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", item.id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.action_menu) {
            openDrawer();
        } else if (v.getId() == R.id.action_friends) {
            onFriendsSearch();
        }
    }

    @Override
    protected void updateActivityInfo(Bundle extras) {
    }

    @Override
    protected void updateToolbar() {
        // The home button is configured one way for a profile and another way for the feed.
        configureHomeButton(userId != 0);
    }

    @Override
    protected void initToolbarButtons() {
        // Sets the icons for the two toolbar buttons that onClick handles.
        setToolBarSVGImage(R.id.action_menu, R.raw.ic_more);
        setToolBarSVGImage(R.id.action_friends, R.raw.ic_add);
    }

    @Override
    protected int getSelectedMenuItemId() {
        // -1 is passed instead of a menu item id.
        return -1;
    }
}
