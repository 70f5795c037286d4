/*
 * Inflates each listed data-binding layout inside a Robolectric activity and checks three things.
 * DataBindingUtil must hand back exactly the expected generated Impl class. Every View field
 * declared on that class's parent binding must be filled in. Each layout must have at least one
 * such field.
 */
package me.midafen.mealplan.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import me.midafen.mealplan.R;

@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingLayoutInflatesThroughTheMapperWithItsViewsBound() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The theme is applied before the inflater is taken, so the layouts resolve their theme
        // attributes against the app theme.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each row pairs a layout id with the binding implementation class the mapper should
        // produce for it.
        Object[][] layouts = {
                {R.layout.activity_friends, ActivityFriendsBindingImpl.class},
                {R.layout.activity_news, ActivityNewsBindingImpl.class},
                {R.layout.activity_recipe_cooked, ActivityRecipeCookedBindingImpl.class},
                {R.layout.activity_report_error, ActivityReportErrorBindingImpl.class},
                {R.layout.activity_settings, ActivitySettingsBindingImpl.class},
                {R.layout.fragment_kitchen_directions, FragmentKitchenDirectionsBindingImpl.class},
                {R.layout.fragment_kitchen_ingredients, FragmentKitchenIngredientsBindingImpl.class},
                {R.layout.fragment_recipe_list, FragmentRecipeListBindingImpl.class},
                {R.layout.fragment_settings_allergy, FragmentSettingsAllergyBindingImpl.class},
                {R.layout.fragment_settings_reminder, FragmentSettingsReminderBindingImpl.class},
                {R.layout.fragment_social_user_list_with_search, FragmentSocialUserListWithSearchBindingImpl.class},
                {R.layout.view_news, ViewNewsBindingImpl.class},
                {R.layout.view_not_found_hint, ViewNotFoundHintBindingImpl.class},
                {R.layout.view_recipe_in_list, ViewRecipeInListBindingImpl.class},
                {R.layout.view_social_user, ViewSocialUserBindingImpl.class},
                {R.layout.view_user_profile, ViewUserProfileBindingImpl.class},
        };
        for (Object[] layout : layouts) {
            // The parent is null and attachToRoot is false, so each layout is inflated as a
            // standalone tree.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, (Integer) layout[0], null, false);
            // This compares classes exactly, so any other binding class for the layout fails here.
            assertEquals(layout[1], binding.getClass());
            int views = 0;
            // The view fields are read from the parent binding class, not from the Impl itself,
            // because getDeclaredFields does not include inherited fields.
            for (Field field : binding.getClass().getSuperclass().getDeclaredFields()) {
                if (View.class.isAssignableFrom(field.getType())) {
                    // The field name is the failure message, so a failing run shows which view was
                    // left unbound.
                    assertNotNull(field.getName(), field.get(binding));
                    views++;
                }
            }
            // Without this, a layout whose binding has no view fields would pass without checking
            // anything.
            assertTrue(views > 0);
        }
    }
}
