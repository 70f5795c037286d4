/*
 * Lays out one day of a meal plan as a column of cards in a custom grid layout. The constructor
 * groups the day's recipe summaries and notes by meal index (0 to 6). getItemCount and
 * getItemViewType decide which kind of card each position gets, and onCreateViewHolder and
 * onBindViewHolder inflate and fill it. A content card shows the meal label, the total cooking
 * time, an editable note and a nested MealPlanDayRecipesAdapter. Notes are saved through Storage
 * and passed back to MealPlanActivity on every change. getItemCount must run before
 * getItemViewType, because getItemViewType reads the count that getItemCount caches.
 */
package me.midafen.mealplan.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.SVGImageUtil;
import me.midafen.mealplan.common.SelectRecipeKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.entity.system.PlanNote;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.helper.Storage;
import me.midafen.mealplan.ui.MealPlanActivity;
import me.midafen.mealplan.ui.PurchaseActivityProvider;
import me.midafen.mealplan.ui.RecipeListActivity;
import me.midafen.mealplan.ui.SettingsActivity;
import me.midafen.mealplan.ui.custom.CustomGridLayout;

/**
 * Acts both as the grid's adapter and as the click listener for the lock card's buy button and for
 * the two buttons of the food value dialog, which onClick tells apart by view id.
 */
public class MealPlanDaysAdapter implements CustomLayoutAdapter, View.OnClickListener {
    /**
     * View type codes returned by getItemViewType and dispatched on by onCreateViewHolder and
     * onBindViewHolder.
     */
    private final static int CONTENT_TYPE = 0;
    private final static int AD_MOB_TYPE = 1;
    private final static int LOCK_CONTENT_TYPE = 2;
    private final static int BANNER_TYPE = 3;
    private final static int FOODVALUE_TYPE = 4;

    /**
     * Number of meal slots, indices 0 to 6, matching the seven labels chosen in bindContentView.
     */
    private int mealSize = 7;
    private Activity mealPlanActivity;
    /**
     * Holds the recipe grid of the content card bound most recently; each content bind overwrites
     * it.
     */
    private CustomGridLayout recipesView;

    private int columnCount;
    /**
     * Maps a meal index to its recipes, filled once in the constructor. Meals with no recipes have
     * no entry, so lookups can return null.
     */
    private Map<Integer, List<RecipeSummary>> dayToRecipesMap = new HashMap<>();
    /**
     * Maps a meal index to its note and shares PlanNote objects with noteList, so an edit made
     * through the map is saved when the list is stored. If two notes share a meal, the later one
     * in the list wins.
     */
    private Map<Integer, PlanNote> dayNotesMap = new HashMap<>();
    /**
     * The list given to the constructor; new notes are appended to it, and the whole list is saved
     * on each change.
     */
    private List<PlanNote> noteList;
    private PlanSummary planSummary;
    /**
     * Day number used for the lock rule, stamped on newly created notes and handed to
     * SelectRecipeKeeper.
     */
    private Integer day;
    private MealPlanAdapter mealPlanAdapter;

    /**
     * Cached by getItemCount and read by getItemViewType to find the trailing cards.
     */
    private int innerItemCount;
    private LayoutInflater inflater;
    /**
     * Display size filled in the constructor, used for the lock card height and the recipe card
     * width.
     */
    private Point size = new Point();
    private List<RecipeSummary> recipeSummaryList;
    private Set<Integer> allowedMeals;
    /**
     * Non-null only while the food value dialog is open; closeFoodValueDialog sets it back to
     * null.
     */
    private Dialog foodValueDialog;
    /**
     * Set while a note editor is open so that repeated long clicks or menu picks don't reopen it.
     * The done button clears it, and so does each content bind.
     */
    private boolean editNoteLocked = false;
    /**
     * Meal index whose note editor opens as soon as that card is bound.
     */
    private int noteToEdit;

