/*
 * Robolectric UI tests of the launcher activity and the screens it opens: settings, language
 * switching with a spoken clip, GDPR, remove-ads rewards, subscription and billing, exit, review
 * and recommendations. Every test starts from the launcher that launch sets up. Dialogs are driven
 * through shown, which takes the newest dialog and requires it to be on screen, and through click,
 * which taps a view and then idles. Results are read from views, SPUtils preferences, started
 * intents, toasts, and the FirebaseAnalytics and GoogleBilling log tags.
 */
package com.brirerel.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.blankj.utilcode.util.SPUtils;
import com.brirerel.a.activity.SubscribeActivity;
import com.brirerel.a.activity.UnityPlayerActivity;
import com.brirerel.a.bean.AppRecommnedBean;
import com.brirerel.a.dialog.GDPRDialog;
import com.brirerel.a.dialog.LanguageDialog;
import com.brirerel.a.dialog.RemoveAdToastDialog;
import com.brirerel.a.dialog.ReviewAppDialog;
import com.brirerel.a.manager.RemoveAdManager;
import com.brirerel.a.recommend.RecommendLocalData;
import com.brirerel.a.util.Utils;
import com.brirerel.a.util.languagelib.MultiLanguageUtil;
import com.garsavik.google.billing.i.BillingServiceImpl;
import com.garsavik.google.billing.i.BillingServiceTest;
import com.garsavik.google.billing.i.util.CacheUtil;
import com.garsavik.google.billing.i.util.LogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * After a language change the controller holds a recreated activity, so later steps use
     * launcher.get() rather than the activity field, which keeps the first instance.
     */
    private ActivityController<UnityPlayerActivity> launcher;
    private UnityPlayerActivity activity;

    @Before
    public void launch() {
        // Robolectric's media player plays any clip as 400 ms of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // setup runs the activity through create, start and resume; awaitLaunchConfig then runs
        // before any test body, so every test starts after the launch config step.
        launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = launcher.get();
        TestServer.awaitLaunchConfig();
    }

    /**
     * Fails at the assertion when the newest dialog is not showing, so a step that expected a
     * dialog to open stops right there.
     */
    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Each tap is followed by idleUntil with a condition that is already true, so callers do not
     * wait on any state of their own.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        TestServer.idleUntil(() -> true);
    }

    /**
     * Matches a FirebaseAnalytics line that begins with "event <name> " and contains the param
     * text, e.g. PayClick with "source=home"; the trailing space stops a shorter event name from
     * matching a longer one that starts with it.
     */
    private static boolean logged(String event, String param) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event " + event + " ") && l.msg.contains(param));
    }

    /**
     * Registers an activity for an ACTION_VIEW intent on exactly this URL, so the package manager
     * can resolve that link when the app opens it.
     */
    private void browserHandles(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /**
     * Opens the language dialog on the launcher and checks the colour that each row draws.
     */
    private void assertOnlyHighlighted(int chosen) {
        new LanguageDialog(launcher.get()).show();
        TestServer.idleUntil(() -> true);
        // The reference colours are the top-left pixels of the check and uncheck images. Each row
        // is drawn into a bitmap of its own size, and its pixel (1,1) must equal the check colour
        // only for the chosen row. Real pixels need the native graphics mode that the calling test
        // sets.
        int check = BitmapFactory.decodeResource(app.getResources(), R.mipmap.dialog_check).getPixel(0, 0);
        int uncheck = BitmapFactory.decodeResource(app.getResources(), R.mipmap.dialog_uncheck).getPixel(0, 0);
        for (int row : new int[]{R.id.tv_en, R.id.tv_zh, R.id.tv_ko, R.id.tv_ja, R.id.tv_pt, R.id.tv_es}) {
            View view = shown().findViewById(row);
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            assertEquals(row == chosen ? check : uncheck, bitmap.getPixel(1, 1));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsOpenLanguageSwitchAndGdpr() throws Exception {
        activity.openSetting();
        click(shown(), R.id.constraint_language);
        Dialog language = shown();
        assertTrue(language instanceof LanguageDialog);
        // Choosing Japanese sets the locale at once, but the dialog stays open while its clip
        // plays, which is 400 ms under the provider set in launch, and closes after that.
        click(language, R.id.tv_ja);
        assertEquals("ja", MultiLanguageUtil.getInstance().getLanguageLocale(activity));
        assertTrue("the dialog waits for its clip", language.isShowing());
        TestServer.idleUntil(() -> !language.isShowing());
        // All six language clips must exist in assets with a non-zero length.
        for (String clip : new String[]{"en", "cn", "ko", "pt", "ja", "es"}) {
            assertTrue(app.getAssets().openFd("audio/" + clip + ".mp3").getLength() > 0);
        }
        // Closing the dialog recreates the launcher, so the controller now returns a different
        // activity.
        org.junit.Assert.assertNotSame("redrawn in the new language", activity, launcher.get());
        assertOnlyHighlighted(R.id.tv_ja);
        // Closed before its clip ends, the dialog still redraws the launcher in the new language.
        UnityPlayerActivity beforePt = launcher.get();
        Dialog again = shown();
        click(again, R.id.tv_pt);
        click(again, R.id.close_btn);
        org.junit.Assert.assertNotSame(beforePt, launcher.get());
        assertOnlyHighlighted(R.id.tv_pt);
        shown().dismiss();

        // Settings are opened on the recreated launcher, because the activity field still points
        // at the instance that was replaced.
        UnityPlayerActivity redrawn = launcher.get();
        redrawn.openSetting();
        click(shown(), R.id.constraint_gdpr);
        Dialog gdpr = shown();
        assertTrue(gdpr instanceof GDPRDialog);
        click(gdpr, R.id.close_btn);
        assertFalse(gdpr.isShowing());
    }

    @Test
    public void gdprAgreeRunsTheListenerAndTheLinkOpensThePage() {
        List<String> agreed = new ArrayList<>();
        // The listener is a Kotlin function that returns Unit, so the Java lambda must return
        // Unit.INSTANCE; a tap on gdpr_tv must call it exactly once.
        new GDPRDialog(activity, () -> { agreed.add("agree"); return kotlin.Unit.INSTANCE; }).show();
        click(shown(), R.id.gdpr_tv);
        assertEquals(List.of("agree"), agreed);

        String page = "https://en.wikipedia.org/wiki/General_Data_Protection_Regulation";
        browserHandles(page);
        // The second dialog gets a null listener and only its link is tapped; the started intent
        // must carry the page URL registered just above.
        new GDPRDialog(activity, null).show();
        click(shown(), R.id.container_jump);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void watchedRewardsCountUpToTheFreePeriod() {
        activity.openRemoveAd(0, "");
        Dialog dialog = shown();
        // The counter starts at (0/3); each tap on container_watch raises load_rewarded_num by
        // one, and only the third tap makes Utils.loadRewardTime true.
        assertEquals("(0/3)", ((TextView) dialog.findViewById(R.id.tv_watch_num)).getText().toString());
        for (int watched = 1; watched <= 3; watched++) {
            click(dialog, R.id.container_watch);
            // A final copy of watched, because the lambda passed to idleUntil needs an effectively
            // final variable.
            int expected = watched;
            TestServer.idleUntil(() -> SPUtils.getInstance().getInt("load_rewarded_num", 0) == expected);
            assertEquals(watched == 3, Utils.loadRewardTime());
            // The dialog is reopened after the first and second watches to read the count again:
            // (1/3), then (2/3).
            if (watched < 3) {
                activity.openRemoveAd(0, "");
                dialog = shown();
                assertEquals("(" + watched + "/3)", ((TextView) dialog.findViewById(R.id.tv_watch_num)).getText().toString());
            }
        }
        // Once the free period is earned, the dialog shows constraint_use and hides the watch
        // button.
        activity.openRemoveAd(0, "");
        assertEquals(View.VISIBLE, shown().findViewById(R.id.constraint_use).getVisibility());
        assertEquals(View.GONE, shown().findViewById(R.id.container_watch).getVisibility());

        // Closing the ad-over dialog opened with true keeps the free period; opened with false,
        // closing it resets the count to 0 and ends the period.
        activity.openAdOver(true);
        click(shown(), R.id.close);
        assertTrue(Utils.loadRewardTime());
        activity.openAdOver(false);
        click(shown(), R.id.close);
        assertEquals(0, SPUtils.getInstance().getInt("load_rewarded_num", -1));
        assertFalse(Utils.loadRewardTime());

        // Type 1 shows the single-ad text and hides the watch counter.
        activity.openRemoveAd(1, "7");
        assertEquals(activity.getString(R.string.ad_one_text), ((TextView) shown().findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, shown().findViewById(R.id.tv_watch_num).getVisibility());
    }

    @Test
    public void subscribeShowsThePriceRestoresAndConfirmsAPaidPurchase() throws Exception {
        // openSubscribe only records the started intent, so the subscribe screen is built by hand
        // from that intent to carry its source extra.
        activity.openSubscribe("home");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("home", intent.getStringExtra("source"));
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        TextView price = subscribe.getBinding().tvPrice;
        assertEquals("$ 99.0", price.getText().toString());
        subscribe.getBinding().containerPay.performClick();
        assertTrue(logged("PayClick", "source=home"));
        subscribe.getBinding().subscribeRestore.performClick();
        // Restore before any purchase reports that there is no active order.
        assertEquals("No active order", ShadowToast.getTextOfLatestToast());

        // Only a test can make a purchase paid: it signs one with its own key.
        KeyPair keys = BillingServiceTest.testKeys();
        // The signed purchase goes to RemoveAdManager's singleton. The test then waits for the
        // price view to show sub_ok and checks the PayOk event, the remove-ads flag, the hidden
        // banner and a successful restore.
        new BillingServiceImpl(app, false, BillingServiceTest.publicKey(keys), RemoveAdManager.getInstance())
                .onPurchasesUpdated(BillingResult.of(BillingClient.BillingResponseCode.OK),
                        List.of(BillingServiceTest.signedPurchase(keys, RemoveAdManager.REMOVE_AD_PID, 0)));
        TestServer.idleUntil(() -> subscribe.getString(R.string.sub_ok).contentEquals(price.getText()));
        assertTrue(logged("PayOk", "orderId=GPA.1"));
        assertTrue(RemoveAdManager.getInstance().isRemoveAd());
        assertEquals(View.GONE, activity.getBinding().adView.getVisibility());
        subscribe.getBinding().subscribeRestore.performClick();
        assertEquals("Restore success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsBuysOnlyOnATapAndARefundShowsAdsAgain() throws Exception {
        // A new manager, not the singleton, so no product details are known yet; debug logging is
        // switched on before the calls whose GoogleBilling lines billingLogged reads.
        RemoveAdManager manager = new RemoveAdManager();
        LogUtil.isDebug = true;
        manager.buy(activity);
        // Play answers with the product after the tap: no purchase starts by itself.
        manager.onProductDetails(List.of(new ProductDetails("{\"productId\":\"remove_ads\",\"type\":\"inapp\"}")));
        TestServer.idleUntil(() -> true);
        assertFalse(billingLogged("launchBilling start"));
        // With the product details now known, a second tap launches billing.
        manager.buy(activity);
        assertTrue(billingLogged("launchBilling start"));

        // Bought before, refunded since: Play finds no purchase, and the ads come back.
        CacheUtil.saveCache(app, "user_purchased_pids", RemoveAdManager.REMOVE_AD_PID);
        // The cached pid makes isRemoveAd true at once; queryPurchases then finds no purchase, and
        // the wait ends when the flag clears.
        assertTrue(manager.isRemoveAd());
        manager.queryPurchases();
        TestServer.idleUntil(() -> !manager.isRemoveAd());
    }

    /**
     * An exact match on the message, unlike the prefix and substring checks of the analytics
     * helpers.
     */
    private static boolean billingLogged(String text) {
        return ShadowLog.getLogsForTag("GoogleBilling").stream().anyMatch(l -> l.msg.equals(text));
    }

    @Test
    public void backOpensTheExitDialog() {
        // stay_btn closes the dialog and leaves the activity running; exit_btn finishes the
        // activity.
        activity.onBackPressed();
        click(shown(), R.id.stay_btn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(shown(), R.id.exit_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewStarsReportTheirRatingAndHighOnesOpenTheStore() {
        List<Integer> presses = new ArrayList<>();
        // The listener receives 0 for the three-star tap and 1 for the five-star tap, so presses
        // must read [0, 1].
        new ReviewAppDialog(activity, presses::add).show();
        click(shown(), R.id.iv3);
        new ReviewAppDialog(activity, presses::add).show();
        click(shown(), R.id.iv5);
        assertEquals(List.of(0, 1), presses);

        browserHandles("market://details?id=com.brirerel.a");
        // openReview(4) tags the source as s4; a four-star tap must open the store URL that
        // browserHandles made resolvable and log ReviewAppSucc.
        activity.openReview(4);
        click(shown(), R.id.iv4);
        assertEquals("market://details?id=com.brirerel.a", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(logged("ReviewAppSucc", "source=s4"));
    }

    @Test
    public void rewardedOfferWatchesOrClearsAds() {
        activity.openRewardedAdOffer();
        // clear_ad_btn starts an activity whose source extra is "rewarded"; watch_ad_btn raises
        // the rewarded count to 1; close_btn dismisses the offer.
        click(shown(), R.id.clear_ad_btn);
        assertEquals("rewarded", shadowOf(activity).getNextStartedActivity().getStringExtra("source"));
        activity.openRewardedAdOffer();
        click(shown(), R.id.watch_ad_btn);
        TestServer.idleUntil(() -> SPUtils.getInstance().getInt("load_rewarded_num", 0) == 1);
        activity.openRewardedAdOffer();
        Dialog offer = shown();
        click(offer, R.id.close_btn);
        assertFalse(offer.isShowing());
    }

    @Test
    public void recommendationsComeFromTheStoredListElseTheLocalEntry() {
        // With nothing stored, the list holds one local entry pointing at the videoh5 drawable. A
        // stored list whose data array is empty still falls back to that entry, and a non-empty
        // stored list is used as stored.
        List<AppRecommnedBean> local = RecommendLocalData.getRecommnedData(app);
        assertEquals(1, local.size());
        assertEquals("android.resource://com.brirerel.a/" + R.drawable.videoh5, local.get(0).getUrl());
        SPUtils.getInstance().put("recommned_home_pop", "{\"data\":[]}");
        assertEquals("Videoh5", RecommendLocalData.getRecommnedData(app).get(0).getPackageName());
        SPUtils.getInstance().put("recommned_home_pop", "{\"data\":[{\"url\":\"u\",\"packageName\":\"p\",\"jump\":\"j\"}]}");
        assertEquals("p", RecommendLocalData.getRecommnedData(app).get(0).getPackageName());
    }
}
