/*
 * Wraps one channel's login and payment SDK behind the common module interface. initModule reads
 * app and channel ids from manifest metadata and starts the subclass's initChannel, whose
 * callbacks set hasInit; loginChannel's callbacks set hasLogin and build channelInfo. login,
 * logout, submitData and pay return early until those flags allow them, so the call order is
 * initModule, then login, then pay. pay requests a signed order on a worker thread, then hands it
 * through mHandler to either the ChUtil flow or the subclass's payChannel, and results reach the
 * caller's listener through UIUtil.runUI.
 */
package hf.sdk.common.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import hf.sdk.common.abs.innercallbacks.IDialogListener;
import hf.sdk.common.abs.innercallbacks.INotifyListener;
import hf.sdk.common.abs.innercallbacks.IinitListener;
import hf.sdk.common.abs.innercallbacks.IloginStateListener;
import hf.sdk.common.abs.innercallbacks.IpayListener;
import hf.sdk.common.api.HttpRequest;
import hf.sdk.common.api.OrderSignReq;
import hf.sdk.common.bean.HfOrder;
import hf.sdk.common.components.ChUtil;
import hf.sdk.common.ui.NoticeDialog;
import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ManifestUtil;
import hf.sdk.common.utils.misc.ThreadManager;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.shell.callback.IHfSdkListener;
import hf.sdk.shell.module.ICommonInterface;
import hf.sdk.shell.proxy.HfPayParams;
import hf.sdk.shell.proxy.HfUserExtraData;

import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道统一管理类 
 */
public abstract class AbsChannelSdk implements ICommonInterface{
	protected static String TAG="hf_sdk";
	protected String hf_app_id;//APP_id
	protected String hf_appkey;//appKey
	protected String hf_channelId;///渠道id
	protected String hf_subChannelId;//渠道子id
	protected String hf_channel_version;//渠道版本号
	protected String channelInfo;//渠道登录成功后生成的信息 用来返回给cp 支付使用
	/**
	 * Message code used when the order server answers swi=true: ChUtil runs first and payChannel
	 * runs only if ChUtil reports an error; TYPE_PAY_CHANNEL goes straight to payChannel.
	 */
	protected final static int TYPE_CHA_PAY=200; //有验证的渠道支付
	private final static int TYPE_PAY_CHANNEL=300; //渠道支付
	
	/**
	 * Set in initModule; every callback path dereferences it, so initModule must run before any
	 * other entry point.
	 */
	private IHfSdkListener globalListener;//对cp的回调
	private Activity activity; // sdk中所有如果没明确指定 都用的这个activity
	
	/**
	 * Changed only by initListener callbacks; it gates login, submitData and pay, and decides
	 * whether exitChannel is tried at all.
	 */
	private boolean hasInit=false;//是否初始化成功
	/**
	 * Passed to initChannel; on success it marks init done and forwards an empty string to the
	 * caller's initSuc on the UI thread.
	 */
	private IinitListener initListener=new IinitListener() {
		@Override
		public void initSuc(Map<String, String> param) {
			String paramStr=param!=null?param.toString():"null";
			FLogger.i(TAG, "渠道sdk初始化成功 :"+paramStr);
            FLogger.w(TAG,"回调cp 渠道sdk初始化成功");
            hasInit=true;
            UIUtil.runUI(activity, new Runnable() {
				@Override
				public void run() {
					globalListener.initSuc(""); 
				}
			});
		}
		@Override
		public void initFailed(final String reason) {
		    FLogger.w(TAG,"回调cp 渠道sdk初始化失败:"+reason);
		    UIUtil.toastShortOnMain(activity, "初始化失败~");
		    hasInit=false;
		    UIUtil.runUI(activity, new Runnable() {
				@Override
				public void run() {
		            globalListener.initFailed("渠道初始化失败:"+reason);
				}
			});
		}
	};
	
