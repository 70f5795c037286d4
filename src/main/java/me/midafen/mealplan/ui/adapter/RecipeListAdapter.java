/*
 * Feeds a RecyclerView with recipe summary cards and handles taps on them. The activity supplies
 * data through setItems or addData. Both pass the list through updateRecipeList, which filters out
 * entries without an id when ads are shown, and then redraw everything. bindContent fills each
 * card and stores its recipe in view tags, so one shared click listener can open the recipe, show
 * its popup menu, or add it to the meal plan and close the activity while
 * SelectRecipeKeeper.isContain() is true. After notifyDataEnd in mode 0, one extra row past the
 * data holds a feedback hint. Favourite toggles and removals write to Storage and then request a
 * sync.
 */
package me.midafen.mealplan.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.CommonUtil;
import me.midafen.mealplan.common.FeatureUnlockHelper;
import me.midafen.mealplan.common.ImageUtil;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.RecipeStatCollector;
import me.midafen.mealplan.common.SelectRecipeKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.databinding.ViewNotFoundHintBinding;
import me.midafen.mealplan.databinding.ViewRecipeInListBinding;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.helper.Storage;
import me.midafen.mealplan.ui.FeedbackActivity;
import me.midafen.mealplan.ui.RecipeListActivity;
import me.midafen.mealplan.ui.ReportErrorActivity;

/**
 * The hint row sits at the position equal to items.size(), and stable ids come from recipe ids.
 * Every list change here ends with notifyDataSetChanged rather than ranged notifications.
 */
public class RecipeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ICustomAdapter {
    private LayoutInflater layoutInflater;
    private List<RecipeSummary> items;
    private SettingsWrapper settings;
    /**
     * Pixel width of one column, passed to the image loader as the target size for card images.
     */
    private int width;
    private RecipeListActivity recipeListActivity;
    /**
     * Read from the license in the constructor; when true, updateRecipeList builds a new filtered
     * list instead of keeping the given one.
     */
    private boolean showAd = true;
    /**
     * Created lazily on the first remove request and reused after that.
     */
    private Dialog removeDialog;
    /**
     * One listener shared by every card. The tapped view's tag, set in bindContent, carries its
     * recipe, so a view with a null tag (the add button while isContain() is false) is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecipeSummary recipe = (RecipeSummary) view.getTag();
            if (recipe != null)
                switch (view.getId()) {
                    case R.id.recipe_menu_imageView:
                        showPopupMenu(view, recipe);
                        break;
                    case R.id.add_to_plan_imageView:
                        // The keeper is checked again at tap time, because its state may have
                        // changed since the row was bound.
                        if (SelectRecipeKeeper.getInstance().isContain()) {
                            // Portions default to the recipe's servings. When the people count
                            // setting is enabled, that count (default 1) replaces them, and
                            // addRecipeToMealPlan turns it into a weight ratio.
                            int portions = recipe.getPortions();
                            if (settings.getBoolean("me.midafen.mealplan.common.PEOPLE_COUNT_ENABLE", false))
                                portions = settings.getInt("me.midafen.mealplan.common.PEOPLE_COUNT", 1);
                            addRecipeToMealPlan(recipe, portions);
                            RecipeStatCollector.getInstance().addUse(recipe.get_id());
                        }
                        break;
                    case R.id.cardView:
                        // Opening a recipe counts an open in the stats collector, while adding it
                        // to a plan counts a use.
                        recipeListActivity.startRecipeActivity(recipe, null, null, 12, 0);
                        RecipeStatCollector.getInstance().addOpen(recipe.get_id());
                        break;
                }
        }
    };
    private LocalBroadcastManager localBroadcastManager;

    private Storage storage;
    private String unitLabel;
    private String energyUnitLabel;
    /**
     * Mode 0 enables the tip and the end-of-data hint row. Mode 2 turns the popup into a remove
     * menu, and other values get the report-error menu.
     */
    private int recipeListMode;
    private int columnCount;
    /**
     * True only when the units setting equals 1; the default of -1 leaves grams.
     */
    private boolean settingsUnitOz = false;
    private String timeLabel;

