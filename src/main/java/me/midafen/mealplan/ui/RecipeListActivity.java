/*
 * Lists recipes page by page, either as server search results for the typed query or as the user's
 * favourites from storage. loadPage asks for PAGE_SIZE rows starting after those already shown,
 * and addPage appends them and detects the end. reload starts a new search and bumps searchId so
 * that answers from older searches are dropped. When SelectRecipeKeeper marks a pick in progress,
 * the recipe chosen on the next screen (request 12), or a note via the add-note button, is
 * returned to the caller. finish always clears that pick state.
 */
package me.midafen.mealplan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.SelectRecipeKeeper;
import me.midafen.mealplan.databinding.FragmentRecipeListBinding;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.http.SearchRecipesTask;
import me.midafen.mealplan.http.json.RecipeDataJson;
import me.midafen.mealplan.ui.adapter.RecipeListAdapter;

/**
 * The recipes found at the server by name (to pick one for a meal of the plan), or the user's favourite recipes.
 */
public class RecipeListActivity extends TipActivity {
    /**
     * Rows per request; a page shorter than this marks the end of the data.
     */
    private static final int PAGE_SIZE = 20;
    private FragmentRecipeListBinding list;
    private RecipeListAdapter adapter;
    private boolean favourMode;
    private boolean selectMode;
    /**
     * Starts empty, so the first search runs with an empty query before anything is typed.
     */
    private String query = "";
    /**
     * Generation counter: each reload increments it, and an answer is used only if it still
     * matches the value captured when its request started.
     */
    private int searchId;
    /**
     * True while a page request is pending, so that repeated scroll events do not start
     * overlapping requests.
     */
    private boolean loading;
    private boolean dataEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_list);
        favourMode = "me.midafen.mealplan.common.FAVOUR_MODE".equals(getIntent().getStringExtra("me.midafen.mealplan.common.RECIPE_LIST_MODE"));
        // Read once at creation; a pick started later does not change this screen.
        selectMode = SelectRecipeKeeper.getInstance().isContain();
        initDrawer(getString(favourMode ? R.string.recipe_list_favourites : R.string.recipe_list_search));
        list = FragmentRecipeListBinding.inflate(getLayoutInflater(), (ViewGroup) findViewById(R.id.recipe_list_frame), true);

        final EditText searchEditText = (EditText) findViewById(R.id.recipe_list_search);
        searchEditText.setVisibility(favourMode ? View.GONE : View.VISIBLE);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboardEditText(searchEditText);
                // Trimmed, so "  soup " and "soup" run the same search.
                query = searchEditText.getText().toString().trim();
                reload();
                return true;
            }
        });
        list.notFoundButton.setOnClickListener(this);
        list.addNoteButton.setOnClickListener(this);
        list.addNoteButton.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        list.recipeListFavourEmptySelect.setOnClickListener(this);

        // One column per 180dp of width, at least one; for example, 400dp gives 2 columns and
        // 170dp gives 1.
        int columns = Math.max(1, getResources().getConfiguration().screenWidthDp / 180);
        adapter = new RecipeListAdapter(this, getResources().getDisplayMetrics().widthPixels, favourMode ? 2 : 0, columns);
        list.recipeList.setLayoutManager(new GridLayoutManager(this, columns));
        list.recipeList.setAdapter(adapter);
        list.recipeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires whenever scrolling stops at the bottom; the guards in loadPage turn
                // repeated calls into no-ops.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        // Skips the call while a request is in flight or after the last page, so each offset is
        // requested once.
        if (loading || dataEnd) {
            return;
        }
        loading = true;
        if (favourMode) {
            // The offset is the count of rows already shown; with 40 rows shown, this asks for
            // rows 40 to 59. Being synchronous, addPage clears loading at once.
            addPage(storage.getFavouriteRecipes(adapter.getClearItemCount(), PAGE_SIZE));
            return;
        }
        // Captured so the callback can tell whether a reload happened while this request was
        // running.
        final int pageSearchId = searchId;
        new SearchRecipesTask(this, query) {
            @Override
            protected void onPostExecute(List<RecipeDataJson> recipes) {
                // A stale answer is dropped without touching loading; reload has already reset it
                // for the new search.
                if (pageSearchId != searchId) {
                    return;
                }
                List<RecipeSummary> page = new ArrayList<>();
                for (RecipeDataJson recipe : recipes) {
                    page.add(recipe.toRecipeSummary());
                }
                addPage(page);
            }
        }.runTask(adapter.getClearItemCount(), PAGE_SIZE);
    }

    private void addPage(List<RecipeSummary> page) {
        loading = false;
        adapter.addData(page);
        // A full page of 20 means more may follow, and 13 rows end the list. When the total is an
        // exact multiple of 20, one more request returns an empty page, which then ends it.
        if (page.size() < PAGE_SIZE) {
            dataEnd = true;
            adapter.notifyDataEnd();
        }
        // Counted as empty only after the end is known, so no message flashes while the first page
        // is still loading.
        boolean empty = dataEnd && adapter.getClearItemCount() == 0;
        // Favourites show their own empty area, and a search shows the not-found message with its
        // feedback button.
        list.recipeListMessageArea.setVisibility(empty && favourMode ? View.VISIBLE : View.GONE);
        list.recipeListNotFoundMessage.setVisibility(empty && !favourMode ? View.VISIBLE : View.GONE);
    }

    private void reload() {
        // Bumped first so that any answer still pending for the old query is ignored.
        searchId++;
        loading = false;
        dataEnd = false;
        // Clears the shown rows, which also resets the next offset to 0.
        adapter.setItems(new ArrayList<RecipeSummary>());
        loadPage();
    }

    public String getSearchQueryForFeedback() {
        return query;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.not_found_button) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("me.midafen.mealplan.common.SEARCH_QUERY", getSearchQueryForFeedback());
            intent.putExtra("me.midafen.mealplan.common.SEARCH_SOURCE", 1);
            // Opens feedback with the current query, so the user can report a recipe the search
            // did not find.
            startActivityForResult(intent, 16);
        } else if (v.getId() == R.id.add_note_button) {
            Intent data = new Intent();
            data.putExtra("me.midafen.mealplan.common.MEAL_TYPE", getIntent().getIntExtra("me.midafen.mealplan.common.MEAL_TYPE", 0));
            // Result code 2 tells the caller to add a note instead of a recipe, for the same meal
            // type it passed in.
            setResult(2, data);
            finish();
        } else if (v.getId() == R.id.recipe_list_favour_empty_select) {
            Intent intent = new Intent(this, RecipeListActivity.class);
            intent.putExtra("me.midafen.mealplan.common.RECIPE_LIST_MODE", "me.midafen.mealplan.common.SEARCH_MODE");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 12) {
            return;
        }
        // A recipe picked on the next screen (result OK or 1) while picking returns the kept plan
        // id in current-plan mode, with the meal type passed in (-1 if none).
        if ((resultCode == RESULT_OK || resultCode == 1) && selectMode) {
            Intent result = new Intent();
            result.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", SelectRecipeKeeper.getInstance().getPlanId());
            result.putExtra("me.midafen.mealplan.common.MEAL_PLAN_MODE", "me.midafen.mealplan.common.CURRENT_PLAN_MODE");
            result.putExtra("me.midafen.mealplan.common.MEAL_TYPE", getIntent().getIntExtra("me.midafen.mealplan.common.MEAL_TYPE", -1));
            setResult(RESULT_OK, result);
            finish();
        } else if (resultCode == 5 && favourMode) {
            // In favourites, code 5 reloads the list from its first page.
            reload();
        } else {
            // Other results only redraw the rows, so changes made on the next screen show without
            // a new request.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // leaving without a pick ends the picking for the meal plan's slot
        SelectRecipeKeeper.getInstance().setContain(false);
        // Runs after the pick state is cleared, and it is reached by every way out that uses
        // finish, including returning a result.
        super.finish();
    }

    @Override
    protected void updateActivityInfo(Bundle extras) {
    }

    @Override
    protected void updateToolbar() {
        configureHomeButton(true);
    }

    @Override
    protected void initToolbarButtons() {
    }

    @Override
    protected int getSelectedMenuItemId() {
        return -1;
    }

    @Override
    protected TipInfo[] tipsList() {
        // One tip, positioned with the recipe tip's top and right offsets and showing the
        // add-recipe text.
        return new TipInfo[]{
                new TipInfo(0, getResources().getDimensionPixelOffset(R.dimen.tip_recipe_top),
                        getResources().getDimensionPixelOffset(R.dimen.tip_recipe_right), 0,
                        getString(R.string.tip_add_recipe), true, true)
        };
    }

    @Override
    protected String tipActivityId() {
        return "RecipeListActivity";
    }
}
