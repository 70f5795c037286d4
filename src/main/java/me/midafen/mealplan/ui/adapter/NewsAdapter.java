/*
 * Displays a paged feed of news entries in a RecyclerView, with an optional profile header row in
 * front of them. When setSocialUserJson has stored a user, adapter position 0 is the profile row
 * and each later position is shifted down by one before it reaches the paged list kept by
 * ListPaginationAdapter; otherwise positions pass straight through. Each news row is filled by the
 * user, recipe and menu section builders, then the comment and photo. Shared click listeners read
 * the bound model from the tapped view's tag and forward it to the Listener. The constructor
 * precomputes values reused on every bind: screen width, action labels and today's weekday text.
 */
package me.midafen.mealplan.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.common.CircleTransform;
import me.midafen.mealplan.common.ImageUtil;
import me.midafen.mealplan.databinding.ViewNewsBinding;
import me.midafen.mealplan.databinding.ViewUserProfileBinding;
import me.midafen.mealplan.http.json.NewsJson;
import me.midafen.mealplan.http.json.SocialUserJson;
import me.midafen.mealplan.ui.adapter.pagination.ListPaginationAdapter;
import me.midafen.mealplan.ui.adapter.pagination.PaginationAdapter;

public class NewsAdapter extends ListPaginationAdapter<NewsAdapter.ViewHolder, NewsJson> {
    /**
     * View type values; TYPE_PROFILE is only returned for position 0, and only while
     * socialUserJson is non-null.
     */
    private static final int TYPE_PROFILE = 1;
    private static final int TYPE_NEWS = 2;
    private Listener listener;
    /**
     * When non-null, this user adds the header row, is the fallback author for entries without a
     * user, and makes avatar taps do nothing.
     */
    private SocialUserJson socialUserJson;
    private Context context;
    private CircleTransform transform;
    private int profileAvatarWidth;
    /**
     * Maps each news type key to its localized action label; keys and labels are paired by array
     * index in the constructor.
     */
    private HashMap<String, CharSequence> types;
    /**
     * Image target widths are screenWidth / columnCount, so a 1080 px screen with 2 columns loads
     * images at 540 px; a zero columnCount throws ArithmeticException at bind time.
     */
    private int columnCount;
    private int screenWidth;
    private String recipeTimeLabel;
    /**
     * Computed once in the constructor and shown on every menu card.
     */
    private String currentDayShortText;

