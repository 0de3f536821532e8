/*
 * Connects the game to BillingService for login, account switching, the user centre, order
 * creation and payment, and reports outcomes to a SnailAnySDKListener. platformInit must run
 * first. It reads the game ID, debug flag and channel ID from manifest meta-data, configures the
 * billing version, language and sandbox, stores the listener, and attaches the login handler to
 * the shared login callback. Login and account switching reuse that callback; its handler records
 * m_account for the provider and passes the user, token and a provider-specific extra string to
 * the listener. Each payment method builds a fresh callback with one action and, on success,
 * reports revenue through NxCollect.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingCallbackResult;
import com.cyrorel.BillingLanguage;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.tortetro.anysdk.R;
import com.tortetro.anysdk.util.LogTool;
import com.tortetro.joinutil.SnailAnySDKListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class NxPlatform {
    /**
     * Holds the integer meta-data SNAIL_GAME_ID as a string, so a missing key gives "0"; it stays
     * null if the package lookup fails.
     */
    public String m_gameID = null; // cp appid
    /**
     * Accepts String or Integer meta-data and stays null for any other type or when the key is
     * absent; it is sent as "channelId" in login and login-form bundles.
     */
    public String m_channelID = null;
    private boolean m_isDebug = false; // debug开关
    /**
     * Empty until a login succeeds, then holds "provider|account", for example "Google|123";
     * NxCollect reads it when reporting registration.
     */
    private String m_account = "";
    private final int LOGIN_TYPE_ACCOUNT = 0;
    private final int LOGIN_TYPE_KEY = 1;
    private SnailAnySDKListener m_listener;
    /**
     * Shared by login and account switching; it receives its action.login handler only in
     * platformInit, so init has to come before those calls.
     */
    private BillingCallback m_loginCallback = new BillingCallback();
    /**
     * The handler reads params as: index 0 login type, 1 account, 2 user name, 3 token, and for
     * Facebook only, 4 game user id. A result code other than 1 gives onLoginFail(""), and other
     * actions are ignored. An unrecognised login type leaves m_account unchanged and makes no
     * listener call.
     */
    private BillingCallbackResult m_loginResult = new BillingCallbackResult()
    {
        @Override
        public void onResult(int resultCode, String action, String[] params)
        {
            if ("action.login".equals(action))
            {
                if (resultCode == 1)
                {
                    // Null entries become empty strings before any comparison or concatenation, so
                    // the array needs at least four slots, and five on the Facebook path.
                    params[0] = params[0] == null ? "" : params[0];
                    params[1] = params[1] == null ? "" : params[1];
                    params[2] = params[2] == null ? "" : params[2];
                    params[3] = params[3] == null ? "" : params[3];
                    String account = params[1];
                    String userName = params[2];
                    String token = params[3];
                    String loginType = params[0];
                    String loginParam = "";
                    String loginSource = "0";
                    String gameUserName = "0";
                    String gameUserId = "";
                    // For common or random logins, the listener gets the account as the user name,
                    // params[2] as the token, an empty extra string and flag 0; params[3] is not
                    // read on this path.
                    if(loginType.equals("type.common") || loginType.equals("type.random")){
                        m_account = "snail|"+account;
                        userName = account;
                        token = params[2];
                        m_listener.onLoginSuccess(userName,token,loginParam, 0);

                    }else if(loginType.equals("type.facebook")){
                        m_account = "FaceBook|"+account;
                        gameUserName = userName;
                        params[4] = params[4] == null ? "" : params[4];
                        loginSource ="2";
                        gameUserId = params[4];
                        // When Facebook returns no token, the token becomes a fixed prefix
                        // followed by the 32 hex characters of a random UUID with its dashes
                        // removed, so the extra string and the listener always get a non-empty
                        // token.
                        if(TextUtils.isEmpty(token)){
                            UUID uuid=UUID.randomUUID();
                            String suuid=uuid.toString().replaceAll("-","");
                            token = "FUCKFBNONEUID"+suuid;
                        }

                        // For example, token "T", user "Ann" and game user id "42" build
                        // "#facebook_gmidT,Ann$42,2,v2.0".
                        StringBuilder paramsb = new StringBuilder();
                        paramsb.append("#facebook_");
                        paramsb.append("gmid");
                        paramsb.append(token);
                        paramsb.append(",");
                        paramsb.append(gameUserName);
                        paramsb.append("$");
                        paramsb.append(gameUserId);
                        paramsb.append(","+loginSource+",v2.0");
                        m_listener.onLoginSuccess(gameUserName,token,paramsb.toString(), 1);

                    }else if(loginType.equals("type.google")){
                        m_account = "Google|"+account;
                        gameUserId = userName;
                        gameUserName = userName;
                        loginSource = "1";
                        // For Google, params[2] serves as both game user id and name; for example,
                        // token "T" and user "Bob" build "#google_gmidT,Bob,1,v3".
                        StringBuilder paramsb = new StringBuilder();
                        paramsb.append("#google_");
                        paramsb.append("gmid");
                        paramsb.append(token);
                        paramsb.append(",");
                        paramsb.append(gameUserId);
                        paramsb.append(","+loginSource+",v3");
                        m_listener.onLoginSuccess(gameUserName,token,paramsb.toString(), 1);
                    }
                }
                else
                    m_listener.onLoginFail("");

            }

        }
};


    public NxPlatform() {
    }

    private static class NxPlatformSelf {
        private static final NxPlatform INSTANCE = new NxPlatform();
    }

    public static NxPlatform getInstance() {
        return NxPlatformSelf.INSTANCE;
    }

    /**
     * Shows the welcome layout and schedules its dismissal 3000 ms later.
     */
    private void showWelDialog(Activity activity){
        final Dialog welcomeDialog = new Dialog(activity,R.style.Channel_CustomDialog);
        welcomeDialog.setContentView(R.layout.channel_welcome);
        welcomeDialog.show();

        // Timer runs the task on its own background thread, and cancelling it inside the task lets
        // that thread end after this single run.
        final Timer tTimer = new Timer();
        tTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                welcomeDialog.dismiss();
                tTimer.cancel();
            }
        }, 3000);

    }

    public void platformInit(Activity _activity, SnailAnySDKListener listener) {

        showWelDialog( _activity);                                     //显示初始化界面

        try {
            ApplicationInfo ai = _activity.getPackageManager().getApplicationInfo(_activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // getInt falls back to 0 for a missing key. Only NameNotFoundException is caught
            // below, so nothing here handles a null metaData bundle.
            m_gameID = String.valueOf(ai.metaData.getInt("SNAIL_GAME_ID"));
            m_isDebug = ai.metaData.getBoolean("SNAIL_DEBUG_MODE");

            Object cid = ai.metaData.get("SNAIL_CHANNEL_ID");
            if (cid instanceof String) {
                m_channelID = (String) cid;

            } else if (cid instanceof Integer) {
                m_channelID = cid.toString();
            }
            // The version is set to GOOGLE before the language is chosen, because the Russian
            // branch overrides it with GOOGLE_RUSSIA; swapping the order would lose that override.
            BillingService.setVersion(BillingVersion.GOOGLE);                      //设置渠道号
            BillingService.setGameId(m_gameID);
            SharedPreferences localVersionFile = _activity.getSharedPreferences(
                    "TorteTroLanguage", Context.MODE_PRIVATE);
            // The language comes from "TorteTroLanguage" prefs and defaults to "english".
            // Unrecognised values fall through to English.
            String sLangue = localVersionFile.getString("selectLanguage", "english");
            if ("chineses".equals(sLangue))
                BillingService.setLanguage(BillingLanguage.CHINESE_SIMPLIFIED);
            else if ("chineset".equals(sLangue))
                BillingService.setLanguage(BillingLanguage.CHINESE_TRADITIONAL);
            else if ("french".equals(sLangue))
                BillingService.setLanguage(BillingLanguage.FRENCH);
            else if ("german".equals(sLangue))
                BillingService.setLanguage(BillingLanguage.GERMAN);
            else if ("thailand".equals(sLangue))
                BillingService.setLanguage(BillingLanguage.THAI);
            else if("russian".equals(sLangue))
            {
                // Russian is the only language that also changes the billing version and hides VK.
                BillingService.setVersion(BillingVersion.GOOGLE_RUSSIA);
                BillingService.setLanguage(BillingLanguage.RUSSIAN);
                BillingService.setVKVisible(false);
            }
            else
                BillingService.setLanguage(BillingLanguage.ENGLISH);
        } catch (PackageManager.NameNotFoundException e) {
            // After a failed lookup, game ID and channel stay null and billing is left
            // unconfigured, but the steps below still run, and with m_isDebug false they lower the
            // log level.
            e.printStackTrace();
        }

        // Debug mode turns on the billing sandbox. Release mode keeps only LogTool errors.
        if (m_isDebug) {
            // Sandbox is only switched on here, never off; setDebugMode is the way to turn it off
            // later.
            BillingService.setSandBox(true);
        }
        if (!m_isDebug) {
            LogTool.LEVEL = Log.ERROR;
        }

        m_listener = listener;

        // This attaches the login handler that loginOrSwitchAccount relies on, through the shared
        // callback.
        m_loginCallback.addAction("action.login", m_loginResult);

        LogTool.w("AnySDK", "platformInit1:" + m_gameID + "|" + m_channelID + "|" + m_isDebug);
    }

    public void setDebugMode(boolean isDebug) {
        // Changes only the billing sandbox; m_isDebug and the LogTool level keep the values
        // platformInit set.
        BillingService.setSandBox(isDebug);
    }

    /**
     * 登录
     *
     * @param thisActivity
     */
    public void platformLogin(Activity thisActivity) {

        loginOrSwitchAccount(thisActivity, true);
    }

    /**
     * 切换账号
     *
     * @param act
     */
    public void platformSwitchAccount(Activity act) {
        loginOrSwitchAccount(act, false);
    }

    /**
     * 登录或者切换账号
     *
     * @param _activity
     * @param isLogin
     */
    private void loginOrSwitchAccount(Activity _activity, boolean isLogin) {
        // Both paths send the same bundle, with a channel ID that may be null, and both deliver
        // results to the shared login callback.
        Bundle bundle = new Bundle();
        bundle.putString("channelId", m_channelID);
        if (isLogin) {
            BillingService.login(_activity, bundle, m_loginCallback);
        } else {
            BillingService.loginChange(_activity, bundle, m_loginCallback);
        }
    }

    /**
     * 登录成功后的消息通知
     *
     * @param act
     */
    public void loginSuccess(Activity act) {
        BillingService.loginSuccess(act);
    }

    /**
     * 登录失败后的消息通知
     *
     * @param act
     */
    public void loginFail(Activity act) {
        BillingService.loginFail(act);
    }

    /**
     * Returns "" before the first successful login, otherwise the provider-prefixed account.
     */
    public String getAccount() {
        return m_account;
    }

    /**
     * 注销
     *
     * @param act
     */
    public  void platformLogout(Activity act)
    {
        BillingService.logout(act);
    }


    /**
     * 提交用户信息
     *
     * @param activity
     * @param userName 角色名字
     * @param roleId   角色id
     * @param userID   服务器id
     */
    public void platformSubmitLoginInfo(final Activity activity,
                                        final int level, final String userName, final String roleId,
                                        final int viplevel, final String userID, final String zoneName,
                                        String account, final String comment) {
        Bundle para = new Bundle();
        // BillingService defines what each index means; here every flag is 1 except index 3 of the
        // button-visibility array.
        final int floatButtonVisible[] = {1, 1, 1, 0, 1};
        final int floatUrlInBrowser[] = {1, 1, 1, 1, 1};
        para.putIntArray("extra.key.is.float.button.visible",
                floatButtonVisible);
        para.putIntArray("extra.key.is.float.url.in.browser",
                floatUrlInBrowser);
        // userID is used as the server ID, and the server and account are set before the float
        // view and login form are shown.
        BillingService.setServerId(userID);
        BillingService.setAccountId(activity, account);
        BillingService.userCenterFloatViewShow(activity, para, null);
        Bundle bundle = new Bundle();
        bundle.putString("channelId", m_channelID);
        BillingService
                .sendLoginForm(activity, bundle);
        // The comment argument becomes the only SKU checked, after the role ID and name are set.
        ArrayList<String> skulist = new ArrayList<String>();
        skulist.add(comment);
        BillingService.setRoleId(roleId);
        BillingService.setRoleName(userName);
        BillingService.checkGoogleSkus(activity, null, skulist);
    }

    /**
     * 获取订单号
     *
     * @param userID
     * @param account
     * @param productInfo
     */
    public void platformCreateOrderNo(Activity activity, String userID,String account, String productInfo) {
        BillingService.setAccountId(activity, account);
        BillingService.setServerId(userID);
        // Only the first comma-separated field is used as the product, so "gem100,abc" gives
        // "gem100"; a string with no comma is used whole.
        String s[] = productInfo.split(",");
        String product = s[0];
        String price = "100";
        BillingCallback callback = new BillingCallback();
        // On success, parameters[0] goes to the listener as the order number with an empty second
        // argument; failures make no listener call.
        callback.addAction("action.create.order", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] parameters) {
                if (1 == resultCode && "action.create.order".equals(action)) {
                    m_listener.onPaymentCreateOrderNo(parameters[0], "");
                }
            }
        });
        BillingService.createOrderAbroad(activity, price, product, null, null, null, null, null, callback);

    }



    /**
     * 获取订单号（snail币支付方式）
     *
     * @param productID
     * @param userID
     * @param account
     */
    public void platformCreateOrderNoWithSnailCoin(final Activity obj, String productID, String userID, String account) {
        String price = "300";
        BillingCallback callback = new BillingCallback();
        callback.addAction("action.create.order", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] parameters) {
                if (1 == resultCode && "action.create.order".equals(action)) {
                    m_listener.onPaymentCreateOrderNo(parameters[0], "");
                }
            }
        });
        // Unlike platformCreateOrderNo, userID and account are passed straight to
        // createOrderAbroad instead of being set on BillingService first.
        BillingService.createOrderAbroad(obj, price, productID, userID, account, null, null, null, callback);
    }


    /**
     * 订阅支付
     *
     * @param activity
     * @param productID
     * @param price
     */
    public void platformCallPaySubs(final Activity activity, final String productID, final String price) {
        // The product info is set before paymentAbroadSubs starts the purchase.
        BillingService.setProductInfo(activity, "400", productID, null, null, null, null, null);
        BillingCallback callback = new BillingCallback();
        callback.addAction("action.payment", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] parameters) {
                if (1 == resultCode && "action.payment".equals(action)) {
                    // Float.valueOf parses the price string inside the callback, so "4.99" becomes
                    // 4.99f and a non-numeric price throws there.
                    NxCollect.getInstance().CollectGameRevenue(activity, Float.valueOf(price), productID);
                }
            }
        });
        BillingService.paymentAbroadSubs(activity, callback);
    }

    /**
     * 支付
     *
     * @param activity
     * @param product_id
     * @param goodsId
     * @param playAmmount
     * @param money
     * @param productName
     * @param productDes
     * @param isChange
     * @param nativePrice
     * @param nativeCurrency
     * @param nativeAlias
     * @param orderNo
     * @param playLevel
     * @param extend
     */
    public void platformCallPay(final Activity activity, String product_id,
                                final String goodsId, int playAmmount, final float money,
                                String productName, String productDes, String isChange,
                                String nativePrice, String nativeCurrency, String nativeAlias,
                                String orderNo, String playLevel, String extend) {
        LogTool.w("AnySDK", "platformCallPay:productID:" + goodsId
                + "|" + "GoogleProId:" + goodsId + "|" + "UsPrice:" + money);
        BillingCallback callback = new BillingCallback();
        callback.addAction("action.payment", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] parameters) {
                if (1 == resultCode && "action.payment".equals(action)) {
                    // money and goodsId are captured as finals for this callback; product_id is
                    // what BillingService charges, while goodsId is what goes to analytics.
                    NxCollect.getInstance().CollectGameRevenue(activity, money, goodsId);
                }
            }
        });
        BillingService.paymentAbroad(activity, product_id, callback);
    }

    /**
     * 进入用户中心
     *
     * @param act
     */
    public void platformEnterUserCenter(Activity act) {

    }

    /**
     * 退出游戏
     *
     * @param act
     */
    public void callExitGame(Activity act) {
        // Finishes only the activity passed in.
        act.finish();
    }

}
