/*
 * Connects this app's layouts to the binding classes that tie each inflated layout to its data, in
 * both directions. A layout resource id is first turned into a small local number through a static
 * sparse table, and that number selects a switch branch. The branch checks the root view's tag
 * string and then builds the matching binding object around the view. Going the other way, from a
 * tag string back to a resource id, uses a separate static hash map, and a one-entry table turns
 * binding-variable ids into names. Every table is filled once in a static initializer and only
 * read afterwards, and the dependency list hands back one further mapper from the library's base
 * adapters package.
 */
package me.midafen.mealplan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.midafen.mealplan.databinding.ActivityFriendsBindingImpl;
import me.midafen.mealplan.databinding.ActivityNewsBindingImpl;
import me.midafen.mealplan.databinding.ActivityRecipeCookedBindingImpl;
import me.midafen.mealplan.databinding.ActivityReportErrorBindingImpl;
import me.midafen.mealplan.databinding.ActivitySettingsBindingImpl;
import me.midafen.mealplan.databinding.FragmentKitchenDirectionsBindingImpl;
import me.midafen.mealplan.databinding.FragmentKitchenIngredientsBindingImpl;
import me.midafen.mealplan.databinding.FragmentRecipeListBindingImpl;
import me.midafen.mealplan.databinding.FragmentSettingsAllergyBindingImpl;
import me.midafen.mealplan.databinding.FragmentSettingsReminderBindingImpl;
import me.midafen.mealplan.databinding.FragmentSocialUserListWithSearchBindingImpl;
import me.midafen.mealplan.databinding.ViewNewsBindingImpl;
import me.midafen.mealplan.databinding.ViewNotFoundHintBindingImpl;
import me.midafen.mealplan.databinding.ViewRecipeInListBindingImpl;
import me.midafen.mealplan.databinding.ViewSocialUserBindingImpl;
import me.midafen.mealplan.databinding.ViewUserProfileBindingImpl;