    /**
     * Builds the recipe map by walking meals 0 to 6 in the outer loop, so recipes keep their input
     * order within a meal and recipes whose meal is outside that range are dropped. For example,
     * recipes with meals [2, 0, 2] give {0: [second], 2: [first, third]}.
     */
    public MealPlanDaysAdapter(List<RecipeSummary> recipeSummaryList, List<PlanNote> noteList,
                               MealPlanAdapter mealPlanAdapter, PlanSummary planSummary, Integer day,
                               Activity mealPlanActivity, Set<Integer> allowedMeals, int noteToEdit) {
        this.allowedMeals = allowedMeals;
        this.recipeSummaryList = recipeSummaryList;
        this.noteList = noteList;
        this.noteToEdit = noteToEdit;
        columnCount = 1;
        for (int i = 0; i < mealSize; i++) {
            for (RecipeSummary recipeSummary : recipeSummaryList) {
                if (recipeSummary.getMeal() == i) {
                    if (!dayToRecipesMap.containsKey(recipeSummary.getMeal())) {
                        dayToRecipesMap.put(recipeSummary.getMeal(), new LinkedList<RecipeSummary>());
                    }
                    dayToRecipesMap.get(recipeSummary.getMeal()).add(recipeSummary);
                }
            }
        }

        for (PlanNote note : noteList) {
            dayNotesMap.put(note.getMeal(), note);
        }

        this.mealPlanAdapter = mealPlanAdapter;
        this.mealPlanActivity = mealPlanActivity;
        this.planSummary = planSummary;
        this.day = day;
        // The inflater and screen size are taken from the activity here, so it must already have a
        // window.
        inflater = (LayoutInflater) mealPlanActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mealPlanActivity.getWindowManager().getDefaultDisplay().getSize(size);
    }

    /**
     * True when the user has limited the displayed meals to one, two or three; an empty set means
     * every meal is shown. Example: size 2 gives true, while size 0 or 4 gives false.
     */
    private boolean needShowWhereMealsBanner() {
        return allowedMeals.size() > 0 && allowedMeals.size() < 4;
    }

    /**
     * The setting defaults to true, so the food value card shows until the user ticks the hide box
     * in the food value dialog.
     */
    private boolean needShowFoodValue() {
        return SettingsWrapper
                .getInstance(mealPlanActivity)
                .getBoolean("me.midafen.mealplan.common.DAILY_FOODVALUE", true);
    }

    /**
     * A locked day is a single card. Otherwise the count is the seven meal cards plus one for the
     * banner and one for the food value card, as each applies. Example: with both shown the count
     * is 9, and with neither it is 7.
     */
    private int innerGetItemCount() {
        if (day > 1 && !LicenseKeeper.getInstance(mealPlanActivity.getApplicationContext()).isPro() && planSummary.isPaid()) {
            return 1; //1 lock item
        }
        int res = needShowWhereMealsBanner() ? 1 : 0;
        if (needShowFoodValue()) {
            res++;
        }
        return mealSize + res;
    }

    @Override
    public int getItemCount() {
        innerItemCount = innerGetItemCount();
        return innerItemCount;
    }

    /**
     * Positions 0 to 6 are meal cards, the banner is last when shown, and the food value card sits
     * just before it, or last when there is no banner. Example: count 9 puts food value at 7 and
     * the banner at 8. Count 8 with only the banner puts the banner at 7. In lock mode every
     * position is the lock card.
     */
    public int getItemViewType(int position) {
        int foodValuePosition = innerItemCount - 1;
        if (needShowWhereMealsBanner()) {
            foodValuePosition--;
        }
        if (day > 1 && !LicenseKeeper.getInstance(mealPlanActivity.getApplicationContext()).isPro() && planSummary.isPaid()) {
            return LOCK_CONTENT_TYPE;
        } else if (needShowFoodValue() && position == foodValuePosition) {
            return FOODVALUE_TYPE;
        } else if (needShowWhereMealsBanner() && position == (innerItemCount - 1)) {
            return BANNER_TYPE;
        }
        return CONTENT_TYPE;
    }

