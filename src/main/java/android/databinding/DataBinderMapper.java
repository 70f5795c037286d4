/*
 * Maps layout resources to their data-binding classes, and view tag strings back to layout ids. A
 * caller first turns a view's tag into a layout id with getLayoutId, then passes that id with the
 * root view to getDataBinder, which hands the view to the matching binding class's bind method.
 * Neither lookup throws when nothing matches: getLayoutId returns 0 and getDataBinder returns
 * null, so callers must check for these results. convertBrIdToString turns numeric
 * binding-variable ids into names using a small nested table, which is built once when that nested
 * class is first used. The mapper keeps no per-instance state, so its methods can be called in any
 * order on any number of views.
 */
package android.databinding;

import android.view.View;

import me.midafen.mealplan.R;
import me.midafen.mealplan.databinding.ActivityDecorationOptionsBinding;
import me.midafen.mealplan.databinding.ActivityFriendsBinding;
import me.midafen.mealplan.databinding.ActivityImageDecorationBinding;
import me.midafen.mealplan.databinding.ActivityNewsBinding;
import me.midafen.mealplan.databinding.ActivityRecipeCookedBinding;
import me.midafen.mealplan.databinding.ActivityReportErrorBinding;
import me.midafen.mealplan.databinding.ActivitySearchBinding;
import me.midafen.mealplan.databinding.ActivitySettingsBinding;
import me.midafen.mealplan.databinding.ActivityShareBinding;
import me.midafen.mealplan.databinding.FragmentContactsInviteBinding;
import me.midafen.mealplan.databinding.FragmentFacebookInviteBinding;
import me.midafen.mealplan.databinding.FragmentFirstConfigAllergyBinding;
import me.midafen.mealplan.databinding.FragmentFirstConfigCommonBinding;
import me.midafen.mealplan.databinding.FragmentFirstConfigDietBinding;
import me.midafen.mealplan.databinding.FragmentKitchenDirectionsBinding;
import me.midafen.mealplan.databinding.FragmentKitchenIngredientsBinding;
import me.midafen.mealplan.databinding.FragmentRecipeListBinding;
import me.midafen.mealplan.databinding.FragmentSettingsAllergyBinding;
import me.midafen.mealplan.databinding.FragmentSettingsCommonBinding;
import me.midafen.mealplan.databinding.FragmentSettingsFilterBinding;
import me.midafen.mealplan.databinding.FragmentSettingsReminderBinding;
import me.midafen.mealplan.databinding.FragmentSocialUserListBinding;
import me.midafen.mealplan.databinding.FragmentSocialUserListWithSearchBinding;
import me.midafen.mealplan.databinding.ViewLikeNewsBinding;
import me.midafen.mealplan.databinding.ViewNewsBinding;
import me.midafen.mealplan.databinding.ViewNotFoundHintBinding;
import me.midafen.mealplan.databinding.ViewRecipeInListBinding;
import me.midafen.mealplan.databinding.ViewSocialUserBinding;
import me.midafen.mealplan.databinding.ViewUserProfileBinding;

/**
 * The only instance member that holds data is none at all: every method reads just its arguments
 * and static tables, so one shared instance gives the same answers as many.
 */
