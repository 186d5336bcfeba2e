/*
 * Unity host activity that bridges the game scripts to the ZMYXSDK class. In onCreate it
 * initialises the SDK and registers its logout, exit and account-switch callbacks. It exposes
 * login, logout, exit, payment and data-submission methods for Unity to call, and forwards every
 * lifecycle event to the SDK. Each bridge method posts its SDK call onto the UI thread of
 * UnityPlayer.currentActivity. Results go back through sendMessageToUnity to the SDKListener game
 * object, with login results sent as user id and token joined by "|:|".
 */
package com.sydetra.zmxy;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.sydetra.zmyxmhsg.UnityPlayerActivity;
import com.dallazo.sdk.open.IGameExitListener;
import com.dallazo.sdk.open.IInitListener;
import com.dallazo.sdk.open.ILogoutListener;
import com.dallazo.sdk.open.IPayListener;
import com.dallazo.sdk.open.IUserExtraCallback;
import com.dallazo.sdk.open.IUserListener;
import com.dallazo.sdk.open.PayParams;
import com.dallazo.sdk.open.PayResult;
import com.dallazo.sdk.open.UserExtraData;
import com.dallazo.sdk.open.ZMYXSDK;
import com.dallazo.sdk.open.ZMYXToken;

public class GameActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The outcome of initialisation is only logged; Unity gets no message either way.
		ZMYXSDK.init(this, new IInitListener() {

			@Override
			public void onSuccess() {
				Log.d("sdk", "初始化成功");
			}

			@Override
			public void onFail(int code, String message) {
				Log.d("sdk", "初始化失败"+message);
			}
		});

		// Logouts that start on the SDK side reach Unity as OnSetLogOut with an empty argument,
		// the same message onLogoutUser sends.
		ZMYXSDK.setLogoutCallback(new ILogoutListener() {
			@Override
			public void success() {
				GameActivity.this.sendMessageToUnity("OnSetLogOut", "");
			}
			@Override
			public void fail(int code) {
			}
		});
		
		// When the SDK confirms an exit it started, the process ends at once without telling
		// Unity, unlike onLogout, which sends SetInfo first.
		ZMYXSDK.setExitGameCallback(new IGameExitListener() {
		
			@Override
			public void onExitError(int code, String message) {
				
			}
			
			@Override
			public void onExit() {
				System.exit(0);
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		
		// Account switches report as onSwitchloginResult rather than loginResult, so the game can
		// tell a switch from a first login; the payload format is the same.
		ZMYXSDK.setSwitchLoginCallback(new IUserListener() {
			
			@Override
			public void onLoginSuccess(int code, ZMYXToken token) {
		
				GameActivity.this.sendMessageToUnity("onSwitchloginResult", token.getUserID()+"|:|"+token.getToken());
			
			}
			
			@Override
			public void onLoginFail(int code, String message) {
				
			}
		});

	}
	
	public void onLogin() {
		
		// The SDK call is made from the current Unity activity's UI thread rather than from the
		// caller's thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			  public void run()
			   {
				  ZMYXSDK.login(new IUserListener() {
						@Override
						public void onLoginSuccess(int code, ZMYXToken token) {
							Log.d("sdk", "登陆成功");
							// Success sends loginResult with "userId|:|token"; failure sends
							// OnLoginFailed with an empty argument, and its message is only
							// logged.
							GameActivity.this.sendMessageToUnity("loginResult", token.getUserID()+"|:|"+token.getToken());
						}

						
						@Override
		
						public void onLoginFail(int code, String message) {
							Log.d("sdk", "登陆失败"+message);
							GameActivity.this.sendMessageToUnity("OnLoginFailed", "");
						}
					});
				 
			   } 
			});
		
	}

	public void onLogout() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			  public void run()
			   {
				  // The SDK runs its exit flow here; on cancel or error nothing happens and the
				  // game keeps running.
				  ZMYXSDK.gameExit(new IGameExitListener() {
						
						@Override
						public void onExitError(int code, String message) {
							
						}
						
						@Override
						public void onExit() {
							 // SetInfo with "5" is sent before System.exit ends the process.
							 GameActivity.this.sendMessageToUnity("SetInfo", "5");
							 System.exit(0);				
							}
						
						@Override
						public void onCancel() {
					
						}
					});
			   } 
			});		
	}
	
	public void onLogoutUser() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			  public void run()
			   {     
				  // Unlike onLogout, this only ends the SDK session; on success Unity gets
				  // OnSetLogOut and the process keeps running.
				  ZMYXSDK.logout(new ILogoutListener() {
						@Override
						public void success() {
							GameActivity.this.sendMessageToUnity("OnSetLogOut", "");
	
						}
					
						@Override
						public void fail(int code) {
				
						}
					});
			   } 
			});		
		}

	/**
	 * Every argument arrives as a string from Unity; Amount and userLv must be integer strings, or
	 * parseInt throws on the UI thread.
	 */
	public void pay(String orderid,String CpUserInfo,String Amount,String BALANCE,String GAMER_VIP,String userLv,String payid,String payName,String userName,String userid,String sName,String gameOid) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			  public void run()
			   { int moneyNum = Integer.parseInt(Amount)*100;
			   int coinNum = Integer.parseInt(Amount)*10;
		         PayParams params = new PayParams();
			        params.setBuyNum(1);//购买道具数量
			        params.setCoinNum(coinNum);//游戏币数量
			        params.setExtension(gameOid);//透传字符串
			        params.setPrice(moneyNum);//支付金额 （分）
			        params.setProductId(payid);//商品道具ID
			        params.setProductName(payName);//商品名称
			        params.setProductDesc(payName);//商品描述
			        params.setRoleId(userid);//角色ID
			        params.setRoleLevel(Integer.parseInt(userLv));//角色等级
			        params.setRoleName(userName);//角色名称
			        // sName fills both the server id and the server name.
			        params.setServerId(sName);//服务器ID
			        params.setServerName(sName);//服务器名称
			        params.setVip("");//VIP等级
			        params.setTime(System.currentTimeMillis()+"");
			        params.setIcon("");
			        params.setRatio(10);
					params.setOrderID(orderid);//订单号
					// Both payment outcomes are dropped here; nothing goes back to Unity from this
					// callback.
					ZMYXSDK.pay(params, new IPayListener() {
						
						@Override
						public void onPaySuccess(int code, PayResult result) {
							
						}
						
						@Override
						public void onPayFail(int code, String message) {
							
						}
					});
		         
			   } 
			}); 
		
		
	}
	/**
	 * Back starts the SDK exit flow instead of the default finish.
	 */
	public void onBackPressed() {
		onLogout();
	}
	
	public void sub(final String type,final String uid,final String uname,final String ulv,final String uCreateTime,final String zid,
			final String zname,final String moneyNum,final String viplv,final String gname)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			  public void run() {
				  // type and moneyNum must be integer strings; zname fills both positions after
				  // uCreateTime, and the last three arguments are fixed at 0, 0 and 0L.
				  UserExtraData userExtraData = new UserExtraData(Integer.parseInt(type),uid,uname, ulv ,uCreateTime,zname,zname ,Integer.parseInt(moneyNum),viplv,gname,0,0,0L);
					ZMYXSDK.submitExtraData(userExtraData, new IUserExtraCallback() {
						
						@Override
						public void onUserExtraCallback(int resultCode) {
						}
					});
			   } 
			});
		
	}
	
	private void sendMessageToUnity(String fun,String args) {
		Log.d("sdk", "Android call unity function:"+fun);
		// Unity finds the game object named SDKListener and calls its method named fun, with args
		// as the single string parameter.
		UnityPlayer.UnitySendMessage("SDKListener",fun, args);
	}
    
    @Override
    protected void onPause() { 
        // Each lifecycle hook calls the SDK first and then the superclass, so the SDK sees every
        // event before Unity's player does.
        ZMYXSDK.onPause();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        ZMYXSDK.onResume();
        super.onResume();
    }
    @Override
    protected void onStart() {
        ZMYXSDK.onStart();
        super.onStart();
    }
    @Override
    protected void onRestart() {
        ZMYXSDK.onRestart();
        super.onRestart();
    }
    @Override
    protected void onStop() {
        ZMYXSDK.onStop();
        super.onStop();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        ZMYXSDK.onNewIntent(intent);
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        ZMYXSDK.onActivityResult(requestCode, resultCode, resultData);
        super.onActivityResult(requestCode, resultCode, resultData);
    }
   
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ZMYXSDK.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ZMYXSDK.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ZMYXSDK.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onDestroy() {
        ZMYXSDK.onDestroy();
        super.onDestroy();
    }
}