    @Override
    public View onCreateViewHolder(ViewGroup parent, int position) {
        View view;
        if (getItemViewType(position) == CONTENT_TYPE) {
            view = inflater.inflate(R.layout.view_meal_plan_day, null);
            parent.addView(view);
        } else if (getItemViewType(position) == AD_MOB_TYPE) {
            view = inflater.inflate(R.layout.view_admob_recipe_day, null);
            parent.addView(view);
        } else if (getItemViewType(position) == BANNER_TYPE) {
            view = inflater.inflate(R.layout.view_meal_plan_hide_meal_banner, null);
            parent.addView(view);
        } else if (getItemViewType(position) == FOODVALUE_TYPE) {
            view = inflater.inflate(R.layout.view_meal_plan_daily_foodvalue, null);
            parent.addView(view);
        } else {
            view = inflater.inflate(R.layout.view_meal_plan_day_locked, null);
            parent.addView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(View view, int position) {
        if (getItemViewType(position) == LOCK_CONTENT_TYPE) {
            bindLockContentView(view);
        } else if (getItemViewType(position) == AD_MOB_TYPE && dayToRecipesMap.get(position - 1) != null) {
            bindAdMobView(view);
        } else if (getItemViewType(position) == BANNER_TYPE) {
            bindBannerContentView(view);
        } else if (getItemViewType(position) == FOODVALUE_TYPE) {
            bindFoodValueContentView(view);
        } else {
            bindContentView(view, position);
        }
    }

    /**
     * Tapping the banner text opens a dialog whose positive button starts SettingsActivity; cancel
     * just closes it.
     */
    private void bindBannerContentView(View view) {
        view.findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mealPlanActivity)
                        .setMessage(R.string.displayed_meals_could_be_setup_in_settings)
                        .setPositiveButton(R.string.settings_title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mealPlanActivity, SettingsActivity.class);
                                mealPlanActivity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            }
        });
    }

    /**
     * Pro users see the computed totals. Everyone else sees a button that opens the upsell dialog,
     * plus the pro label, and the totals stay hidden.
     */
    private void bindFoodValueContentView(View view) {
        if (LicenseKeeper.getInstance(mealPlanActivity.getApplicationContext()).isPro()) {
            view.findViewById(R.id.button).setVisibility(View.GONE);
            view.findViewById(R.id.button_pro_label).setVisibility(View.GONE);
            view.findViewById(R.id.label).setVisibility(View.VISIBLE);
            TextView info = (TextView) view.findViewById(R.id.info);
            info.setVisibility(View.VISIBLE);
            calculateDailyFoodValue(info);
        } else {
            TextView button = (TextView) view.findViewById(R.id.button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createAndShowFoodValueDialog();
                }
            });
            view.findViewById(R.id.button_pro_label).setVisibility(View.VISIBLE);
            view.findViewById(R.id.label).setVisibility(View.GONE);
            view.findViewById(R.id.info).setVisibility(View.GONE);
        }
    }

    /**
     * The null check keeps a second tap from stacking another dialog while one is open. Both
     * dialog buttons go to this adapter's onClick.
     */
    private void createAndShowFoodValueDialog() {
        if (foodValueDialog == null) {
            foodValueDialog = new Dialog(mealPlanActivity);
            foodValueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            foodValueDialog.setContentView(R.layout.dialog_daily_foodvalue);
            foodValueDialog.findViewById(R.id.dialog_daily_foodvalue_purchase).setOnClickListener(this);
            foodValueDialog.findViewById(R.id.dialog_daily_foodvalue_cancel).setOnClickListener(this);
            foodValueDialog.show();
        }
    }

    /**
     * Adds up per-portion values over meals 0 to 6. When the allowed set is non-empty, meals
     * outside it are skipped. Each recipe's value is divided by its portions, with 0 treated as 1,
     * and truncated before it is added. Example: energy 500 with 3 portions adds 166.
     */
    private void calculateDailyFoodValue(TextView info) {
        int energy = 0;
        int proteins = 0;
        int fats = 0;
        int carbs = 0;
        for (int i = 0; i <= 6; i++) {
            if (allowedMeals.size() > 0 && !allowedMeals.contains(i)) {
                continue;
            }
            List<RecipeSummary> daySummary = dayToRecipesMap.get(i);
            if (daySummary != null) {
                for (RecipeSummary recipeSummary : daySummary) {
                    int portions = recipeSummary.getPortions();
                    if (portions == 0) portions = 1;
                    energy += (int) (recipeSummary.getEnergy() / (float) portions);
                    proteins += (int) (recipeSummary.getProteins() / (float) portions);
                    fats += (int) (recipeSummary.getFats() / (float) portions);
                    carbs += (int) (recipeSummary.getCarbs() / (float) portions);
                }
            }
        }

        info.setText(mealPlanActivity.getString(R.string.daily_foodvalue_info, energy, proteins, fats, carbs));
    }

    private void bindLockContentView(View view) {
        // Only when the screen is taller than 2.5 times the locked image does the card stretch.
        // Its height becomes the screen height minus two toolbar heights minus three card
        // paddings.
        if (size.y > mealPlanActivity.getResources().getDimension(R.dimen.locked_day_image_height) * 2.5) {
            view.getLayoutParams().height = size.y -
                    2 * mealPlanActivity.getResources().getDimensionPixelSize(R.dimen.toolbar_height) -
                    3 * mealPlanActivity.getResources().getDimensionPixelSize(R.dimen.card_view_padding);
        }
        Button button = (Button) view.findViewById(R.id.view_meal_plan_day_locked_buy);
        button.setOnClickListener(this);
        // The button offers to continue if the preferences hold a subscription end date key, and
        // to buy otherwise.
        if (mealPlanActivity.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE)
                .contains("me.midafen.mealplan.common.SUBSCRIPTION_END_DATE")) {
            button.setText(mealPlanActivity.getString(R.string.view_meal_plan_day_locked_continue));
        } else {
            button.setText(mealPlanActivity.getString(R.string.view_meal_plan_day_locked_buy));
        }
    }

    private void bindContentView(View view, int position) {
        // Counts the content positions before this one. Meal cards occupy positions 0 to 6 ahead
        // of any trailing card, so the meal index equals the position. Example: position 3 has
        // content at 0, 1 and 2, which gives meal 3.
        final int meal = getListPosition(position);
        // Meals outside a non-empty allowed set keep their slot but are hidden.
        if (allowedMeals.size() != 0 && !allowedMeals.contains(meal)) {
            view.setVisibility(View.GONE);
            return;
        }
        List<RecipeSummary> recipeSummaries = dayToRecipesMap.get(meal);
        if (recipeSummaries == null) {
            recipeSummaries = new LinkedList<>();
        }
        // Past plans hide empty meals, while the current plan keeps them visible so recipes can be
        // added. Visibility is set both ways because a card view may have been hidden before.
        if (!planSummary.isCurrent() && recipeSummaries.size() == 0) {
            view.setVisibility(View.GONE);
            return;
        } else {
            view.setVisibility(View.VISIBLE);
        }
        String typeLabel = null;
        // Maps the meal index to its label; any value outside 0 to 6 leaves the existing label
        // text unchanged.
        switch (meal) {
            case 0:
                typeLabel = mealPlanActivity.getString(R.string.breakfast);
                break;
            case 1:
                typeLabel = mealPlanActivity.getString(R.string.brunch);
                break;
            case 2:
                typeLabel = mealPlanActivity.getString(R.string.lunch);
                break;
            case 3:
                typeLabel = mealPlanActivity.getString(R.string.afternoonsnack);
                break;
            case 4:
                typeLabel = mealPlanActivity.getString(R.string.dinner);
                break;
            case 5:
                typeLabel = mealPlanActivity.getString(R.string.latedinner);
                break;
            case 6:
                typeLabel = mealPlanActivity.getString(R.string.snack);
                break;
        }
        if (typeLabel != null) {
            ((TextView) view.findViewById(R.id.meal_plan_day_type_label)).setText(typeLabel);
        }

        SVGImageUtil.setSVGImage(mealPlanActivity.getResources(), view, R.id.meal_plan_day_total_time, R.raw.ic_clock);
        initAddButton(view, meal);
        TextView time = (TextView) view.findViewById(R.id.meal_plan_day_time);
        // An empty string means no recipe has time, and in that case both the clock icon and the
        // text are hidden.
        String timeStr = getFormattedTime(recipeSummaries);
        if (timeStr.length() > 0) {
            time.setText(timeStr);
            time.setVisibility(View.VISIBLE);
            view.findViewById(R.id.meal_plan_day_total_time).setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
            view.findViewById(R.id.meal_plan_day_total_time).setVisibility(View.GONE);
        }
        final PlanNote dayNote = dayNotesMap.get(meal);
        SVGImageUtil.setSVGImage(mealPlanActivity.getResources(), view, R.id.meal_plan_note_menu, R.raw.ic_more_gray);
        SVGImageUtil.setSVGImage(mealPlanActivity.getResources(), view, R.id.meal_plan_note_done, R.raw.ic_add);
        final View viewMealPlanNoteEdit = view.findViewById(R.id.view_meal_plan_note_edit);
        final View viewMealPlanNoteView = view.findViewById(R.id.view_meal_plan_note_view);
        // Each bind starts with the editor closed. The note view shows only when the note has
        // text.
        viewMealPlanNoteEdit.setVisibility(View.GONE);
        viewMealPlanNoteView.setVisibility((dayNote == null || dayNote.getNote() == null || dayNote.getNote().length() == 0) ? View.GONE : View.VISIBLE);

        // The rebind closes any open editor, so the lock is released to match.
        editNoteLocked = false;
        final TextView noteView = (TextView) view.findViewById(R.id.meal_plan_note);
        noteView.setText(dayNote != null ? dayNote.getNote() : null);
        // Only the current plan's notes can be opened for editing by a long press.
        if (planSummary.isCurrent()) {
            noteView.setOnLongClickListener(new EditNoteOnLongClickListener(view, meal));
        } else {
            noteView.setOnLongClickListener(null);
        }

        final EditText noteEdit = (EditText) view.findViewById(R.id.meal_plan_note_edit);
        noteEdit.setText(dayNote != null ? dayNote.getNote() : null);
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // On the first keystroke for a meal without a note, creates the note and adds it to
            // both the map and noteList. Every change then saves the whole list and hands it to
            // MealPlanActivity.
            @Override
            public void afterTextChanged(Editable s) {
                String newNoteText = s.toString();
                PlanNote dayNote = dayNotesMap.get(meal);
                if (dayNote == null) {
                    dayNote = new PlanNote();
                    dayNote.setPlanId(planSummary.get_id());
                    dayNote.setDay(day);
                    dayNote.setMeal(meal);
                    dayNotesMap.put(meal, dayNote);
                    noteList.add(dayNote);
                }
                dayNote.setNote(newNoteText);
                noteView.setText(newNoteText);
                Storage.getInstance().insertPlanNotes(planSummary.get_id(), noteList);
                ((MealPlanActivity) mealPlanActivity).updateMealPlanNotes(noteList);
            }
        });


        // The note menu is shown only for the current plan.
        View menuView = view.findViewById(R.id.meal_plan_note_menu);
        menuView.setVisibility(planSummary.isCurrent() ? View.VISIBLE : View.GONE);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanNote dayNote = dayNotesMap.get(meal);
                showNotePopup(dayNote, v, view);
            }
        });
        // Shows the floating button again after editNote hid it, hides the keyboard and shows the
        // note view only if text remains. The text was already saved by the watcher, so this
        // button changes only the view state.
        view.findViewById(R.id.meal_plan_note_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mealPlanActivity.findViewById(R.id.fab).setVisibility(View.VISIBLE);
                String text = noteEdit.getText().toString();
                View view = mealPlanActivity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) mealPlanActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                viewMealPlanNoteView.setVisibility(text.length() != 0 ? View.VISIBLE : View.GONE);
                viewMealPlanNoteEdit.setVisibility(View.GONE);
                editNoteLocked = false;
            }
        });

        // Opens the editor straight away for the meal the adapter was created to edit.
        if (meal == noteToEdit) {
            editNote(view);
        }

        //setup recipes day.
        recipesView = (CustomGridLayout) view.findViewById(R.id.meal_plan_day_recipes);
        recipesView.setColumnCount(columnCount);
        // The card width is the screen width minus twice the day padding and twice the card
        // padding, each cast to int before doubling. Example: 1080 - 2*16 - 2*8 = 1032 px.
        int cardWidth = size.x - (int) mealPlanActivity.getResources().getDimension(R.dimen.card_view_day_padding) * 2 -
                (int) mealPlanActivity.getResources().getDimension(R.dimen.card_view_padding) * 2;

        // The meal index is passed only when the meal has recipes, otherwise 0.
        MealPlanDayRecipesAdapter recipesDay = new MealPlanDayRecipesAdapter(this, cardWidth, recipeSummaries, planSummary, columnCount,
                recipeSummaries.size() > 0 ? meal : 0, day, mealPlanActivity);
        recipesView.updateAdapter(recipesDay);
    }

    /**
     * The ad view stays hidden until onAdLoaded reports a loaded ad.
     */
    private void bindAdMobView(View view) {
        final NativeExpressAdView adView = (NativeExpressAdView) view.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Counts the positions before position whose type is CONTENT_TYPE, which gives the meal index
     * for bindContentView.
     */
    private int getListPosition(int position) {
        int result = 0;
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == CONTENT_TYPE) {
                result++;
            }
        }
        return result;
    }

    /**
     * Remove acts only when the note has text. It sets the note text to empty, which keeps the
     * note in noteList, then blanks both views, hides both sections and saves and passes on the
     * list. Update opens the editor on the same card.
     */
    private void showNotePopup(final PlanNote planNote, View v, final View parentView) {
        PopupMenu popupMenu = new PopupMenu(mealPlanActivity, v, Gravity.RIGHT);
        popupMenu.inflate(R.menu.plan_note_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.remove:
                        if (planNote != null && planNote.getNote() != null && planNote.getNote().length() != 0) {
                            planNote.setNote("");
                            ((EditText)parentView.findViewById(R.id.meal_plan_note_edit)).setText("");
                            ((TextView)parentView.findViewById(R.id.meal_plan_note)).setText("");
                            parentView.findViewById(R.id.view_meal_plan_note_view).setVisibility(View.GONE);
                            parentView.findViewById(R.id.view_meal_plan_note_edit).setVisibility(View.GONE);
                            Storage.getInstance().insertPlanNotes(planSummary.get_id(), noteList);
                            ((MealPlanActivity) mealPlanActivity).updateMealPlanNotes(noteList);
                        }
                        break;
                    case R.id.update:
                        editNote(parentView);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    //actions
    private void initAddButton(View view, final int meal) {
        View but = view.findViewById(R.id.meal_plan_day_add);
        if (planSummary.isCurrent()) {
            but.setVisibility(View.VISIBLE);
            SVGImageUtil.setSVGImage(mealPlanActivity.getResources(), view, R.id.meal_plan_day_add, R.raw.button_add_recipe_flat);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRecipe(meal);
                }
            });
            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRecipe(meal);
                }
            });
            but.setOnLongClickListener(new EditNoteOnLongClickListener(view, meal));
        } else {
            but.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the note editor on the card view captured at bind time and returns true, which
     * consumes the long click.
     */
    private class EditNoteOnLongClickListener implements View.OnLongClickListener {

        View view;
        int position;

        public EditNoteOnLongClickListener(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            editNote(view);
            return true;
        }
    }

    /**
     * Resets the shared SelectRecipeKeeper and fills it with this day, meal and plan before
     * starting RecipeListActivity in search mode. The result comes back to the activity with
     * request code 6.
     */
    private void addRecipe(int meal) {
        Intent intent = new Intent(mealPlanActivity, RecipeListActivity.class);
        intent.putExtra("me.midafen.mealplan.common.RECIPE_LIST_MODE", "me.midafen.mealplan.common.SEARCH_MODE");
        intent.putExtra("me.midafen.mealplan.common.MEAL_TYPE", meal);
        intent.putExtra("me.midafen.mealplan.common.RECIPE_LIST_FROM", MealPlanDaysAdapter.class.getName());
        SelectRecipeKeeper selectRecipeKeeper = SelectRecipeKeeper.getInstance();
        selectRecipeKeeper.reset();
        selectRecipeKeeper.setDay(day);
        selectRecipeKeeper.setMeal(meal);
        selectRecipeKeeper.setPlanId(planSummary.get_id());
        selectRecipeKeeper.setContain(true);
        mealPlanActivity.startActivityForResult(intent, 6);
    }

    /**
     * Edit note
     */
    private void editNote(View view) {
        // Does nothing while an editor is already open. Otherwise it hides the floating button and
        // the note view, shows the editor, focuses it and asks for the soft keyboard.
        if (editNoteLocked) {
            return;
        }
        editNoteLocked = true;
        mealPlanActivity.findViewById(R.id.fab).setVisibility(View.GONE);
        view.findViewById(R.id.view_meal_plan_note_view).setVisibility(View.GONE);
        view.findViewById(R.id.view_meal_plan_note_edit).setVisibility(View.VISIBLE);
        final EditText edit = (EditText) view.findViewById(R.id.meal_plan_note_edit);
        edit.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) mealPlanActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view.findViewById(R.id.meal_plan_note_edit), 0);
    }

    //utility
    private String getFormattedTime(List<RecipeSummary> recipeSummaries) {
        Integer time = 0;
        for (RecipeSummary recipeSummary : recipeSummaries) {
            time += recipeSummary.getTotalTime();
        }
        Integer hour = time / 60;
        Integer minute = time % 60;
        StringBuilder result = new StringBuilder();
        if (hour > 0) {
            result.append(hour).append(mealPlanActivity.getString(R.string.hour_short)).append(' ');
        }
        if (minute > 0) {
            result.append(minute).append(mealPlanActivity.getString(R.string.min_short));
        }
        return result.toString();
    }

    /**
     * Forwards to the parent adapter, which owns the data for all days.
     */
    public void updateData(RecipeSummary recipeSummary, int day) {
        mealPlanAdapter.updateData(recipeSummary, day);
    }

    /**
     * Both the lock card button and the dialog's purchase button open the purchase screen with the
     * same source label. The dialog's cancel button only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_meal_plan_day_locked_buy:
                Intent intent = new Intent(mealPlanActivity, PurchaseActivityProvider.purchaseActivityClass(mealPlanActivity));
                intent.putExtra("me.midafen.mealplan.common.PURCHASE_SOURCE", "Purchased from meal plan details");
                mealPlanActivity.startActivity(intent);
                break;
            case R.id.dialog_daily_foodvalue_purchase:
                closeFoodValueDialog(true);
                break;
            case R.id.dialog_daily_foodvalue_cancel:
                closeFoodValueDialog(false);
                break;
        }
    }

    /**
     * If the hide box is ticked, turns the food value setting off, requests a sync and refreshes
     * the parent adapter so the card goes away. Then it dismisses the dialog and clears the field
     * so the next tap builds a new one, and opens the purchase screen only when asked.
     */
    private void closeFoodValueDialog(boolean goToPurchase) {
        CheckBox checkBox = (CheckBox) foodValueDialog.findViewById(R.id.dialog_daily_foodvalue_hide);
        if (checkBox != null && checkBox.isChecked()) {
            SettingsWrapper.getInstance(mealPlanActivity)
                    .setBoolean("me.midafen.mealplan.common.DAILY_FOODVALUE", false);
            ((MealPlanActivity) mealPlanActivity).requestSync(0);
            mealPlanAdapter.notifyDataSetChanged();
        }

        foodValueDialog.dismiss();
        foodValueDialog = null;

        if (goToPurchase) {
            Intent intent = new Intent(mealPlanActivity, PurchaseActivityProvider.purchaseActivityClass(mealPlanActivity));
            intent.putExtra("me.midafen.mealplan.common.PURCHASE_SOURCE", "Purchased from meal plan details");
            mealPlanActivity.startActivity(intent);
        }
    }
}