	/**
	 * Set true by onLoginSuc and cleared by login failure, logout and confirmed exit; login is
	 * ignored while it is true, while logout and pay are refused while it is false.
	 */
	private boolean hasLogin=false;
	private IloginStateListener iloginStateListener=new IloginStateListener() {
		@Override
		public void onLoginSuc(Map<String, String> params, INotifyListener notifyListener) {
		    JSONObject jsonObject=new JSONObject();
		    // Example: channel 3, sub-channel 7, app 1001 and sid "abc" give "3@7@1001@abc"; this
		    // string is also sent with each order request, and pay stops while it is empty.
		    channelInfo=hf_channelId+"@"+hf_subChannelId+"@"+hf_app_id+"@"+params.get("sid");
			try {
				jsonObject.put("gameId", hf_app_id);//要字符串类型
				jsonObject.put("version", hf_channel_version);
				jsonObject.put("channel", channelInfo);//渠道id@子渠道id@gameId@sid
				jsonObject.put("ext", "");		
				// Copied after the fixed keys, so a channel param named gameId, version, channel
				// or ext replaces that fixed value in the JSON sent to the caller.
				for(Map.Entry<String, String> entry:params.entrySet()){
					jsonObject.put(entry.getKey(), entry.getValue());
				}
				// The listener gets the live JSONObject before it is turned into a string, so any
				// key it adds appears in the result passed to onLoginSuc.
				if(notifyListener!=null){
					notifyListener.onNotifySuccess(jsonObject);
				}
			} catch (Exception e) {
				FLogger.Ex(TAG, e);
			}
			// Stringified outside the try, so after an exception the caller still gets a login
			// success carrying whatever keys were added before it.
			final String result = jsonObject.toString();
            FLogger.w(TAG,"回调cp 登录成功:" + result);
            hasLogin=true;
			UIUtil.runUI(activity, new Runnable() {
				@Override
				public void run() {
            		globalListener.onLoginSuc(result);	
				}
			});
		}
		@Override
		public void onLoginFailed(final String reason) {
			hasLogin=false;
            FLogger.w(TAG,"回调cp 登录失败:"+reason);
            UIUtil.toastShortOnMain(activity, reason);
		    UIUtil.runUI(activity, new Runnable() {
				@Override
				public void run() {
		            globalListener.onLoginFailed("渠道登录失败:"+reason);
				}
			});
		}
		@Override
		public void onLogout(final boolean switchAccount) {
            FLogger.w(TAG,"回调cp 登出成功:"+switchAccount);
            hasLogin=false;
            UIUtil.runUI(activity, new Runnable() {
				@Override
				public void run() {
					globalListener.onLogout(switchAccount);
				}
			});
		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object; pay posts
	 * here so channel payment starts on that thread instead of the worker thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			final HfPayParams params=(HfPayParams)msg.obj;
			switch(msg.what){
			case TYPE_CHA_PAY:
				// On a ChUtil error the same params fall back to plain channel payment with a
				// fresh MyPayListener.
				ChUtil chUtil = new ChUtil(new ChUtil.OnErrorLisenter() {

					@Override
					public void onError() {
						FLogger.e(TAG, "onError");
						payChannel(activity, params, new MyPayListener(params.getOrderId()));
					}
				});
				chUtil.startCh(activity,hf_app_id,hf_appkey, params);
		
				break;
			case TYPE_PAY_CHANNEL:
					payChannel(activity, params, new MyPayListener(params.getOrderId()));
					break;
			}
		};
	};
	
