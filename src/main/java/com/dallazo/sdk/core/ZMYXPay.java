/*
 * Runs a payment in two stages. It first asks the server at the config's checkorder_url whether
 * the order may be paid, and only when the reply carries state 1 does it run the named plugin's
 * pay action. Every outcome reaches the caller's IPayListener, with code 0 for success and 1 for
 * failure, including an error thrown while preparing the check.
 */
package com.dallazo.sdk.core;

import android.content.Context;

import com.dallazo.common.log.ZLog;
import com.dallazo.common.net.AsyncHttpTask;
import com.dallazo.common.utils.SDKTools;
import com.dallazo.sdk.open.IPayListener;
import com.dallazo.sdk.open.PayParams;
import com.dallazo.sdk.open.PayResult;
import com.dallazo.sdk.plugin.ZMYXPlugin;
import com.dallazo.sdk.plugin.ZMYXPluginCenter;
import com.dallazo.sdk.plugin.ZMYXPluginError;
import com.dallazo.sdk.plugin.ZMYXPluginExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZMYXPay {
	/**
	 * 支付TAG
	 */
	public static final String TAG="ZMYXPay";
	
	/**
	 * 支付插件的统一入口
	 * @param context 上下文
	 * @param payType 支付类型
	 * @param params 支付参数
	 * @param callback 支付回调
	 */
	public final static void pay(
			final Context context,final String payType,
			final PayParams params,final IPayListener callback)
	{
		// An unknown payType fails at once with "plugin is null" and sends no request.
		final ZMYXPlugin plugin=ZMYXPluginCenter.pluginWithName(payType);

		// The whole config, not just u_data, is what the plugin later receives as its SDK params.
		final JSONObject sdkParams=ZMYXCore.getAllParams();
		
		if(plugin!=null)
		{
			try {
				final HashMap<String,Object> paramsMap=(HashMap<String, Object>)
					SDKTools.objectToMap(params);

				/* 检查订单状态 */
				Map<String, Object> data=new HashMap<String, Object>();
				JSONObject  sdkdata=ZMYXCore.getSDKParams();
				data.put("orderID", params.getOrderID());
				data.put("state", 1);


				String url=sdkdata.optString("checkorder_url");
				AsyncHttpTask httptask=new AsyncHttpTask();
				httptask.asyncHttpGetTask(context, url, data, new AsyncHttpTask.HttpResponseListener() {

					@Override
					public void onSucceed(Object data) {
						ZLog.d(TAG, "get order state success: "+data);
						int state=parseData(data);
						switch(state){
							// Any state other than 1 rejects the payment, including -1 from an
							// unreadable response and 0 from a missing state field.
							case 1: doPay( context, payType, params,sdkParams, paramsMap, callback);break;
							default:
								ZLog.e(TAG,"order error");
								callback.onPayFail(1, "order error");
						}
					}

					@Override
					public void onFailed(int status, String message) {
						ZLog.e(TAG, "check order state failed: "+message);
						callback.onPayFail(1, "get order state failed");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				callback.onPayFail(1, "prepare order check failed");
			}
		}
		else
		{
			callback.onPayFail(1,"plugin is null");
		}
	}
	
	private static int parseData(Object data) {
		if(data!=null && (data instanceof String)) {
			try {
				// Expects a body like {"data":{"state":1}}; a non-String response, a missing data
				// object or invalid JSON all give -1.
				JSONObject  datajsn=new JSONObject(""+data).optJSONObject("data");
				if(datajsn!=null){
					return datajsn.optInt("state");
				}
			}catch (Exception e) {
				ZLog.e(TAG,"parse json error"+ e);
			}
		}else{
			ZLog.e(TAG,"get order state response params error: null or not String");
		}
		return -1;
	}

	/**
	 * 调用支付插件执行支付
	 * @param context
	 * @param payType
	 * @param params
	 * @param sdkParams
	 * @param paramsMap
	 * @param callback
	 */
	private static void doPay( final Context context,final String payType,
							  PayParams params,JSONObject sdkParams,final HashMap<String,Object> paramsMap,final IPayListener callback ){
		ZMYXPluginExecutor.execute(context, payType,"pay", paramsMap, sdkParams, new ZMYXPluginExecutor.executeCallback() {

			@Override
			public void onExecutionSuccess(Object obj) {
				// A PayResult is reported to analytics under its order ID before the caller's
				// success callback runs; any other result type counts as a failure.
				if(obj!=null && (obj instanceof PayResult) )
				{
					PayResult result=(PayResult)obj;
					HashMap<String,String> map=new HashMap<String, String>();
					map.put("orderId",result.getOrderID());
					ZMYXAnalytics.paySuccess(context, map);
					callback.onPaySuccess(0, result);
				}
				else
				{
					callback.onPayFail(1,"pay result is null or type is not PayResult");
				}
			}

			@Override
			public void onExecutionFailure(ZMYXPluginError obj) {
				// The plugin error's toString text becomes the failure message.
				callback.onPayFail(1,obj.toString());
			}
		});
	}

}