    public RecipeListAdapter(Activity activity, Integer screenWidth, int mode, int columnCount) {
        recipeListActivity = (RecipeListActivity) activity;
        settings = SettingsWrapper.getInstance(activity);
        // Integer division: a 1080 px screen with 2 columns gives 540 px per card image.
        width = screenWidth / columnCount;
        recipeListMode = mode;
        this.columnCount = columnCount;
        items = new ArrayList<>();
        layoutInflater = LayoutInflater.from(activity);
        // Stable ids come from getItemId, which returns the recipe's database id, or -1 for the
        // hint row and for entries without an id.
        setHasStableIds(true);
        showAd = LicenseKeeper.getInstance(activity.getApplicationContext()).showAd();
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        storage = Storage.getInstance();
        settingsUnitOz = settings.getInt("me.midafen.mealplan.common.SETTINGS_UNITS", -1) == 1;
        unitLabel = activity.getResources().getString(settingsUnitOz ? R.string.unit_oz : R.string.unit_gram);
        energyUnitLabel = activity.getResources().getString(R.string.view_recipe_in_list_portions_energy);
        timeLabel = activity.getResources().getString(R.string.min_short);
    }

    @Override
    public int getItemViewType(int position) {
        // The only position past the data is the hint row that getItemCount appends after
        // notifyDataEnd; every other position is a card.
        if (position == items.size()) {
            return NOTFOUND_HINT_TYPE;
        }
        return CONTENT_TYPE;
    }

    @Override
    public long getItemId(int position) {
        // Positions at or past the end of the data, and entries with no recipe id, all share the
        // id -1.
        if (position >= items.size()) {
            return -1;
        }
        RecipeSummary recipe = items.get(position);
        if (recipe == null || recipe.get_id() == null) {
            return -1;
        }
        return recipe.get_id();
    }

