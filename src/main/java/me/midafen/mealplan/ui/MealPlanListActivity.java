/*
 * Shows either the backend's plan catalogue or the user's favourite plans in one RecyclerView.
 * onCreate builds the view and hands the launch extras to updateActivityInfo, which picks the
 * mode, makes a fresh adapter and fills it. Favourites come straight from storage, and the
 * catalogue comes from GetPlansTask. showPlans and the favourite-removed broadcast both end in
 * updateEmptyMessage. A plan confirmed from a child screen (request 13) hands its result on to
 * CurrentMealPlanActivity and closes this list.
 */
package me.midafen.mealplan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.http.GetPlansTask;
import me.midafen.mealplan.http.json.PlanJson;
import me.midafen.mealplan.ui.adapter.MealPlanListAdapter;

/**
 * The list of meal plans: the backend's catalogue (SEARCH_MODE, the recommended next plan first) or the user's
 * favourite plans (FAVOUR_MODE). A plan set as current from here opens as the current plan.
 */
public class MealPlanListActivity extends AbstractDrawerActivity {
    private boolean favouriteMode;
    private RecyclerView planListView;
    private MealPlanListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_plan_list);

        planListView = (RecyclerView) findViewById(R.id.meal_plan_list);
        planListView.setLayoutManager(new LinearLayoutManager(this));

        initDrawer("");
        // The launch intent must carry extras: updateActivityInfo reads from them without a null
        // check.
        updateActivityInfo(getIntent().getExtras());
        // Registered for the whole life of the screen and released in onDestroy, so removals made
        // while the screen is in the background still update the message.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("me.midafen.mealplan.common.FAVOURITE_PLAN_REMOVED"));
    }

    @Override
    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void updateActivityInfo(Bundle extras) {
        // Anything other than FAVOUR_MODE, including a missing mode extra, selects the catalogue.
        favouriteMode = "me.midafen.mealplan.common.FAVOUR_MODE".equals(extras.getString("me.midafen.mealplan.common.MEAL_PLAN_LIST_MODE"));
        updateTitle(getString(favouriteMode ? R.string.meal_plan_list_favourites_title : R.string.meal_plan_list_title));
        // A new adapter on every call, so data from a previous mode is dropped before the new list
        // loads.
        adapter = new MealPlanListAdapter(new LinkedList<PlanSummary>(), this, planListView, favouriteMode);
        planListView.setAdapter(adapter);

        if (favouriteMode) {
            // Favourites are read synchronously, so the list and the empty message are ready
            // before this method returns.
            showPlans(storage.getFavourMealPlanList(storage.getFavouriteMealPlanIds(), false));
        } else {
            // Defaults to 0 when absent; then no plan is moved forward unless one really has id 0.
            final int nextPlanId = extras.getInt("next_meal_plan_id", 0);
            new GetPlansTask(this) {
                @Override
                protected void onPostExecute(List<PlanJson> plans) {
                    List<PlanSummary> summaries = new LinkedList<>();
                    for (PlanJson plan : plans) {
                        // Moves the recommended plan to the top and keeps the others in server
                        // order; for ids 5, 7, 9 with nextPlanId 7, the list becomes 7, 5, 9.
                        if (plan.getId() == nextPlanId) {
                            summaries.add(0, plan.toPlanSummary());
                        } else {
                            summaries.add(plan.toPlanSummary());
                        }
                    }
                    showPlans(summaries);
                }
            }.runTask();
        }
    }

    private void showPlans(List<PlanSummary> plans) {
        adapter.setData(plans);
        updateEmptyMessage();
    }

    private void updateEmptyMessage() {
        TextView emptyMessage = (TextView) findViewById(R.id.meal_plan_list_empty);
        // The count comes from the adapter, so it also reflects plans removed from the list after
        // it was filled.
        if (adapter.getClearItemCount() == 0) {
            // In catalogue mode an empty result is shown as a connection error, since the backend
            // is expected to return plans.
            emptyMessage.setText(favouriteMode ? R.string.meal_plan_list_favourites_empty : R.string.connection_error);
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result of request 13 switches screens; cancelled results leave the list
        // open.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, CurrentMealPlanActivity.class);
            // The result's extras go on unchanged, so the current plan screen gets exactly what
            // the child screen chose.
            intent.putExtras(data);
            startActivity(intent);
            // Started after the plan screen, so the settings open on top of it.
            if (data.getBooleanExtra("me.midafen.mealplan.common.SHOW_PREFERENCES", false)) {
                startActivity(new Intent(this, SettingsActivity.class));
            }
            // Closes the list so that Back from the plan screen does not return here.
            finish();
        }
    }

    @Override
    protected void updateToolbar() {
        configureHomeButton(false);
    }

    @Override
    protected void initToolbarButtons() {
    }

    @Override
    protected int getSelectedMenuItemId() {
        return -1;
    }

    /**
     * Only rechecks the empty message against the adapter's current count; it does not reload the
     * plans.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateEmptyMessage();
        }
    };
}
