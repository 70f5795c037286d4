/*
 * Without the "change_plan_id" extra, it builds a plan for the current user, stores it, marks it
 * as a favourite and as the current plan, requests a sync, and then hands over to
 * CurrentMealPlanActivity without ever setting a layout. With the extra, it loads that plan and
 * shows its name in an edit field. On save, it writes the new name together with the plan's
 * existing comment, requests a sync and returns RESULT_OK to the screen that launched it.
 */
package me.midafen.mealplan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.CommonUtil;
import me.midafen.mealplan.db.entity.system.Plan;

/**
 * Makes the user's own (empty) plan the current one; with "change_plan_id" it renames that plan instead.
 */
public class CreateMealPlanActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The create path returns before setContentView, so the screen draws nothing and finishes
        // as soon as the next activity is started.
        if (!getIntent().hasExtra("change_plan_id")) {
            createMealPlan();
            return;
        }

        // The default of 0 is never used here, because this line is reached only when the extra is
        // present.
        final Plan plan = storage.getMealPlanById(getIntent().getIntExtra("change_plan_id", 0));
        setContentView(R.layout.activity_create_meal_plan);
        final EditText name = (EditText) findViewById(R.id.create_meal_plan_name);
        name.setText(plan.getName());
        findViewById(R.id.create_meal_plan_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = name.getText().toString();
                // An empty name only raises a toast and keeps the screen open, so the user can
                // correct it.
                if (newName.length() == 0) {
                    Toast.makeText(CreateMealPlanActivity.this, R.string.dialog_rename_empty_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the name changes; the plan's current comment is passed back unchanged.
                storage.updatePlanNameAndComment(plan.get_id(), newName, plan.getComment());
                requestSync(0);
                // The result is set before finish() so that the caller sees RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Creates the plan, then uses the id that insertPlan returns for three things: the favourite
     * entry, the current-plan setting and the extra passed to the plan screen.
     */
    private void createMealPlan() {
        Plan plan = new Plan();
        plan.setName(CommonUtil.buildMyMealPlanName(getString(R.string.recipe_activity_default_plan_name), this));
        plan.setUserId(storage.getCurrentUser().get_id());
        plan.setOriginalPlanId(-1);
        int planId = storage.insertPlan(plan);
        // The favourite is added and the current plan is switched only after insertPlan, because
        // both need the new id.
        storage.addFavouriteMealPlanById(planId);
        storage.setCurrentMealPlan(this, planId, plan.getName(), 0, false);
        requestSync(0);

        Intent currentPlanIntent = new Intent(this, CurrentMealPlanActivity.class);
        currentPlanIntent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_MODE", "me.midafen.mealplan.common.CURRENT_PLAN_MODE");
        currentPlanIntent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", planId);
        startActivity(currentPlanIntent);
        // Finishing here means Back from the plan screen does not come back to this screen, which
        // has no UI of its own.
        finish();
    }

    /**
     * This screen has no drawer, so any call that reaches this method fails with an exception.
     */
    @Override
    void openDrawer() {
        throw new IllegalArgumentException("This screen has no drawer");
    }
}