    @Override
    public void addData(Object data) {
        // Entry point from ICustomAdapter. The caller must pass a List of RecipeSummary, because
        // generic erasure means a wrong element type only fails when that element is read.
        addData((List<RecipeSummary>)data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CONTENT_TYPE) {
            ContentViewHolder holder = new ContentViewHolder(layoutInflater.inflate(R.layout.view_recipe_in_list, parent, false));
            // Listeners are attached once per holder here. bindContent only swaps the tags, so a
            // recycled holder acts on whichever recipe was bound last.
            holder.binding.addToPlanImageView.setOnClickListener(onClickListener);
            holder.binding.cardView.setOnClickListener(onClickListener);
            holder.binding.recipeMenuImageView.setVisibility(View.VISIBLE);
            holder.binding.recipeMenuImageView.setOnClickListener(onClickListener);
            // In mode 0 the activity's tip is requested each time a new card holder is created,
            // not on each bind.
            if (recipeListMode == 0)
                recipeListActivity.showTip();
            return holder;
        }
        if (viewType == AD_MOB_TYPE) {
            View view = layoutInflater.inflate(R.layout.view_admob, parent, false);
            AdMobViewHolder holder = new AdMobViewHolder(view);
            return holder;
        }
        // Any view type other than card or ad falls through to the feedback hint row.
        NotFoundHintViewHolder holder = new NotFoundHintViewHolder(layoutInflater.inflate(R.layout.view_not_found_hint, parent, false));
        holder.binding.notFoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(recipeListActivity, FeedbackActivity.class);
                // Passes the current search query and a source of 1 to the feedback screen; the
                // activity receives the result under request code 16.
                intent.putExtra("me.midafen.mealplan.common.SEARCH_QUERY", recipeListActivity.getSearchQueryForFeedback());
                intent.putExtra("me.midafen.mealplan.common.SEARCH_SOURCE", 1);
                recipeListActivity.startActivityForResult(intent, 16);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder)holder;
            bindContent(contentViewHolder, position);
        } else if (holder instanceof NotFoundHintViewHolder) {
            // do nothing
        } else {
            // Any holder that is neither a card nor a hint is treated as an ad row.
            AdMobViewHolder adMobViewHolder = (AdMobViewHolder)holder;
            adMobViewHolder.bindAd();
        }
    }

    private void bindContent(ContentViewHolder holder, int position) {
        RecipeSummary recipeSummary = items.get(position);
        // A null entry returns early and leaves the recycled holder showing its previous content.
        if (recipeSummary == null)
            return;
        final ViewRecipeInListBinding binding = holder.binding;
        binding.recipeNameTextView.setText(recipeSummary.getName());
        // Source
        if (recipeSummary.getSource() != null && recipeSummary.getSource().length() > 0) {
            binding.recipeSource.setText(CommonUtil.getHost(recipeSummary.getSource()));
            binding.recipeSource.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because a recycled holder may still show the previous recipe's
            // source.
            binding.recipeSource.setVisibility(View.GONE);
        }
        // Portions, time, servings
        String timeAndPortionsText = "";
        String timeText = "";
        if (recipeSummary.getTotalTime() > 0) {
            timeText = CommonUtil.getHumanReadableTime(recipeSummary.getTotalTime(), recipeListActivity);
        }
        String servingsText = "";
        if (recipeSummary.getPortions() != null && recipeSummary.getPortions() > 0) {
            servingsText = String.valueOf(recipeSummary.getPortions()) + " " + CommonUtil.getWordForm(recipeSummary.getPortions(),
                    recipeListActivity.getString(R.string.servings_1),
                    recipeListActivity.getString(R.string.servings_2),
                    recipeListActivity.getString(R.string.servings_n));
        }
        // Time and servings are each optional. With both, the text is time + " / " + servings;
        // with only one, that one alone; with neither, an empty string.
        if (timeText.length() > 0) {
            timeAndPortionsText = timeText;
            if (servingsText.length() > 0) {
                timeAndPortionsText += " / " + servingsText;
            }
        } else
            timeAndPortionsText = servingsText;
        binding.portionsTextView.setText(timeAndPortionsText);
        // Likes
        boolean isRecipeFavourite = Storage.getInstance().isRecipeFavourite(recipeSummary.get_id());
        // Favourite state is read from Storage on each bind rather than kept on the summary.
        updateRecipeLikesInView(binding.likesTextView, recipeSummary, isRecipeFavourite);
        // A new listener is set on every bind so the captured recipe matches the row. On click it
        // rereads the state, flips it in Storage, and redraws only this view.
        binding.likesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRecipeFavourite = Storage.getInstance().isRecipeFavourite(recipeSummary.get_id());
                toggleRecipeFavorites(recipeSummary, !isRecipeFavourite);
                updateRecipeLikesInView(binding.likesTextView, recipeSummary, !isRecipeFavourite);
            }
        });
        // Portions, calories, weight, price
        final int portions = recipeSummary.getPortions() != null && recipeSummary.getPortions() > 0 ? recipeSummary.getPortions() : 1;
        // Missing or non-positive servings count as 1, so neither division here divides by zero.
        // Calories use integer division per serving: energy 1250 over 4 servings gives 312.
        final int calories = recipeSummary
                .getEnergy() / portions;

        final float weight = recipeSummary.getWeight();
        // The int cast applies before the division. In ounce mode 850 g becomes 29.98, truncated
        // to 29, and 29 / 2 servings gives 14.
        final int portionsWeight = (int) (settingsUnitOz ? (weight / 28.35f) : weight) / portions;
        String priceText = CommonUtil.getHumanReadablePrice(recipeSummary.getMinPrice(),
                recipeSummary.getMaxPrice(), recipeListActivity);
        // Without Pro or the price unlock, only rows at positions 0, 5, 10 and so on keep their
        // price. Other rows show the hidden-price text, and their summary is marked hidden, a flag
        // this method never clears.
        if (priceText.length() > 0 && !LicenseKeeper.getInstance(recipeListActivity).isPro()
                && !FeatureUnlockHelper.getInstance().isFeatureUnlocked(FeatureUnlockHelper.PRICE, recipeListActivity)
                && position % 5 != 0) {
            priceText = recipeListActivity.getString(R.string.price_hidden);
            recipeSummary.setPriceHidden(true);
        }
        // Weight with its unit and calories with the energy label are joined by " / ". The price
        // text is added last, only when non-empty.
        String text = portionsWeight + " " + unitLabel + " / " + calories + " " + energyUnitLabel;
        if (priceText.length() > 0) {
            text += " / " + priceText;
        }
        binding.portionsWeightTextView.setText(text);
        // Add button
        if (SelectRecipeKeeper.getInstance().isContain()) {
            binding.addToPlanImageView.setTag(recipeSummary);
            binding.addToPlanImageView.setVisibility(View.VISIBLE);
        } else {
            binding.addToPlanImageView.setTag(null);
            binding.addToPlanImageView.setVisibility(View.GONE);
        }
        // ImageId
        if (recipeSummary.getImageId() != null) {
            ImageUtil.loadImageWithLoader(recipeSummary.getImageId(), binding.recipeImageView, width, true, R.drawable.recipe_placeholder);
        } else {
            // Cancels any load still pending for this recycled ImageView so it cannot later
            // replace the placeholder.
            Picasso.with(recipeListActivity).cancelRequest(binding.recipeImageView);
            binding.recipeImageView.setImageResource(R.drawable.recipe_placeholder);
        }

        binding.cardView.setTag(recipeSummary);
        // onCreateViewHolder makes the menu icon visible for every card holder, so this tag is set
        // on each bind.
        if (binding.recipeMenuImageView.getVisibility() == View.VISIBLE) {
            binding.recipeMenuImageView.setTag(recipeSummary);
        }
        // Allergy And unverified
        binding.allergiesTextView.setVisibility(View.GONE);
        // Both badges are reset first because the holder may carry a previous recipe's state.
        binding.unverifiedTextView.setVisibility(View.GONE);
        // An allergy setting of 0 shows neither badge. Otherwise a non-empty allergy text takes
        // priority, and the unverified badge shows only when that text is empty.
        int allergies = SettingsWrapper.getInstance(recipeListActivity).getInt("me.midafen.mealplan.common.SETTINGS_ALLERGIES", 0);
        if (allergies > 0) {
            String allergyString = CommonUtil.getAllergyString(allergies,
                    recipeSummary.isGluten(),
                    recipeSummary.isPeanut(),
                    recipeSummary.isMeat(),
                    recipeSummary.isPoultry(),
                    recipeSummary.isFish(),
                    recipeSummary.isDairy(),
                    recipeSummary.isEggs(),
                    false,
                    recipeListActivity);
            if (allergyString.length() > 0) {
                binding.allergiesTextView.setVisibility(View.VISIBLE);
                binding.allergiesTextView.setText(allergyString);
            } else if (recipeSummary.isUnverified()) {
                binding.unverifiedTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the hint is counted only after notifyDataEnd and only when data
        // exists; an empty list gives 0.
        return items.size() != 0 && dataEnd ? items.size() + 1 : items.size();
    }

    /**
     * Set by notifyDataEnd and cleared by setItems, so newly set data starts without the hint.
     */
    private boolean dataEnd = false;
    @Override
    public void notifyDataEnd() {
        // Only mode 0 ever shows the hint row.
        if (recipeListMode != 0)
            return;
        dataEnd = true;
        notifyDataSetChanged();
    }

    private static class AdMobViewHolder extends ViewHolder {

        NativeExpressAdView adView;

        public AdMobViewHolder(View itemView) {
            super(itemView);
            this.adView = (NativeExpressAdView) itemView.findViewById(R.id.adView);
        }

        public void bindAd() {
            // The listener is dropped and the view hidden before the new request, so the row stays
            // hidden until onAdLoaded reveals it.
            adView.setAdListener(null);
            adView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(adListener);
            adView.loadAd(adRequest);
        }

        /**
         * Created with each holder. It only reveals the view, so a failed load leaves it hidden.
         */
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        };
    }

    private static class ContentViewHolder extends ViewHolder {

        ViewRecipeInListBinding binding;

        public ContentViewHolder(View itemView) {
            super(itemView);
            binding = ViewRecipeInListBinding.bind(itemView);
        }
    }

    private static class NotFoundHintViewHolder extends ViewHolder {

        ViewNotFoundHintBinding binding;

        public NotFoundHintViewHolder(View itemView) {
            super(itemView);
            binding = ViewNotFoundHintBinding.bind(itemView);
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * View type ids, returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int AD_MOB_TYPE = 1;
    private static final int NOTFOUND_HINT_TYPE = 2;

    private void updateRecipeLikesInView(TextView likesTextView, RecipeSummary recipeSummary, boolean enable) {
        Drawable icon = recipeListActivity.getResources().getDrawable(
                enable ? R.drawable.ic_actionbar_liked_orange_24dp : R.drawable.ic_actionbar_liked_gray_24dp);
        likesTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // Null likes count as 0. A positive count gains 1 for a favourite, so 12 is shown as 13. A
        // zero count hides the view even for a favourite.
        int likes = recipeSummary.getLikes() == null ? 0 : recipeSummary.getLikes();
        if (likes > 0) {
            likes += enable ? 1 : 0;
            likesTextView.setText(CommonUtil.getHumanReadableCount(likes));
            likesTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the card layout.
            likesTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * isSet true adds the recipe to favourites and false removes it. Either way a toast confirms
     * the change and the activity is asked to sync.
     */
    private void toggleRecipeFavorites(RecipeSummary recipe, boolean isSet) {
        if (!isSet) {
            storage.removeFavouriteRecipeById(recipe.get_id());
            Toast.makeText(recipeListActivity, recipeListActivity.getString(R.string.recipe_activity_removed_to_favourites), Toast.LENGTH_SHORT).show();
        } else {
            storage.addFavouriteRecipeByRecipeId(recipe.get_id());
            Toast.makeText(recipeListActivity, recipeListActivity.getString(R.string.recipe_activity_added_to_favourites), Toast.LENGTH_SHORT).show();
        }
        recipeListActivity.requestSync(0);
    }

    private void showPopupMenu(View view, final RecipeSummary recipe) {
        PopupMenu popup = new PopupMenu(recipeListActivity, view);
        popup.inflate(R.menu.favourite_recipe_menu);
        // Mode 2 shows only the remove item; every other mode shows only error reporting.
        if (recipeListMode == 2) {
            popup.getMenu().findItem(R.id.remove).setVisible(true);
            popup.getMenu().findItem(R.id.report_error).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.remove).setVisible(false);
            popup.getMenu().findItem(R.id.report_error).setVisible(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.remove:
                        showRemoveDialog(recipe);
                        break;
                    case R.id.report_error:
                        ReportErrorActivity.start(recipeListActivity, recipe.get_id(), recipe.getName());
                        break;
                }
                // Returns true for every item, marking the click as handled.
                return true;
            }
        });
        popup.show();
    }

    private void showRemoveDialog(final RecipeSummary recipe) {
        createRemoveDialog();
        // The remove button's listener is replaced on each call, so the shared dialog acts on the
        // recipe just chosen.
        View removeButton = removeDialog.findViewById(R.id.dialog_remove_recipe_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog.dismiss();
                removeRecipe(recipe);
            }
        });
        removeDialog.show();
    }

    private void removeRecipe(RecipeSummary recipe) {
        // Deletes the favourite, drops the row, rebuilds the list, redraws, and broadcasts a sync
        // request. indexOf finds the row through RecipeSummary's equals.
        storage.removeFavouriteRecipeById(recipe.get_id());
        int index = items.indexOf(recipe);
        items.remove(index);
        updateRecipeList(items);
        notifyDataSetChanged();
        localBroadcastManager.sendBroadcast(new Intent("me.midafen.mealplan.common.SYNC_REQUEST"));
    }

    private void createRemoveDialog() {
        if (removeDialog != null)
            return;
        // Only the first call gets here. The cancel listener set below just dismisses the dialog.
        removeDialog = new Dialog(recipeListActivity);
        removeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        removeDialog.setContentView(R.layout.dialog_remove_recipe);
        View closeButton = removeDialog.findViewById(R.id.dialog_remove_recipe_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog.dismiss();
            }
        });
    }

    /**
     * Counts only entries with a recipe id, leaving out any id-less entries in the list.
     */
    public int getClearItemCount() {
        int result = 0;
        for(RecipeSummary recipe : items) {
            if (recipe.get_id() != null)
                result++;
        }
        return result;
    }

    private void addRecipeToMealPlan(RecipeSummary recipe, int portions) {
        SelectRecipeKeeper selectRecipeKeeper = SelectRecipeKeeper.getInstance();

        // remove the recipe previously selected for this meal
        if (selectRecipeKeeper.getRecipeId() > 0) {
            // If the keeper already holds a recipe id above 0, that recipe is removed from the
            // plan slot first, and the keeper's id is reset to -1.
            storage.removePlanRecipe(selectRecipeKeeper.getPlanId(), selectRecipeKeeper.getRecipeId(),
                    selectRecipeKeeper.getDay(), selectRecipeKeeper.getMeal());
            selectRecipeKeeper.setRecipeId(-1);
        }
        // Ratio of requested servings to recipe servings: 2 people for a 4-serving recipe stores
        // 0.5.
        float weightRatio = portions / (float)recipe.getPortions();
        storage.addSelectedRecipeByParams(recipe.get_id(), selectRecipeKeeper.getPlanId(), selectRecipeKeeper.getDay(), selectRecipeKeeper.getMeal(), weightRatio);

        // After saving, a sync is broadcast and the activity returns RESULT_OK with the meal type
        // and the current-plan mode, then finishes. The keeper's flag is cleared last, so later
        // taps on this finishing screen add nothing.
        localBroadcastManager.sendBroadcast(new Intent("me.midafen.mealplan.common.SYNC_REQUEST"));
        Intent intent = new Intent();
        intent.putExtra("me.midafen.mealplan.common.MEAL_TYPE", selectRecipeKeeper.getMeal());
        intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_MODE", "me.midafen.mealplan.common.CURRENT_PLAN_MODE");
        recipeListActivity.setResult(Activity.RESULT_OK, intent);
        recipeListActivity.finish();
        selectRecipeKeeper.setContain(false);
    }

    public void addData(List<RecipeSummary> rItems) {
        // Appends to the current list. With ads shown, that is the copy built by updateRecipeList;
        // otherwise it is the list last given to setItems, or the initial empty list.
        items.addAll(rItems);
        updateRecipeList(items);
        notifyDataSetChanged();
    }

    public List<RecipeSummary> getItems() {
        return items;
    }

    public void setItems(List<RecipeSummary> items) {
        dataEnd = false;
        // Without ads, the caller's list object itself becomes the field, so later addData calls
        // and removals change it too.
        this.items = items;
        updateRecipeList(items);
        notifyDataSetChanged();
    }

    private void updateRecipeList(List<RecipeSummary> tmpItems) {
        // With ads shown, a new list is built from only those entries that have an id, keeping
        // their order.
        if (showAd) {
            List<RecipeSummary> newList = new ArrayList<>();
            for (int i = 0; i < tmpItems.size(); i++) {
                if (tmpItems.get(i).get_id() != null) {
                    newList.add(tmpItems.get(i));
                    if (getItemViewType(newList.size()) == AD_MOB_TYPE) {
                        newList.add(new RecipeSummary());
                    }
                }
            }
            // A trailing entry without an id is dropped so the list never ends on one.
            if (newList.size() > 0 && newList.get(newList.size() - 1).get_id() == null) {
                newList.remove(newList.size() - 1);
            }
            items = newList;
        } else {
            // Without ads, the given list is kept as is, including any entries without an id.
            items = tmpItems;
        }
    }
}