/**
 * Instances keep no state of their own, since every method reads only static tables, so any two
 * instances give the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 rather than 0 because SparseIntArray.get returns 0 for a key it does
   * not hold. That reserves 0 to mean "layout not handled here" in both getDataBinder overloads.
   */
  private static final int LAYOUT_ACTIVITYDECORATIONOPTIONS = 1;

  private static final int LAYOUT_ACTIVITYFRIENDS = 2;

  private static final int LAYOUT_ACTIVITYIMAGEDECORATION = 3;

  private static final int LAYOUT_ACTIVITYNEWS = 4;

  private static final int LAYOUT_ACTIVITYRECIPECOOKED = 5;

  private static final int LAYOUT_ACTIVITYREPORTERROR = 6;

  private static final int LAYOUT_ACTIVITYSEARCH = 7;

  private static final int LAYOUT_ACTIVITYSETTINGS = 8;

  private static final int LAYOUT_ACTIVITYSHARE = 9;

  private static final int LAYOUT_FRAGMENTCONTACTSINVITE = 10;

  private static final int LAYOUT_FRAGMENTFACEBOOKINVITE = 11;

  private static final int LAYOUT_FRAGMENTFIRSTCONFIGALLERGY = 12;

  private static final int LAYOUT_FRAGMENTFIRSTCONFIGCOMMON = 13;

  private static final int LAYOUT_FRAGMENTFIRSTCONFIGDIET = 14;

  private static final int LAYOUT_FRAGMENTKITCHENDIRECTIONS = 15;

  private static final int LAYOUT_FRAGMENTKITCHENINGREDIENTS = 16;

  private static final int LAYOUT_FRAGMENTRECIPELIST = 17;

  private static final int LAYOUT_FRAGMENTSETTINGSALLERGY = 18;

  private static final int LAYOUT_FRAGMENTSETTINGSCOMMON = 19;

  private static final int LAYOUT_FRAGMENTSETTINGSFILTER = 20;

  private static final int LAYOUT_FRAGMENTSETTINGSREMINDER = 21;

  private static final int LAYOUT_FRAGMENTSOCIALUSERLIST = 22;

  private static final int LAYOUT_FRAGMENTSOCIALUSERLISTWITHSEARCH = 23;

  private static final int LAYOUT_VIEWLIKENEWS = 24;

  private static final int LAYOUT_VIEWNEWS = 25;

  private static final int LAYOUT_VIEWNOTFOUNDHINT = 26;

  private static final int LAYOUT_VIEWRECIPEINLIST = 27;

  private static final int LAYOUT_VIEWSOCIALUSER = 28;

  private static final int LAYOUT_VIEWUSERPROFILE = 29;

  /**
   * Keys are R.layout resource ids and values are the local numbers declared above. The capacity
   * argument only sizes the first allocation, and SparseIntArray keeps its keys sorted, so the
   * order of the puts below has no effect on lookups.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // For example, R.layout.view_news is stored with value 25, which later selects the
    // LAYOUT_VIEWNEWS branch. A layout put here also needs a case in getDataBinder and a tag entry
    // in InnerLayoutIdLookup with the same string, or the two lookup directions disagree about it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_friends, LAYOUT_ACTIVITYFRIENDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_news, LAYOUT_ACTIVITYNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recipe_cooked, LAYOUT_ACTIVITYRECIPECOOKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report_error, LAYOUT_ACTIVITYREPORTERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_kitchen_directions, LAYOUT_FRAGMENTKITCHENDIRECTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_kitchen_ingredients, LAYOUT_FRAGMENTKITCHENINGREDIENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recipe_list, LAYOUT_FRAGMENTRECIPELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_allergy, LAYOUT_FRAGMENTSETTINGSALLERGY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_reminder, LAYOUT_FRAGMENTSETTINGSREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_social_user_list_with_search, LAYOUT_FRAGMENTSOCIALUSERLISTWITHSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_news, LAYOUT_VIEWNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_not_found_hint, LAYOUT_VIEWNOTFOUNDHINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_recipe_in_list, LAYOUT_VIEWRECIPEINLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_social_user, LAYOUT_VIEWSOCIALUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_user_profile, LAYOUT_VIEWUSERPROFILE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A missing tag on a layout this mapper knows throws instead of returning null, so the
      // caller cannot mistake it for an unknown layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: layoutId R.layout.view_news maps to 25, the tag "layout/view_news_0" matches, and
      // a ViewNewsBindingImpl is built on the view. A tag such as "layout/view_news_1" fails the
      // match and ends in that branch's IllegalArgumentException, which includes the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFRIENDS: {
          // equals is called on the string literal, so a tag that is not a String simply fails the
          // comparison instead of throwing ClassCastException. Only the exact value with the "_0"
          // suffix is accepted.
          if("layout/activity_friends_0".equals(tag)) {
            return new ActivityFriendsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_friends is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWS: {
          if("layout/activity_news_0".equals(tag)) {
            return new ActivityNewsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_news is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECIPECOOKED: {
          if("layout/activity_recipe_cooked_0".equals(tag)) {
            return new ActivityRecipeCookedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recipe_cooked is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTERROR: {
          if("layout/activity_report_error_0".equals(tag)) {
            return new ActivityReportErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_error is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if("layout/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTKITCHENDIRECTIONS: {
          if("layout/fragment_kitchen_directions_0".equals(tag)) {
            return new FragmentKitchenDirectionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_kitchen_directions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTKITCHENINGREDIENTS: {
          if("layout/fragment_kitchen_ingredients_0".equals(tag)) {
            return new FragmentKitchenIngredientsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_kitchen_ingredients is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECIPELIST: {
          if("layout/fragment_recipe_list_0".equals(tag)) {
            return new FragmentRecipeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recipe_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGSALLERGY: {
          if("layout/fragment_settings_allergy_0".equals(tag)) {
            return new FragmentSettingsAllergyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings_allergy is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGSREMINDER: {
          if("layout/fragment_settings_reminder_0".equals(tag)) {
            return new FragmentSettingsReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings_reminder is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOCIALUSERLISTWITHSEARCH: {
          if("layout/fragment_social_user_list_with_search_0".equals(tag)) {
            return new FragmentSocialUserListWithSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_social_user_list_with_search is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNEWS: {
          if("layout/view_news_0".equals(tag)) {
            return new ViewNewsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_news is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNOTFOUNDHINT: {
          if("layout/view_not_found_hint_0".equals(tag)) {
            return new ViewNotFoundHintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_not_found_hint is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWRECIPEINLIST: {
          if("layout/view_recipe_in_list_0".equals(tag)) {
            return new ViewRecipeInListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_recipe_in_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSOCIALUSER: {
          if("layout/view_social_user_0".equals(tag)) {
            return new ViewSocialUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_social_user is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUSERPROFILE: {
          if("layout/view_user_profile_0".equals(tag)) {
            return new ViewUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_user_profile is invalid. Received: " + tag);
        }
      }
    }
    // Reached when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP, which tells the caller
    // this mapper has no binding for that layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns before views[0] is read, because that access would throw on a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same 0-means-unknown rule as the single-view overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 here, before the map is consulted.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for an absent key. Unboxing that null straight into an int would
    // throw NullPointerException, so the conditional turns it into 0 first.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so by Java's class initialization rules its static block runs when
   * sKeys is first read, that is, on the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    /**
     * Maps binding-variable ids to their names. The only entry is id 0, named "_all".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Also a holder class; its table is built on the first getLayoutId call with a non-null tag.
   * Keys are the exact root-view tag strings and values are layout resource ids, the reverse of
   * the pairs checked in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Each string must equal the literal compared in the matching getDataBinder branch, or a tag
      // accepted there would map to 0 here, or the other way round.
      sKeys.put("layout/activity_friends_0", R.layout.activity_friends);
      sKeys.put("layout/activity_news_0", R.layout.activity_news);
      sKeys.put("layout/activity_recipe_cooked_0", R.layout.activity_recipe_cooked);
      sKeys.put("layout/activity_report_error_0", R.layout.activity_report_error);
      sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
      sKeys.put("layout/fragment_kitchen_directions_0", R.layout.fragment_kitchen_directions);
      sKeys.put("layout/fragment_kitchen_ingredients_0", R.layout.fragment_kitchen_ingredients);
      sKeys.put("layout/fragment_recipe_list_0", R.layout.fragment_recipe_list);
      sKeys.put("layout/fragment_settings_allergy_0", R.layout.fragment_settings_allergy);
      sKeys.put("layout/fragment_settings_reminder_0", R.layout.fragment_settings_reminder);
      sKeys.put("layout/fragment_social_user_list_with_search_0", R.layout.fragment_social_user_list_with_search);
      sKeys.put("layout/view_news_0", R.layout.view_news);
      sKeys.put("layout/view_not_found_hint_0", R.layout.view_not_found_hint);
      sKeys.put("layout/view_recipe_in_list_0", R.layout.view_recipe_in_list);
      sKeys.put("layout/view_social_user_0", R.layout.view_social_user);
      sKeys.put("layout/view_user_profile_0", R.layout.view_user_profile);
    }
  }
}
