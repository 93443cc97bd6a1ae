/*
 * Gives the process one entry point to the voice features. init stores the context and app id,
 * then starts the voice engine at once if a cached flag says the SDK was configured before;
 * otherwise it sends an HTTP configuration request and lets ConfigCallbackImpl start the engine
 * when the reply is good. InitVoice chooses the engine by the VoiceParam version, builds the file
 * manager, starts preloading and only then sets initFlag. Until initFlag is set, every forwarding
 * method dispatches status 1 through MessageDispatch instead of calling the engine. configWebView
 * binds JavaScript bridges to this singleton, and release tears the engine and bridges down so
 * init can run again.
 */
package com.lanvoro.voice.lib;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.dispatch.MessageCallback;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.SharedPreferencesUtil;
import com.medialib.audio.interfaces.VolumeCallback;
import com.medialib.audio.interfaces.VolumeSizeCallback;
import com.lanvoro.voice.lib.internal.VoiceFileManager;
import com.lanvoro.voice.lib.internal.VoiceService2;
import com.lanvoro.voice.lib.task.PreloadTask;
import com.lanvoro.voice.lib.login.JsInterfaceV1;
import com.lanvoro.voice.lib.device.ResponseCallback;
import com.lanvoro.voice.lib.device.RequestBuilder;
import com.lanvoro.voice.lib.device.DeviceUtils;
import com.lanvoro.voice.lib.device.HttpHelper;
import com.lanvoro.voice.lib.interfaces.VoiceFileService;
import com.lanvoro.voice.lib.interfaces.VoiceService;
import com.lanvoro.voice.lib.model.VoiceParam;
import com.lanvoro.voice.lib.model.WebviewParam;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

public class CloudVoiceLib implements VoiceService {
  
	/**
	 * Volatile is needed for the double-checked locking in getInstance, so a thread that skips the
	 * lock sees a fully constructed object.
	 */
	private static volatile CloudVoiceLib instance;

    private CloudVoiceLib() {
    }

    public static CloudVoiceLib getInstance() {
        if (instance == null) {
            synchronized (CloudVoiceLib.class) {
                // The second null test inside the lock stops two threads that both passed the
                // first test from each creating an instance.
                if (instance == null) {
                    instance = new CloudVoiceLib();
                }
            }
        }
        return instance;
    }
 
    /**
     * voice service 的定义
     */
    private VoiceService mVoiceService;
    
    /**
     * Set by init, or built with defaults when init receives null. Its version chooses the engine,
     * and it is passed to every VoiceFileManager created here.
     */
    private VoiceParam mVoiceParam;
    
    /**
     * Package-private so ConfigCallbackImpl can resend the configuration request with the same
     * values.
     */
    Context _context;
    
    String _appId;
    
    /**
     * Becomes true only at the end of InitVoice and false again in release. It gates every
     * forwarding call and makes a repeated init return early.
     */
    private boolean initFlag = false;
    
    private VoiceFileService voiceFileService;
    
    /**
     * Counted up by ConfigCallbackImpl on each failed configuration request to limit retries.
     */
    int retryCount = 0;
    private JsInterfaces voiceJsInterfaces;
    private JsInterfaceV1 voiceJsInterfacesV1;
    

    /**
     * 初始化语音服务
     */
    @Override
    public void init(Context context, String appId, VoiceParam voiceParam) {
    	// initFlag turns true only after InitVoice has run, so a call made while the configuration
    	// request is still pending gets past this check.
    	if (initFlag) {
            return;
        }
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new NullPointerException("applicationContext context is null");
        }
        // 设置context到core
        CommonLib.getInstance().setContext(context);
        this._context = context;
        if (TextUtils.isEmpty(appId)) {
            throw new NullPointerException("appId is null");
        }
        this._appId = appId;
        
        MLog.i("voice service config");
        // A null parameter object is replaced by the builder defaults, so mVoiceParam is never
        // null after init.
        if(voiceParam == null) {//使用builder
        	mVoiceParam = VoiceParam.create().builder();
        } else {
        	mVoiceParam = voiceParam;
        }
        // This may finish asynchronously. Calls made before the HTTP reply arrives get status 1
        // instead of reaching the engine.
        ConfigSDK(context, appId);
        
