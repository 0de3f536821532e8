package com.tortetro.joinutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.cyrorel.BillingService;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.NativeProtocol;
import com.pelverel.libapplicationkitoversea.SnailAnySDKKitOversea;
import com.pelverel.templateapplication.AppHost;
import com.pelverel.templateapplication.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The channel as the game calls it, through the kit and ISnailAnySDKMain, after MainActivity started. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private MainActivity activity;
    /**
     * JUnit builds a new test instance for each test, so every test gets its own channel.
     */
    private final ISnailAnySDKMain channel = new SnailAnySDKMain();

    @Before
    public void start() {
        activity = AppHost.start();
        AppsFlyerLib.getInstance().setDebugLog(true);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        ShadowLog.clear();
    }

    @After
    public void resetBilling() {
        BillingService.setLoginAnswer((String[]) null);
        BillingService.setPaid(false);
    }

    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns null when the engine has logged nothing.
     */
    private static String lastEngineLine() {
        List<String> lines = AppHost.engineLog();
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    /** AppsFlyer sends on its own threads: waits up to five seconds for the expected count. */
    private static int appsFlyerEvents(String name, int expected) throws InterruptedException {
        // The first pass counts at once; later passes wait 50 ms each, up to 100 passes or about
        // 4.95 s. The loop stops as soon as the count equals expected and otherwise returns the
        // last count. With expected 0 it ends after the first count.
        int count = 0;
        for (int i = 0; i < 100 && count != expected; i++) {
            Thread.sleep(i == 0 ? 0 : 50);
            count = 0;
            // Only exact "sendTrackingWithEvent" lines under this AppsFlyer tag are counted.
            for (String message : log("AppsFlyer_5.4.3")) {
                count += message.equals("******* sendTrackingWithEvent: " + name) ? 1 : 0;
            }
        }
        return count;
    }

    private static int facebookEvents(String name) {
        int count = 0;
        for (String message : log("FacebookSDK.AppEvents")) {
            // Facebook events are matched by the event name field inside the logged JSON.
            count += message.contains("\"_eventName\":\"" + name + "\"") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void loginAnswersFailureUntilTheSdkSignsIn() {
        channel.callLogin(activity);
        // With no login answer set, the failure callback carries an empty argument after the
        // space.
        assertEquals("onLoginFail ", lastEngineLine());
        assertTrue(log("BillingService").contains("login googleplay"));

        BillingService.setLoginAnswer("type.common", "acc1", "name1", "tok1");
        channel.callLogin(activity);
        // A common login reports account|name|empty|0.
        assertEquals("onLoginSuccess acc1|name1||0", lastEngineLine());

        BillingService.setLoginAnswer("type.google", "gacc", "Bob", "gt");
        channel.callSwitchAccount(activity);
        assertTrue(log("BillingService").contains("loginChange googleplay"));
        // A Google login reports name|token|#google_gmid<token>,name,1,v3|1.
        assertEquals("onLoginSuccess Bob|gt|#google_gmidgt,Bob,1,v3|1", lastEngineLine());
    }

    @Test
    public void facebookLoginBuildsItsLoginStringAndReplacesAnEmptyToken() {
        BillingService.setLoginAnswer("type.facebook", "fbacc", "Ann", "abc", "42");
        channel.callLogin(activity);
        // Facebook adds the extra field after the name with $, and uses 2 and v2.0:
        // Ann|abc|#facebook_gmidabc,Ann$42,2,v2.0|1.
        assertEquals("onLoginSuccess Ann|abc|#facebook_gmidabc,Ann$42,2,v2.0|1", lastEngineLine());

        BillingService.setLoginAnswer("type.facebook", "fbacc", "Ann", null, "42");
        channel.callLogin(activity);
        // A null token is replaced by a fixed prefix plus 32 hex digits. The backreference
        // requires that the same value appears in both places.
        assertTrue(lastEngineLine().matches(
                "onLoginSuccess Ann\\|(FUCKFBNONEUID[0-9a-f]{32})\\|#facebook_gmid\\1,Ann\\$42,2,v2.0\\|1"));
    }

    @Test
    public void noticesSubmitDebugModeAndExitReachTheSdk() {
        channel.callLogout(activity);
        channel.callLaunchSuccess(activity, "player");
        channel.callLaunchFail(activity);
        channel.callSetDebugMode(true);
        // The expected calls map arguments by position: "verify" becomes the server id, "role" the
        // account id, "dev" the role id, "S1" the role name, and "acct" the SKU list.
        channel.callSubmitLoginInfo(activity, 3, "S1", "dev", 12, "verify", "user", "role", "acct");
        List<String> calls = log("BillingService");
        for (String expected : new String[] {"logout", "loginSuccess", "loginFail", "setSandBox true",
                "setServerId verify", "setAccountId role", "sendLoginForm googleplay", "setRoleId dev",
                "setRoleName S1", "checkGoogleSkus [acct]"}) {
            // Passing expected as the message names whichever call is missing.
            assertTrue(expected, calls.contains(expected));
        }
        channel.callExitGameSDK(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ordersGetANumberFromTheirInput() {
        channel.callCreateOrderNo(activity, "server9", "acct9", "gem,1");
        // The order number places server9, acct9 and gem, taken from "gem,1", between fixed parts.
        assertEquals("onPaymentCreateOrderNo 1001-server9-acct9-gem-100|", lastEngineLine());

        SnailAnySDKKitOversea.callCreateOrderNoWithSnailCoin("s", "coin5", "4.99", "Coins", "USD", "x");
        // The Snail coin order uses the price 4.99, the name Coins and the id coin5.
        assertEquals("onPaymentCreateOrderNo 1001-4.99-Coins-coin5-300|", lastEngineLine());

        SnailAnySDKKitOversea.callCreateOrderNoWithPayPlatform("s", "p", "1", "n", "USD");
        SnailAnySDKKitOversea.callPopPayplatformSelectView();
        // The pay-platform calls send no new order callback, so the last line is unchanged.
        assertEquals("onPaymentCreateOrderNo 1001-4.99-Coins-coin5-300|", lastEngineLine());
    }

    private void pay() {
        // One regular payment plus one subscription: two payments per call, hence the counts of 2
        // once paid.
        channel.callPay(activity, "sku.gem", "goods.gem", 1, 4.99f, "code", "s1", "Server", "r1", "Hero",
                "url", "type", "sub", "crypted");
        SnailAnySDKKitOversea.callPaySubs("sku.vip", "9.99", "extra");
    }

    @Test
    public void revenueIsReportedOnlyForPaidPayments() throws Exception {
        pay();
        // When unpaid, the payment is logged as such and no purchase event is sent.
        assertTrue(log("BillingService").contains("paymentAbroad sku.gem unpaid"));
        assertEquals(0, appsFlyerEvents("af_purchase", 0));

        BillingService.setPaid(true);
        pay();
        // Each paid payment sends af_purchase and purchase to AppsFlyer and Purchase to Facebook.
        assertEquals(2, appsFlyerEvents("af_purchase", 2));
        assertEquals(2, appsFlyerEvents("purchase", 2));
        assertEquals(2, facebookEvents("Purchase"));
    }

    @Test
    public void analyticsCountRegistrationAndTutorialOnce() throws Exception {
        channel.callSubmitLoginInfo(activity, 1, "S1", "dev", 1, "v", "u", "r", "a");
        channel.callSubmitLoginInfo(activity, 1, "S1", "dev", 1, "v", "u", "r", "a");
        // Two identical submits: registration counts once, while Login counts twice.
        assertEquals(1, appsFlyerEvents("af_complete_registration", 1));
        assertEquals(1, facebookEvents("fb_mobile_complete_registration"));
        assertEquals(2, appsFlyerEvents("Login", 2));
        assertEquals(2, facebookEvents("Login"));

        for (int level : new int[] {3, 4, 5, 10, 17}) {
            channel.callRoleLevelUp(activity, level, "Hero", "1", "0", "0", "0");
        }
        // Across levels 3, 4, 5, 10 and 17, tutorial completion is sent once. Level10 goes only to
        // AppsFlyer and Level17 reaches Facebook.
        assertEquals(1, appsFlyerEvents("af_tutorial_completion", 1));
        assertEquals(1, facebookEvents("fb_mobile_tutorial_completion"));
        assertEquals(1, appsFlyerEvents("Level10", 1));
        assertEquals(0, facebookEvents("Level10"));
        assertEquals(1, facebookEvents("Level17"));

        channel.callCreateRole(activity, "S1", "r1", "Hero", "1", "100");
        assertEquals(1, appsFlyerEvents("CreateRole", 1));
    }

    /** Shares a link and answers as Facebook's activity does: a protocol result for that call. */
    private String share(int resultCode, Bundle results, FacebookException error) {
        SnailAnySDKKitOversea.callFacebookShareFunction("title", "text", "img", "https://example.com/x");
        // The share must open FacebookActivity for a result, and the test answers that request
        // with a protocol result built for the same intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", request.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(request.intent, resultCode,
                NativeProtocol.createProtocolResultIntent(request.intent, results, error));
        return lastEngineLine();
    }

    @Test
    public void facebookShareResultsReachTheGame() {
        Bundle posted = new Bundle();
        posted.putString("post_id", "1");
        // Codes reaching the game: a post id gives 1, a cancel exception gives 2, and any other
        // error gives 0.
        assertEquals("OnFacebookShareResult 1", share(Activity.RESULT_OK, posted, null));
        assertEquals("OnFacebookShareResult 2",
                share(Activity.RESULT_CANCELED, null, new FacebookOperationCanceledException()));
        assertEquals("OnFacebookShareResult 0", share(Activity.RESULT_OK, null, new FacebookException("failed")));
    }

    /** Facebook 5.15.3's AppInviteDialog.canShow() is always false: no dialog, so no invite result. */
    @Test
    public void inviteOpensNothingAsTheSdkRetiredAppInvites() {
        SnailAnySDKKitOversea.callFacebookInviteFunction("https://example.com/app", "https://example.com/p.png");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void achievementsReportedAreShown() {
        SnailAnySDKKitOversea.callReportGoogleAchievementFunction("ach.first");
        SnailAnySDKKitOversea.callShowGoogleAchievementsFunction();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The reported achievement id shows as the first item of the achievements dialog.
        assertEquals("ach.first", shadowOf(dialog).getItems()[0].toString());
    }
}
