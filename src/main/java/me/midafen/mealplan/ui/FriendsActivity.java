/*
 * A drawer screen that shows one pager page, with its tabs hidden, holding a search field and a
 * pull-to-refresh user list. A search runs at start, on any editor action, on the search icon and
 * on pull-to-refresh. Each search sends the trimmed text to SearchUsersTask and replaces the
 * adapter's list with the result. Each row's follow button carries its user object as a view tag.
 * Tapping it calls ChangeSubscriptionTask, and only a result of 0 flips the local follow flag,
 * adjusts the follower count and redraws the list.
 */
package me.midafen.mealplan.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.common.CircleTransform;
import me.midafen.mealplan.common.ImageUtil;
import me.midafen.mealplan.common.SVGImageUtil;
import me.midafen.mealplan.databinding.ActivityFriendsBinding;
import me.midafen.mealplan.databinding.FragmentSocialUserListWithSearchBinding;
import me.midafen.mealplan.databinding.ViewSocialUserBinding;
import me.midafen.mealplan.http.ChangeSubscriptionTask;
import me.midafen.mealplan.http.SearchUsersTask;
import me.midafen.mealplan.http.json.SocialUserJson;

/**
 * Finds users by name and follows or unfollows them.
 */
public class FriendsActivity extends AbstractDrawerActivity {
    /**
     * Inflated once in onCreate and reused by the pager, the search handlers and the adapter
     * callbacks.
     */
    private FragmentSocialUserListWithSearchBinding page;
    /**
     * Starts with an empty list, so nothing shows until the first search returns.
     */
    private final UserListAdapter adapter = new UserListAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityFriendsBinding binding = ActivityFriendsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initDrawer(getString(R.string.friends_title));
        binding.tabLayout.setVisibility(View.GONE);

        // attachToParent is false because instantiateItem adds the root itself; attaching here as
        // well would add it twice.
        page = FragmentSocialUserListWithSearchBinding.inflate(getLayoutInflater(), binding.viewPager, false);
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // There is a single page, so this one root is the only view the pager ever holds.
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(page.getRoot());
                return page.getRoot();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        page.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        page.recyclerView.setAdapter(adapter);
        // Any editor action, including Enter, hides the keyboard and searches. Returning true
        // consumes the event.
        page.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboardEditText(page.searchEditText);
                search();
                return true;
            }
        });
        // The activity itself handles the click, and onClick dispatches on the view id.
        page.searchImageView.setOnClickListener(this);
        page.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search();
            }
        });
        // The first search runs with whatever the field holds at creation, normally empty text.
        search();
    }

    private void search() {
        // Shows the spinner for button and editor searches too; onPostExecute turns it off.
        page.swipeRefreshLayout.setRefreshing(true);
        new SearchUsersTask(this) {
            @Override
            protected void onPostExecute(List<SocialUserJson> users) {
                page.swipeRefreshLayout.setRefreshing(false);
                // The returned list replaces the old one instead of being appended, so each search
                // shows only its own results.
                adapter.users = users;
                adapter.notifyDataSetChanged();
            }
        }.runTask(page.searchEditText.getText().toString().trim());
    }

    private void changeSubscription(final SocialUserJson user) {
        // The target state is fixed before the request, so the result applies the intended change
        // even if rows are redrawn meanwhile.
        final boolean subscribe = !user.subscribed;
        new ChangeSubscriptionTask(this, subscribe) {
            @Override
            protected void onPostExecute(Integer result) {
                if (result == 0) {
                    user.subscribed = subscribe;
                    // For example, a user not followed, with 10 followers, becomes followed with
                    // 11 after a 0 result, and unfollowing takes the count back to 10.
                    user.subscribersCount += subscribe ? 1 : -1;
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure no local state changes, so the button and the count still show
                    // the server's last known values.
                    Toast.makeText(FriendsActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
            }
        }.runTask(user.id);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then this screen checks its own two ids.
        super.onClick(v);
        if (v.getId() == R.id.search_imageView) {
            search();
        } else if (v.getId() == R.id.subscribe_imageButton) {
            // The tag is set on each bind, so a recycled button always points at the user of its
            // current row.
            changeSubscription((SocialUserJson) v.getTag());
        }
    }

    @Override
    protected void updateActivityInfo(Bundle extras) {
    }

    @Override
    protected void updateToolbar() {
        // This screen's title bar shows a home button.
        configureHomeButton(true);
    }

    @Override
    protected void initToolbarButtons() {
    }

    @Override
    protected int getSelectedMenuItemId() {
        // -1 is passed instead of a menu item id.
        return -1;
    }

    /**
     * Keeps the generated binding so that binding a row needs no view lookups.
     */
    private static class UserViewHolder extends RecyclerView.ViewHolder {
        final ViewSocialUserBinding binding;

        UserViewHolder(ViewSocialUserBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Not static, so it can use the activity's inflater and resources and set the activity as
     * click listener.
     */
    private class UserListAdapter extends RecyclerView.Adapter<UserViewHolder> {
        private List<SocialUserJson> users = new ArrayList<>();
        private final CircleTransform transform = new CircleTransform();

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            UserViewHolder holder = new UserViewHolder(ViewSocialUserBinding.inflate(getLayoutInflater(), parent, false));
            // The listener is attached once per holder, not on every bind. The user is found
            // through the tag at click time.
            holder.binding.subscribeImageButton.setOnClickListener(FriendsActivity.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            SocialUserJson user = users.get(position);
            ViewSocialUserBinding binding = holder.binding;
            binding.nicknameTextView.setText(user.name);
            binding.aboutTextView.setText(user.about);
            binding.friendsCountTextView.setText(getString(R.string.friends_followers, user.subscribersCount));
            binding.proBadgeImageView.setVisibility(user.isPro ? View.VISIBLE : View.GONE);
            // Only a positive avatar id is loaded. Otherwise the placeholder is set explicitly, so
            // a recycled row does not keep the previous user's picture.
            if (user.avatar > 0) {
                ImageUtil.loadImageWithLoader(user.avatar, binding.userAvatarImageView,
                        getResources().getDimensionPixelOffset(R.dimen.news_widget_avatar_size), true,
                        R.drawable.ic_avatar_placeholder, transform);
            } else {
                binding.userAvatarImageView.setImageResource(R.drawable.ic_avatar_placeholder);
            }
            Integer myUserId = AuthHeaderKeeper.getInstance(FriendsActivity.this).getUserId();
            // Hides the follow button on the signed-in user's own row. When no user id is stored,
            // every row shows it.
            binding.subscribeImageButton.setVisibility(myUserId != null && myUserId == user.id ? View.GONE : View.VISIBLE);
            binding.subscribeImageButton.setTag(user);
            // The icon is a tick for a followed user and a plus otherwise; it is redrawn on every
            // bind after a subscription change.
            SVGImageUtil.setSVGImage(getResources(), binding.root, R.id.subscribe_imageButton,
                    user.subscribed ? R.raw.ic_apply_tick : R.raw.ic_add);
        }
    }
}
