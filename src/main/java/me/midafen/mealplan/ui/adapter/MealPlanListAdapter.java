/*
 * Shows a list of meal plan cards in a RecyclerView, each with its name, likes, allergy icon, pro
 * label, annotation and a horizontal list of recipes. updatePlanList builds the backing list: when
 * the license allows ads, it drops entries with a null id and may insert empty PlanSummary
 * placeholders; otherwise it keeps the caller's list as given. onBindViewHolder uses
 * getItemViewType to choose between the card binder and the ad binder. In favourite mode each card
 * gets a popup menu whose remove, rename and copy dialogs write through the Storage singleton and
 * then rebuild the list. Removing a plan also sends a local broadcast.
 */
package me.midafen.mealplan.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.LinkedList;
import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.CommonUtil;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.SVGImageUtil;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.helper.Storage;
import me.midafen.mealplan.ui.MealPlanActivity;
import me.midafen.mealplan.ui.custom.ExpandableTextView;

/**
 * Every mutation goes through updatePlanList before notifying the RecyclerView, so the list and
 * the view-type layout stay consistent.
 */
public class MealPlanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ICustomAdapter {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int AD_MOB_TYPE = 1;

    private Activity mealPlanListActivity;
    /**
     * Either the list passed in or a new LinkedList built by updatePlanList, so callers cannot
     * assume getItems returns their own list.
     */
    private List<PlanSummary> planList;
    private RecyclerView recyclerView;
    /**
     * When true, cards show the edit menu and hide like counts and the recommended label.
     */
    private boolean favouriteMode;
    private LayoutInflater inflater;
    private Storage storage;
    private InputMethodManager inputMethodManager;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created lazily on first use and then reused, so their OK-button listeners are set again on
     * each menu choice to point at the current plan.
     */
    private Dialog removeDialog;
    private Dialog renameDialog;
    private Dialog copyDialog;