@SuppressWarnings("unchecked")
class DataBinderMapper {
  /**
   * As a static final int initialised with a literal, this is a compile-time constant, so any
   * class that reads it gets the value inlined at build time rather than looked up here.
   */
  final static int TARGET_MIN_SDK = 15;
  public DataBinderMapper() {
  }
  /**
   * Dispatches on the layout resource id and lets that layout's own binding class bind the
   * already-inflated root view, passing the component along unchanged. For example,
   * R.layout.view_news yields ViewNewsBinding.bind(view, bindingComponent). Any id with no case
   * falls out of the switch, and this includes 0 from a getLayoutId call that found no match.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
        case R.layout.activity_decoration_options: return ActivityDecorationOptionsBinding.bind(view, bindingComponent);
        case R.layout.activity_friends: return ActivityFriendsBinding.bind(view, bindingComponent);
        case R.layout.activity_image_decoration: return ActivityImageDecorationBinding.bind(view, bindingComponent);
        case R.layout.activity_news: return ActivityNewsBinding.bind(view, bindingComponent);
        case R.layout.activity_recipe_cooked: return ActivityRecipeCookedBinding.bind(view, bindingComponent);
        case R.layout.activity_report_error: return ActivityReportErrorBinding.bind(view, bindingComponent);
        case R.layout.activity_search: return ActivitySearchBinding.bind(view, bindingComponent);
        case R.layout.activity_settings: return ActivitySettingsBinding.bind(view, bindingComponent);
        case R.layout.activity_share: return ActivityShareBinding.bind(view, bindingComponent);
        case R.layout.fragment_contacts_invite: return FragmentContactsInviteBinding.bind(view, bindingComponent);
        case R.layout.fragment_facebook_invite: return FragmentFacebookInviteBinding.bind(view, bindingComponent);
        case R.layout.fragment_first_config_allergy: return FragmentFirstConfigAllergyBinding.bind(view, bindingComponent);
        case R.layout.fragment_first_config_common: return FragmentFirstConfigCommonBinding.bind(view, bindingComponent);
        case R.layout.fragment_first_config_diet: return FragmentFirstConfigDietBinding.bind(view, bindingComponent);
        case R.layout.fragment_kitchen_directions: return FragmentKitchenDirectionsBinding.bind(view, bindingComponent);
        case R.layout.fragment_kitchen_ingredients: return FragmentKitchenIngredientsBinding.bind(view, bindingComponent);
        case R.layout.fragment_recipe_list: return FragmentRecipeListBinding.bind(view, bindingComponent);
        case R.layout.fragment_settings_allergy: return FragmentSettingsAllergyBinding.bind(view, bindingComponent);
        case R.layout.fragment_settings_common: return FragmentSettingsCommonBinding.bind(view, bindingComponent);
        case R.layout.fragment_settings_filter: return FragmentSettingsFilterBinding.bind(view, bindingComponent);
        case R.layout.fragment_settings_reminder: return FragmentSettingsReminderBinding.bind(view, bindingComponent);
        case R.layout.fragment_social_user_list: return FragmentSocialUserListBinding.bind(view, bindingComponent);
        case R.layout.fragment_social_user_list_with_search: return FragmentSocialUserListWithSearchBinding.bind(view, bindingComponent);
        case R.layout.view_like_news: return ViewLikeNewsBinding.bind(view, bindingComponent);
        case R.layout.view_news: return ViewNewsBinding.bind(view, bindingComponent);
        case R.layout.view_not_found_hint: return ViewNotFoundHintBinding.bind(view, bindingComponent);
        case R.layout.view_recipe_in_list: return ViewRecipeInListBinding.bind(view, bindingComponent);
        case R.layout.view_social_user: return ViewSocialUserBinding.bind(view, bindingComponent);
        case R.layout.view_user_profile: return ViewUserProfileBinding.bind(view, bindingComponent);
    }
    // null means the id names no layout known to this mapper; the caller gets no binding rather
    // than an exception.
    return null;
  }
  /**
   * Overload for a binding built from several root views at once; whatever views and id are
   * passed, it returns null.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    return null;
  }
  /**
   * Turns a view tag into its layout resource id. Every tag checked has the form
   * "layout/<name>_0", so "layout/view_news_0" gives R.layout.view_news. A null tag returns 0
   * before any hashing is done, because calling hashCode on null would throw a
   * NullPointerException.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Switching on the hash first narrows the search to at most one candidate string in a single
    // jump, instead of comparing the tag against every known tag in turn.
    final int code = tag.hashCode();
    switch(code) {
      // Each case still compares the full string, because a different tag can share the same hash.
      // On a mismatch, break leaves the switch and the method ends with the not-found result of 0.
      case -1956660592: {
        if(tag.equals("layout/activity_image_decoration_0")) {
          return R.layout.activity_image_decoration;
        }
        break;
      }
      case -1916723945: {
        if(tag.equals("layout/view_like_news_0")) {
          return R.layout.view_like_news;
        }
        break;
      }
      case -1793660546: {
        if(tag.equals("layout/activity_recipe_cooked_0")) {
          return R.layout.activity_recipe_cooked;
        }
        break;
      }
      case -1421080309: {
        if(tag.equals("layout/activity_decoration_options_0")) {
          return R.layout.activity_decoration_options;
        }
        break;
      }
      case -1096443530: {
        if(tag.equals("layout/fragment_recipe_list_0")) {
          return R.layout.fragment_recipe_list;
        }
        break;
      }
      case -931625671: {
        if(tag.equals("layout/view_news_0")) {
          return R.layout.view_news;
        }
        break;
      }
      case -444345728: {
        if(tag.equals("layout/fragment_first_config_common_0")) {
          return R.layout.fragment_first_config_common;
        }
        break;
      }
      case -420271370: {
        if(tag.equals("layout/view_not_found_hint_0")) {
          return R.layout.view_not_found_hint;
        }
        break;
      }
      case -415786017: {
        if(tag.equals("layout/activity_settings_0")) {
          return R.layout.activity_settings;
        }
        break;
      }
      case -368486163: {
        if(tag.equals("layout/view_recipe_in_list_0")) {
          return R.layout.view_recipe_in_list;
        }
        break;
      }
      case -321691460: {
        if(tag.equals("layout/fragment_contacts_invite_0")) {
          return R.layout.fragment_contacts_invite;
        }
        break;
      }
      case -69106981: {
        if(tag.equals("layout/fragment_social_user_list_0")) {
          return R.layout.fragment_social_user_list;
        }
        break;
      }
      case -27455830: {
        if(tag.equals("layout/fragment_kitchen_directions_0")) {
          return R.layout.fragment_kitchen_directions;
        }
        break;
      }
      case 63733981: {
        if(tag.equals("layout/fragment_social_user_list_with_search_0")) {
          return R.layout.fragment_social_user_list_with_search;
        }
        break;
      }
      case 101625572: {
        if(tag.equals("layout/activity_search_0")) {
          return R.layout.activity_search;
        }
        break;
      }
      case 207171035: {
        if(tag.equals("layout/activity_friends_0")) {
          return R.layout.activity_friends;
        }
        break;
      }
      case 393342793: {
        if(tag.equals("layout/fragment_first_config_diet_0")) {
          return R.layout.fragment_first_config_diet;
        }
        break;
      }
      case 396926137: {
        if(tag.equals("layout/view_social_user_0")) {
          return R.layout.view_social_user;
        }
        break;
      }
      case 456498191: {
        if(tag.equals("layout/activity_news_0")) {
          return R.layout.activity_news;
        }
        break;
      }
      case 677681165: {
        if(tag.equals("layout/fragment_first_config_allergy_0")) {
          return R.layout.fragment_first_config_allergy;
        }
        break;
      }
      case 727813019: {
        if(tag.equals("layout/fragment_settings_filter_0")) {
          return R.layout.fragment_settings_filter;
        }
        break;
      }
      case 740513173: {
        if(tag.equals("layout/fragment_settings_reminder_0")) {
          return R.layout.fragment_settings_reminder;
        }
        break;
      }
      case 804124409: {
        if(tag.equals("layout/activity_report_error_0")) {
          return R.layout.activity_report_error;
        }
        break;
      }
      case 813578153: {
        if(tag.equals("layout/fragment_facebook_invite_0")) {
          return R.layout.fragment_facebook_invite;
        }
        break;
      }
      case 846862670: {
        if(tag.equals("layout/fragment_settings_common_0")) {
          return R.layout.fragment_settings_common;
        }
        break;
      }
      case 932811118: {
        if(tag.equals("layout/fragment_kitchen_ingredients_0")) {
          return R.layout.fragment_kitchen_ingredients;
        }
        break;
      }
      case 1474640613: {
        if(tag.equals("layout/activity_share_0")) {
          return R.layout.activity_share;
        }
        break;
      }
      case 1903609371: {
        if(tag.equals("layout/view_user_profile_0")) {
          return R.layout.view_user_profile;
        }
        break;
      }
      case 2050435839: {
        if(tag.equals("layout/fragment_settings_allergy_0")) {
          return R.layout.fragment_settings_allergy;
        }
        break;
      }
    }
    // 0 is the not-found result. It is returned for unknown tags, and also for a known layout name
    // with another suffix, such as "layout/view_news_1", since only the "_0" forms are compared.
    return 0;
  }
  /**
   * Maps a binding-variable id to its name by using the id directly as an index into the key
   * table. The range check turns negative or too-large ids into null instead of an
   * ArrayIndexOutOfBoundsException. With the current one-entry table, id 0 gives "_all", while ids
   * 1 and -1 both give null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Nested holder, so the key array is built only when convertBrIdToString first reads sKeys, not
   * when the mapper itself is loaded. Each id is the position of its name in the array.
   */
  private static class InnerBrLookup {
    /**
     * The array holds a single entry at index 0, so 0 is the only id that resolves to a name; any
     * new name appended here widens the accepted range by one.
     */
    static String[] sKeys;    static {
        sKeys = new String[]{
            "_all"
        };
    }
  }
}
