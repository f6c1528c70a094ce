/*
 * Central entry point a game calls to initialise, log in, pay, report role data, exit, share and
 * show video ads, plus host-activity lifecycle hooks that pause and resume the play session.
 * Results come back through a main-looper Handler: code posts a message code with sendMessage, and
 * handleMessage updates the static loggedIn flag and user state before calling the stored init,
 * login or logout listener. The singleton keeps the most recently passed activity in the public
 * activity field, and later callbacks (ads, payment checks, login handling) use it to reach the UI
 * thread. handleLoginResult writes credentials into ApiConfig, including serverUrl, which later
 * becomes part of the signing key for share, payment-check and QR requests, so those calls expect
 * a completed login. Unity Ads and Vungle callbacks are relayed to game listeners on the UI
 * thread.
 */
package com.EldaLio.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.EldaLio.config.ApiConfig;
import com.EldaLio.net.bean.LoginResponse;
import com.EldaLio.net.bean.PayResult;
import com.EldaLio.net.bean.PublicPicInfo;
import com.EldaLio.net.params.RequestParams;
import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.IPaymentCallback;
import com.EldaLio.common.IShareCallback;
import com.EldaLio.common.InitListener;
import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.common.OnUnityAdsListener;
import com.EldaLio.common.OnVungleAdListener;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.common.ShakeSensorEventListener;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LogUtil2;
import com.EldaLio.utils.LoginStateHelper;
import com.EldaLio.utils.LoginUserCache;
import com.EldaLio.utils.MetaDataReader;
import com.EldaLio.utils.PermissionUtils;
import com.EldaLio.utils.ResourceUtil;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.http.interceptor.ApiService;
import com.EldaLio.http.interceptor.RequestSigner;
import com.EldaLio.http.subscriber.ApiCallback;
import com.EldaLio.http.subscriber.LoadingSubscriber;
import com.EldaLio.module.game.ExtraDataSubmitter;
import com.EldaLio.module.game.SdkInitializer;
import com.EldaLio.module.pay.PaymentLauncher;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.point.PlaySessionManager;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.wight.ExitDialog;
import com.google.gson.Gson;
import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Reach this class only through getInstance; most members share the static login flags and the
 * single activity field, so calls are expected on the main thread.
 */
public class OkGameSdk {