    public MealPlanListAdapter(List<PlanSummary> planList, Activity mealPlanListActivity,
                               RecyclerView recyclerView, boolean favouriteMode) {
        // Must be assigned before updatePlanList, which reads the license through this activity's
        // application context.
        this.mealPlanListActivity = mealPlanListActivity;
        updatePlanList(planList);
        this.recyclerView = recyclerView;
        this.favouriteMode = favouriteMode;
        this.inflater = (LayoutInflater) mealPlanListActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.storage = Storage.getInstance();
        this.inputMethodManager = (InputMethodManager) mealPlanListActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(mealPlanListActivity);
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    /**
     * Counts only entries with an id, so the empty PlanSummary placeholders that updatePlanList
     * may insert are left out.
     */
    public int getClearItemCount() {
        int size = 0;
        for (PlanSummary planSummary : planList) {
            if (planSummary.get_id() != null) size++;
        }
        return size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;

        if (getItemViewType(position) == CONTENT_TYPE) {
            bindContentView(itemView, position);
        } else {
            bindAdMobView(itemView);
        }

    }

    /**
     * Views are recycled, so every listener, text and visibility is set again here on both
     * branches rather than only when a value is present.
     */
    private void bindContentView(View itemView, int position) {
        final PlanSummary plan = planList.get(position);

        // The position is looked up again from the clicked view at click time, not taken from the
        // bind-time position, so it stays correct after later inserts or removals.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get position of the clicked element
                int position = recyclerView.getChildPosition(v);
                // retrieve corresponding meal plan object
                PlanSummary plan = planList.get(position);
                // run meal plan activity
                Intent recipeIntent = new Intent(mealPlanListActivity, MealPlanActivity.class);
                // The plan id travels under this extra key, and 13 is the request code the list
                // activity receives back in onActivityResult.
                recipeIntent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", plan.get_id());
                mealPlanListActivity.startActivityForResult(recipeIntent, 13);
            }
        });

        TextView planName = (TextView)itemView.findViewById(R.id.view_meal_plan_name);
        planName.setText(plan.getName());

        // A zero allergy setting, or a plan without recipes, hides the icon; otherwise the setting
        // is passed to CommonUtil.hasAllergens for each recipe.
        int allergy = SettingsWrapper.getInstance(mealPlanListActivity).getInt("me.midafen.mealplan.common.SETTINGS_ALLERGIES", 0);

        ImageView mealPlanAllergies = (ImageView)itemView.findViewById(R.id.view_meal_plan_allergies);
        if (allergy == 0 || plan.getRecipes() == null || plan.getRecipes().size() == 0) {
            mealPlanAllergies.setVisibility(View.GONE);
        } else {
            mealPlanAllergies.setVisibility(View.VISIBLE);
            updatePlanAllergies(plan, mealPlanAllergies);
            mealPlanAllergies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlanAllergies(plan);
                }
            });
        }

        ImageView mealPlanLikeImage = (ImageView)itemView.findViewById(R.id.view_meal_plan_like_image);
        TextView mealPlanLikes = (TextView)itemView.findViewById(R.id.view_meal_plan_likes);

        // A null or zero like count, or favourite mode, clears the text and hides the heart image.
        if (plan.getLikes() != null && plan.getLikes() > 0 && !favouriteMode) {
            mealPlanLikes.setText(CommonUtil.getHumanReadableCount(plan.getLikes()));
            mealPlanLikeImage.setVisibility(View.VISIBLE);
        } else {
            mealPlanLikes.setText("");
            mealPlanLikeImage.setVisibility(View.GONE);
        }
        SVGImageUtil.setSVGImage(mealPlanListActivity.getResources(), itemView, R.id.view_meal_plan_like_image, R.raw.ic_actionbar_liked);

        initMenuButton(itemView, plan, planName);

        RecyclerView dayList = (RecyclerView)itemView.findViewById(R.id.view_meal_plan_recipes);
        // Clearing first stops a recycled inner list from collecting one snapping listener per
        // bind.
        dayList.clearOnScrollListeners();
        dayList.addOnScrollListener(new InnerOnScrollListener());
        dayList.setLayoutManager(new LinearLayoutManager(mealPlanListActivity, LinearLayoutManager.HORIZONTAL, false));
        dayList.setAdapter(new DayListAdapter(plan.getRecipes(), plan, mealPlanListActivity));
        // Starts the inner list at the middle item of its adapter, for example position 3 when it
        // reports 7 items.
        dayList.getLayoutManager().scrollToPosition(dayList.getAdapter().getItemCount() / 2);

        // The pro label shows only for a paid plan when the license is not pro.
        if (LicenseKeeper.getInstance(mealPlanListActivity.getApplicationContext()).isPro() || !planList.get(position).isPaid()) {
            itemView.findViewById(R.id.view_meal_plan_pro_label).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.view_meal_plan_pro_label).setVisibility(View.VISIBLE);
        }

        initAnnotationArea(itemView, position);
    }

    /**
     * Returns how many recipes in the plan contain any allergen from the saved setting, or 0 when
     * the recipe list is null.
     */
    private int calculateAllergicRecipes(PlanSummary plan) {
        List<RecipeSummary> recipes = plan.getRecipes();
        if (recipes == null) return 0;
        int allergies = SettingsWrapper.getInstance(mealPlanListActivity).getInt("me.midafen.mealplan.common.SETTINGS_ALLERGIES", 0);
        int allergicCount = 0;
        for (RecipeSummary recipe : plan.getRecipes()) {
            if (CommonUtil.hasAllergens(allergies, recipe.isGluten(), recipe.isPeanut(),
                    recipe.isMeat(), recipe.isPoultry(), recipe.isFish(),
                    recipe.isDairy(), recipe.isEggs())) {
                allergicCount++;
            }
        }
        return allergicCount;
    }

    /**
     * Turns the share of allergic recipes into one of ten icons; an empty or null recipe list
     * returns early, which also avoids dividing by zero.
     */
    private void updatePlanAllergies(PlanSummary plan, ImageView mealPlanAllergies) {
        if (plan.getRecipes() == null || plan.getRecipes().size() == 0) return;
        int allergicCount = calculateAllergicRecipes(plan);
        // Integer percentage rounded down, for example 2 of 3 recipes gives 200 / 3 = 66.
        int allergicRecipesProportion = allergicCount*100/plan.getRecipes().size();
        int[] resources = new int[] {R.drawable.allergy_00, R.drawable.allergy_06, R.drawable.allergy_12,
                R.drawable.allergy_25, R.drawable.allergy_37, R.drawable.allergy_50, R.drawable.allergy_62,
                R.drawable.allergy_75, R.drawable.allergy_87, R.drawable.allergy_99};
        int[] bounds = new int[] {0, 6, 12, 25, 37, 50, 62, 75, 87, 99};
        // Starting from the last icon, the loop steps down while the percentage is at most the
        // previous bound, so it picks the smallest bound not below it: 66 stops at index 7
        // (allergy_75), 30 at index 4 (allergy_37), 0 at index 0, 1 at index 1 and 100 stays at
        // index 9.
        int resourceIndex = resources.length - 1;

        while(resourceIndex > 0 && allergicRecipesProportion <= bounds[resourceIndex - 1]) resourceIndex--;

        Drawable drawable = mealPlanListActivity.getResources().getDrawable(resources[resourceIndex]);
        mealPlanAllergies.setImageDrawable(drawable);
    }

    /**
     * Only reached through the icon listener, which is set only when the plan has at least one
     * recipe, so the size call below has a list to read.
     */
    private void showPlanAllergies(PlanSummary plan) {
        int allergicRecipesCount = calculateAllergicRecipes(plan);
        int recipesCount = plan.getRecipes().size();
        String allergiesMessage = allergicRecipesCount == 0 ?
                mealPlanListActivity.getString(R.string.no_allergic_recipes) :
                mealPlanListActivity.getString(R.string.allergic_recipes, allergicRecipesCount, recipesCount);
        new AlertDialog.Builder(mealPlanListActivity)
                .setMessage(allergiesMessage)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Collapses the annotation on every bind, since a recycled view may still be expanded from
     * another plan.
     */
    private void initAnnotationArea(final View itemView, int planPosition) {
        final PlanSummary plan = planList.get(planPosition);

        ExpandableTextView expTv1 = (ExpandableTextView) itemView.findViewById(R.id.view_meal_plan_annotation);
        // The annotation text and the more/less label share this listener, so tapping either one
        // toggles the text and updates the label from isExpanded.
        View.OnClickListener expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandableTextView expTv1 = (ExpandableTextView) itemView.findViewById(R.id.view_meal_plan_annotation);
                expTv1.toggle();

                TextView mealPlanAnnotationMore = (TextView) itemView.findViewById(R.id.view_meal_plan_annotation_more);
                if (!expTv1.isExpanded()) {
                    mealPlanAnnotationMore.setText(R.string.view_meal_plan_annotation_less);
                } else {
                    mealPlanAnnotationMore.setText(R.string.view_meal_plan_annotation_more);
                }
            }
        };
        expTv1.setOnClickListener(expandClickListener);
        expTv1.setText(plan.getAnnotation());
        expTv1.collapse();

        TextView mealPlanAnnotationMore = (TextView)itemView.findViewById(R.id.view_meal_plan_annotation_more);
        mealPlanAnnotationMore.setText(R.string.view_meal_plan_annotation_more);
        mealPlanAnnotationMore.setOnClickListener(expandClickListener);

        ((TextView)itemView.findViewById(R.id.recommended)).
                setVisibility(planPosition == 0 && !favouriteMode ? View.VISIBLE : View.GONE);

        // A null or empty annotation hides both the text and its label.
        if (plan.getAnnotation() == null || plan.getAnnotation().length() == 0) {
            expTv1.setVisibility(View.GONE);
            mealPlanAnnotationMore.setVisibility(View.GONE);
        } else {
            expTv1.setVisibility(View.VISIBLE);
            mealPlanAnnotationMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ad view stays hidden until the listener reports a loaded ad, so a failed load leaves no
     * empty space.
     */
    private void bindAdMobView(View adMobView) {
        final NativeExpressAdView adView = (NativeExpressAdView)adMobView.findViewById(R.id.adView);

        adView.setVisibility(View.GONE);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Both view types use the same plain holder; only the inflated layout differs.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == CONTENT_TYPE) {
            view = inflater.inflate(R.layout.view_meal_plan, parent, false);
            return new InnerViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.view_admob_meal_plan, parent, false);
            return new InnerViewHolder(view);
        }
    }

    @Override
    public void notifyDataEnd() {

    }

    /**
     * Unchecked cast from the ICustomAdapter contract; a non-List argument throws
     * ClassCastException.
     */
    @Override
    public void addData(Object mealPlans) {
        addData((List<PlanSummary>)mealPlans);
    }

    /**
     * start is the old size of the backing list, and the inserted range runs to its new size after
     * updatePlanList has rebuilt it.
     */
    public void addData(List<PlanSummary> mealPlans) {
        int start = planList.size();
        planList.addAll(mealPlans);
        updatePlanList(planList);
        notifyItemRangeInserted(start, planList.size() - start);
    }

    /**
     * Replaces the contents in place and then rebuilds, so the whole list is redrawn rather than
     * animated.
     */
    public void setData(List<PlanSummary> mealPlans) {
        planList.clear();
        planList.addAll(mealPlans);
        updatePlanList(planList);
        notifyDataSetChanged();
    }

    public List<PlanSummary> getItems() {
        return planList;
    }

    protected void hideKeyboardEditText(EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(
                editText.getWindowToken(), 0);
    }

    /**
     * Focus is taken first so the forced soft keyboard opens for this field.
     */
    protected void showKeyboardEditText(EditText editText) {
        editText.requestFocus();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * In the ad branch, entries with a null id are dropped, and after each kept plan an empty
     * PlanSummary is appended when getItemViewType reports AD_MOB_TYPE for the next index.
     */
    private void updatePlanList(List<PlanSummary> planList) {
        if (LicenseKeeper.getInstance(mealPlanListActivity.getApplicationContext()).showAd()) {
            List<PlanSummary> result = new LinkedList<>();
            for (int i = 0; i < planList.size(); i++) {
                if (planList.get(i).get_id() != null) {
                    result.add(planList.get(i));
                    if (getItemViewType(result.size()) == AD_MOB_TYPE) result.add(new PlanSummary());
                }
            }

            // Trims a placeholder left at the end, so the list never ends with an ad slot.
            if (result.size() > 0 && result.get(result.size() - 1).get_id() == null)
                result.remove(result.size() - 1);

            this.planList = result;
        } else {
            this.planList = planList;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return CONTENT_TYPE;
    }

    /**
     * Deletes the plan from storage and the list, rebuilds, and broadcasts the index it had in the
     * backing list before removal.
     */
    private void removePlan(PlanSummary plan) {
        storage.removeFavouriteMealPlanById(plan.get_id());

        // This index counts placeholders, if any were inserted, because it is taken from the
        // backing list.
        int pos = planList.indexOf(plan);
        planList.remove(pos);
        updatePlanList(planList);
        notifyDataSetChanged();
        removeDialog.dismiss();

        Intent planRemovedIntent = new Intent("me.midafen.mealplan.common.FAVOURITE_PLAN_REMOVED");
        planRemovedIntent.putExtra("me.midafen.mealplan.common.FAVOURITE_PLAN_REMOVED", pos);
        localBroadcastManager.sendBroadcast(planRemovedIntent);
    }

    /**
     * Builds the suggested copy name by increasing a trailing number: "Week 3" becomes "Week 4",
     * "Week" becomes "Week 1", and a name made only of a number such as "5" becomes "5 1".
     */
    private String getNewPlanName(PlanSummary plan) {
        String planName = plan.getName();
        String[] items = planName.split(" ");
        int copyNumber = 0;
        if (items.length > 0) {
            try {
                copyNumber = Integer.parseInt(items[items.length - 1]);
            } catch (Exception ignored) {
            }
            // A trailing number that is not above zero, or a name with no space before it,
            // restarts the count at 1 and keeps the whole name, so "Week -2" becomes "Week -2 1".
            if (copyNumber > 0 && items.length > 1) {
                copyNumber++;
                planName = planName.substring(0, planName.lastIndexOf(" " + items[items.length - 1]));
            } else {
                copyNumber = 1;
            }
        }
        return planName + " " + String.valueOf(copyNumber);
    }

    /**
     * An empty name shows a toast and returns with the dialog still open; otherwise the copy is
     * stored, added to favourites and inserted right after the source plan.
     */
    private void copyPlan(PlanSummary plan) {
        String newPlanName = ((EditText) copyDialog.findViewById(R.id.dialog_rename_meal_plan_name)).getText().toString();
        if (newPlanName.length() == 0) {
            Toast.makeText(mealPlanListActivity, mealPlanListActivity.getString(R.string.dialog_rename_empty_name), Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboardEditText((EditText) copyDialog.findViewById(R.id.dialog_rename_meal_plan_name));
        copyDialog.dismiss();

        // The copy is owned by the current user and is read back as a summary so the card has the
        // same shape as the others.
        int newPlanId = storage.copyPlan(plan.get_id(), newPlanName, storage.getCurrentUser().get_id());
        storage.addFavouriteMealPlanById(newPlanId);
        PlanSummary newPlan = storage.getMealPlanSummaryById(newPlanId, false);

        int pos = planList.indexOf(plan);
        planList.add(pos + 1, newPlan);
        updatePlanList(planList);
        notifyDataSetChanged();
        // Scrolls to one before the new plan, which is the source plan's position when no
        // placeholder sits between them.
        recyclerView.smoothScrollToPosition(planList.indexOf(newPlan) - 1);
    }

    /**
     * Unlike copying, an empty name still closes the dialog after the toast and leaves the plan
     * name unchanged.
     */
    private void renamePlan(TextView planName, PlanSummary plan) {
        String newName = ((EditText) renameDialog.findViewById(R.id.dialog_rename_meal_plan_name)).getText().toString();
        if (newName.length() == 0) {
            Toast.makeText(mealPlanListActivity, mealPlanListActivity.getString(R.string.dialog_rename_empty_name), Toast.LENGTH_SHORT).show();
        } else {
            planName.setText(newName);
            plan.setName(newName);
            storage.renameFavouriteMealPlanById(plan.get_id(), newName);
        }
        hideKeyboardEditText((EditText) renameDialog.findViewById(R.id.dialog_rename_meal_plan_name));
        renameDialog.dismiss();
    }

    /**
     * Outside favourite mode the menu button is only hidden, so a recycled view cannot keep a menu
     * from an earlier bind.
     */
    private void initMenuButton(View itemView, final PlanSummary plan, final TextView planName) {
        if (favouriteMode) {
            itemView.findViewById(R.id.view_meal_plan_menu).setVisibility(View.VISIBLE);
            SVGImageUtil.setSVGImage(mealPlanListActivity.getResources(), itemView,
                    R.id.view_meal_plan_menu,
                    R.raw.ic_more);
            itemView.findViewById(R.id.view_meal_plan_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(mealPlanListActivity, v);
                    popup.inflate(R.menu.favourite_meal_plan_menu);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each branch creates its dialog if needed and then rebinds the OK
                            // button to this card's plan, because the dialog is shared by all
                            // cards.
                            switch (item.getItemId()) {
                                case R.id.remove:
                                    createRemoveDialog();
                                    removeDialog.findViewById(R.id.dialog_remove_meal_plan_remove).
                                            setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    removePlan(plan);
                                                }
                                            });
                                    removeDialog.show();

                                    break;
                                case R.id.rename:
                                    createRenameDialog();
                                    renameDialog.findViewById(R.id.dialog_rename_meal_plan_name_ok).
                                            setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    renamePlan(planName, plan);
                                                }
                                            });
                                    renameDialog.show();

                                    showKeyboardEditText((EditText) renameDialog.findViewById(R.id.dialog_rename_meal_plan_name));

                                    break;
                                case R.id.copy:
                                    createCopyDialog();

                                    // The copy field is prefilled with getNewPlanName before the
                                    // dialog opens, and the keyboard is shown after show so the
                                    // field can take focus.
                                    EditText copyName = ((EditText) copyDialog.findViewById(R.id.dialog_rename_meal_plan_name));
                                    copyName.setText(getNewPlanName(plan));
                                    copyDialog.findViewById(R.id.dialog_copy_meal_plan_name_ok).
                                            setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    copyPlan(plan);
                                                }
                                            });
                                    copyDialog.show();

                                    showKeyboardEditText(copyName);

                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        } else {
            itemView.findViewById(R.id.view_meal_plan_menu).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the copy dialog once; its cancel button hides the keyboard before dismissing.
     */
    private void createCopyDialog() {
        if (copyDialog == null) {
            copyDialog = new Dialog(mealPlanListActivity);
            copyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            copyDialog.setContentView(R.layout.dialog_copy_meal_plan);

            copyDialog.findViewById(R.id.dialog_copy_meal_plan_cancel).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideKeyboardEditText((EditText) copyDialog.findViewById(R.id.dialog_rename_meal_plan_name));
                            copyDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Builds the remove dialog once; it has no text field, so cancel only dismisses.
     */
    private void createRemoveDialog() {
        if (removeDialog == null) {
            removeDialog = new Dialog(mealPlanListActivity);
            removeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            removeDialog.setContentView(R.layout.dialog_remove_meal_plan);

            removeDialog.findViewById(R.id.dialog_remove_meal_plan_cancel).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Builds the rename dialog once; its cancel button hides the keyboard before dismissing.
     */
    private void createRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new Dialog(mealPlanListActivity);
            renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            renameDialog.setContentView(R.layout.dialog_rename_meal_plan);

            renameDialog.findViewById(R.id.dialog_rename_meal_plan_cancel).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideKeyboardEditText((EditText) renameDialog.findViewById(R.id.dialog_rename_meal_plan_name));
                            renameDialog.dismiss();
                        }
                    });
        }
    }


    /**
     * Plain holder; binding looks views up through itemView on each bind instead of caching them
     * here.
     */
    class InnerViewHolder extends RecyclerView.ViewHolder {
        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Snaps the horizontal recipe list so that, once scrolling stops, a card lines up with the
     * left edge.
     */
    class InnerOnScrollListener extends RecyclerView.OnScrollListener {
        private Integer lastDx = 0;
        /**
         * Read once when each listener is created, from the card padding dimension.
         */
        private Integer padding = mealPlanListActivity.getResources().getDimensionPixelSize(R.dimen.card_view_day_padding);

        /**
         * Waits for the idle state so the snap runs once after a fling or drag ends, not on every
         * frame.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The child under the top-left corner is the leftmost visible card.
                View left = recyclerView.findChildViewUnder(0, 0);
                if (left != null) {
                    // The card found at the probe x is scrolled by its left offset so it lands at
                    // x = 0; a card already at 0 is left as is.
                    View right = recyclerView.findChildViewUnder(getChildXPosition(recyclerView, left), 0);
                    if (right != null && right.getLeft() != 0) {
                        recyclerView.smoothScrollBy(right.getLeft(), 0);
                    }
                }
            }
        }

        /**
         * After a scroll with positive dx the probe sits just inside the left card, at its width
         * minus twice the padding (for example 300 - 2*10 = 280); otherwise it sits at the list
         * width minus 20% of the card width.
         */
        private Integer getChildXPosition(RecyclerView recyclerView, View left) {
            if (lastDx > 0) {
                return left.getLayoutParams().width - padding*2;
            } else {
                return recyclerView.getLayoutParams().width
                        - Math.round(left.getLayoutParams().width * 0.2F);
            }
        }

        /**
         * Keeps the last horizontal delta so the idle handler knows which way the list was last
         * moving.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastDx = dx;
        }
    }
}
