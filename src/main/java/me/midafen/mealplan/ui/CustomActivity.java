/*
 * Abstract base for the app's screens. setContentView wraps each subclass layout in a
 * RelativeLayout along with a banner ad and a remove-ad button. onCreate sets up fonts, storage,
 * analytics, a progress dialog and a local-broadcast receiver for the logout and update-all
 * actions. onResume decides whether the remove-ad button may appear and loads the ad unless a
 * subclass takes over through customControlAdMobShowing. Back presses are batched in 300 ms
 * windows that either go back, open the drawer or show an exit dialog, which leads to a one-time
 * feedback dialog or a logout broadcast. Shared helpers cover rate and share prompts, sharing
 * through several SDKs, progress-dialog bookkeeping, keyboard and orientation control, and
 * choosing between the in-app and web recipe screens.
 */
package me.midafen.mealplan.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusShare;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import me.midafen.mealplan.Application;
import me.midafen.mealplan.R;
import me.midafen.mealplan.common.AppRunsCounter;
import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.LogUtil;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.helper.Storage;
import me.midafen.mealplan.http.FeedbackTask;
import me.midafen.mealplan.http.json.FeedbackJson;
import me.midafen.mealplan.ui.custom.AdViewManager;

/**
 * Subclasses must implement the package-private openDrawer, so they have to live in this package.
 */
public abstract class CustomActivity extends AppCompatActivity {
    /**
     * Number of back presses in the current 300 ms window; it is reset to 0 by the runnable that
     * closes the window.
     */
    private AtomicLong backPressCount = new AtomicLong(0);
    /**
     * True while a window's runnable is pending, so that a burst of presses posts only one
     * runnable.
     */
    private AtomicBoolean lastBackPosted = new AtomicBoolean(false);

    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler();
    protected LocalBroadcastManager localBroadcastManager;
    protected boolean canBack;

    private Dialog exitDialog;
    private Dialog shareDialog;
    private Dialog feedbackDialog;
    private Dialog rateDialog;
    /**
     * Created lazily by createProgressDialog and reused for every load on this activity.
     */
    protected ProgressDialog serverProgressDialog;
    /**
     * Set true by createAndShowProgressDialog and false by closeProgressDialog. Both the delayed
     * dialog show and the hang report check it before acting.
     */
    protected AtomicBoolean loadingInProgress = new AtomicBoolean(false);

    private AdView adView;
    private TextView removeAdView;
    /**
     * Recomputed in onResume and read by onBottomAdVisibilityChange when an ad finishes loading.
     */
    private boolean needShowAdRemoveView;

    /**
     * Values for the activityType argument of startRecipeActivity. DEFAULT leaves the choice of
     * screen to needShowWebActivity, while INAPP and WEB force one screen.
     */
    protected final int RECIPE_ACTIVITY_DEFAULT = 0;
    protected final int RECIPE_ACTIVITY_INAPP = 1;
    protected final int RECIPE_ACTIVITY_WEB = 2;

    /**
     * Shared Storage singleton. onCreate initializes it on first use if no instance exists yet.
     */
    public Storage storage;

    private InputMethodManager inputMethodManager;