    /**
     * Event names passed to EventUtils.setLogin in handleLoginResult, chosen by the type of the
     * first cached login user.
     */
    public static final String PHONE_LOGIN = "phone_login";
    public static final String ACCOUNT_LOGIN = "account_login";
    public static final String FAST_LOGIN = "fast_login";
    /**
     * MSG_LOGIN_RESULT carries a LoginResponse to handleLoginResult, and MSG_NOTIFY carries a
     * String to onNotify.
     */
    public static final int MSG_LOGIN_RESULT = 1001;
    public static final int MSG_NOTIFY = 1002;
    /**
     * Codes 0 to 8 select a case in handleMessage; msg.obj is cast to String for the init, fail
     * and logout-complete codes, while handleLoginResult sends a LoginMessageInfo with
     * MSG_LOGIN_SUCCESS.
     */
    public static final int MSG_INIT_SUCCESS = 0;
    public static final int MSG_INIT_FAIL = 1;
    public static final int MSG_LOGIN_SUCCESS = 2;
    public static final int MSG_LOGIN_FAIL = 3;
    public static final int MSG_RESERVED_4 = 4;
    public static final int MSG_RESERVED_5 = 5;
    public static final int MSG_LOGOUT = 6;
    public static final int MSG_SHOW_FLOAT = 7;
    public static final int MSG_LOGOUT_COMPLETE = 8;
    /**
     * Static, so it outlives any one activity; MSG_LOGOUT calls onLogout on it, so
     * setUserApiListener must have been called before a logout.
     */
    public static UserApiListenerInfo userApiListener;
    /**
     * Set true only by handleLoginResult, and cleared by the login-fail, logout and
     * logout-complete messages; it gates extra-data submission, the float message and every
     * session resume here.
     */
    private static boolean loggedIn = false;
    /**
     * One-shot flag read by onAppStart, which clears it after the welcome overlay has been shown
     * once.
     */
    private static boolean showWelcome = false;
    private static OkGameSdk instance = null;
    private IShareCallback shareCallback = null;
    /**
     * Order id from the last share-info response; while it is non-empty, onActivityResult treats
     * returns carrying the share request codes as completed shares.
     */
    String shareOrderId;
    /**
     * Most recent activity passed to init, login or pay; the handler toast, session start, ad
     * callbacks and payment checks all go through it.
     */
    public Activity activity;
    private static InitListener initListener;
    private static LoginListener loginListener;
    private static SensorManager sensorManager;
    private ShakeSensorEventListener shakeListener;
    /**
     * Set by MSG_LOGOUT and never cleared here; together with loggedIn being false, it makes login
     * open the account-switch screen when cached users exist.
     */
    private boolean loggedOut;
    /**
     * Kept so that MSG_SHOW_FLOAT can skip its work while the exit dialog is visible.
     */
    private ExitDialog exitDialog;
    /**
     * Registered through setAccountActivity; MSG_LOGOUT_COMPLETE tells it to log out.
     */
    private BaseAccountActivity accountActivity;
    private IPaymentCallback paymentCallback;
    /**
     * Bound to the main looper, so every listener call made from here runs on the UI thread,
     * whichever thread posted the message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // The outer catch only prints a stack trace, for cases without their own try, for
            // example a cast failure on msg.obj or a toast with a null activity.
            try {
                switch (msg.what) {
                    case MSG_INIT_SUCCESS:
                        // Each listener call is wrapped so that an exception from game code, or a
                        // null listener, is swallowed and the handler keeps processing later
                        // messages.
                        try {
                            initListener.initSuccess((String) msg.obj);
                        } catch (Exception e) {
                            // 忽略回调中的异常
                        }
                        break;
                    case MSG_INIT_FAIL:
                        try {
                            initListener.fail((String) msg.obj);
                        } catch (Exception e) {
                            // 忽略回调中的异常
                        }
                        break;
                    case MSG_LOGIN_SUCCESS:
                        try {
                            loginListener.loginSuccess(msg.obj);
                        } catch (Exception e) {
                            // 忽略回调中的异常
                        }
                        break;
                    case MSG_LOGIN_FAIL:
                        try {
                            // State is cleared before the listener runs, so the game already sees
                            // a logged-out SDK inside fail(); if fail throws, resetAlreadySave is
                            // skipped by the catch.
                            loggedIn = false;
                            UserManager.getInstance().cleanUser();
                            loginListener.fail((String) msg.obj);
                            OnLineUser.getInstance().resetAlreadySave();
                        } catch (Exception e) {
                            // 忽略回调中的异常
                        }
                        break;
                    case MSG_LOGOUT:
                        try {
                            // Login state is cleared before onLogout; a null userApiListener
                            // throws into the catch, which then skips resetAlreadySave.
                            ApiConfig.loggedOutFlag = true;
                            loggedIn = false;
                            loggedOut = true;
                            UserManager.getInstance().cleanUser();
                            userApiListener.onLogout(msg.obj);
                            OnLineUser.getInstance().resetAlreadySave();
                        } catch (Exception e) {
                            // 忽略回调中的异常
                        }
                        break;
                    case MSG_NOTIFY:
                        onNotify((String) msg.obj);
                        break;
                    case MSG_SHOW_FLOAT:
                        // The session resumes only when logged in, with the exit dialog absent or
                        // hidden and no SDK dialog showing; otherwise the message is dropped and
                        // not retried.
                        if (loggedIn && (exitDialog == null || !exitDialog.isShowing())) {
                            if (!DialogUtils.isDialogShowing()) {
                                ApiConfig.floatPending = true;
                                PlaySessionManager.getInstance().resume();
                                DialogUtils.sessionPaused = false;
                            }
                        }
                        break;
                    case MSG_LOGOUT_COMPLETE:
                        // Pauses timing and tears down dialogs before telling the account screen,
                        // then queues MSG_LOGOUT, so the game's onLogout arrives on a later pass
                        // of the looper, after the toast.
                        PlaySessionManager.getInstance().pause();
                        DialogUtils.clearDialogs();
                        if (accountActivity != null) {
                            accountActivity.onLogout();
                        }
                        String message = (String) msg.obj;
                        ToastUtils.showToast(activity, message);
                        OkGameSdk.this.sendMessage(MSG_LOGOUT, "logout");
                        // Cleared here as well because the queued MSG_LOGOUT has not run yet when
                        // this case returns.
                        loggedIn = false;
                        break;
                    case MSG_LOGIN_RESULT:
                        // Any other object type is ignored without a callback.
                        if (msg.obj instanceof LoginResponse) {
                            handleLoginResult((LoginResponse) msg.obj);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取SDK实例对象
     */
    public static OkGameSdk getInstance() {
        // Off the main thread this only prints a stack trace; it still creates or returns the
        // instance.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("The OkGameSDK 必须在主线程调用");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Lazily creates the single instance, checking again under the class lock so that two
        // threads cannot both construct one.
        if (instance == null) {
            synchronized (OkGameSdk.class) {
                if (instance == null) {
                    instance = new OkGameSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 发送消息
     */
    public void sendMessage(int what) {
        // obtainMessage takes a Message from the shared pool; the handler processes it on the main
        // thread after any messages already queued.
        Message m = handler.obtainMessage();
        m.what = what;
        handler.sendMessage(m);
    }

    /**
     * 发送消息
     */
    public void sendMessage(int what, Object obj) {
        Message m = handler.obtainMessage();
        m.what = what;
        m.obj = obj;
        handler.sendMessage(m);
    }

    /**
     * 发送消息
     */
    public void sendDelayedMessage(int what, Object obj, int time) {
        // time is in milliseconds; for example, 3000 delivers the message about three seconds
        // later on the main thread.
        Message m = handler.obtainMessage();
        m.what = what;
        m.obj = obj;
        handler.sendMessageDelayed(m, time);
    }

    /**
     * SDK初始化
     */
    public void init(final Context context, String gameId, String gameKey, final InitListener listener) {
        // context must be an Activity, or this cast throws ClassCastException before anything
        // starts.
        activity = (Activity) context;
        initListener = listener;
        final SdkInitializer initializer = new SdkInitializer(context, gameId, gameKey);
        // With runtime permissions and READ_PHONE_STATE not yet granted, initialisation waits for
        // a grant; a first denial asks once more with a rationale, and a second denial leaves the
        // initializer unstarted, so initListener never fires.
        if (PermissionUtils.isPermissionSupported(activity)) {
            if (!PermissionUtils.hasPermission(activity, "android.permission.READ_PHONE_STATE")) {
                PermissionUtils.requestPermission(activity, "android.permission.READ_PHONE_STATE", new PermissionUtils.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        initializer.start();
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtils.requestPermission(activity,
                                "获取该权限是为了提升您的游戏体验，禁止权限后将无法继续游戏",
                                "android.permission.READ_PHONE_STATE",
                                new PermissionUtils.PermissionCallback() {

                                    @Override
                                    public void onGranted() {
                                        initializer.start();
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                });
                    }
                });
            } else {
                initializer.start();
            }
        } else {
            initializer.start();
        }
    }

    /**
     * Same permission flow as the other init, taking the game id and key from ApiConfig instead of
     * from arguments.
     */
    public void init(Context context, final InitListener listener) {
        activity = (Activity) context;
        initListener = listener;
        final SdkInitializer initializer = new SdkInitializer(context, ApiConfig.gameId, ApiConfig.gameKey);
        if (PermissionUtils.isPermissionSupported(activity)) {
            if (!PermissionUtils.hasPermission(activity, "android.permission.READ_PHONE_STATE")) {
                PermissionUtils.requestPermission(activity, "android.permission.READ_PHONE_STATE", new PermissionUtils.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        initializer.start();
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtils.requestPermission(activity,
                                "获取该权限是为了提升您的游戏体验，禁止权限后将无法继续游戏",
                                "android.permission.READ_PHONE_STATE",
                                new PermissionUtils.PermissionCallback() {

                                    @Override
                                    public void onGranted() {
                                        initializer.start();
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                });
                    }
                });
            } else {
                initializer.start();
            }
        } else {
            initializer.start();
        }
    }

    /**
     * 登录接口
     */
    public void login(Activity activity, final LoginListener listener) {
        // After a logout in this process (loggedOut) while not logged in, a non-empty cached user
        // list opens SwitchAccountActivity on page 1; every other case opens LoginActivity.
        this.activity = activity;
        loginListener = listener;
        Intent intent = null;
        if (!loggedIn && loggedOut) {
            List<LoginUser> users = LoginUserCache.getLoginUsers();
            if (users != null && users.size() > 0) {
                intent = new Intent(activity, SwitchAccountActivity.class);
                intent.putExtra("showPage", 1);
            } else {
                intent = new Intent(activity, LoginActivity.class);
            }

        } else {
            intent = new Intent(activity, LoginActivity.class);
        }
        activity.startActivity(intent);
        // Zero enter and exit animations make the login screen appear without a transition.
        activity.overridePendingTransition(0, 0);
    }

    public void setAccountActivity(BaseAccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    /**
     * 支付接口
     */
    public void pay(Activity activity, PaymentInfo paymentInfo) {
        this.activity = activity;
        // A null PaymentInfo only shows a toast; otherwise the payment screen launches only when
        // checkPaymentInfo finds no missing field.
        if (paymentInfo == null) {
            ToastUtils.showToast(activity, "充值接口 PaymentInfo 对象不能为null ");
        } else {
            if (!checkPaymentInfo(activity, paymentInfo)) {
                new PaymentLauncher(activity).launch(activity, paymentInfo);
            }
        }
    }

    /**
     * Returns true when a field is missing. Fields are checked in order and only the first empty
     * one is reported: with RoleId and Level both empty, only the RoleId message appears. Null and
     * empty both fail, so "0" must be passed for an unknown Level, Vip, Currency or Balance.
     */
    private boolean checkPaymentInfo(Activity activity, PaymentInfo paymentInfo) {
        if (TextUtils.isEmpty(paymentInfo.getUserCode())) {
            DialogUtils.showMessage(activity,
                    "用户ID ：UserCode  没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(paymentInfo.getRoleId())) {
            DialogUtils.showMessage(activity,
                    "角色id :RoleId  没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(paymentInfo.getRoleName())) {
            DialogUtils.showMessage(activity,
                    "角色名 :RoleName  没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(paymentInfo.getServerId())) {
            DialogUtils.showMessage(activity,
                    "区服id ：ServerId  没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(paymentInfo.getServerName())) {
            DialogUtils.showMessage(activity,
                    "区服名称 ：ServerName 没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(paymentInfo.getLevel())) {
            DialogUtils.showMessage(activity,
                    "角色等级 ：Level 没传，如获取不到请传入默认值 0", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(paymentInfo.getVip())) {
            DialogUtils.showMessage(activity,
                    "vip等级 ：Vip 没传，如获取不到请传入默认值 0", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(paymentInfo.getCurrency())) {
            DialogUtils.showMessage(activity,
                    "元宝余额 ：Currency 没传，如获取不到请传入默认值 0", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(paymentInfo.getBalance())) {
            DialogUtils.showMessage(activity,
                    "游戏币余额 ：Balance 没传，如获取不到请传入默认值 0", null, "确定");
            return true;
        }
        return false;
    }

    /**
     * 退出游戏
     */
    public void exit(final Activity activity, final ExitListener listener) {
        // While the dialog is up the session is paused, unless DialogUtils has already marked it
        // paused.
        if (!DialogUtils.sessionPaused) {
            PlaySessionManager.getInstance().pause();
        }
        // The dialog theme and button ids are looked up by name through ResourceUtil, so these
        // resource names must exist in the host app.
        exitDialog = new ExitDialog(activity, ResourceUtil.getResourceId(activity, "OkGame_Dialog_theme", "style"), new ExitDialog.ExitDialogListener() {

            @Override
            public void onClick(View v) {
                //固定id获取
                if (v.getId() == ResourceUtil.getResourceId(activity, "dialog_exit", "id")) {
                    // Clears the analytics user id before the process ends, so no later event is
                    // tied to this user.
                    if (ApiConfig.appLogEnabled) {
                        TeaAgent.setUserUniqueID(null);
                    }
                    // After the game's ExitSuccess callback, the activity is finished and the
                    // process is killed, so the dismiss call below is never reached on this
                    // branch.
                    OnLineUser.getInstance().shutDown();
                    //退出游戏
                    listener.ExitSuccess("exit");
                    if (activity != null) {
                        activity.finish();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else if (v.getId() == ResourceUtil.getResourceId(activity, "dialog_cancel", "id")) {
                    // Cancel reports fail and resumes the session if the user is still logged in;
                    // the dismiss listener below can resume it again under the same conditions.
                    listener.fail("fail");
                    if (loggedIn && !DialogUtils.sessionPaused) {
                        PlaySessionManager.getInstance().resume();
                    }
                }
                // Reached on cancel or on a click on any other view, because the exit branch ends
                // the process first.
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
        // Attached after show(); it resumes the session on any dismissal, applying the same
        // logged-in and not-paused checks as cancel.
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loggedIn && !DialogUtils.sessionPaused) {
                    PlaySessionManager.getInstance().resume();
                }
            }
        });
    }

    public void setUserApiListener(UserApiListenerInfo userApiListenerInfo) {
        userApiListener = userApiListenerInfo;
    }

    public void submitExtraData(Activity activity, ExtraDataInfo extraData) {
        // Does nothing at all when activity is null, and nothing beyond the null check when the
        // user is not logged in.
        if (activity != null) {
            if (extraData == null) {
                ToastUtils.showToast(activity, "玩家信息接口 ExtraDataInfo 对象不能为null ");
            } else if (loggedIn) {
                if (TextUtils.isEmpty(extraData.getScene_Id())) {
                    DialogUtils.showMessage(activity,
                            "玩家信息接口未传入 scene_id，请确保传入正确的场景。", null, "确定");
                } else {
                    // Only enterServer, createRole and levelUp require the full field check; any
                    // other non-empty scene id is submitted with whatever fields it has.
                    boolean checkExtraDataFlag = extraData.getScene_Id().equals("enterServer") || extraData.getScene_Id().equals("createRole") || extraData.getScene_Id().equals("levelUp");
                    // checkExtraData returns true on a missing field, so the submit runs when the
                    // scene needs no check or when the check finds everything present.
                    if (!checkExtraDataFlag || !checkExtraData(activity, extraData)) {
                        // An empty power value is sent as "0" rather than blank.
                        if (TextUtils.isEmpty(extraData.getPower())) {
                            extraData.setPower("0");
                        }
                        new ExtraDataSubmitter().submit(activity, extraData);
                        // Entering a server also stores the server and role for OnLineUser under
                        // the saved user name; UserManager's user must be non-null at this point.
                        if (extraData.getScene_Id().equals("enterServer")) {
                            OnLineUser.getInstance().setContext(activity);
                            OnLineUser.getInstance().saveOnLineRoleInfo(extraData.getServerId(), extraData.getServerName(),
                                    extraData.getRoleId(), extraData.getRoleName(),
                                    UserManager.getInstance().getUser().getUserName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Same contract as checkPaymentInfo (true means missing, first empty field only), with the
     * scene id as the second check.
     */
    private boolean checkExtraData(Activity activity, ExtraDataInfo extraData) {
        if (TextUtils.isEmpty(extraData.getUserCode())) {
            DialogUtils.showMessage(activity,
                    "用户ID ：UserCode  没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(extraData.getScene_Id())) {
            DialogUtils.showMessage(activity,
                    "场景id :Scene_Id  没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(extraData.getRoleId())) {
            DialogUtils.showMessage(activity,
                    "角色id :RoleId  没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(extraData.getRoleName())) {
            DialogUtils.showMessage(activity,
                    "角色名 :RoleName  没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(extraData.getServerId())) {
            DialogUtils.showMessage(activity,
                    "区服id ：ServerId  没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(extraData.getServerName())) {
            DialogUtils.showMessage(activity,
                    "区服名称 ：ServerName 没传，请传入该值", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(extraData.getLevel())) {
            DialogUtils.showMessage(activity,
                    "角色等级 ：Level 没传，如获取不到请传入默认值 0", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(extraData.getVip())) {
            DialogUtils.showMessage(activity,
                    "vip等级 ：Vip 没传，如获取不到请传入默认值 0", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(extraData.getCurrency())) {
            DialogUtils.showMessage(activity,
                    "元宝余额 ：Currency 没传，如获取不到请传入默认值 0", null, "确定");
            return true;
        }
        if (TextUtils.isEmpty(extraData.getBalance())) {
            DialogUtils.showMessage(activity,
                    "游戏币余额 ：Balance 没传，如获取不到请传入默认值 0", null, "确定");
            return true;
        }
        return false;
    }

    /**
     * 重置在线角色信息的保存标志
     */
    public void resetOnLineSave() {
        // Lets the game force OnLineUser to save role information again on the next enterServer
        // submission.
        OnLineUser.getInstance().resetAlreadySave();
    }

    public void setShowWelcome(boolean isShow) {
        showWelcome = isShow;
    }

    /**
     * 显示欢迎界面，3秒后移除
     */
    public void onAppStart(Activity activity) {
        // The overlay is added on top of the decor view; the empty click listener makes it
        // clickable, so touches stop at the overlay and do not reach the game beneath.
        if (showWelcome) {
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            final View view = activity.getLayoutInflater().inflate(
                    ResourceUtil.getResourceId(activity, "l_wecome", "layout"), null);
            decorView.addView(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // An alpha from 1 to 1 keeps the view fully opaque; the animation only serves as a
            // 3000 ms timer whose end removes the overlay.
            AlphaAnimation animation = new AlphaAnimation(1, 1);
            animation.setDuration(3000);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    decorView.removeView(view);
                }
            });
            view.startAnimation(animation);
            // Cleared right away, so later calls show nothing even if the animation has not
            // finished.
            showWelcome = false;
        }
    }

    /**
     * 获取渠道的agentName
     */
    public String getAgentInfo(Activity activity) {
        // Reads the okAgent entry through MetaDataReader; the value for an absent key depends on
        // that helper.
        return MetaDataReader.getMetaData(activity, "okAgent");
    }

    /**
     * 根据参数名称获取渠道CP配置的参数值
     */
    public String getParam(Activity activity, String paramName) {
        // An empty name shows a toast and returns "" without reading the metadata.
        if (TextUtils.isEmpty(paramName)) {
            ToastUtils.showToast(activity, "请传入要获取的参数名");
            return "";
        }
        return MetaDataReader.getMetaData(activity, paramName);
    }

    /**
     * 返回SDK版本号
     */
    public String getSdkVersion() {
        return "3.4";
    }

    /**
     * Reads login state from UserManager's user object, not from the loggedIn flag, so the two can
     * disagree.
     */
    public boolean isLogin2() {
        return UserManager.getInstance().getUser().isLogin();
    }

    private void onNotify(String message) {
    }

    /**
     * Runs on the main thread through MSG_LOGIN_RESULT: records the server's flags and
     * credentials, starts the play session, queues MSG_LOGIN_SUCCESS, then reports register and
     * login events to whichever analytics are enabled.
     */
    private void handleLoginResult(LoginResponse loginResponse) {
        if (loginResponse != null) {
            LoginStateHelper.reset();
            // Each flag equal to 0 sets its ApiConfig switch to true and any other value sets it
            // to false; for example, phoneFlag 0 gives phoneBound true.
            if (loginResponse.getPhoneFlag() == 0) {
                ApiConfig.phoneBound = true;
            } else {
                ApiConfig.phoneBound = false;
            }
            if (loginResponse.getAccountFlag() == 0) {
                ApiConfig.accountBound = true;
            } else {
                ApiConfig.accountBound = false;
            }
            // The session key is stored only when fastFlag is 0; otherwise the previous
            // ApiConfig.sessionKey stays in place.
            if (loginResponse.getFastFlag() == 0) {
                ApiConfig.fastLoginEnabled = true;
                ApiConfig.sessionKey = loginResponse.getSessionKey();
            } else {
                ApiConfig.fastLoginEnabled = false;
            }
            // The nickname is preferred as the saved user name; an empty nickname falls back to
            // the user id, and the same choice is made for the message sent to the game.
            if (!TextUtils.isEmpty(loginResponse.getNickName())) {
                UserManager.getInstance().saveUser(loginResponse.getNickName(), loginResponse.getSecret(), loginResponse.getUserCode());
            } else {
                UserManager.getInstance().saveUser(loginResponse.getUserId(), loginResponse.getSecret(), loginResponse.getUserCode());
            }

            // These values, serverUrl in particular, form the signing key serverUrl + gameKey used
            // by the share, payment-check and QR requests.
            ApiConfig.userName = loginResponse.getUserId();
            ApiConfig.userCode = loginResponse.getUserCode();
            ApiConfig.userSecret = loginResponse.getSecret();
            ApiConfig.serverUrl = loginResponse.getServerUrl();
            //开始会话
            PlaySessionManager.getInstance().startSession(activity);
            //构造登录消息对象
            LoginMessageInfo loginMessageInfo = new LoginMessageInfo();
            loginMessageInfo.setUserCode(loginResponse.getUserCode());
            if (TextUtils.isEmpty(loginResponse.getNickName())) {
                loginMessageInfo.setUserName(loginResponse.getUserId());
            } else {
                loginMessageInfo.setUserName(loginResponse.getNickName());
            }
            loginMessageInfo.setLoginToken(loginResponse.getLoginToken());
            // loggedIn is set before success is queued; because sendMessage only queues,
            // loginSuccess runs after this method returns, so the analytics below come first.
            loggedIn = true;
            ApiConfig.loggedOutFlag = false;
            sendMessage(OkGameSdk.MSG_LOGIN_SUCCESS, loginMessageInfo);
            //今日头条appLog统计
            if (ApiConfig.appLogEnabled) {
                TeaAgent.setUserUniqueID(loginResponse.getUserCode());
                LogUtil2.log("今日头条  --> AppLog.setUserUniqueID  -->  " + loginResponse.getUserCode());
                String registerEventName = "";
                // Register types 1 to 6 map to event names; any other value leaves the name empty
                // and no register event is sent.
                switch (loginResponse.getRegisterType()) {
                    case 1:
                        registerEventName = "phone_register";
                        break;
                    case 2:
                        registerEventName = "account_register";
                        break;
                    case 3:
                        registerEventName = "one_key_register";
                        break;
                    case 4:
                        registerEventName = "phone_verification_code_register";
                        break;
                    case 5:
                        registerEventName = "fast_game_register";
                        break;
                    case 6:
                        registerEventName = "fuse_register";
                        break;
                }
                if (!TextUtils.isEmpty(registerEventName)) {
                    EventUtils.setRegister(registerEventName, true);
                }

                // The login event type comes from the first entry of the cached user list; for
                // example, a FAST_LOGIN entry sends fast_login, and any unlisted type sends
                // nothing.
                List<LoginUser> loginUsers = LoginUserCache.getLoginUsers();
                if (loginUsers != null && loginUsers.size() > 0) {
                    LoginUser loginUser = loginUsers.get(0);
                    if (loginUser != null) {
                        LoginUser.LoginType loginType = loginUser.getType();
                        switch (loginType) {
                            case FAST_LOGIN:
                                EventUtils.setLogin(OkGameSdk.FAST_LOGIN, true);
                                LogUtil2.log("今日头条  --> 登录  EventUtils.setLogin  -->  fast_login");
                                break;
                            case ACCOUNT_PWD:
                                EventUtils.setLogin(OkGameSdk.ACCOUNT_LOGIN, true);
                                LogUtil2.log("今日头条  --> 登录  EventUtils.setLogin  -->  account_login");
                                break;
                            case PHONE_CODE:
                                EventUtils.setLogin(OkGameSdk.PHONE_LOGIN, true);
                                LogUtil2.log("今日头条  --> 登录  EventUtils.setLogin  -->  phone_login");
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            //广点通数据上报
            if (ApiConfig.gdtEnabled) {
                String actionName = "";
                switch (loginResponse.getRegisterType()) {
                    case 1:
                        actionName = "phone_register";
                        break;
                    case 2:
                        actionName = "account_register";
                        break;
                    case 3:
                        actionName = "one_key_register";
                        break;
                    case 4:
                        actionName = "phone_verification_code_register";
                        break;
                    case 5:
                        actionName = "fast_game_register";
                        break;
                    case 6:
                        actionName = "fuse_register";
                        break;
                }
                if (!TextUtils.isEmpty(actionName)) {
                    JSONObject extInfo = new JSONObject();
                    try {
                        extInfo.put("REGISTER_METHOD", actionName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GDTAction.logAction("REGISTER", extInfo);
                }
            }
        }
    }

    public void onCreate(Activity activity) {
        // Registers the shake listener at UI rate; onDestroy unregisters it through the static
        // sensorManager, so onCreate must have run first.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shakeListener = new ShakeSensorEventListener();
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        // Both UserActionSetId and AppSecretKey metadata must be non-empty before GDTAction is
        // initialised and START_APP is logged; otherwise gdtEnabled is left unchanged.
        String actionSetID = MetaDataReader.getMetaData(activity, "UserActionSetId");
        if (!TextUtils.isEmpty(actionSetID)) {
            String secretKey = MetaDataReader.getMetaData(activity, "AppSecretKey");
            if (!TextUtils.isEmpty(secretKey)) {
                GDTAction.init(activity, actionSetID, secretKey);
                GDTAction.logAction("START_APP");
                ApiConfig.gdtEnabled = true;
            }
        }
    }

    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {
        // Like onPause2 without the ad and analytics hooks: pause unless already paused, then
        // clear and hide the SDK dialogs.
        if (!DialogUtils.sessionPaused) {
            PlaySessionManager.getInstance().pause();
        }
        DialogUtils.clearDialogs();
        DialogUtils.hideDialogs();
    }

    public void onDestroy(Activity activity) {
        // Vungle listeners are cleared only if Vungle initialisation succeeded, because
        // vungleReady is set only on that success.
        if (ApiConfig.vungleReady) {
            VunglePub.getInstance().clearEventListeners();
        }
        PlaySessionManager.getInstance().endSession(activity);
        sensorManager.unregisterListener(shakeListener);
    }

    public void onResume2(Activity activity) {
        if (ApiConfig.vungleReady) {
            VunglePub.getInstance().onResume();
        }
        // Only a logged-in user's play session resumes; the Vungle and analytics hooks run
        // regardless.
        if (loggedIn) {
            PlaySessionManager.getInstance().resume();
        }
        if (ApiConfig.appLogEnabled) {
            TeaAgent.onResume(activity);
        }
    }

    public void onPause2(Activity activity) {
        if (ApiConfig.vungleReady) {
            VunglePub.getInstance().onPause();
        }
        if (!DialogUtils.sessionPaused) {
            PlaySessionManager.getInstance().pause();
        }
        DialogUtils.clearDialogs();
        DialogUtils.hideDialogs();
        if (ApiConfig.appLogEnabled) {
            TeaAgent.onPause(activity);
        }
    }

    public void onRestart(Activity activity) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Acts only after getShareInfo has stored an order id; request codes 16 to 20 come from
        // ShareChannelListener, and resultCode is not consulted, so any return from the target app
        // counts as a share.
        if (!TextUtils.isEmpty(shareOrderId)) {
            String shareChannelName = "";
            switch (requestCode) {
                case ShareChannelListener.QQ:
                    shareChannelName = "QQ";
                    if (shareCallback != null) {
                        shareCallback.shared(IShareCallback.Type.QQ);
                    }
                    break;
                case ShareChannelListener.QZONE:
                    shareChannelName = "QQ空间";
                    if (shareCallback != null) {
                        shareCallback.shared(IShareCallback.Type.QQZone);
                    }
                    break;
                case ShareChannelListener.WECHAT:
                    shareChannelName = "微信好友";
                    if (shareCallback != null) {
                        shareCallback.shared(IShareCallback.Type.WeChat);
                    }
                    break;
                case ShareChannelListener.MOMENTS:
                    shareChannelName = "微信朋友圈";
                    if (shareCallback != null) {
                        shareCallback.shared(IShareCallback.Type.Moments);
                    }
                    break;
                case ShareChannelListener.WEIBO:
                    shareChannelName = "新浪微博";
                    if (shareCallback != null) {
                        shareCallback.shared(IShareCallback.Type.WeiBo);
                    }
                    break;
            }
            // An unknown request code leaves the name empty and skips both the callback and the
            // report.
            if (!TextUtils.isEmpty(shareChannelName)) {
                String uid = UserManager.getInstance().getUser().getUid();
                // The share record is signed with serverUrl + gameKey, so an earlier login must
                // have set ApiConfig.serverUrl.
                String sign = RequestSigner.sign(RequestParams.buildShareRecordParams(activity, shareChannelName, shareOrderId, uid),
                        ApiConfig.serverUrl + ApiConfig.gameKey);
                Subscription subscription = ApiService.getService().reportShare(sign, uid,
                        new LoadingSubscriber<>(false, activity, new ApiCallback<String>() {

                            @Override
                            public void onFailure(String message) {
                                LogUtil2.log("分享记录接口调用失败 = " + message);
                            }

                            @Override
                            public void onSuccess(String data) {
                                LogUtil2.log("分享记录接口调用成功");
                            }
                        }));
                CompositeSubscription subscriptions = new CompositeSubscription();
                subscriptions.add(subscription);
            }
        }
    }

    public void setLogEnabled(boolean enable) {
    }

    /**
     * Builds comma-joined share text from content and picUrl, asks the server for an image URL,
     * then opens a chooser for an intent aimed at the app chosen by platform.
     */
    public void shareToPlatform(final Activity activity, String content, String picUrl,
                                final int platform) {
        final StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            // The builder is still empty here, so content goes in without a leading comma and
            // picUrl then gets one: "hi" and "p" give "hi,p".
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("," + content);
            } else {
                builder.append(content);
            }
        }
        if (!TextUtils.isEmpty(picUrl)) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("," + picUrl);
            } else {
                builder.append(picUrl);
            }
        }
        String uid = UserManager.getInstance().getUser().getUid();
        String sign = RequestSigner.sign(RequestParams.buildShareParams(activity, uid),
                ApiConfig.serverUrl + ApiConfig.gameKey);
        Subscription subscription = ApiService.getService().requestShare(sign, uid,
                new LoadingSubscriber<>(true, activity, new ApiCallback<String>() {

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.showToast(activity, message);
                    }

                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject responseObj = new JSONObject(data);
                            // A response without Url throws JSONException, which the catch below
                            // prints, and no chooser opens.
                            String image = responseObj.getString("Url");
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // Platforms 1 to 3 pin fixed component classes, 4 switches to a VIEW
                            // intent with a custom-scheme URI, and any other value leaves the
                            // intent unpinned so the chooser lists every matching app.
                            if (platform == 1) {
                                ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                                intent.setComponent(qq);
                            } else if (platform == 2) {
                                ComponentName qZone = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                                intent.setComponent(qZone);
                            } else if (platform == 3) {
                                ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                                intent.setComponent(weChat);
                            } else if (platform == 4) {
                                intent.setAction("android.intent.action.VIEW");
                                intent.addCategory("android.intent.category.DEFAULT");
                                // The text is encoded before the image URL is appended, so the URI
                                // holds only content and picUrl.
                                intent.setData(Uri.parse("sinaweibo://sendweibo?content=" + URLEncoder.encode(builder.toString())));
                            }
                            // Adds the server's image URL: "hi,p" plus "u" becomes "hi,p,u"; an
                            // empty builder gets the URL alone.
                            if (!TextUtils.isEmpty(builder)) {
                                builder.append("," + image);
                            } else {
                                builder.append(image);
                            }
                            // Keeps any data already set (only platform 4 sets some) and marks the
                            // type as text/plain.
                            intent.setDataAndType(intent.getData(), "text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                            intent.putExtra(Intent.EXTRA_TITLE, "标题");
                            activity.startActivity(Intent.createChooser(intent, "分享到"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }));
        CompositeSubscription subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }

    public void initUnityAds(Activity activity, String appKey) {
        // Initialises only once per process; the same callback object is passed to initialize and
        // also set as the listener.
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(activity, appKey, unityAdsCallback, false);
            UnityAds.setListener(unityAdsCallback);
        }
    }

    /**
     * The game's Unity ad listener; showUnityAd replaces it only when a non-null listener is
     * passed.
     */
    private OnUnityAdsListener unityAdsListener;
    private IUnityAdsListener unityAdsCallback = new UnityAdsCallback();

    public void showUnityAd(Activity activity, final String placementId, OnUnityAdsListener listener) {
        // A null listener keeps the previously registered one, and that listener receives this
        // call's results.
        if (listener != null) {
            unityAdsListener = listener;
        }
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(activity, placementId);
        } else {
            // When the placement is not ready, its state is turned into a message and delivered as
            // onUnityAdsError on the UI thread; no ad is shown.
            final StringBuilder builder = new StringBuilder();
            UnityAds.PlacementState placementState = UnityAds.getPlacementState(placementId);
            switch (placementState) {
                case NO_FILL:
                    builder.append("当前广告位状态：NO_FILL");
                    break;
                case READY:
                    builder.append("当前广告位状态：READY");
                    break;
                case WAITING:
                    builder.append("当前广告位状态：WAITING");
                    break;
                case DISABLED:
                    builder.append("当前广告位状态：DISABLED");
                    break;
                case NOT_AVAILABLE:
                    builder.append("当前广告位状态：NOT_AVAILABLE");
                    break;
                default:
                    builder.append("广告还未准备好，请稍后再试");
                    break;
            }
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (unityAdsListener != null) {
                            unityAdsListener.onUnityAdsError(placementId, builder.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Relays library callbacks to unityAdsListener on the UI thread through the current activity
     * field; with a null activity each callback is dropped.
     */
    private class UnityAdsCallback implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            LogUtil2.log("onUnityAdsReady  placementId ---> " + placementId);
        }

        @Override
        public void onUnityAdsStart(final String placementId) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (unityAdsListener != null) {
                            unityAdsListener.onUnityAdsStart(placementId);
                        }
                    }
                });
            }
        }

        @Override
        public void onUnityAdsFinish(final String placementId, final UnityAds.FinishState finishState) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // COMPLETED, SKIPPED and ERROR map to the three listener callbacks; any
                        // other finish state does nothing.
                        switch (finishState) {
                            case COMPLETED:
                                if (unityAdsListener != null) {
                                    unityAdsListener.onUnityAdsCompleted(placementId);
                                }
                                break;
                            case SKIPPED:
                                if (unityAdsListener != null) {
                                    unityAdsListener.onUnityAdsSkipped(placementId);
                                }
                                break;
                            case ERROR:
                                if (unityAdsListener != null) {
                                    unityAdsListener.onUnityAdsError(placementId, "广告没有成功播放");
                                }
                                break;

                        }
                    }
                });
            }
        }

        @Override
        public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError, final String message) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Known error kinds get a fixed label followed by the raw message after an
                        // arrow; the placement id is reported as "0" because this callback carries
                        // none.
                        StringBuilder errorBuilder = new StringBuilder();
                        switch (unityAdsError) {
                            case AD_BLOCKER_DETECTED:
                                errorBuilder.append("广告拦截检测");
                                break;
                            case DEVICE_ID_ERROR:
                                errorBuilder.append("设备ID出错");
                                break;
                            case FILE_IO_ERROR:
                                errorBuilder.append("文件IO出错");
                                break;
                            case INITIALIZE_FAILED:
                                errorBuilder.append("广告初始化失败");
                                break;
                            case INIT_SANITY_CHECK_FAIL:
                                errorBuilder.append("广告未初始化检查失败");
                                break;
                            case INTERNAL_ERROR:
                                errorBuilder.append("内部错误");
                                break;
                            case INVALID_ARGUMENT:
                                errorBuilder.append("无效参数");
                                break;
                            case NOT_INITIALIZED:
                                errorBuilder.append("广告未初始化成功");
                                break;
                            case SHOW_ERROR:
                                errorBuilder.append("显示出错");
                                break;
                            case VIDEO_PLAYER_ERROR:
                                errorBuilder.append("视频播放出错");
                                break;
                            default:
                                errorBuilder.append(message);
                                break;
                        }
                        errorBuilder.append("  --->  " + message);
                        if (unityAdsListener != null) {
                            unityAdsListener.onUnityAdsError("0", errorBuilder.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetched lazily from VunglePub by each Vungle method that finds it null.
     */
    private VunglePub vungleSdk = null;
    private OnVungleAdListener vungleListener = null;

    public void initVungle(final Activity activity, final String appId, final String[] placementIds, OnVungleAdListener listener) {
        if (vungleSdk == null) {
            vungleSdk = VunglePub.getInstance();
        }
        // The listener is replaced on every call, but library init runs only while the SDK is not
        // yet initialised.
        vungleListener = listener;
        if (!vungleSdk.isInitialized()) {
            vungleSdk.init(activity, appId, placementIds, new VungleInitListener() {

                @Override
                public void onSuccess() {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // On success the SDK is marked ready for the lifecycle hooks, the
                            // event listener is installed, and each placement not yet playable
                            // starts loading.
                            ApiConfig.vungleReady = true;
                            vungleSdk.clearAndSetEventListeners(vungleEventListener);
                            for (int i = 0; i < placementIds.length; i++) {
                                boolean adPlayable = vungleSdk.isAdPlayable(placementIds[i]);
                                LogUtil2.log(placementIds[i] + " , " + adPlayable);
                                if (!adPlayable) {
                                    vungleSdk.loadAd(placementIds[i]);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.e("VungleSDK", "init  -->  onFailure : " + throwable.getMessage());
                }
            });
        }
    }

    public boolean playVungleAd(Activity activity, final String placementId) {
        if (vungleSdk == null) {
            vungleSdk = VunglePub.getInstance();
        }
        // Returns true when an ad starts; otherwise it starts a load and returns false, so the
        // game can try again later.
        if (vungleSdk.isAdPlayable(placementId)) {
            vungleSdk.playAd(placementId, null);
            return true;
        } else {
            LogUtil2.log("isAdPlayable    false");
            vungleSdk.loadAd(placementId);
        }
        return false;
    }

    public boolean isVungleAdPlayable(String placementId) {
        if (vungleSdk == null) {
            vungleSdk = VunglePub.getInstance();
        }
        return vungleSdk.isAdPlayable(placementId);
    }

    public void loadVungleAd(String placementId) {
        if (vungleSdk == null) {
            vungleSdk = VunglePub.getInstance();
        }
        vungleSdk.loadAd(placementId);
    }

    /**
     * Installed on init success; when an ad ends, the placement is reloaded if nothing is cached,
     * and end and start events are forwarded to the game on the UI thread.
     */
    private VungleAdEventListener vungleEventListener = new VungleAdEventListener() {

        @Override
        public void onAdEnd(final @NonNull String placementId, final boolean wasSuccessfulView, final boolean wasCallToActionClicked) {
            if (vungleSdk != null && !vungleSdk.isAdPlayable(placementId)) {
                vungleSdk.loadAd(placementId);
            }
            if (vungleListener != null && activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        vungleListener.onAdEnd(placementId, wasSuccessfulView, wasCallToActionClicked);
                    }
                });
            }
        }

        @Override
        public void onAdStart(final @NonNull String placementId) {
            if (vungleListener != null && activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        vungleListener.onAdStart(placementId);
                    }
                });
            }
        }

        @Override
        public void onUnableToPlayAd(@NonNull String placementId, String reason) {
        }

        @Override
        public void onAdAvailabilityUpdate(@NonNull String placementId, boolean isAdAvailable) {
        }
    };

    public void scheduleOrderCheck() {
        // Needs a stored activity and payment callback; it waits 3000 ms, then checks the order
        // with a loading dialog and a retry delay of 5000 ms.
        if (activity != null && paymentCallback != null) {
            Handler handler = new Handler(activity.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    checkPayOrder(true, 5000);
                }
            }, 3000);
        }
    }

    private void checkPayOrder(final boolean showDialog, final long delayMillis) {
        // Does nothing once payOrderId is empty, which ends the retry chain.
        if (!TextUtils.isEmpty(ApiConfig.payOrderId) && activity != null) {
            String uid = UserManager.getInstance().getUser().getUid();
            String sign = RequestSigner.sign(RequestParams.buildPayCheckParams(uid, ApiConfig.payOrderId),
                    ApiConfig.serverUrl + ApiConfig.gameKey);
            Subscription subscription = ApiService.getService().checkPayOrder(sign, uid,
                    new LoadingSubscriber<>(showDialog, activity, new ApiCallback<String>() {

                        @Override
                        public void onFailure(String message) {
                            ToastUtils.showToast(activity, message);
                        }

                        @Override
                        public void onSuccess(String data) {
                            final PayResult payResult = new Gson().fromJson(data, PayResult.class);
                            String status = payResult.getCode();
                            // Code "0" is success: pending state and order id are cleared and
                            // paySuccess runs on the UI thread. Code "1" means not yet paid and
                            // retries; any other code stops without a callback.
                            switch (status) {
                                case "0":
                                    ApiConfig.payPending = false;
                                    ApiConfig.payOrderId = "";

                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (paymentCallback != null) {
                                                paymentCallback.paySuccess(payResult.getData());
                                            }
                                        }
                                    });
                                    break;
                                case "1":
                                    // Trace from scheduleOrderCheck: check 1 at about 3 s (delay
                                    // 5000) gets "1" and schedules check 2 about 5 s later with
                                    // delay 30000; if check 2 also gets "1", check 3 runs 30 s
                                    // later and the order id is cleared right after its request is
                                    // built, so any further retry returns at once on the empty id.
                                    if (delayMillis > 0 && delayMillis <= 30000) {
                                        Handler handler = new Handler(activity.getMainLooper());
                                        handler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                checkPayOrder(false, 30000);
                                                if (delayMillis >= 30000) {
                                                    ApiConfig.payPending = false;
                                                    ApiConfig.payOrderId = "";
                                                }
                                            }
                                        }, delayMillis);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }));
            CompositeSubscription subscriptions = new CompositeSubscription();
            subscriptions.add(subscription);
        }
    }

    public void setPaymentCallback(IPaymentCallback callback) {
        // Must be set before scheduleOrderCheck, which otherwise does nothing.
        paymentCallback = callback;
    }

    public void setTestMode(boolean enable) {
        ApiConfig.testMode = enable;
    }

    public void getShareInfo(Activity activity, IShareCallback callback) {
        // Only the first non-null callback is kept; while one is stored, later callbacks are
        // ignored.
        if (shareCallback == null && callback != null) {
            shareCallback = callback;
        }
        String uid = UserManager.getInstance().getUser().getUid();
        String sign = RequestSigner.sign(RequestParams.buildShareInfoParams(), ApiConfig.serverUrl + ApiConfig.gameKey);
        // When the response arrives, ShareOrderCallback stores the order id and shows the channel
        // picker.
        Subscription subscription = ApiService.getService().fetchShareInfo(sign, uid,
                new LoadingSubscriber<>(true, activity, new ShareOrderCallback(this, activity)));
        CompositeSubscription subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }

    void shareImageToWeChat(final Activity activity, final String description, final String imageUrl) {
        // Loads the image, inserts it into the MediaStore to get a content URI, and starts the
        // pinned timeline share with request code MOMENTS, so onActivityResult reports it as a
        // Moments share.
        ApiService.getService().loadImage(activity, imageUrl, new ApiService.ImageLoadCallback() {

            @Override
            public void onLoaded(Bitmap bitmap) {
                // insertImage returns null on failure, and Uri.parse then throws
                // NullPointerException inside this callback.
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                shareIntent.setComponent(comp);
                shareIntent.putExtra("Kdescription", description);
                shareIntent.putExtra(Intent.EXTRA_TEXT, description);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*;text/plain");
                activity.startActivityForResult(shareIntent, ShareChannelListener.MOMENTS);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    public boolean isAppInstalled(Activity activity, String packageName) {
        // Scans the installed package list with a case-insensitive name match; a null activity or
        // an empty name returns false without scanning.
        boolean result = false;
        if (activity != null && !TextUtils.isEmpty(packageName)) {
            List<PackageInfo> pkgList = activity.getPackageManager().getInstalledPackages(0);
            if (pkgList != null) {
                for (int i = 0; i < pkgList.size(); i++) {
                    PackageInfo pi = pkgList.get(i);
                    if (pi.packageName.equalsIgnoreCase(packageName)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public void loadPublicQrCode(final Activity activity) {
        // Works in two steps: fetch the picture info, then load the bitmap and show it in a dialog
        // on the UI thread; an empty response shows nothing.
        String uid = UserManager.getInstance().getUser().getUid();
        String sign = RequestSigner.sign(RequestParams.buildPublicPicParams(), ApiConfig.serverUrl + ApiConfig.gameKey);
        Subscription subscription = ApiService.getService().fetchPublicPic(sign, uid,
                new LoadingSubscriber<>(true, activity, new ApiCallback<String>() {

                    @Override
                    public void onFailure(String message) {
                        LogUtil2.log("获取公众号图片码调用失败 = " + message);
                        ToastUtils.showToast(activity, message);
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            LogUtil2.log("获取公众号图片码调用成功 = " + data);
                            PublicPicInfo picInfo = new Gson().fromJson(data, PublicPicInfo.class);
                            final String publicPic = picInfo.getPicUrl();
                            LogUtil2.log("publicPic  == " + publicPic);
                            ApiService.getService().loadImage(activity, publicPic, new ApiService.ImageLoadCallback() {

                                @Override
                                public void onLoaded(final Bitmap bitmap) {
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            DialogUtils.showQrCode(activity, bitmap);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String message) {
                                    ToastUtils.showToast(activity, message);
                                }
                            });
                        }
                    }
                }));
        CompositeSubscription subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Must be forwarded from the host activity, so that PermissionUtils can finish the
        // READ_PHONE_STATE requests that init starts.
        PermissionUtils.handleResult(activity, requestCode, permissions, grantResults);
    }
}
