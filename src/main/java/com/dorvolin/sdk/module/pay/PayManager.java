/*
 * Manages orders and recharges through one shared instance. createOrder records the purchase in
 * AntiAddictionManager, then posts a CreateOrderRequest and passes the parsed result to the
 * caller. queryRechargeResult later asks the server whether an order was paid. On success it
 * reports the recharge through EventTracker and rewrites the stored PayInfo as paid, with amounts
 * in cents. Because queryRechargeResult reads the PayInfo that createOrder saved, createOrder is
 * expected to run first, and mOrderSn keeps the same order from being confirmed twice.
 */
package com.dorvolin.sdk.module.pay;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.constants.SdkConstants;
import com.dorvolin.sdk.net.model.request.CreateOrderRequest;
import com.dorvolin.sdk.net.model.request.QueryRechargeRequest;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.CreateOrderResponse;
import com.dorvolin.sdk.net.model.response.QueryRechargeResponse;
import com.dorvolin.sdk.net.model.response.RechargeResponse;
import com.dorvolin.sdk.net.task.HttpTask;
import com.dorvolin.sdk.net.task.ResponseListener;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.live.util.Logger;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.report.EventTracker;
import com.dorvolin.sdk.module.report.model.PayInfo;

import java.util.Map;

public class PayManager {

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile PayManager instance;
	/**
	 * Order number of the last recharge query that the server confirmed with STATUS_OK;
	 * queryRechargeResult uses it to skip a repeat query.
	 */
	private String mOrderSn;

	private PayManager() {
	}

	public static PayManager getInstance() {
		if (instance == null) {
			synchronized (PayManager.class) {
				if (instance == null) {
					instance = new PayManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 创建订单
	 * @param amount 支付金额（单位：元）
	 */
	public void createOrder(final Context context, Map<String, String> extra, String amount, String
			gameRoleId, String gameRoleName, String gameRoleLevel, String cpTradeSn, String money,
							String goodsId, String goodsName, String goodsDesc, String server, String cpSendGoldUrl, final ActionCallback
			callback) {
		// Converts the yuan string to whole yuan for PayInfo. Null or empty gives 0, a decimal is
		// truncated ("6.9" gives 6) and a non-numeric string throws NumberFormatException.
		int amountInt = 0;
		if (!TextUtils.isEmpty(amount)) {
			if (amount.indexOf(".") != -1) {
				float amountFloat = Float.valueOf(amount);
				amountInt = (int) amountFloat;
			} else {
				amountInt = Integer.valueOf(amount);
			}
		}

		PayInfo payInfo = new PayInfo();
		payInfo.setAmount(amountInt)
				.setGameRoleId(gameRoleId)
				.setGameRoleName(gameRoleName)
				.setGameRoleLevel(gameRoleLevel)
				.setCpTradeSn(cpTradeSn)
				.setMoney(money)
				.setGoodsId(goodsId)
				.setGoodsName(goodsName);

		// Saved before the request is sent, so a record exists even if order creation later fails.
		AntiAddictionManager.getInstance().savePayInfo(payInfo);

		CreateOrderRequest request = new CreateOrderRequest(context, extra, amount, gameRoleId,
				gameRoleName, gameRoleLevel, cpTradeSn, money, goodsId, goodsName, goodsDesc, server, cpSendGoldUrl);

		new HttpTask(context, request, new ResponseListener() {
			@Override
			public void onResponse(String response) {
				final CreateOrderResponse createOrderResponse = new CreateOrderResponse(response);
				// Only STATUS_OK counts as success; every other state goes to onError with the
				// server's code and message.
				if (SdkConstants.ResponseKeys.STATUS_OK == createOrderResponse.getState()) {
					callback.onSuccess(createOrderResponse);
				} else {
					callback.onError(createOrderResponse.getErrorCode(), createOrderResponse
							.getErrorMsg());
				}
			}
		}).execute();
	}

	public void queryRechargeResult(final Context context, final String orderSn, final
	ActionCallback callback) {
		// Parsed as (known order and same order) or empty order. Either way the method returns
		// without touching the callback, so a caller waiting on it is never notified.
		if (!TextUtils.isEmpty(mOrderSn) && mOrderSn.equals(orderSn) || TextUtils.isEmpty(orderSn)) {
			Logger.e("queryRechargeResult mOrderSn = null");
			return;
		}
		QueryRechargeRequest request = new QueryRechargeRequest(context, orderSn);
		new HttpTask(context, request, new ResponseListener() {
			@Override
			public void onResponse(String body) {
				final QueryRechargeResponse rechargeResponse = new QueryRechargeResponse(body);

				if (SdkConstants.ResponseKeys.STATUS_OK == rechargeResponse.getState()) {
					// Remembered only after a confirmed recharge, so a failed query can be retried
					// with the same order number.
					mOrderSn = orderSn;

					EventTracker.getInstance().reportRecharge(context, orderSn,
							rechargeResponse.getAmount(),
							new ActionCallback() {
								@Override
								public void onSuccess(BaseResponse t) {
									// Assumes reportRecharge hands back a RechargeResponse; any
									// other BaseResponse would throw ClassCastException here.
									RechargeResponse rechargeResult = (RechargeResponse) t;
									ConfigUtils.saveState(context, rechargeResult.getRechargeState());
									PayInfo payInfo = AntiAddictionManager.getInstance()
											.getPayInfo();
									// Yuan are scaled to cents and rounded, so 6.0 becomes 600.
									payInfo.setAmount(Math.round(rechargeResponse.getAmount() * 100f))
											.
													setPaidMoney(rechargeResult
															.getPayedAmount() * 100)
											.setPaid(true);
									AntiAddictionManager.getInstance().updatePayInfo(payInfo);
								}

								@Override
								public void onError(int errCode, String errMsg) {
									// When the report fails, the state is forced to 1 and the
									// whole order amount is counted as paid.
									ConfigUtils.saveState(context, 1);

									PayInfo payInfo = AntiAddictionManager.getInstance()
											.getPayInfo();
									payInfo.setAmount(Math.round(rechargeResponse.getAmount() * 100f))
											.
													setPaidMoney(Math.round(rechargeResponse.getAmount
															() * 100f))
											.setPaid(true);
									AntiAddictionManager.getInstance().updatePayInfo(payInfo);
								}
							});
					// Called as soon as reportRecharge has been started, independent of the nested
					// callback's outcome.
					callback.onSuccess(rechargeResponse);
				} else {
					callback.onError(rechargeResponse.getErrorCode(), rechargeResponse
							.getErrorMsg());
				}
			}
		}).execute();
	}


}
