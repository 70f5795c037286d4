/*
 * Builds a two-page settings screen, shown in a ViewPager with tabs. The allergen page has one
 * switch per allergen, and each switch toggles one bit of an int stored through SettingsWrapper.
 * The reminder page's switches each write a boolean to the shared preferences file and then rerun
 * NotificationHelper's notification setup. Both page views are built once in onCreate and kept in
 * an array that the pager adapter adds and removes, so their state survives paging. The allergy
 * page also shows a hint to users who are not pro, and tapping it opens the purchase screen.
 */
package me.midafen.mealplan.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.databinding.ActivitySettingsBinding;
import me.midafen.mealplan.databinding.FragmentSettingsAllergyBinding;
import me.midafen.mealplan.databinding.FragmentSettingsReminderBinding;
import me.midafen.mealplan.notification.NotificationHelper;

/**
 * The settings: a page of the user's allergens and a page of the reminders.
 */
public class SettingsActivity extends AbstractDrawerActivity {
    /**
     * The order must match the switches array in createAllergyPage, because index i both labels
     * switch i and picks bit 1 << i; gluten is bit 1, peanut 2, meat 4, and so on up to eggs at
     * 64. Reordering either array changes which allergen a stored bit means.
     */
    private static final int[] ALLERGY_NAMES = new int[]{R.string.allergy_gluten, R.string.allergy_peanut,
            R.string.allergy_meat, R.string.allergy_poultry, R.string.allergy_fish, R.string.allergy_dairy,
            R.string.allergy_eggs};
    /**
     * These two arrays are read in parallel by RecyclerView position and must stay the same
     * length, since getItemCount counts only the keys.
     */
    private static final int[] MEAL_REMINDER_NAMES = new int[]{R.string.lunch, R.string.dinner};
    private static final String[] MEAL_REMINDER_KEYS = new String[]{"me.midafen.mealplan.common.NOTIFICATION_LUNCH_ON",
            "me.midafen.mealplan.common.NOTIFICATION_DINNER_ON"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingsBinding binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initDrawer(getString(R.string.settings_title));

        // If the package lookup fails, the error is only logged and the version view keeps its
        // layout text.
        try {
            binding.windowSettingsVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The pages are created once, and instantiateItem hands back the same view object each
        // time, which is why isViewFromObject can compare by identity.
        final View[] pages = new View[]{createAllergyPage(), createReminderPage()};
        final int[] titles = new int[]{R.string.settings_tab_allergies, R.string.settings_tab_reminders};
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // destroyItem only detaches the view, while the array still holds it, so paging
                // back re-adds the same view with its switch states intact.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // The tab labels come from getPageTitle of the adapter set above.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    private View createAllergyPage() {
        FragmentSettingsAllergyBinding allergy = FragmentSettingsAllergyBinding.inflate(getLayoutInflater());
        Switch[] switches = new Switch[]{allergy.settingsAllergyGluten, allergy.settingsAllergyPeanut,
                allergy.settingsAllergyMeat, allergy.settingsAllergyPoultry, allergy.settingsAllergyFish,
                allergy.settingsAllergyDairy, allergy.settingsAllergyEggs};
        final SettingsWrapper settings = SettingsWrapper.getInstance(this);
        // The stored bitmask defaults to 0 when unset, which means no allergen is checked.
        int allergies = settings.getInt("me.midafen.mealplan.common.SETTINGS_ALLERGIES", 0);
        for (int i = 0; i < switches.length; i++) {
            // Each switch owns one bit; for example, i = 4 (fish) gives flag 16.
            final int flag = 1 << i;
            switches[i].setText(ALLERGY_NAMES[i]);
            // The checked state is set before the listener is attached, so restoring it does not
            // write anything back.
            switches[i].setChecked((allergies & flag) != 0);
            switches[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The current stored value is read again instead of the captured `allergies`,
                    // so bits changed by other switches since the page was built are kept. For
                    // example, with 5 stored (gluten and meat), unchecking meat gives 5 & ~4 = 1,
                    // and then checking dairy gives 1 | 32 = 33.
                    int value = settings.getInt("me.midafen.mealplan.common.SETTINGS_ALLERGIES", 0);
                    settings.setInt("me.midafen.mealplan.common.SETTINGS_ALLERGIES", isChecked ? value | flag : value & ~flag);
                }
            });
        }

        allergy.proAllergyHint.setText(R.string.settings_allergy_pro_hint);
        // The pro state is checked only when the page is built.
        allergy.proAllergyHintLayout.setVisibility(LicenseKeeper.getInstance(this).isPro() ? View.GONE : View.VISIBLE);
        allergy.proAllergyHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, PurchaseActivityProvider.purchaseActivityClass(SettingsActivity.this));
                intent.putExtra("me.midafen.mealplan.common.PURCHASE_SOURCE", "Purchased from allergy");
                startActivity(intent);
            }
        });
        return allergy.getRoot();
    }

    private View createReminderPage() {
        FragmentSettingsReminderBinding reminder = FragmentSettingsReminderBinding.inflate(getLayoutInflater());
        // The general notifications switch defaults to off; the meal plan switch and the meal
        // switches below default to on.
        bindReminderSwitch(reminder.settingsNotifications, R.string.settings_notifications,
                "me.midafen.mealplan.common.NOTIFICATION_MODE", false);
        bindReminderSwitch(reminder.settingsNotificationsMealPlan, R.string.settings_notifications_meal_plan,
                "me.midafen.mealplan.common.NOTIFICATION_PLAN_MODE", true);

        reminder.settingsNotificationsWrapper.setLayoutManager(new LinearLayoutManager(this));
        reminder.settingsNotificationsWrapper.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // inflated row.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.view_settings_meal_reminder, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The row's root view must be a Switch for this cast to work. Because each rebind
                // on recycle sets the switch up again, the text, key and state always follow the
                // position.
                bindReminderSwitch((Switch) holder.itemView, MEAL_REMINDER_NAMES[position], MEAL_REMINDER_KEYS[position], true);
            }

            @Override
            public int getItemCount() {
                return MEAL_REMINDER_KEYS.length;
            }
        });
        return reminder.getRoot();
    }

    /**
     * Binds a switch to a boolean preference under key. The switch shows the stored value, or
     * defaultValue when none is stored, and every toggle saves the value and reruns the
     * notification setup.
     */
    private void bindReminderSwitch(Switch view, int text, final String key, boolean defaultValue) {
        final SharedPreferences preferences = getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", MODE_PRIVATE);
        view.setText(text);
        // The old listener is cleared first, so that setChecked on a recycled row cannot fire the
        // listener of the key it was bound to before and overwrite that key.
        view.setOnCheckedChangeListener(null);
        view.setChecked(preferences.getBoolean(key, defaultValue));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                preferences.edit().putBoolean(key, isChecked).apply();
                // The notification setup is rerun after every toggle, so a changed switch takes
                // effect without leaving the screen.
                NotificationHelper.instance().initNotificationSending(SettingsActivity.this);
            }
        });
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
}