        // This runs right after the configuration step starts and does not wait for the request to
        // finish.
        DeviceUtils.saveInfoReflectively(context, appId, "10001");
    }
    
    /**
     * The flag is read with _context, not the context parameter. It is stored only after a reply
     * with result code 0, so a reply with code 1 starts the engine but the next init asks the
     * server again.
     */
    public void ConfigSDK(Context context,String appId){
        // 读取缓存
        boolean isConfig = SharedPreferencesUtil.getBooleanValue(
                 _context, "SdkConfig", false);
        // With a cached flag, the network is skipped and the engine starts synchronously on the
        // calling thread.
        if (isConfig) {
            InitVoice();
            return;
        }
        
        // 读取配置信息
        HttpHelper.requestVersionAsync(RequestBuilder.getInstance().buildRequest(context, appId), callBack);
    }
    
    /**
     * 初始化Voice
     * Synchronized with sendMessage: the service's init already connects, and the login that
     * its status 3 brings must wait until initFlag is set.
     */
    final synchronized void InitVoice(){

    	// Version 1 selects the login VoiceServiceImpl and version 2 selects VoiceService2.
    	int version = mVoiceParam.getVersion();
    	switch(version) {
    	case 1:
    		mVoiceService = new com.lanvoro.voice.lib.login.VoiceServiceImpl();
    		break;
    	case 2:
    		mVoiceService = new VoiceService2();
    		break;
    	}
    	//初始化voiceservice
    	mVoiceService.init(_context, _appId, mVoiceParam);

        // 初始化 voiceFile
        voiceFileService = new VoiceFileManager(mVoiceParam);
  
        //预加载
        new PreloadTask().start();
        
        // Set last, so the forwarding methods reach the engine only after the engine, the file
        // manager and the preload task are all set up.
        initFlag = true;
    }
    
    /**
     * Created in the field initializer with this, so every retry from ConfigSDK reuses the same
     * callback and shares retryCount.
     */
    private ResponseCallback callBack = new ConfigCallbackImpl(this);
    
    @Override
    public void release() {
    	if(initFlag){
    		// The engine is released first, then both WebView bridges, then recording and playback
    		// are stopped and the file manager is dropped. Clearing initFlag lets init run again.
    		mVoiceService.release();

            if (voiceJsInterfaces != null) {
            	voiceJsInterfaces.release();
            }
            if (voiceJsInterfacesV1 != null) {
            	voiceJsInterfacesV1.release();
            }

            if (voiceFileService != null) {
            	voiceFileService.stopVoiceRecord();
            	voiceFileService.stopPlayVoice();
            	voiceFileService = null;
            }
            initFlag = false;
    	}
    	else
    	{
    		// An uninitialized call reports status 1 to the registered callbacks instead of
    		// throwing. Every forwarding method below follows this pattern.
    		MessageDispatch.getInstance().dispatchStatus(1, " voice service have not config");
    	}
    }

    @Override
    public void setVolumeCallback(final VolumeCallback callback) {
    	if(initFlag){
    		mVoiceService.setVolumeCallback(callback);
    	}
    	else
    	{
    		MessageDispatch.getInstance().
    		dispatchStatus(1, " voice service have not config");
    	}
    }

    @Override
    public void setVolumeSizeCallback(VolumeSizeCallback callback) {
    	if(initFlag){
    		mVoiceService.setVolumeSizeCallback(callback);
    	}
    	else
    	{
    		MessageDispatch.getInstance().
    		dispatchStatus(1, " voice service have not config");
    	}
    }

    @Override
    public void startPush() {
    	if(initFlag){
    		// Forwarded unchanged once initialized. Push and pull state is kept by the engine, not
    		// here.
    		mVoiceService.startPush();
    	}
    	else
    	{
    		MessageDispatch.getInstance().
    		dispatchStatus(1, " voice service have not config");
    	}
    }

    @Override
    public void stopPush() {
    	if(initFlag){
    		mVoiceService.stopPush();
    	}
    	else
    	{
    		MessageDispatch.getInstance().
    		dispatchStatus(1, " voice service have not config");
    	}
    }

  @Override
  public void startPull(){
	  if(initFlag){
  		mVoiceService.startPull();
	  }
	  else
	  {
		MessageDispatch.getInstance().
  		dispatchStatus(1, " voice service have not config");
  	  }
  }

  @Override
  public void stopPull(){
	  if(initFlag){
  		mVoiceService.stopPull();
	  }
	  else
	  {
		MessageDispatch.getInstance().
  		dispatchStatus(1, " voice service have not config");
  	  }
  }

    /**
     * The openId and volume are passed through untouched. Any range rules belong to the engine.
     */
    @Override
    public void adjustUserVolume(final String openId, float volume) {
    	if(initFlag){
    		mVoiceService.adjustUserVolume(openId, volume);
    	}
    	else
    	{
    		MessageDispatch.getInstance().
    		dispatchStatus(1, " voice service have not config");
    	}
    }

    @Override
    public void startPull(final String openId) {
    	if(initFlag){
    		// Per-user variant of startPull, with the same initFlag gate.
    		mVoiceService.startPull(openId);
    	}
    	else
    	{
    		MessageDispatch.getInstance().
    		dispatchStatus(1, " voice service have not config");
    	}
    }

    @Override
    public void stopPull(final String openId) {
    	if(initFlag){
    		mVoiceService.stopPull(openId);
    	}
    	else
    	{
    		MessageDispatch.getInstance().
    		dispatchStatus(1, " voice service have not config");
    	}
    }

    /**
     * 添加
     * 监听 callback
     * 
     * @param callbackWrapper
     */
    public void addMessageCallback(
            MessageCallback callbackWrapper) {
        // Callbacks go to the shared MessageDispatch and can be added before init, so they also
        // receive the status 1 reports from early calls.
        MessageDispatch.getInstance().addMessageCallback(callbackWrapper);
    }
    
    /**
     * 移除监听 callback
     * 
     * @param callbackWrapper
     */
    public void removeMessageCallback(
            MessageCallback callbackWrapper) {
        MessageDispatch.getInstance().removeMessageCallback(callbackWrapper);
    }
    
  /**
   * 发送消息
   *
   * @param msg 消息内容
   */
  @Override
  public synchronized <Msg extends BaseMessage> void sendMessage(Msg msg) {
    // Because this method and InitVoice lock the same instance, a message sent while InitVoice
    // runs waits, then finds initFlag set.
    if (initFlag) {
      mVoiceService.sendMessage(msg);
    } else {
      MessageDispatch.getInstance().
        dispatchStatus(1, " voice service have not config");
    }
  }

  /**
   * WebView的配置
   *
   * @param webView 目标webView
   */
  public void configWebView(Context context, WebView webView) {
      // Only the context is required. A null webView or an API level below 19 only logs and does
      // nothing.
      if (context == null) {
          throw new NullPointerException("applicationContext context is null");
      }
      // 设置context到core
      CommonLib.getInstance().setContext(context);
      if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          if (this.voiceJsInterfaces == null) {
              this.voiceJsInterfaces = new JsInterfaces();
          }
          // A single JsInterfaces object is reused, so every WebView configured here shares it
          // under the name voiceLib. attach binds it to the singleton.
          webView.addJavascriptInterface(this.voiceJsInterfaces, "voiceLib");
          this.voiceJsInterfaces.attach(webView, instance);
      } else {
          MLog.i("cur api < 19, can not use");
      }
  }

  public void configWebView(Context context, WebviewParam webviewParam, WebView webView) {
      // This check runs before the context check, so on old devices a null context does not throw.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
          MLog.i("cur api < 19, can not use");
          return;
      }

      if (context == null) {
          throw new NullPointerException("applicationContext context is null");
      }
      CommonLib.getInstance().setContext(context);

      if(webviewParam == null) {
      	webviewParam = WebviewParam.create().builder();
      }
      // Version 1 installs JsInterfaceV1 under voiceLibV1, and version 2 installs the shared
      // JsInterfaces under voiceLib. Other versions, and a null webView, add nothing.
      int version = webviewParam.getVersion();
      switch (version) {
          case 1:
              if (webView != null) {
                  if (this.voiceJsInterfacesV1 == null) {
                      this.voiceJsInterfacesV1 = new JsInterfaceV1();
                  }
                  webView.addJavascriptInterface(this.voiceJsInterfacesV1, "voiceLibV1");
                  this.voiceJsInterfacesV1.attach(webView, instance);
              }
              break;
          case 2:
              if (webView != null) {
                  if (this.voiceJsInterfaces == null) {
                      this.voiceJsInterfaces = new JsInterfaces();
                  }
                  webView.addJavascriptInterface(this.voiceJsInterfaces, "voiceLib");
                  this.voiceJsInterfaces.attach(webView, instance);
              }
              break;
      }
  }

  public VoiceFileService getVoiceFileService() {
	  // Status 1 is reported before init, but a manager is still returned. It is created lazily
	  // from mVoiceParam when none exists, for example after release.
	  if (!initFlag){
		  MessageDispatch.getInstance().dispatchStatus(1, " voice service have not config");
	  }
      if (voiceFileService == null) {
          voiceFileService = new VoiceFileManager(mVoiceParam);
      }
      return voiceFileService;
  }


}