	@Override
	public void initModule(Activity activity,IHfSdkListener listener){
	    try {
		this.globalListener=listener;
		this.activity=activity;
		// initParam must come first so the ids and version are set before the subclass's
		// initChannel can use them; an exception in either reports initFailed straight to the
		// passed listener.
		initParam();
		initChannel(activity, initListener);
	    }catch (Exception e) {
	    	FLogger.e(TAG," init error... " +e.getMessage());
			FLogger.Ex(TAG, e);
			UIUtil.toastShortOnMain(activity, "初始化异常." +e.getMessage());
			listener.initFailed("初始化异常." +e.getMessage());
		}
	}
	@Override
	final public void login(Activity activity) {
	    // Before init succeeds only a toast is shown; a repeat login while logged in is just
	    // logged, so the caller gets no callback in either case.
	    if(!hasInit){
            UIUtil.toastShortOnMain(activity, "初始化未完成...");
            return;
        }
        if(hasLogin){
            FLogger.e(TAG, "已处于登录状态...");
            return;
        }
		FLogger.i(TAG, "start loginChannel!");
		loginChannel(activity, iloginStateListener);
	}
	@Override
	final public void logout(Activity activity, boolean isRelogin) {
	    if(!hasLogin){
	        FLogger.e(TAG, "还未登录!");
	        return;
	    }
	    FLogger.i(TAG, "开始渠道sdk登出...");
	    logoutChannel(activity, isRelogin);
	}
    @Override
    final public void submitData(Activity activity,HfUserExtraData params) {
		if(!hasInit){
			FLogger.e(TAG, "has not init ");
			return;
		}

        // Only an empty uid stops the submission; the missing server or role fields below are
        // logged and the data is still sent.
        if (TextUtils.isEmpty(params.getHfUid())) {
            FLogger.e(TAG, "uid is empty !");
            return;
        }
        if (TextUtils.isEmpty(params.getServerName())) {
            FLogger.e(TAG, "serverName is empty !");
        }
        if (TextUtils.isEmpty(params.getRoleId())) {
            FLogger.e(TAG, "roleId is empty !");
        }
        if (TextUtils.isEmpty(params.getRoleName())) {
            FLogger.e(TAG, "roleName is empty !");
        }

		FLogger.i(TAG, "start submitChannelData!");
		submitChannelData(activity, params);
		FLogger.d(TAG, "上报参数:"+params);
		
	}
	@Override
	final public void pay(final Activity activity, final HfPayParams params) {
	    // Failing init, login, channelInfo or uid checks return with a toast or log only, without
	    // calling onPayFail; the later empty-field checks just log and payment continues.
	    if(!hasInit){
	        UIUtil.toastShortOnMain(activity, "未初始化成功，停止支付!");
	        FLogger.e(TAG, "未初始化成功,停止支付!");
	        return;
	    }
	    if(!hasLogin){
	        UIUtil.toastShortOnMain(activity, "未登录成功，停止支付!");
	        FLogger.e(TAG, "未登录成功,停止支付!");
	        return;
	    }
		if (TextUtils.isEmpty(channelInfo)) {
			FLogger.e(TAG, "channelInfo is null !");
			return;
		}
        if (TextUtils.isEmpty(params.getHfUid())) {
            FLogger.e(TAG, "uid is empty !");
            return;
        }
		if(TextUtils.isEmpty(params.getExtension())){
			FLogger.e(TAG, "extension is empty !");
		}
		if(TextUtils.isEmpty(params.getProductName())){
			FLogger.e(TAG, "productName is empty !");
		}
        if (TextUtils.isEmpty(params.getServerName())) {
            FLogger.e(TAG, "serverName is empty !");
        }
        if (TextUtils.isEmpty(params.getRoleId())) {
            FLogger.e(TAG, "roleId is empty !");
        }
        if (TextUtils.isEmpty(params.getRoleName())) {
            FLogger.e(TAG, "roleName is empty !");
        }

		// Order creation does network I/O, so it runs on the ThreadManager pool and each callback
		// to the caller is routed back through runUI or mHandler.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				//网络请求 不在主线程做
				Map<String, String> channelOrderSpecialParam = getChannelOrderSpecialParam(params);
				Map<String, String> reqParam = OrderSignReq.buildParam(activity, params, hf_app_id, hf_appkey, channelInfo, hf_channel_version);
				// putAll runs after buildParam, so a channel-specific key replaces a same-named
				// key from the standard order params.
				if(channelOrderSpecialParam!=null&&channelOrderSpecialParam.size()>0){
					reqParam.putAll(channelOrderSpecialParam);
				}
				final String orderResult = HttpRequest.post(ComConstants.getOrderUrl(), reqParam);
				try {
					JSONObject jsonObject = new JSONObject(orderResult);
					final int status = jsonObject.getInt("status");
					String msg = jsonObject.getString("msg");
					String ext = jsonObject.getString("extend");
					// A missing swi key defaults to false, which selects direct channel payment.
					boolean swi = jsonObject.optBoolean("swi",false);//true 有验证的渠道支付 false 直接渠道支付
					if(status==0){
						if(msg!=null&&msg.contains("@")){
							// msg 格式: 订单号@openId
							String[] msgArr = msg.split("@");
							String hforderId = msgArr[0];
							String openId=msgArr[1];
							params.setHfUid(openId);
							// The server's extend value travels with the order id so payChannel
							// implementations can read both from params.
							params.setHfOrder(new HfOrder(hforderId,ext));
							FLogger.i(TAG, "start payChannel!");
							if(swi){
								Message message=new Message();
								message.what=TYPE_CHA_PAY;
								message.obj=params;
								mHandler.sendMessage(message);
							}else{
								Message message=new Message();
								message.what=TYPE_PAY_CHANNEL;
								message.obj=params;
								mHandler.sendMessage(message);
							}
						}
					}else{
                        // A non-zero status reports onPayFail with the caller's own order id and
                        // the status in ext.
                        FLogger.w(TAG,"回调cp 创建订单失败 status:" + status);
						UIUtil.runUI(activity, new Runnable() {
							@Override
							public void run() {
								JSONObject jsonObject=new JSONObject();
								try {
									jsonObject.put("orderId", params.getOrderId());
									jsonObject.put("ext", "创建订单失败 status:"+status);
								} catch (Exception e) {
									FLogger.Ex(TAG, e);
								}
								globalListener.onPayFail(jsonObject.toString());
							}
						});
					}
				} catch (Exception e) {
					// Reached when the response is not JSON or lacks status, msg or extend; the
					// exception message becomes ext in the onPayFail JSON.
					FLogger.Ex(TAG, e);
                    FLogger.w(TAG,"回调cp 创建订单失败 "+ e.getMessage());
					UIUtil.runUI(activity, new Runnable() {
						@Override
						public void run() {
					        JSONObject jsonObject=new JSONObject();
			                try {
			                	jsonObject.put("orderId", params.getOrderId());
								jsonObject.put("ext", e.getMessage()+"");
							} catch (Exception e1) {
								FLogger.Ex(TAG, e1);
							}
							globalListener.onPayFail(jsonObject.toString());
						}
					});
				}
			}
		});
	}
	@Override
	final public void exit(final Activity activity) {
        // Shared by the channel's exit page and the default dialog: only confirm clears the login
        // and calls onExit, while cancel and dismiss only log.
        IDialogListener listener=new IDialogListener() {
            @Override
            public void clickConfirm() {
                hasLogin=false;
                FLogger.w(TAG,"回调cp 点击了确认退出");
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {                
                        globalListener.onExit();
                    }
                });
            }
            @Override
            public void clickCancel() {
                FLogger.d(TAG, "点击了取消退出" );
            }
            @Override
            public void onDismiss() {
                FLogger.d(TAG, "退出对话框消失" );
            }
        };
		// Short-circuit: before init succeeds exitChannel is never called and the default dialog
		// is shown; it is also shown when the channel reports it has no exit page.
		if(!hasInit||!exitChannel(activity,listener)){
		    new NoticeDialog(activity, "确认退出","继续游戏" , "退出游戏",listener).show(AlertDialog.THEME_HOLO_LIGHT);           
		}
	
	}
    @Override
    public String getModuleName() {
        return moduleName;
    }
    @Override
    public void setModuleName(String moduleName) {
        this.moduleName=moduleName;        
    }
    private String moduleName;

	
	/**
	 * 初始化必要参数
	 */
	private void initParam(){
		// Ids are read as integer metadata and turned into strings by concatenation, while the app
		// key is read as a string.
		hf_app_id = ManifestUtil.getMetaInt(activity, "hf_app_id")+"";

		hf_appkey=ManifestUtil.getMetaString(activity, "hf_appkey");
		
        hf_channelId = ManifestUtil.getMetaInt(activity, "hf_channelId")+"";	
		hf_subChannelId = ManifestUtil.getMetaInt(activity, "hf_subChannelId")+"";	
		// Subclasses override getChannelVersion; this value goes into the login JSON and into each
		// order request.
		hf_channel_version=getChannelVersion();
	}
	protected String getChannelVersion(){
		return "1.0.0";	
	} 
	
	//获取渠道id
	public String getHf_channelId(){
		return hf_channelId;
	}
	//获取子渠道id
	public String getHf_subChannelId(){
		return hf_subChannelId;
	}

	/**
	 * 下单时渠道需额外附加的参数 默认无
	 */
	protected Map<String, String> getChannelOrderSpecialParam(HfPayParams params){
		return null;
	};

	/**
	 * 初始化方法
	 * @param activity
	 * @param initListener 异步回调初始化结果
	 */
	protected abstract void initChannel(Activity activity,IinitListener initListener);
	/** 
	 * 渠道登录
	 * @param activity
	 * @param loginListener
	 */
	protected abstract void loginChannel(Activity activity,IloginStateListener loginListener);
	/**
	 * @param exitListener
	 * @return true 渠道有提供退出页面 并会在退出或取消退出时
	 * 触发exitListener的clickConfirm或者clickCancel
	 * false 渠道未提供退出页面 使用默认退出对话框
	 */
	protected abstract boolean exitChannel(Activity act,IDialogListener exitListener);
	/** 
	 * 渠道登出
	 */
	protected abstract void logoutChannel(Activity activity, boolean isRelogin);
	/**
	 * 渠道提交基本用户信息
	 */
	protected abstract void submitChannelData(Activity activity,HfUserExtraData params);
	/**
	 * @param activity 注意转换activity类型
	 * @param params
	 * @param iPayListener 回调cp支付结果
	 */
	protected abstract void payChannel(Activity activity,HfPayParams params, IpayListener iPayListener);


	/**
	 * sdk支付监听 支付
	 * 
	 */
	private class MyPayListener implements IpayListener{
		/**
		 * Fixed at construction from the caller's order id, so every pay result for this order
		 * reports the same orderId.
		 */
		private String orderId;
		public MyPayListener(String orderId) {
			this.orderId = orderId;
		}
		@Override
		public void onPaySuc(final String payFrom) {
            FLogger.w(TAG,"回调cp 支付成功:" + payFrom);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {                
                    globalListener.onPaySuc(getRmsg(payFrom)); 
                }
            });
		}
		@Override
		public void onPayFail(final String errorMsg) {
            FLogger.w(TAG,"回调cp 支付失败:" + errorMsg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {               
                    globalListener.onPayFail(getRmsg(errorMsg));
                }
            });
		}
		/**
		 * Example: orderId "A1" with ext "cancelled" gives {"orderId":"A1","ext":"cancelled"}; on
		 * a JSON exception whatever keys were already added are returned.
		 */
		public String getRmsg(String  ext){ 
			JSONObject jsonObject=new JSONObject();
	        try {
	        	 jsonObject.put("orderId", orderId);
				 jsonObject.put("ext", ext);
			} catch (Exception e) {
				FLogger.Ex(TAG, e);
			}
	        return jsonObject.toString();
		}
		

	}
	
}