    private Tracker tracker;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Only the layout-id overload is overridden. Subclasses that call setContentView with a View
     * get no ad or remove-ad button.
     */
    @Override
    public void setContentView(int id) {
        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The layout is inflated with no parent, so the XML root's layout params are dropped and
        // replaced by the params built below.
        View child = getLayoutInflater().inflate(id, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // If no sibling carries the id ad_layout, RelativeLayout ignores this rule and the child
        // fills the whole root.
        params.addRule(RelativeLayout.ABOVE, R.id.ad_layout);
        child.setLayoutParams(params);

        adView = AdViewManager.createAdView(this);

        // Views are added in this order: content, then button, then ad. Later children draw on
        // top, so the ad view sits above the content.
        root.addView(child);

        removeAdView = AdViewManager.createButtonRemoveAd(CustomActivity.this);
        root.addView(removeAdView);

        removeAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open purchase screen
                Intent purchaseIntent = new Intent(CustomActivity.this, PurchaseActivityProvider.purchaseActivityClass(CustomActivity.this));
                // This extra tells the purchase screen that the purchase was started from the
                // remove-ad button.
                purchaseIntent.putExtra("me.midafen.mealplan.common.PURCHASE_SOURCE", "Purchased from ad removal");
                startActivity(purchaseIntent);
            }
        });

        root.addView(adView);
        super.setContentView(root);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump, so the Calligraphy
        // interceptor set in onCreate can apply fonts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewPump is re-initialized on every onCreate with the same config. Fonts are read from
        // the fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // Uses the application context, so all activities share one manager. Each activity
        // registers its own receiver and unregisters it in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        new LogUtil(this).writeToLogFile("Local broadcast manager created in CustomActivity");

        storage = Storage.getInstance();
        if (storage == null) {
            Storage.init(this);
            storage = Storage.getInstance();
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A LOGOUT broadcast finishes every CustomActivity still registered. UPDATE_ALL only
        // rechecks the ad state.
        IntentFilter intentFilter = new IntentFilter("me.midafen.mealplan.common.LOGOUT");
        intentFilter.addAction("me.midafen.mealplan.common.UPDATE_ALL");
        localBroadcastManager.registerReceiver(receiver, intentFilter);

        Application application = (Application) getApplication();
        tracker = application.getDefaultTracker();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Created eagerly so serverProgressDialog is non-null for subclasses and for
        // closeProgressDialog even if no load ever runs.
        createProgressDialog();
    }

    public void trackScreenView() {
        // The simple class name is used both as the screen name and as the screen class override.
        mFirebaseAnalytics.setCurrentScreen(this,
                this.getClass().getSimpleName(),
                this.getClass().getSimpleName());
    }

    public void trackEvent(String event) {
        // The single-argument form logs under SELECT_CONTENT, with the text as the item name.
        trackEvent(FirebaseAnalytics.Event.SELECT_CONTENT, event);
    }

    public void trackEvent(String category, String action) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
        mFirebaseAnalytics.logEvent(category, params);
    }

    @Override
    protected void onResume() {
        Intent intent = this.getIntent();
        // The flag alternates between resumes. If it was false, it becomes true only when the
        // launch intent has FROM_LOGIN set and AppRunsCounter allows the button. If it was true,
        // it is reset to false. So if the first resume after login sets it true, the next resume
        // clears it and the one after recomputes it.
        if(!needShowAdRemoveView) {
            needShowAdRemoveView = intent != null && intent.getBooleanExtra("me.midafen.mealplan.common.FROM_LOGIN", false) && AppRunsCounter.needShowRemoveAdButton(this);
        } else {
            needShowAdRemoveView = false;
        }

        // A subclass that returns true from customControlAdMobShowing must call showAdMob itself
        // when it wants the banner.
        if(!customControlAdMobShowing()) {
            showAdMob(showAdMobWithDelay());
        }

        trackScreenView();

        // super.onResume is called last, after the ad and analytics setup.
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result codes 3 and 4 ask to reopen the recipe in-app or as web page
        if(resultCode == 3 || resultCode == 4) {
            RecipeSummary summary = data.getParcelableExtra("me.midafen.mealplan.common.RECIPE_OBJECT");
            int planRecipeId = data.getIntExtra("me.midafen.mealplan.common.PLAN_RECIPE_ID", -1);
            int mealType = data.getIntExtra("me.midafen.mealplan.common.MEAL_TYPE", -1);
            // The sentinel -1 is mapped to null, so startRecipeActivity leaves those extras out.
            // The original request code is reused for the new launch.
            startRecipeActivity(summary, planRecipeId != -1 ? planRecipeId : null, mealType!= -1 ? mealType : null, requestCode, resultCode == 3 ? RECIPE_ACTIVITY_INAPP : RECIPE_ACTIVITY_WEB);
        }
    }

    /**
     * Hook: returning true stops onResume from loading the banner automatically.
     */
    protected boolean customControlAdMobShowing() {
        return false;
    }

    public void showAdMob() {
        showAdMob(showAdMobWithDelay());
    }

    /**
     * Hook: returning true makes showAdMob wait a random delay before loading.
     */
    protected boolean showAdMobWithDelay() {
        return false;
    }

    /**
     * Returns without loading when there is no ad view or when LicenseKeeper says ads should not
     * be shown. The banner becomes visible only after an ad actually loads, and then
     * onBottomAdVisibilityChange is notified.
     */
    private void showAdMob(boolean showWithDelay) {
        if(adView == null) {
            return;
        }

        if(!LicenseKeeper.getInstance(this).showAd()) {
            return;
        }
        if(showWithDelay) {
            // nextInt(3000) gives a delay of 0 to 2999 ms, after which adMobRunnable calls
            // showAdMob(false). onPause removes this pending callback.
            adView.postDelayed(adMobRunnable, new Random().nextInt(3000));
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(adView != null) {
                        adView.setVisibility(View.VISIBLE);
                        CustomActivity.this.onBottomAdVisibilityChange(adView);
                    }
                }
            });
            adView.loadAd(adRequest);
        }
    }

    /**
     * Runs on the UPDATE_ALL broadcast. If ads are allowed but the banner is not visible, it
     * reloads the banner. If ads are no longer allowed, it hides a visible banner together with
     * the remove-ad button.
     */
    private void recheckAdView() {
        if(adView == null) {
            return;
        }
        if(LicenseKeeper.getInstance(this).showAd()) {
            if(adView.getVisibility() != View.VISIBLE) {
                showAdMob();
            }
        } else {
            if(adView.getVisibility() == View.VISIBLE) {
                adView.setVisibility(View.GONE);
                if(removeAdView != null) {
                    removeAdView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Default hook: when the remove-ad flag is set, the button is animated in and hidden again 15
     * seconds later. A subclass override that does not call super skips the button.
     */
    protected void onBottomAdVisibilityChange(AdView adView) {
        if(removeAdView != null) {
            if(needShowAdRemoveView) {
                AdViewManager.animateButtonRemoveAd(this, removeAdView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception thrown while hiding the button is swallowed.
                        try {
                            if (removeAdView != null) {
                                AdViewManager.hideButtonRemoveAd(CustomActivity.this, removeAdView);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }, 15000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adView != null) {
            // Cancels a pending randomized ad load so it does not fire while the activity is
            // paused.
            adView.removeCallbacks(adMobRunnable);
        }
        // A pending rate or share prompt is dropped on pause and is not re-posted on resume.
        delayedPopupHandler.removeCallbacks(delayedPopupRunnable);
    }

    protected void onBeforeLogout() {}

    /**
     * A delay of 0 shows the prompt synchronously. Otherwise any pending prompt is replaced, so
     * calls with 2000 and then 5000 made within two seconds result in a single prompt 5000 ms
     * after the second call.
     */
    protected void showRateOrShareIfRequired(int delayMs) {
        if(delayMs == 0) {
            showRateOrShareIfRequiredInternal();
        } else {
            delayedPopupHandler.removeCallbacks(delayedPopupRunnable);
            delayedPopupHandler.postDelayed(delayedPopupRunnable, delayMs);
        }
    }

    /**
     * Kept as a field so onPause can remove exactly this instance from the ad view's queue.
     */
    private Runnable adMobRunnable = new Runnable() {
        @Override
        public void run() {
            showAdMob(false);
        }
    };

    private Handler delayedPopupHandler = new Handler();
    private Runnable delayedPopupRunnable = new Runnable() {
        @Override
        public void run() {
            showRateOrShareIfRequiredInternal();
        }
    };

    /**
     * The rate prompt takes precedence over the share prompt, and at most one of them is shown per
     * call.
     */
    private void showRateOrShareIfRequiredInternal() {
        if (AppRunsCounter.needShowRate(this)) {
            showNonmodalRateDialog();
        } else if (AppRunsCounter.needShowShare(this)) {
            showNonmodalShareDialog();
        }
    }

    /**
     * onBackPressed treats an IllegalArgumentException from this method as "no drawer" and falls
     * back to the normal back action.
     */
    abstract void openDrawer();

    /**
     * Needs a root_view in the current layout. If it is missing, the reference stays set, and both
     * show methods keep refusing new prompts.
     */
    private void hideNonmodalRateDialog() {
        if(nonmodalRateDialog == null) {
            return;
        }
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
        if(rootView == null) {
            return;
        }

        rootView.removeView(nonmodalRateDialog);
        nonmodalRateDialog = null;
    }

    private View nonmodalShareDialog;
    private View nonmodalRateDialog;

    private void showNonmodalRateDialog() {
        // Only one nonmodal prompt may be on screen: both show methods check both references
        // before inflating.
        if(nonmodalRateDialog != null || nonmodalShareDialog != null) {
            return;
        }

        // Inflated without a parent. The layout params come from addNonmodalDialogToRoot.
        nonmodalRateDialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_rate_nonmodal, null);
        nonmodalRateDialog.findViewById(R.id.dialog_rate_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNonmodalRateDialog();
            }
        });

        nonmodalRateDialog.findViewById(R.id.dialog_rate_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNonmodalRateDialog();
                Toast.makeText(CustomActivity.this, R.string.rate_the_app_on_store_description, Toast.LENGTH_LONG).show();
                // Opens the app's store listing after the user confirms. Cancel only removes the
                // prompt.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=me.lwwd.mealplan"));
                startActivity(intent);
                trackEvent("User proceeded to rate the app");
            }
        });

        addNonmodalDialogToRoot(nonmodalRateDialog);

        trackEvent("Rate prompt is shown");
    }

    private void hideNonmodalShareDialog() {
        if(nonmodalShareDialog == null) {
            return;
        }
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
        if(rootView == null) {
            return;
        }

        rootView.removeView(nonmodalShareDialog);
        nonmodalShareDialog = null;
    }

    private void showNonmodalShareDialog() {
        if(nonmodalRateDialog != null || nonmodalShareDialog != null) {
            return;
        }

        nonmodalShareDialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_share_nonmodal, null);

        nonmodalShareDialog.findViewById(R.id.dialog_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNonmodalShareDialog();
            }
        });

        nonmodalShareDialog.findViewById(R.id.dialog_share_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNonmodalShareDialog();
                ShareAppActivity.start(CustomActivity.this);
                // Records in AppRunsCounter that the user chose to share, right after
                // ShareAppActivity is launched.
                AppRunsCounter.setAppShared(CustomActivity.this);
            }
        });

        addNonmodalDialogToRoot(nonmodalShareDialog);

        trackEvent("Share prompt is shown");
    }

    /**
     * Docks the view at the bottom-left of root_view, a view that must come from the subclass
     * layout because the wrapper built in setContentView has no id. If root_view is absent, the
     * view is not attached, but the caller's field remains set.
     */
    private void addNonmodalDialogToRoot(View view) {
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
        if(rootView == null) {
            return;
        }

        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialogParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        dialogParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        rootView.addView(view, dialogParams);

        // The slide starts one display width to the left and ends at its laid-out position. On a
        // 1080 px display it moves from -1080 to 0 over 1000 ms, and fillAfter keeps the final
        // position.
        TranslateAnimation slide = new TranslateAnimation(-getWindowManager().getDefaultDisplay().getWidth(), 0, 0, 0);
        slide.setDuration(1000);
        slide.setFillAfter(true);
        view.startAnimation(slide);
    }

    /**
     * Built once and reused. The screen orientation stays locked while the dialog is open and is
     * unlocked by closeFeedbackDialog.
     */
    private void createAndShowFeedbackDialog() {
        if(feedbackDialog == null) {
            feedbackDialog = new Dialog(this);
            feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            feedbackDialog.setCanceledOnTouchOutside(false);
            feedbackDialog.setContentView(R.layout.dialog_feedback);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.feedback_dialog_send:
                            sendFeedback();
                            break;
                        case R.id.feedback_dialog_close:
                            closeFeedbackDialog();
                            break;
                    }
                }
            };
            feedbackDialog.findViewById(R.id.feedback_dialog_send).setOnClickListener(onClickListener);
            feedbackDialog.findViewById(R.id.feedback_dialog_close).setOnClickListener(onClickListener);
        }

        lockScreenOrientation();
        feedbackDialog.show();
    }

    private void sendFeedback() {
        TextView messageTextView = (TextView) feedbackDialog.findViewById(R.id.dialog_feedback_message);
        String message = messageTextView.getText().toString();
        // An empty message is ignored, and the dialog stays open for the user to type.
        if (message.length() == 0) {
            return;
        }

        // The progress dialog is shown before the request. Once the task finishes, both dialogs
        // are closed whatever status code comes back.
        FeedbackTask task = new FeedbackTask(this) {
            @Override
            protected void onPreExecute() {
                createAndShowProgressDialog();
            }

            @Override
            protected void onPostExecute(Integer statusCode) {
                closeProgressDialog();
                closeFeedbackDialog();
            }
        };

        TextView emailTextView = (TextView) feedbackDialog.findViewById(R.id.dialog_feedback_email);
        String email = emailTextView.getText().toString();
        // A fixed fallback address is used when the email field is empty.
        if (email.length() == 0) {
            email = "info@example.com";
        }

        FeedbackJson feedback = new FeedbackJson(message, null, email);
        task.runTask(feedback);
    }

    /**
     * This runs after a send or when the user presses close. In both cases it broadcasts LOGOUT,
     * which finishes this and every other registered CustomActivity. The feedback dialog is
     * reached from the exit dialog, so this completes the exit.
     */
    private void closeFeedbackDialog() {
        unlockScreenOrientation();
        feedbackDialog.dismiss();
        localBroadcastManager.sendBroadcast(new Intent("me.midafen.mealplan.common.LOGOUT"));
    }

    protected void createAndShowShareDialog() {
        ShareAppActivity.start(this);
    }

    protected void shareApplicationViaOuterApp() {
        String shareText = getApplicationShareText();
        String shareLink = getApplicationShareLink();
        // The share text and link are joined with a newline into one plain-text payload.
        String shareOverall = shareText + "\n" + shareLink;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareOverall);
        sendIntent.setType("text/plain");

        // The chooser opens only if some installed app handles ACTION_SEND. Otherwise nothing
        // happens.
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(sendIntent, ""));
        }
    }

    protected void shareApplicationViaGooglePlus() {
        String shareText = getApplicationShareText();
        String shareUrl = getApplicationShareLink();

        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(shareText)
                .setContentUrl(Uri.parse(shareUrl))
                .getIntent();

        // Started for result with request code 4. onActivityResult here reacts to result codes,
        // not request codes.
        startActivityForResult(shareIntent, 4);
    }

    protected void shareApplicationViaVK() {
        // Login is requested with wall and photos scopes, and the share dialog is shown straight
        // away without waiting for the login result.
        VKSdk.login(this, "wall", "photos");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_image);
        // The bundled share image is uploaded as JPEG at quality 0.9.
        VKUploadImage uploadImage = new VKUploadImage(bitmap, VKImageParameters.jpgImage(0.9f));

        new VKShareDialogBuilder()
                .setAttachmentLink(getString(R.string.app_name), getApplicationShareLink())
                .setAttachmentImages(new VKUploadImage[] { uploadImage } )
                .setText(getApplicationShareText())
                .show(getFragmentManager(), "");
    }

    protected void shareApplicationViaFacebook() {
        // The Facebook SDK is initialized on every call before the dialog is built.
        FacebookSdk.sdkInitialize(getApplicationContext());

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getApplicationShareLink()))
                .setContentTitle(getString(R.string.app_name))
                .setContentDescription(getApplicationShareText())
                .setImageUrl(Uri.parse("https://webapp.app-site.example:9443/assets/images/share_image.jpg"))
                .build();
        ShareDialog shareDialog = new ShareDialog(this);
        // The dialog is shown only if the SDK reports it can share this content in automatic mode.
        // Otherwise the call does nothing.
        if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
    }

    private String getApplicationShareText() {
        return getString(R.string.dialog_share_app_content);
    }

    protected String getApplicationShareLink() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.app-site.example?v=app");

        // For a signed-in user, the user id is appended as the r parameter. A user id of 42, for
        // example, adds "&r=42" to the base link.
        if(AuthHeaderKeeper.getInstance(getApplicationContext()).isAuth()) {
            sb.append("&r=")
                    .append(AuthHeaderKeeper.getInstance(getApplicationContext()).getUserId());
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // presses within 300 ms are counted together: one goes back or opens the drawer, more show the exit dialog
        backPressCount.set(backPressCount.get() + 1);

        if (!lastBackPosted.getAndSet(true)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastBackPosted.set(false);

                    // While the exit dialog is showing, the window closes without acting.
                    if(exitDialog != null && exitDialog.isShowing()) {
                        return;
                    }

                    if (backPressCount.get() == 1 && isLastOne()) {
                        try {
                            openDrawer();
                            backPressCount.set(0);
                        } catch (java.lang.IllegalArgumentException e) {
                            onInternalBackPressed();
                            backPressCount.set(0);
                        }
                    } else if(backPressCount.get() == 1 && !isLastOne()) {
                        onInternalBackPressed();
                        backPressCount.set(0);
                    } else {
                        showExitDialog();
                        backPressCount.set(0);
                    }
                }
            }, 300);
        }
    }

    private boolean isLastOne() {
        // The single-press path counts as "last one" when the Application's getCreated returns 1.
        return ((Application)getApplication()).getCreated() == 1;
    }

    private void onInternalBackPressed() {
        // Calls the framework back handling directly, bypassing the batching in the override
        // above.
        super.onBackPressed();
    }

    /**
     * Locks orientation and marks a load in progress. The dialog appears only if the load is still
     * running after 500 ms, so a load that closes at 300 ms shows no dialog. After 10 seconds a
     * still-running load is reported as an analytics event.
     */
    public void createAndShowProgressDialog() {
        createProgressDialog();
        lockScreenOrientation();
        loadingInProgress.set(true);

        // This runnable is never removed. It relies on loadingInProgress to decide whether to show
        // the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loadingInProgress.get()) {
                    try {
                        serverProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 500);
        testHangupHandler.postDelayed(testHangupRunnable, 10000);
    }

    private Handler testHangupHandler = new Handler();
    private Runnable testHangupRunnable = new Runnable() {
        @Override
        public void run() {
            if(loadingInProgress.get()) {
                String message = "Hangup for 10+ sec. " + testHangupInfo();
                trackEvent(message);
            }
        }
    };

    /**
     * Hook: subclasses can append context to the 10-second hang report.
     */
    protected String testHangupInfo() {
        return "";
    }

    protected void createProgressDialog() {
        if(serverProgressDialog == null) {
            serverProgressDialog = new ProgressDialog(this);
            serverProgressDialog.setCanceledOnTouchOutside(false);
            serverProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            serverProgressDialog.setMessage(getString(R.string.progress_wait_message));
        }
    }

    /**
     * Order matters: clearing the flag first stops a pending 500 ms show from opening the dialog.
     * Exceptions from removing the callback or from dismissing are printed and ignored.
     */
    public void closeProgressDialog() {
        unlockScreenOrientation();

        loadingInProgress.set(false);
        try {
            testHangupHandler.removeCallbacks(testHangupRunnable);
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            serverProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showExitDialog() {
        if(exitDialog == null) {
            createExitDialog();
        }

        exitDialog.show();
    }

    /**
     * Built once on first use. Both buttons share exitDialogListener.
     */
    private void createExitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_exit);

        exitDialog.findViewById(R.id.dialog_exit).setOnClickListener(exitDialogListener);
        exitDialog.findViewById(R.id.dialog_exit_cancel).setOnClickListener(exitDialogListener);
    }

    private View.OnClickListener exitDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_exit:
                    // Feedback is requested once. The condition is an English locale, no stored
                    // ENGLISH_FEEDBACK flag, and a current user whose current plan id is 0. The
                    // flag is written with commit before the dialog opens, so later exits go
                    // straight to logout.
                    SharedPreferences sp = getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE);
                    String userLocale = getResources().getConfiguration().locale.getLanguage();

                    exitDialog.dismiss();
                    if (userLocale.equals("en")
                            && !sp.contains("me.midafen.mealplan.common.ENGLISH_FEEDBACK")
                            && storage.getCurrentUser() != null
                            && storage.getCurrentUser().getCurrentPlanId() == 0) {
                        sp.edit().putBoolean("me.midafen.mealplan.common.ENGLISH_FEEDBACK", true).commit();
                        createAndShowFeedbackDialog();
                    } else {
                        // LOGOUT finishes every registered CustomActivity, which is how the exit
                        // is carried out.
                        localBroadcastManager.sendBroadcast(new Intent("me.midafen.mealplan.common.LOGOUT"));
                    }

                    break;
                case R.id.dialog_exit_cancel:
                    exitDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Modal counterpart to the nonmodal rate prompt, built once and reused. Both buttons dismiss
     * it, and only done opens the store listing.
     */
    public void createAndShowRateDialog() {
        if(rateDialog == null) {
            rateDialog = new Dialog(this);
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setCanceledOnTouchOutside(false);
            rateDialog.setContentView(R.layout.dialog_rate);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateDialog.dismiss();

                    if(v.getId() == R.id.dialog_rate_done) {
                        Toast.makeText(CustomActivity.this, R.string.rate_the_app_on_store_description, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=me.lwwd.mealplan"));
                        startActivity(intent);
                    }
                }
            };

            rateDialog.findViewById(R.id.dialog_rate_cancel).setOnClickListener(onClickListener);
            rateDialog.findViewById(R.id.dialog_rate_done).setOnClickListener(onClickListener);
        }

        rateDialog.show();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only LOGOUT and UPDATE_ALL are registered, so the else branch handles LOGOUT. It
            // calls the onBeforeLogout hook and then finishes.
            if("me.midafen.mealplan.common.UPDATE_ALL".equals(intent.getAction())) {
                recheckAdView();
            } else {
                onBeforeLogout();
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending rate or share prompt, drops the broadcast registration made in
        // onCreate, and releases the ad view.
        delayedPopupHandler.removeCallbacks(delayedPopupRunnable);
        localBroadcastManager.unregisterReceiver(receiver);
        if(adView != null) {
            adView.destroy();
        }
    }

    protected void hideKeyboardEditText(EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected void showKeyboardEditText(EditText editText) {
        editText.requestFocus();
        // SHOW_FORCED makes the keyboard stay up until it is hidden explicitly.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void makeTextViewUnderline(int viewId, int textId) {
        TextView textView = (TextView) findViewById(viewId);
        SpannableString spanString = new SpannableString(getString(textId));
        // Underlines the whole string. The view must exist in the current layout, or setText
        // throws.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        textView.setText(spanString);
    }

    /**
     * From API 18 the orientation is locked to the current one. On older versions both lock and
     * unlock do nothing.
     */
    protected void lockScreenOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    protected void unlockScreenOrientation() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    protected String getUserLanguage() {
        return getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Broadcasts a sync request with the given state to local receivers.
     */
    public void requestSync(int syncState) {
        Intent syncIntent = new Intent("me.midafen.mealplan.common.SYNC_REQUEST");
        syncIntent.putExtra("me.midafen.mealplan.common.SYNC_STATE", syncState);
        localBroadcastManager.sendBroadcast(syncIntent);
    }

    private boolean needShowWebActivity(RecipeSummary recipe) {
        // Chooses the web screen only when the recipe has a non-empty source and its
        // display-source flag is set.
        return recipe.getSource() != null && recipe.getSource().length() > 0 && recipe.isDisplaySource();
    }

    /**
     * A broken recipe always opens RecipeActivity by id. Otherwise, WEB forces the web screen,
     * INAPP forces the in-app screen, and DEFAULT asks needShowWebActivity. The web screen
     * receives the whole parcelable summary, while the in-app screen gets only the id.
     */
    public void startRecipeActivity(RecipeSummary source, Integer planRecipeId, Integer mealType, Integer requestCode, int activityType) {
        if(storage.isRecipeBroken(source.get_id())) {
            Intent targetIntent = new Intent(this, RecipeActivity.class);
            targetIntent.putExtra("me.midafen.mealplan.common.RECIPE_ID", source.get_id());
            if(planRecipeId != null) {
                targetIntent.putExtra("me.midafen.mealplan.common.PLAN_RECIPE_ID", planRecipeId);
            }
            if(mealType != null) {
                targetIntent.putExtra("me.midafen.mealplan.common.MEAL_TYPE", mealType);
            }
            targetIntent.putExtra("me.midafen.mealplan.common.RECIPE_HIDE_PRICE", source.isPriceHidden());

            // A non-null request code is sent both as an extra and as the activity request code,
            // so the child screen can read it.
            if(requestCode != null) {
                targetIntent.putExtra("me.midafen.mealplan.common.REQUEST_CODE", requestCode);
                startActivityForResult(targetIntent, requestCode);
            } else {
                startActivity(targetIntent);
            }
        } else {
            // Since && binds tighter than ||, this reads as WEB || (!INAPP &&
            // needShowWebActivity). For example, DEFAULT with a displayable source goes to the web
            // screen, while INAPP with the same recipe goes in-app.
            if (activityType == RECIPE_ACTIVITY_WEB || activityType != RECIPE_ACTIVITY_INAPP && needShowWebActivity(source)) {
                Intent targetIntent = new Intent(this, RecipeWebActivity.class);
                targetIntent.putExtra("me.midafen.mealplan.common.RECIPE_OBJECT", source);
                if (planRecipeId != null) {
                    targetIntent.putExtra("me.midafen.mealplan.common.PLAN_RECIPE_ID", planRecipeId);
                }
                if (mealType != null) {
                    targetIntent.putExtra("me.midafen.mealplan.common.MEAL_TYPE", mealType);
                }
                targetIntent.putExtra("me.midafen.mealplan.common.RECIPE_HIDE_PRICE", source.isPriceHidden());

                if (requestCode != null) {
                    targetIntent.putExtra("me.midafen.mealplan.common.REQUEST_CODE", requestCode);
                    startActivityForResult(targetIntent, requestCode);
                } else {
                    startActivity(targetIntent);
                }
            } else {
                Intent targetIntent = new Intent(this, RecipeActivity.class);
                targetIntent.putExtra("me.midafen.mealplan.common.RECIPE_ID", source.get_id());
                if (planRecipeId != null) {
                    targetIntent.putExtra("me.midafen.mealplan.common.PLAN_RECIPE_ID", planRecipeId);
                }
                if (mealType != null) {
                    targetIntent.putExtra("me.midafen.mealplan.common.MEAL_TYPE", mealType);
                }
                targetIntent.putExtra("me.midafen.mealplan.common.RECIPE_HIDE_PRICE", source.isPriceHidden());

                if (requestCode != null) {
                    targetIntent.putExtra("me.midafen.mealplan.common.REQUEST_CODE", requestCode);
                    startActivityForResult(targetIntent, requestCode);
                } else {
                    startActivity(targetIntent);
                }
            }
        }
    }
}
