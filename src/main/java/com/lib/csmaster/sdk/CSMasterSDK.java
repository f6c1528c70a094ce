/*
 * Connects the CSMasterBaseSDK interface to the Lgame channel library: most overrides call the
 * base implementation and then forward to the matching Lgame call with the stored mActivity. A
 * login result goes through onGotUserInfo before it reaches the caller, and a payment goes through
 * onGotOrderInfo, whose order id becomes the Lgame bill number. Fields carry state between calls:
 * userCode from login feeds payments and role reports, pidInfo from initGameActivity maps amounts
 * to product ids, and the pending logout and switch callbacks are answered by the user listener
 * registered in onCreate.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.InitListener;
import com.EldaLio.common.Lgame;
import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.common.UserApiListenerInfo;
import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;
import com.lib.csmaster.utils.ProductUtil;

import java.util.HashMap;
import java.util.Map;

public class CSMasterSDK extends CSMasterBaseSDK {

	/**
	 * Returned by getChannelName and passed as the channel to both onGotUserInfo and
	 * onGotOrderInfo.
	 */
	private final String CHANNEL_NAME = "keyi";
	private static CSMasterSDK masterSDK;
	private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;
	private CSMasterCallBack<String> logoutCallback;
	private CSMasterQuitCallBack quitCallBack;
	/**
	 * Null until a login succeeds; sent with every payment and extra-data report.
	 */
	private String userCode;
	/**
	 * Product table text read in initGameActivity; if it is empty, channelPay refuses every
	 * payment.
	 */
	private String pidInfo;
	private CSMasterCpPayInfo mPayInfo;
	private CSMasterGotPayInfo gotPayInfo;

	public CSMasterSDK() {
		super();
	}

	/**
	 * Lazily creates one shared instance, with the null check repeated inside the lock so that two
	 * racing threads do not both construct one.
	 */
	public static CSMasterSDK getInstance() {
		if (masterSDK == null) {
			synchronized (CSMasterSDK.class) {
				if (masterSDK == null) {
					masterSDK = new CSMasterSDK();
				}
			}
		}
		return masterSDK;
	}

	@Override
	public void initGameActivity(Activity activity) {
		super.initGameActivity(activity);
		// Loaded here, so initGameActivity must run before any payment can build a product id.
		pidInfo = ProductUtil.loadPidFile(activity);
	}

	@Override
	public void onCreate(Context context) {
		super.onCreate(context);
		Lgame.setWelcome(false);
		// Uses mActivity rather than the context argument, so the activity must already be set.
		Lgame.onCreate(mActivity);

		// Both values come from the keys listed in getConfigKeys; the init outcome is only logged
		// and reaches no caller.
		Lgame.init(mActivity, (String) configInfo.getSdkConfigMap().get("GameID"),
				(String) configInfo.getSdkConfigMap().get("GameKey"),
				new InitListener() {

					@Override
					public void initSuccess(String msg) {
						Log.e("libMaster", "初始化成功");
					}

					@Override
					public void fail(String msg) {
						Log.e("libMaster", "初始化失败");

					}
				});

		Lgame.setUserListener(new UserApiListenerInfo() {

			@Override
			public void onLogout(Object obj) {
				super.onLogout(obj);
				// The cast runs before equals, so obj must be a String or null. Only "logout" is
				// passed on: as success to a pending logout callback, and as a -1000103 failure
				// if a switch listener was set.
				if ("logout".equals((String) obj)) {
					if (logoutCallback != null) {
						logoutCallback.onSuccess((String) obj);
						logoutCallback = null;
					}
					if (switchCallBack != null) {
						switchCallBack.onFailed(new CSMasterErrorInfo(-1000103, "用户失效"));
					}
				}
			}

		});
	}

	@Override
	public void login(Context context, final CSMasterCallBack<CSMasterGotUserInfo> loginCallBack) {
		super.login(context, loginCallBack);

		// Reports to the inherited loginCallBack field, not to the parameter, on both success and
		// failure.
		Lgame.login(mActivity, new LoginListener() {

			@Override
			public void loginSuccess(Object msg) {
				// A null message reports nothing, so the caller gets neither success nor failure.
				if (msg != null) {
					LoginMessageInfo info = (LoginMessageInfo) msg;
					String userName = info.getUserName();
					userCode = info.getUserCode();
					String token = info.getLoginToken();

					// These three values are sent to onGotUserInfo, which decides the user info
					// given to the caller.
					HashMap<String, String> loginParams = new HashMap<String, String>();
					loginParams.put("token", token);
					loginParams.put("userCode", userCode);
					loginParams.put("userName", userName);
					onGotUserInfo(mActivity, getChannelName(), loginParams, new CSMasterCallBack<CSMasterGotUserInfo>() {
						@Override
						public void onSuccess(CSMasterGotUserInfo info) {
							CSMasterSDK.this.loginCallBack.onSuccess(info);
						}

						@Override
						public void onFailed(CSMasterErrorInfo info) {
							CSMasterSDK.this.loginCallBack.onFailed(info);
						}
					});
				}
			}

			@Override
			public void fail(String msg) {
				CSMasterSDK.this.loginCallBack.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));

			}
		});
	}

	@Override
	public void doPayBySDK(Context context, final CSMasterCpPayInfo cpPayInfo,
			CSMasterCallBack<Bundle> masterPayCallBack) {
		// 防止频繁支付
		if (timeOut(startTime)) {
			super.doPayBySDK(context, cpPayInfo, masterPayCallBack);
			// Runs only when timeOut(startTime) allows it; otherwise the attempt is only logged
			// and no callback fires.
			this.mPayInfo = cpPayInfo;
			channelPay(cpPayInfo);
		} else {
			Log.e("libMaster", "支付操作频繁");
		}
	}

	private void channelPay(final CSMasterCpPayInfo cpPayInfo) {
		// Every failure path in this method reports the same -100204 code to payCallBack.
		if (TextUtils.isEmpty(pidInfo)) {
			payCallBack.onFailed(new CSMasterErrorInfo(-100204, "生成订单失败"));
		} else {

			Map<String, Object> paymap = new HashMap<String, Object>();
			onGotOrderInfo(mActivity, getChannelName(), cpPayInfo, paymap, new CSMasterCallBack<CSMasterGotPayInfo>() {
				@Override
				public void onSuccess(final CSMasterGotPayInfo payInfo) {
					CSMasterSDK.this.gotPayInfo = payInfo;

					final PaymentInfo paymentInfo = new PaymentInfo();
					paymentInfo.setBillNo(payInfo.getOrderId());
					// The product id is looked up from pidInfo by the order amount; an amount with
					// no entry fails the order even though the server order already exists.
					String productId = ProductUtil.getProductId(pidInfo, cpPayInfo.getAmount());
					if (TextUtils.isEmpty(productId)) {
						payCallBack.onFailed(new CSMasterErrorInfo(-100204, "生成订单失败"));
					} else {
						paymentInfo.setProductId(productId);
						// The order id is sent twice, as the bill number and as the extra info.
						paymentInfo.setExtraInfo(payInfo.getOrderId());
						paymentInfo.setServerName(cpPayInfo.getZoneName());
						paymentInfo.setServerId(cpPayInfo.getZoneId());
						paymentInfo.setRoleName(cpPayInfo.getCpUserInfo().getRoleName());
						paymentInfo.setRoleId(cpPayInfo.getCpUserInfo().getRoleId());
						paymentInfo.setLevel(cpPayInfo.getCpUserInfo().getGameLevel());
						// Balance and currency are fixed at "0" here and in submitExtraData.
						paymentInfo.setBalance("0");
						paymentInfo.setCurrency("0");
						paymentInfo.setVip(cpPayInfo.getCpUserInfo().getVipLevel());
						paymentInfo.setPartyName("无");
						paymentInfo.setUserCode(userCode);
						// No success is reported to payCallBack in this class; the order ends once
						// it is handed to Lgame.
						Lgame.payment(mActivity, paymentInfo);
					}
				}

				@Override
				public void onFailed(CSMasterErrorInfo errorInfo) {
					payCallBack.onFailed(new CSMasterErrorInfo(-100204, "生成订单失败"));
				}
			});
		}
	}

	@Override
	public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo subUserInfo) {
		super.submitUserInfo(context, action, subUserInfo);
		// Only these three actions are forwarded, each under its own scene id; any other action
		// stops after the base call.
		if (action == CSMasterGameAction.CREATE_ROLE) {
			submitExtraData(subUserInfo, "createRole");
		} else if (action == CSMasterGameAction.ENTER_SERVER) {
			submitExtraData(subUserInfo, "enterServer");
		} else if (action == CSMasterGameAction.LEVEL_UP) {
			submitExtraData(subUserInfo, "levelUp");
		}
	}

	private void submitExtraData(CSMasterPlatformSubUserInfo info, String action) {
		ExtraDataInfo mInfo = new ExtraDataInfo();
		mInfo.setScene_Id(action);
		mInfo.setProcessId("0");
		mInfo.setRoleId(info.getRoleId());
		// Appending "" turns the creation time and, below, the power value into the strings
		// ExtraDataInfo takes.
		mInfo.setRoleTime(info.getRoleCTime() + "");
		mInfo.setRoleName(info.getRoleName());
		mInfo.setLevel(info.getGameLevel());
		mInfo.setServerId(info.getZoneId());
		mInfo.setServerName(info.getZoneName());
		mInfo.setBalance("0");
		mInfo.setVip(info.getVipLevel());
		mInfo.setCurrency("0");
		mInfo.setPower(info.getPower() + "");
		mInfo.setUserCode(userCode);

		Lgame.setExtraData(mActivity, mInfo);
	}

	@Override
	public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
		super.setFloatViewSwitchAccountListener(context, callBack);
		// Kept so that a logout reported by Lgame can fail this callback with -1000103.
		this.switchCallBack = callBack;
	}

	@Override
	public void quit(final Context context, final CSMasterQuitCallBack masterQuitCallback) {
		LogUtil.i("==========quit==========");
		this.quitCallBack = masterQuitCallback;
		Lgame.exit(mActivity, new ExitListener() {
			@Override
			public void fail(String msg) {
				// A failed exit counts as the player cancelling.
				masterQuitCallback.cancel();
			}

			@Override
			public void ExitSuccess(String msg) {
				// Only the message "exit" quits; any other success message triggers neither quit
				// nor cancel.
				if ("exit".equals(msg)) {
					masterQuitCallback.quit();
				}
			}
		});
	}

	@Override
	public void logout(Context context, CSMasterCallBack<String> logout) {
		LogUtil.i("==========logout==========");
		// Answered once, then cleared, when the user listener gets "logout"; a second logout
		// before that replaces it.
		logoutCallback = logout;
		Lgame.logout(mActivity);
	}

	@Override
	public void onPause(Context context) {
		super.onPause(context);
		Lgame.onPause(mActivity);
	}

	@Override
	public void onResume(Context context) {
		super.onResume(context);
		Lgame.onResume(mActivity);
	}

	@Override
	public void onNewIntent(Context context, Intent intent) {
		super.onNewIntent(context, intent);
		// Forwards only the intent, unlike the other lifecycle calls, which also pass mActivity.
		Lgame.onNewIntent(intent);
	}

	@Override
	public void onStop(Context context) {
		super.onStop(context);
		Lgame.onStop(mActivity);
	}

	@Override
	public void onRestart(Context context) {
		super.onRestart(context);
		Lgame.onRestart(mActivity);
	}

	@Override
	public void onDestroy(Context context) {
		super.onDestroy(context);
		Lgame.onDestroy(mActivity);
	}

	@Override
	public void onStart(Context context) {
		super.onStart(context);
		Lgame.onStart(mActivity);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Lgame.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		Lgame.onActivityResult(mActivity, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
		Lgame.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
	}

	@Override
	public void destroySDK(Context context) {
		// Lgame gets no separate teardown here; onDestroy already forwards to it.
		super.destroySDK(context);
	}

	@Override
	public boolean hadPlatformQuitUI() {
		// True because quit shows the channel's own exit flow.
		return true;
	}

	@Override
	public String[] getConfigKeys() {
		// Must match the keys read from the config map in onCreate.
		return new String[] { "GameID", "GameKey" };
	}

	@Override
	public String getChannelName() {
		return CHANNEL_NAME;
	}

	@Override
	public String getPlatformVersion() {
		return "3.4";
	}
}