    /**
     * Attached to the search button of the empty-feed screen in onSetEmptyViewData.
     */
    private View.OnClickListener searchFriendsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onFriendsSearch();
        }
    };

    /**
     * The tag is the profile user, set in onBindProfileViewHolder just before this listener is
     * attached.
     */
    private View.OnClickListener subscriptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SocialUserJson userJson = (SocialUserJson) v.getTag();
            if(userJson != null) {
                listener.onChangeSubscription(userJson);
            }
        }
    };

    private View.OnClickListener openProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While a profile user is set, avatar taps are ignored; the name span in the message
            // text still opens the profile.
            if (socialUserJson != null) return;
            SocialUserJson userJson = (SocialUserJson) v.getTag();
            if(userJson != null) {
                listener.onOpenProfile(userJson);
            }
        }
    };

    private View.OnClickListener openRecipeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewsJson.Recipe recipeJson = (NewsJson.Recipe) v.getTag();
            if(recipeJson != null) {
                listener.onOpenRecipe(recipeJson);
            }
        }
    };

    /**
     * One span instance is shared by all rows. The clicked widget is the message TextView, whose
     * tag makeUserSection sets to the author; it receives clicks only because LinkMovementMethod
     * is installed in onCreateContentHolder.
     */
    private ClickableSpan nameClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            SocialUserJson userJson = (SocialUserJson) widget.getTag();
            if(userJson != null) {
                listener.onOpenProfile(userJson);
            }
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewsJson.Menu item = (NewsJson.Menu) v.getTag();
            if(item != null) {
                listener.onOpenMenu(item);
            }
        }
    };

    /**
     * Callbacks through which the host screen handles every navigation and subscription action
     * started from this adapter.
     */
    public interface Listener {
        void onFriendsSearch();

        void onChangeSubscription(SocialUserJson userJson);

        void onOpenProfile(SocialUserJson userJson);

        void onOpenRecipe(NewsJson.Recipe recipe);

        void onOpenMenu(NewsJson.Menu item);
    }

    /**
     * Requires the news_actions array to have at least as many entries as NewsJson.TYPE.ARRAY, or
     * the pairing loop throws ArrayIndexOutOfBoundsException. Stable ids are enabled, so item ids
     * must not change while an item stays in the list.
     */
    public NewsAdapter(Context context, int columnCount, PaginationAdapter.PaginationAdapterListener listener, Listener newsListener) {
        super(context, listener);
        this.context = context;
        setHasStableIds(true);
        this.listener = newsListener;

        transform = new CircleTransform();

        profileAvatarWidth = context.getResources().getDimensionPixelOffset(R.dimen.news_widget_avatar_size);

        types = new HashMap<>();
        Resources res = context.getResources();
        CharSequence[] typesArr = res.getTextArray(R.array.news_actions);
        // Label i belongs to type key i, so both arrays must keep the same order.
        for(int i = 0; i < NewsJson.TYPE.ARRAY.length; i ++) {
            types.put(NewsJson.TYPE.ARRAY[i], typesArr[i]);
        }
        this.columnCount = columnCount;

        // Width in pixels of the default display, read once; later size changes are not picked up.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        recipeTimeLabel = res.getString(R.string.min_short);

        // Pattern "E" gives the abbreviated weekday in the default locale, for example "Mon",
        // which becomes "MON" after upper-casing.
        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());
        String currentDay = sdf.format(new Date());
        currentDayShortText = currentDay.toUpperCase();
    }

    @Override
    public long onGetItemId(NewsJson data) {
        return data.id;
    }

    @Override
    public long onGetItemId(int pos) {
        // Without a header, ids come straight from the base class. With one, the header gets the
        // fixed id -1 and every other position is looked up one place earlier: adapter position 3
        // maps to list position 2.
        if(socialUserJson == null) {
            return super.onGetItemId(pos);
        }
        if(pos == 0) {
            return -1;
        } else {
            return super.onGetItemId(pos - 1);
        }
    }

    @Override
    public int onGetItemViewType(int position) {
        if(socialUserJson == null) {
            return TYPE_NEWS;
        }
        return position == 0 ? TYPE_PROFILE : TYPE_NEWS;
    }

    @Override
    public int onGetItemCount() {
        if(socialUserJson == null) {
            return super.onGetItemCount();
        } else {
            return super.onGetItemCount() + 1;
        }
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, int pos) {
        if(socialUserJson == null) {
            super.onBindContentViewHolder(holder, pos);
        } else {
            if (holder.itemType == TYPE_PROFILE) {
                onBindProfileViewHolder((ProfileViewHolder) holder);
            } else {
                super.onBindContentViewHolder(holder, pos - 1);
            }
        }
    }

    /**
     * Fills the header from socialUserJson. The avatar is loaded as a circle at the news avatar
     * size, and a placeholder is shown when there is no positive image id.
     */
    public void onBindProfileViewHolder(ProfileViewHolder holder) {
        if(socialUserJson != null) {
            if(socialUserJson.avatar > 0) {
                ImageUtil.loadImageWithLoader(socialUserJson.avatar, holder.binding.userAvatarImageView, profileAvatarWidth, true, R.drawable.ic_avatar_placeholder, transform);
            } else {
                holder.binding.userAvatarImageView.setImageResource(R.drawable.ic_avatar_placeholder);
            }

            holder.binding.userTextView.setText(TextUtils.isEmpty(socialUserJson.name) ? "" : socialUserJson.name);
            if(!TextUtils.isEmpty(socialUserJson.website)) {
                holder.binding.websiteTextView.setVisibility(View.VISIBLE);
                holder.binding.websiteTextView.setText(socialUserJson.website);
                // A new listener is created on each bind. The OK handler reads socialUserJson when
                // pressed, so it opens whichever website the field holds at that moment.
                holder.binding.websiteTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.open_website_confirmation)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent openWebsiteIntent = new Intent(Intent.ACTION_VIEW);
                                        openWebsiteIntent.setData(Uri.parse(socialUserJson.website));
                                        // startActivity would throw ActivityNotFoundException if
                                        // no installed app handles the URI, so the intent is sent
                                        // only when one resolves.
                                        if (openWebsiteIntent.resolveActivity(context.getPackageManager()) != null) {
                                            context.startActivity(openWebsiteIntent);
                                        }
                                    }
                                })
                                .show();
                    }
                });
            } else {
                holder.binding.websiteTextView.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(socialUserJson.about)) {
                holder.binding.aboutTextView.setVisibility(View.VISIBLE);
                holder.binding.aboutTextView.setText(socialUserJson.about);
            } else {
                holder.binding.aboutTextView.setVisibility(View.GONE);
            }

            holder.binding.friendsCountTextView.setText(String.valueOf(socialUserJson.subscribersCount));
            // The signed-in user's id decides whether the subscribe button can appear.
            int myUserId = AuthHeaderKeeper.getInstance(context.getApplicationContext()).getUserId();

            // On the user's own profile the button is hidden and no tag or listener is attached.
            if(myUserId == socialUserJson.id) {
                holder.binding.addAsFriendButton.setVisibility(View.GONE);
            } else {
                // An already subscribed user gets the button hidden, but the tag and listener are
                // still attached below.
                if(!socialUserJson.iAmSubscribed()) {
                    holder.binding.addAsFriendButton.setVisibility(View.VISIBLE);
                    holder.binding.addAsFriendButton.setText(R.string.subscribe);
                } else {
                    holder.binding.addAsFriendButton.setVisibility(View.GONE);
                }
                holder.binding.addAsFriendButton.setTag(socialUserJson);
                holder.binding.addAsFriendButton.setOnClickListener(subscriptionClickListener);
            }
        }
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, NewsJson data, int pos) {
        makeUserSection(holder, data);
        makeRecipeSection(holder, data);
        makeMenuSection(holder, data);

        if(TextUtils.isEmpty(data.comment)) {
            holder.binding.commentTextView.setVisibility(View.GONE);
        } else {
            holder.binding.commentTextView.setVisibility(View.VISIBLE);
            holder.binding.commentTextView.setText(data.comment);
        }

        // photo is boxed, so it is null-checked before it is unboxed and compared.
        if(data.photo != null && data.photo > 0) {
            holder.binding.photoImageView.setVisibility(View.VISIBLE);
            ImageUtil.loadImageWithLoader(data.photo.intValue(), holder.binding.photoImageView, (screenWidth / columnCount), true, R.drawable.ic_avatar_placeholder);
        } else {
            holder.binding.photoImageView.setVisibility(View.GONE);
        }
    }

    private void makeUserSection(ViewHolder holder, NewsJson data) {
        // Entries without their own user fall back to the profile user; if both are null, the
        // whole user block is hidden.
        SocialUserJson user = data.user != null ? data.user : socialUserJson;
        if(user != null) {
            // Relative date with a minimum resolution of one day, so times within the same day are
            // not shown in hours or minutes.
            holder.binding.dateTextView.setText(DateUtils.getRelativeTimeSpanString(data.date, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));

            holder.binding.userLayout.setVisibility(View.VISIBLE);
            if (user.avatar > 0) {
                ImageUtil.loadImageWithLoader(user.avatar, holder.binding.userAvatarImageView, profileAvatarWidth, true, R.drawable.ic_avatar_placeholder, transform);
            } else {
                holder.binding.userAvatarImageView.setImageResource(R.drawable.ic_avatar_placeholder);
            }
            holder.binding.userAvatarImageView.setTag(user);
            String name = user.name;
            // Rewrites data.type in place so the label lookup picks a menu-specific action.
            // Rebinding is stable because "creation_menu" and "menu" no longer match these checks.
            // A "like" entry with a menu becomes "menu". data.type must be non-null.
            if (data.type.equals("creation") && data.menu != null) {
                data.type = "creation_menu";
            }

            if (data.type.equals("like") && data.menu != null) {
                data.type = "menu";
            }
            // Types with no label fall back to empty text instead of "null".
            CharSequence typeText = types.get(data.type);
            if (typeText == null) {
                typeText = "";
            }
            // With no name there is nothing to tap, so the avatar tag is cleared and
            // openProfileClickListener ignores taps.
            if (TextUtils.isEmpty(name)) {
                holder.binding.userMessageTextView.setText(typeText);
                holder.binding.userAvatarImageView.setTag(null);
            } else {
                // The clickable span covers only the name: a 4-character name spans 0 to 4, and
                // the space and action label after it are not clickable.
                SpannableString string = new SpannableString(name + " " + typeText);
                string.setSpan(nameClickableSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.binding.userMessageTextView.setText(string);
                holder.binding.userMessageTextView.setTag(user);
            }
            // The badge is hidden for non-pro users so recycled rows do not keep it.
            holder.binding.proImageView.setVisibility(user.isPro ? View.VISIBLE : View.GONE);
        } else {
            holder.binding.userLayout.setVisibility(View.GONE);
        }
    }

    private void makeRecipeSection(ViewHolder holder, NewsJson data) {
        NewsJson.Recipe recipe = data.recipe;
        if (recipe != null) {

            holder.binding.recipeLayout.setVisibility(View.VISIBLE);
            // The tag is the recipe that openRecipeClickListener passes on; it is cleared when
            // there is no recipe.
            holder.binding.recipeLayout.setTag(recipe);

            // A cookTime of 25 gives "25 " followed by the short minutes label.
            CharSequence minutesText = recipe.cookTime + " " + recipeTimeLabel;
            holder.binding.recipeTimeTextView.setText(minutesText);
            holder.binding.recipeNameTextView.setText(recipe.name);
            holder.binding.recipeLikesTextView.setText(String.valueOf(recipe.likes));
            if (recipe.imageId > 0) {
                ImageUtil.loadImageWithLoader(recipe.imageId, holder.binding.recipeImageView, screenWidth / columnCount, true, R.drawable.recipe_placeholder);
            } else {
                holder.binding.recipeImageView.setImageResource(R.drawable.recipe_placeholder);
            }
        } else {
            holder.binding.recipeLayout.setVisibility(View.GONE);
            holder.binding.recipeLayout.setTag(null);
        }
    }

    private void makeMenuSection(ViewHolder holder, NewsJson data) {
        NewsJson.Menu menu = data.menu;
        // A menu without a recipe list is hidden like a missing menu.
        if (menu != null && menu.recipes != null) {
            holder.binding.menuLayout.setVisibility(View.VISIBLE);
            holder.binding.menuLayout.setTag(menu);
            holder.binding.menuTitleTextView.setText(menu.name);
            holder.binding.menuDayTextView.setText(currentDayShortText);
            holder.binding.menuLikesTextView.setText(String.valueOf(menu.likes));

            // Fills the three preview image slots in order. Slots beyond the recipe count get the
            // placeholder. Each slot loads at a third of the column width: 540 / 3 = 180 px.
            for(int i = 0; i < holder.menuImageViews.size(); i ++) {
                if(menu.recipes.size() > i) {
                    NewsJson.Menu.RecipeSummary recipeSummary = menu.recipes.get(i);
                    if (recipeSummary.imageId > 0) {
                        ImageUtil.loadImageWithLoader(recipeSummary.imageId, holder.menuImageViews.get(i), (screenWidth / columnCount) / holder.menuImageViews.size(), true, R.drawable.recipe_placeholder);
                    } else {
                        holder.menuImageViews.get(i).setImageResource(R.drawable.recipe_placeholder);
                    }
                } else {
                    holder.menuImageViews.get(i).setImageResource(R.drawable.recipe_placeholder);
                }
            }

            // Shows one row per recipe, up to six; the icon and title lists are indexed with the
            // same i and hold six entries each. Two recipes show rows 0 and 1 and hide rows 2 to
            // 5.
            for(int i = 0; i < holder.menuRecipeLayouts.size(); i ++) {
                if(menu.recipes.size() > i) {
                    NewsJson.Menu.RecipeSummary recipeSummary = menu.recipes.get(i);
                    holder.menuRecipeLayouts.get(i).setVisibility(View.VISIBLE);
                    holder.menuRecipeTextViews.get(i).setText(recipeSummary.name);
                    // Picks the meal icon from the recipe's meals value through getDayDrawableId.
                    holder.menuRecipeImageViews.get(i).setImageResource(getDayDrawableId(recipeSummary.meals));
                } else {
                    holder.menuRecipeLayouts.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            holder.binding.menuLayout.setVisibility(View.GONE);
            holder.binding.menuLayout.setTag(null);
        }
    }

    @Override
    public ViewHolder onCreateAdditiveHolder(View view, int itemType) {
        return new ViewHolder(view, itemType);
    }

    @Override
    public ViewHolder onCreateContentHolder(LayoutInflater inflater, ViewGroup parent, int itemType) {
        if (itemType == TYPE_PROFILE) {
            ProfileViewHolder holder = new ProfileViewHolder(inflater.inflate(R.layout.view_user_profile, parent, false), itemType);
            makeFullSpanStaggeredLayout(holder);
            return holder;
        } else {
            ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.view_news, parent, false), itemType);

            holder.binding.userAvatarImageView.setOnClickListener(openProfileClickListener);
            holder.binding.recipeLayout.setOnClickListener(openRecipeClickListener);
            holder.binding.menuLayout.setOnClickListener(menuClickListener);
            // Without a movement method the ClickableSpan in the message text would not receive
            // taps.
            holder.binding.userMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());

            return holder;
        }
    }

    /**
     * The fields are filled in onBindContentHolder from the bound view. The lists give index
     * access to fixed slots: three menu preview images, and six recipe rows, each with a layout,
     * an icon and a title.
     */
    public static class ViewHolder extends PaginationAdapter.ViewHolder {
        ViewNewsBinding binding;
        List<ImageView> menuImageViews;
        List<TextView> menuRecipeTextViews;
        List<View> menuRecipeLayouts;
        List<ImageView> menuRecipeImageViews;

        public ViewHolder(View view, int itemType) {
            super(view, itemType);
        }

        @Override
        public void onBindContentHolder(View view, int itemType) {
            binding = ViewNewsBinding.bind(view);

            menuImageViews = new ArrayList<>();
            menuImageViews.add(binding.menuImageView1);
            menuImageViews.add(binding.menuImageView2);
            menuImageViews.add(binding.menuImageView3);

            menuRecipeImageViews = new ArrayList<>();
            menuRecipeImageViews.add(binding.menuRecipeIcon1);
            menuRecipeImageViews.add(binding.menuRecipeIcon2);
            menuRecipeImageViews.add(binding.menuRecipeIcon3);
            menuRecipeImageViews.add(binding.menuRecipeIcon4);
            menuRecipeImageViews.add(binding.menuRecipeIcon5);
            menuRecipeImageViews.add(binding.menuRecipeIcon6);

            menuRecipeTextViews = new ArrayList<>();
            menuRecipeTextViews.add(binding.menuRecipeTitleTextView1);
            menuRecipeTextViews.add(binding.menuRecipeTitleTextView2);
            menuRecipeTextViews.add(binding.menuRecipeTitleTextView3);
            menuRecipeTextViews.add(binding.menuRecipeTitleTextView4);
            menuRecipeTextViews.add(binding.menuRecipeTitleTextView5);
            menuRecipeTextViews.add(binding.menuRecipeTitleTextView6);

            menuRecipeLayouts = new ArrayList<>();
            menuRecipeLayouts.add(binding.menuRecipeLinearLayout1);
            menuRecipeLayouts.add(binding.menuRecipeLinearLayout2);
            menuRecipeLayouts.add(binding.menuRecipeLinearLayout3);
            menuRecipeLayouts.add(binding.menuRecipeLinearLayout4);
            menuRecipeLayouts.add(binding.menuRecipeLinearLayout5);
            menuRecipeLayouts.add(binding.menuRecipeLinearLayout6);
        }
    }

    /**
     * Declares its own binding field for the profile layout, hiding the inherited news binding.
     * The inherited binding and slot lists are never filled, so these holders must only reach
     * onBindProfileViewHolder.
     */
    public static final class ProfileViewHolder extends ViewHolder {
        ViewUserProfileBinding binding;

        public ProfileViewHolder(View view, int itemType) {
            super(view, itemType);
        }

        @Override
        public void onBindContentHolder(View view, int itemType) {
            binding = ViewUserProfileBinding.bind(view);
        }
    }

    @Override
    public void onSetEmptyViewData(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.background_imageView);

        Picasso.with(imageView.getContext())
                .load(R.drawable.meal_plan_new_background)
                .fit()
                .centerCrop()
                .into(imageView);

        view.findViewById(R.id.search_button).setOnClickListener(searchFriendsClickListener);
    }

    public SocialUserJson getSocialUserJson() {
        return socialUserJson;
    }

    /**
     * Only assigns the field; the item count, view types and ids all change with it, so the caller
     * has to refresh the list after calling this.
     */
    public void setSocialUserJson(SocialUserJson socialUserJson) {
        this.socialUserJson = socialUserJson;
    }

    /**
     * Maps meals values to icons: 0 gives breakfast, 2 gives lunch, 4 and 5 give dinner, and any
     * other value gives the snack icon.
     */
    private int getDayDrawableId(int meals) {
        switch (meals) {
            case 0: return R.drawable.ic_breakfast;
            case 2: return R.drawable.ic_lunch;
            case 4: return R.drawable.ic_dinner;
            case 5: return R.drawable.ic_dinner;
            default: return R.drawable.ic_snack;
        }
    }

    @Override
    public int getPartSize() {
        return 10;
    }

    @Override
    public int onGetEmptyScreenLayoutResource() {
        return R.layout.empty_view_news;
    }


}
