/*
 * A static bridge between the game's native code and Android. Native code calls its static methods
 * to record and play AMR voice clips, unpack zip archives, start payments, open links and ask for
 * permissions, and the activity forwards its lifecycle and input events here. initSDK must run
 * first: it stores the activity in cpGame and the helper in platFromHelper, and several methods
 * use both without checking. Results go back through native methods, often posted to the GL
 * thread, while many entry points return "" at once and do their work on a new thread. Recording
 * and playback share the static mRecorder, mPlayer, NewAudioName, rootName and soundfilename
 * fields.
 */
package com.welnoria.fire;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.CommonUtil;
import com.welnoria.fire.utils.LogHelper;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.utils.SharedPreferencesUtil;
import com.welnoria.fire.utils.ToastUtils;
import com.welnoria.voice.VoiceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class MyPlatform {
	private static String TAG = "MyPlatform";
	/**
	 * The activity given to initSDK. It is used for UI-thread posts and system services, and it is
	 * cast to Fire wherever work goes to the GL thread, so it must be a Fire.
	 */
	private static Activity cpGame;
	/**
	 * Null until initSDK runs. The lifecycle and input forwarders check it; the payment,
	 * operate-with-value and chat calls do not.
	 */
	private static PlatFromHelper platFromHelper;

	private static int serverId;
	/**
	 * Directory that voice clips are written to and played from. It is computed when the class
	 * loads and computed again in initAfterRequest.
	 */
	private static String rootName = Cocos2dxHelper.getCocos2dxWritablePath() + "/tmpVoice/";

	/**
	 * Name of the clip being recorded. pfRecordsound sets it and pfsendVoice posts it together
	 * with NewAudioName.
	 */
	private static String sname;
	private static Thread playThread = null;
	private static Thread unzipThread = null;
	/**
	 * Paired with unzipThread so that only one extraction runs. runGLThread_work clears both on
	 * the GL thread when it reports the finish code.
	 */
	private static boolean unzipThreadIsRun = false;
	private static MediaPlayer mPlayer = null;
	private static MediaRecorder mRecorder = null;
	/**
	 * Starts true. It is cleared when testRecord's probe fails or the device has no light sensor,
	 * and set again once microphone permission is granted.
	 */
	private static boolean bPermissionRecord = true;
	/**
	 * File name of the clip playing now. The playback thread reads it when it builds the path and
	 * when it sends the play-over notice.
	 */
	private static String soundfilename = "";
	/**
	 * When this is false, the restart dialog uses its built-in text even if the resource strings
	 * exist.
	 */
	private static boolean isPowerUpdate = true;
	public static String installapkname = null;
	private static String userName = null;

	/**
	 * The shared library that pfOnUpdateSoSuccess copies from the update directory into the app's
	 * private "libs" directory.
	 */
	public static final String libSoName = "libcmgame.so";
	/**
	 * Request code for the next permission dialog. getPermission sets it to 102, 103 or 104 by
	 * type, and onRequestPermissionsResult treats 102 as the microphone request.
	 */
	static int PERMISSION_CODE = 101;

	private MyPlatform() {
	}

	/**
	 * Stores the activity, then has the helper initialise it before channel id, platform id, write
	 * path and package name are pushed to native code. If the helper is null, the method logs and
	 * returns, and none of those values reach native code.
	 */
	public static void initSDK(Activity cpGame) {
		LogHelper.d("SDK init");
		MyPlatform.cpGame = cpGame;

		platFromHelper = PlatFromHelper.getInstance();
		if (null == platFromHelper) {
			LogHelper.e("SDK init failed!");
			return;
		}

		platFromHelper.init(cpGame);
		PhoneHelper.getAPKPath(MyPlatform.cpGame);
		pfSetChannelId(PlatFromHelper.getChannelId());
		pfSetPlatformId(PlatformConf.PLATFORM_ID);
		pfSetExtWritePath(PlatformConf.extWritePath);
		pfSetPackageName(MyPlatform.cpGame.getPackageName());

	}

	/**
	 * Pushes device identity, phone info, IP addresses and time zone to native code. The Android
	 * ID is sent twice, as the device id and as the Android id. rootName is rebuilt from the
	 * current writable path, and the method ends with the recording probe.
	 */
	public static void initAfterRequest() {
		LogHelper.d(">>>>>>>>>>>>>MyPlatform initAfterRequest");
		LogHelper.d(String.format(">>>>>>>>>>>>>phone brand = %s, model = %s", Build.BRAND, Build.MODEL));
		pfSetDeviceId(CommonUtil.getAndroidId(cpGame));
		LogHelper.d("android.os.Build.SERIAL=" + android.os.Build.SERIAL);

		pfSetPhoneInfo(PhoneHelper.getPhoneInfo(cpGame));
		LogHelper.d(PhoneHelper.getPhoneInfo(cpGame));
		pfSetAndroidId(CommonUtil.getAndroidId(cpGame));
		pfSetNetworkIp(CommonUtil.getDeviceIps());
		pfSetTimeZone(CommonUtil.getTimeZone());
		rootName = Cocos2dxHelper.getCocos2dxWritablePath() + "/tmpVoice/";
        LogHelper.d("init rootname = " + rootName);
        testRecord();
	}

	public static void testRecord(){
		// The probe file goes in the writable root, not in tmpVoice, and is named by the ten-digit
		// seconds timestamp.
		String fileName = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + getTimestamp() + ".amr";

		LogHelper.d("testRecord()");
		try
		{
			// Records from the microphone for one second to learn whether recording works. A
			// failure in prepare, start or the delayed stop clears bPermissionRecord.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setOutputFile(fileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try
			{
				mRecorder.prepare();
			} catch (IOException e)
			{
				// This return also skips the light-sensor check at the end of the method.
				bPermissionRecord = false;
				LoggerTool.i(TAG, "prepare() failed");
				return;
			}
			mRecorder.start();
			LoggerTool.i("gamedev", "prepare() failed12");

			// new Handler() binds to the calling thread's looper, so testRecord must be called on
			// a thread that has one, such as the UI thread. The recorder is stopped and released
			// 1000 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try
					{
						// stop() throws if no audio arrived during the second. The catch below
						// treats that as lack of recording permission.
						mRecorder.stop();
						mRecorder.release();
						mRecorder =null;
					}catch (Exception e) {
						if(mRecorder != null){
							mRecorder.release();
							mRecorder = null;
						}
						bPermissionRecord = false;
						LoggerTool.i(TAG, "prepare() failed1234");
					}
				}
			}, 1000);
		}catch (Exception e)
		{
			if(mRecorder != null){
				mRecorder.release();
				mRecorder = null;
			}
			bPermissionRecord = false;
			LoggerTool.i(TAG, "prepare() failed1234");
		}
		// Runs right after start, before the delayed stop. A device with no light sensor is marked
		// as unable to record whatever the probe shows.
		if (notHasLightSensorManager()){
			bPermissionRecord = false;
		}
	}

    /**
     * Sets the sound flag and names the clip "<pid>-<seconds>.amr" under rootName. For example,
     * pid "1001" with a clock of 1234567890123 ms gives "1001-1234567890.amr". Recording then
     * starts, and pfsendVoice or pfStopRecord ends it.
     */
    public static void pfRecordsound(){
        LoggerTool.i(TAG, "pfEnterstartTalk::");
        MyPlatform.pfsetsound(true);
        sname = MyPlatform.pfGetPid() + "-" + getTimestamp() + ".amr";

        LoggerTool.e(TAG,"pfRecordsound: sname=" + sname);
		LoggerTool.e(TAG,"pfRecordsound: pfGetPid=" + MyPlatform.pfGetPid());

		// NewAudioName is shared with the playback thread, which overwrites it. A playback that
		// starts between recording and sending changes the path that pfsendVoice posts.
		NewAudioName = rootName + sname;
		LogHelper.d(">>>>>>>>>rootName = " + Cocos2dxHelper.getCocos2dxWritablePath());
        LogHelper.d(">>>>>>>>>>>>>NewAudioName = " + NewAudioName);
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(NewAudioName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // A failed prepare is only logged. start() then throws, and the outer catch releases
            // the recorder and sets it to null, so pfsendVoice later posts nothing.
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                LoggerTool.i(TAG,"prepare() failed");
            }
            mRecorder.start();
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            LoggerTool.i(TAG,"prepare() failed1234");
        }
        LoggerTool.i(TAG, "pfEnterstartTalk::12");
    }


	/**
	 * Returns "" at once while a new thread does the work. soFilePath is joined directly to the
	 * library name, so it must end with a separator. If no new library is there, the thread just
	 * returns. Otherwise it copies the library over the one in the private "libs" directory,
	 * deletes the source, and shows a non-cancelable dialog whose only button restarts the app.
	 */
	public static String pfOnUpdateSoSuccess(final String soFilePath) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					String localPath = Cocos2dxHelper.getCocos2dxWritablePath();
					LoggerTool.v(TAG, "LazyBandingLib localPath:" + localPath);

					File newlibSoFile = new File(soFilePath + libSoName);
					if (!newlibSoFile.exists()) {
						LoggerTool.d(TAG, "run: 无so更新");
						return;
					}
					String oldlibSoPath = cpGame.getDir("libs", Context.MODE_PRIVATE).getPath();
					String oldlibSoFilePath = oldlibSoPath + File.separator + libSoName;
					// If the copy fails, the source file stays and no dialog appears.
					boolean bCopied = PhoneHelper.copyFile(newlibSoFile.getPath(), oldlibSoFilePath);
					if (bCopied) {
						LoggerTool.e(TAG, "run: restartPackage");
						newlibSoFile.delete();
						cpGame.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoggerTool.e(TAG, "run: restartPackage");
								// getIdentifier returns 0 for a missing resource. Any zero here,
								// or an exception, selects the dialog with built-in text.
								int title = 0, message = 0, confirm = 0;
								try {
                                    title = cpGame.getApplicationContext().getResources().getIdentifier("cmwl_restart_dialog_title", "string", cpGame.getPackageName());
                                    message = cpGame.getApplicationContext().getResources().getIdentifier("cmwl_restart_dialog_content", "string", cpGame.getPackageName());
                                    confirm = cpGame.getApplicationContext().getResources().getIdentifier("cmwl_restart_dialog_confirm", "string", cpGame.getPackageName());
								} catch (Exception e) {
									LoggerTool.e(TAG, "run: 获取android资源失败");
								}
												
								if (title == 0 || message == 0 || confirm == 0 || !isPowerUpdate) {
									AlertDialog.Builder builder = new AlertDialog.Builder(cpGame);
									builder.setTitle("提示").setMessage("版本内容更新,请重新启动游戏")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												PhoneHelper.restartAPP(cpGame.getApplicationContext(), 0L);
											}
										});
									AlertDialog ad = builder.create();
									ad.setCancelable(false);
									ad.show();
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(cpGame);
									builder.setTitle(title).setMessage(message)
											.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													PhoneHelper.restartAPP(cpGame.getApplicationContext(), 0L);
												}
											});
									AlertDialog ad = builder.create();
									ad.setCancelable(false);
									ad.show();
								}
							}
						});
					}
				}
			}).start();
		return "";
	}
	/**
	 * 操作行为封装
	 */
	public static void pfOperateWithValue(int nAction, String strValue) {
		LogHelper.d("pfOperateWithValue : id = " + nAction + "  value = " + strValue);
		platFromHelper.pfOperateWithValue(nAction, strValue);
	}

	/**
	 * 游戏内用户操作行为
	 *
	 * @param id
	 *            行为id
	 */
	public static void pfOperate(int id) {
		LogHelper.d("mp pfOperate id : " + id);
		// OP_LOGOUT has no break: it falls into OP_enter_server and reports entering the server.
		switch (id) {
			// Passing true makes openDownload exit the game after opening the link.
			// OP_OPTIONAL_DOWNLOAD passes false and keeps the game running.
			case PlatformConf.OP_DOWNLOAD: // 在线下载
			{
				openDownload(true);
			}
			break;
			case PlatformConf.OP_EXIT:
			{
				// The platform exit prompt is UI work, so it is posted to the UI thread.
				cpGame.runOnUiThread(new Runnable() {
					public void run() {
						LogHelper.d("onExit");
						platFromHelper.showExit();
					}
				});
			}
			break;
			case PlatformConf.OP_LOGOUT:
				LogHelper.d("OP_LOGOUT,弃用");
			case PlatformConf.OP_enter_server:
				LogHelper.d("enter server");
				if(platFromHelper != null) {
					platFromHelper.onEnterServer();
				}
				break;
			case PlatformConf.OP_BACK_TO_LOGIN_VIEW:
				LogHelper.d("switch account");
				if(platFromHelper != null) {
					platFromHelper.switchAccount();
				}

				break;
			case PlatformConf.OP_OPTIONAL_DOWNLOAD:
			{
				openDownload(false);
			}
			break;
			case PlatformConf.OP_create_role:
			{
				LogHelper.d("create role");
				if (platFromHelper != null) {
					platFromHelper.onCreateRole();
				}
			}
			break;
			case PlatformConf.OP_SEND_LOG:// 上传日志
			{
				sendLog();
			}
			break;
			case PlatformConf.OP_INSTALL_PACKAGE_IF_NEEDED: {
				PhoneHelper.installAPKIfNeeded(cpGame);
			}
			break;
            case PlatformConf.OP_PATCH_AND_INSTALL_PACKAGE: {
				PhoneHelper.patchAndInstallAPK(cpGame);
            }
			break;
			case PlatformConf.OP_send_level :{
				LogHelper.d("level up ");
				if(platFromHelper != null) {
					platFromHelper.onLevelUp();
				}
				break;
			}
			case PlatformConf.OP_enter_game :{
				LogHelper.d(" enter game");
				if(platFromHelper != null) {
					platFromHelper.onEnterGame();
				}
				break;
			}
			case PlatformConf.OP_FROM_SERVER_TO_LOGIN_VIEW:
				LogHelper.d("触发放服务器选择界面的返回按钮");
				break;
			default:
				break;
		}
		// After the switch, every id, including ids the switch ignores, is also passed to the
		// helper's gameOperate.
		if(platFromHelper != null) {
			platFromHelper.gameOperate(id);
		}
	}

	/**
	 * Only one playback thread runs at a time: a live one is interrupted, and then releases its
	 * player, before soundfilename is replaced. Returns "" at once; playback happens on the new
	 * thread.
	 */
	public static String pfPlaysound(String fileName) {
		MyPlatform.pfsetsound(true);
		LoggerTool.i(TAG, "pfPlaysound::"+fileName);
		if(playThread!=null&&playThread.isAlive())
		{
			playThread.interrupt();
            LoggerTool.i(TAG, "TZpfPlaysound::1");
			// The old clip's play-over notice is sent here, on the calling thread. The interrupted
			// thread's InterruptedException handler sends none.
			if(!(soundfilename.isEmpty()))
			{
				LoggerTool.i(TAG, "TZpfPlaysound::2");
				pfNoticeVoicePlayOver(soundfilename);
				LoggerTool.i(TAG, "TZpfPlaysound::3");
			}
		}
        LoggerTool.i(TAG, "TZpfPlaysound::4");
		soundfilename = fileName;
        LoggerTool.i(TAG, "TZpfPlaysound::5");
		playThread = new Thread(new Runnable() {
			public void run() {
				LoggerTool.i(TAG, "TZpfPlaysound::6");
				// The path is built on the new thread when it runs, from the soundfilename set
				// just above.
				NewAudioName = rootName + soundfilename;
                LoggerTool.i(TAG, "TZpfPlaysound::7");
				File fileplay = new File(NewAudioName);
                LoggerTool.i(TAG, "TZpfPlaysound::8");
				if(soundfilename != null && fileplay.exists()){
                    LoggerTool.i(TAG, "TZpfPlaysound::9");
					// This thread's own player: a newer thread replaces mPlayer, never this one.
					final MediaPlayer player = mPlayer = new MediaPlayer();
					try {
                        LoggerTool.i(TAG, "TZpfPlaysound::10");
						// Sleeps 500 ms before setting the source and again after start. The loop
						// then polls isPlaying every 100 ms; when playback ends it sends the
						// notice and clears the sound flag.
						Thread.sleep(500);
                        LoggerTool.i(TAG, "TZpfPlaysound::11");
						player.setDataSource(NewAudioName);
                        LoggerTool.i(TAG, "TZpfPlaysound::12");
						player.prepare();
                        LoggerTool.i(TAG, "TZpfPlaysound::13");
						player.start();
                        LoggerTool.i(TAG, "TZpfPlaysound::14");
						Thread.sleep(500);
                        LoggerTool.i(TAG, "TZpfPlaysound::15");
						while(player.isPlaying()){
                            LoggerTool.i(TAG, "TZpfPlaysound::16");
							Thread.sleep(100);
                            LoggerTool.i(TAG, "TZpfPlaysound::17");
						}
						LoggerTool.i(TAG, "TZpfPlaysound::18");
						MyPlatform.pfNoticeVoicePlayOver(soundfilename);
                        LoggerTool.i(TAG, "TZpfPlaysound::19");
                        MyPlatform.pfsetsound(false);
                        LoggerTool.i(TAG, "TZpfPlaysound::20");
					} catch (InterruptedException e) {
						// A newer pfPlaysound interrupted this one: it has already noticed this
						// file over, and the sound flag now belongs to the newer file.
					} catch (Exception e) {
						e.printStackTrace();
                        LoggerTool.i(TAG, "TZpfPlaysound::21");
						MyPlatform.pfNoticeVoicePlayOver(soundfilename);
                        LoggerTool.i(TAG, "TZpfPlaysound::22");
                        MyPlatform.pfsetsound(false);
                        LoggerTool.i(TAG, "TZpfPlaysound::23");
					} finally {
						// The thread releases its own player on every path, including
						// interruption, so mPlayer may refer to a released player.
						player.release();
					}
				}
				else {
					// A missing file still ends with a play-over notice and the sound flag
					// cleared, as the end or failure of playback does.
					ToastUtils.show(cpGame,"尚未下载到语音文件",Toast.LENGTH_LONG);
                    LoggerTool.i(TAG, "TZpfPlaysound::24");
					MyPlatform.pfNoticeVoicePlayOver(soundfilename);
                    LoggerTool.i(TAG, "TZpfPlaysound::25");
					MyPlatform.pfsetsound(false);
                    LoggerTool.i(TAG, "TZpfPlaysound::26");
				}
			}
		});
        LoggerTool.i(TAG, "TZpfPlaysound::27");
		playThread.start(); // 启动线程
        LoggerTool.i(TAG, "TZpfPlaysound::28");
		return "";
	}

	/**
	 * Only stores the name in the public installapkname field for other code to read.
	 */
	public static String pfnoticeinstallapk(String apkname) {
		MyPlatform.installapkname = apkname;
		return "";
	}
	/**
	 * Ends a recording without posting it. The recorder is released and set to null, so a second
	 * call does nothing.
	 */
	public static void pfStopRecord() {
		LoggerTool.i("fire", "pfStoptalk::");
		MyPlatform.pfsetsound(false);
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when no audio has arrived since start().
				LoggerTool.i(TAG, "stop() failed");
			}
			mRecorder.release();
			mRecorder = null;
		}
		LoggerTool.i(TAG, "pfStoptalk13::");
		}
	/**
	 * Ends the recording, then hands sname and NewAudioName to native code only if stop()
	 * succeeded.
	 */
	public static void  pfsendVoice(){
		LoggerTool.i(TAG, "pfStoptalk::");
		MyPlatform.pfsetsound(false);
		boolean recorded = false;
		if (mRecorder != null) {
			try {
				mRecorder.stop();
				recorded = true;
			} catch (RuntimeException e) {
				// stop() throws when no audio has arrived since start(): there is no recording.
				LoggerTool.i(TAG, "stop() failed");
			}
			mRecorder.release();
			mRecorder = null;
		}
		// stop() completes the recording file before its name and path are posted. Without a
		// recorder (none started, or its start failed) nothing was recorded.
		if (recorded)
			MyPlatform.pfPostSound(sname,NewAudioName);
		LoggerTool.i(TAG, "pfStoptalk13::");
	}
	/**
	 * Full path of the clip most recently recorded or played. pfRecordsound and the playback
	 * thread both write it.
	 */
	private static String NewAudioName = "";

	/**
	 * 调用平台的登录
	 */
	public static void pfLoginRequest() {
		// Does nothing before initSDK. Otherwise the platform login screen is shown on the UI
		// thread.
		LogHelper.d("SDK loginRequest");
		if (platFromHelper  != null) {
			cpGame.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					platFromHelper.showLogin();
				}
			});
		}
	}

	/**
	 * 调用平台的支付
	 */
	public static void pfPayRequest(int nYuan) {
		// The account, player, server, pay app and order ids all come from native getters, and the
		// int values become strings through + "". The helper must exist, as there is no null
		// check.
		LogHelper.d("onShowPay");
		String lAid = pfGetAid() + "";
		String lPid = pfGetPid();
		String lServerId = pfGetServerID() + "";
		String lAppId = pfGetPayId();
		String lOrderId = pfGetUMOrderID();
		LogHelper.d("支付信息 ：aid=" + lAid + "  pid=" + lPid + "  serverId=" + lServerId + "  appId=" + lAppId + "  orderId=" + lOrderId);
		platFromHelper.showPay(nYuan, lAid, lPid, lServerId, lAppId, lOrderId);
	}

	/**
	 * 调用平台的支付
	 *
	 * @param nId 计费点ID
	 */
	public static void pfPayment(int nYuan, String nId,String nProductName,String nProductDesc) {
		// Gathers the same five ids as pfPayRequest, then adds the charge-point id, product name
		// and description.
		LogHelper.d("pfPayment");
		LogHelper.d("showPay with id,yuan = " + nYuan + "  ,id = " + nId + " ,productName =" + nProductName + " ,productDesc = " + nProductDesc);
		String lAid = pfGetAid() + "";
		String lPid = pfGetPid();
		String lServerId = pfGetServerID() + "";
		String lAppId = pfGetPayId();
		String lOrderId = pfGetUMOrderID();
		LogHelper.d("支付信息 ：aid=" + lAid + "  pid=" + lPid + "  serverId=" + lServerId + "  appId=" + lAppId + "  orderId=" + lOrderId);
		platFromHelper.showPay(nYuan, lAid, lPid, lServerId, lAppId, lOrderId, nId, nProductName, nProductDesc);

	}

	/**
	 * Schedules a JPush local notification whose title is the app name. The delay in seconds is
	 * multiplied as a long: 3,000,000 s gives 3,000,000,000 ms, beyond the int maximum of
	 * 2,147,483,647.
	 */
	public static void platformPushNotifity(int second, String content) {
		LogHelper.d(String.format(">>>>>>>>>>>>>platformPushNotifity second = %s, content = %s", second, content));
		JPushLocalNotification localNotification = new JPushLocalNotification();
		localNotification.setBuilderId(0L);
		localNotification.setTitle(CommonUtil.getAppName(cpGame));
		// The id is the current milliseconds plus the content's hash, so two calls with the same
		// content in the same millisecond share an id.
		localNotification.setNotificationId(System.currentTimeMillis() + content.hashCode());
		localNotification.setBroadcastTime(second * 1000L);
		localNotification.setContent(content);
		Map<String, String> extras = new HashMap<>();
		extras.put("name", "jpush");
		extras.put("test", "111");
		localNotification.setExtras(new JSONObject(extras).toString());
		JPushInterface.addLocalNotification(cpGame.getApplicationContext(), localNotification);
	}

	//当前时间戳（秒）
	private static String getTimestamp() {
		// Takes the first ten digits of the millisecond clock, which is whole seconds while the
		// clock has thirteen digits. For example, 1234567890123 becomes "1234567890".
		return (new Date().getTime() + "").substring(0, 10);
	}


	/**
	 * 支付结果回调
	 */
	public static native void pfPayResponse(String result);

	/**
	 * 注销平台登录
	 */
	public static void pfLoginOutRequest() {
	}

	/**
	 * 登录响应回调
	 */
	public static native void pfLoginResponse(String status, String msg);
	public static native void pfLoginRequest(String uId, String token, String uName, int gender);
	/**
	 * 注销回调
	 */
	public static native void pfLogout();

	public static native String pfGetUid();

	public static native String pfGetPid();
	public static native String pfGetUMOrderID();
	public static native String pfGetPayId();
	public static native int pfGetServerID();

	public static native String pfGetPatchFileName();

	public static native void pfSetPlatformId(int iPlatformId);
	public static native void pfSetAndroidId(String androidId);
    public static native void pfSetPackageName(String packageName);
	public static native String crash();
	public static native void pfSetNetworkIp(String ip);
	public static void pfselectGameSever(int nServerId) {
	}
	public static native void pfSetTimeZone(String timeZone);

	/**
	 * 退出游戏到系统桌面入口
	 */
	public static native void pfExit();

	public static native String pfGetUrl();

	public static native String pfGetChatTargetData();//获取需要发送到聊天系统的参数

	public static native void pfSetDeviceId(String deviceId);
	public static native void pfSetPhoneInfo(String info);
	public static native void pfSetHCChannelId(String channelId);
	public static native void pfSetFullChannelId(String channelId);
	public static native void pfSetExtWritePath(String extWritePath);
	public static native void pfSetChannelId(int channelId);
	public static native String pfGetFriendRoleIdList();
	public static native String pfGetEnemyRoleIdList();
	public static native String pfGetCreatTime();
	public static native String pfGetPlayerName();
	public static native int pfGetLvl();
	public static native int pfGetVipLvl();

	public static native String pfGetServerName();
	public static native int pfGetAid();
	public static native String pfGetPaySubject();
	public static native int pfGetBalance();
	public static native int pfGetGender();
	public static native String pfGetGuildInfo();
	public static native String pfGetChatMsg();
	public static native String pfGetGuild();
	public static native int pfGetJob();
	public static native long pfGetCombatNum();
	public static native long pfGetLevelChangeTime();



	public static String pfConvert(String name) {
	    if (name == null){
	        name = "";
        }
		LoggerTool.e(TAG, "toconvertname: " + name);
		String convertedname = name.replaceAll("\\p{Z}+", "");
		LoggerTool.e(TAG, "convertedname: " + convertedname);
		return convertedname;
	}

	public static native String pfGetPayGameSign();
	public static native String pfGetPayNotifyId();

	public static native void pfVideoFinish();

	/**
	 * Opens the URL supplied by native code in the stock browser activity, named by class, or,
	 * where there is none, in any app that views it. With isEnd true, the game exits right after
	 * the intent is started.
	 */
	private static void openDownload(final boolean isEnd) {
		// The URL comes from native code and is parsed as is.
		String url = pfGetUrl();
		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		// First targets the stock browser activity by class. On ActivityNotFoundException the
		// component is cleared so the system picks any viewer; if none exists, that second start
		// also throws.
		intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		try {
			cpGame.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setComponent(null);
			cpGame.startActivity(intent);
		}
		if (isEnd)
			pfExit();
	}

	/**
	 * PUTs the text from getLog to a fixed report address on the calling thread. It blocks until
	 * the whole response has been read, prints the response, and swallows every exception.
	 */
	private static void sendLog() {
		try {
			URL url = new URL("http://admin.studio.example/fire-ams/report/client/crash");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("PUT");
			OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
			writer.write(getLog());
			writer.flush();
			String sCurrentLine;
			StringBuffer buf = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			while ((sCurrentLine = reader.readLine()) != null) {
				buf.append(sCurrentLine);
			}
			writer.close();
			reader.close();
			System.out.println(buf.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Phone info on one line, then the last 500 logcat lines: -d dumps and exits, -t 500 limits
	 * the count, and threadtime sets the format. If logcat fails, only the phone info is returned.
	 */
	private static String getLog() {
		StringBuilder sb = new StringBuilder();
		sb.append(PhoneHelper.getPhoneInfo(cpGame));
		sb.append("\n");
		BufferedReader reader = null;
		try {
			Process logcatProc = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500", "-v", "threadtime"});
			reader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 8096);

			String line = reader.readLine();
			while (line != null) {
				sb.append(line);
				sb.append("\n");
				line = reader.readLine();
			}
			reader.close();
			logcatProc.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	//判断WiFi是否连接
	public static boolean isWifiConnected(){
		// Looks only at the Wi-Fi network type, so a connection through another network still
		// gives false.
		ConnectivityManager connectivityManager = (ConnectivityManager) cpGame.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConnected = wifiNetworkInfo.isConnected();
		if(isWifiConnected){
			return true;
		}else{
			return false;
		}

	}

	public native static void sendMicList(String msg);

	public native static void pfPostSound(String soundfilename, String newAudioName);

	public static native void pfSendPicPath(String path);

	public static native void pfNoticeVoicePlayOver(String filename);

	public static native void  pfsetsound(boolean isPlaySound);

	/**
	 * The picked image comes back through the activity's onActivityResult with the request code
	 * Fire.REQUEST_PICK_PICTURE.
	 */
	public static void getSendPicPath(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		cpGame.startActivityForResult(intent, Fire.REQUEST_PICK_PICTURE);
	}

	public static String playVideo(String videoName){
		// cpGame is cast to Fire here, so this throws if the activity is of another class.
		playvideo.SetActivity((Fire) cpGame);
		playvideo.playVideo(videoName);
		return "";
	}

	//返回电池信息
	public static float getBatteryInfo(){
		return Fire.blevel;
	}

	/**
	 * Returns the current flag. When the flag is false it also posts a permission request to the
	 * UI thread, so this call returns false and a later call can return true once access is
	 * granted.
	 */
	public static boolean isPermissionRecord(){
		if(!bPermissionRecord){
			cpGame.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getPermission(PlatformConf.PERMISSION_RECORD_AUDIO);
				}
			});
		}
		return bPermissionRecord;
	}

	/**
	 * Only the first permission in the list is checked, which for storage is the write permission.
	 * An unknown type leaves the list empty and goes to the else branch, and that branch, like a
	 * granted permission of any type, sets bPermissionRecord to true.
	 */
	public static void getPermission(int type){
		final List<String> permissionList = new ArrayList<>();

		switch (type){
			case PlatformConf.PERMISSION_RECORD_AUDIO:
				permissionList.add(Manifest.permission.RECORD_AUDIO);
				PERMISSION_CODE = 102;
				break;
			case PlatformConf.PERMISSION_READ_PHONE_STATE:
				permissionList.add(Manifest.permission.READ_PHONE_STATE);
				PERMISSION_CODE = 103;
				break;
			case PlatformConf.PERMISSION_READ_AND_WRITER_EXTERNAL_STORAGE:
				permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				PERMISSION_CODE = 104;
				break;
		}
		if(!permissionList.isEmpty() && ContextCompat.checkSelfPermission(cpGame, permissionList.get(0)) != PackageManager.PERMISSION_GRANTED){
			// The "PlatformPermission" preference is shared by all types and set to "1" before the
			// dialog shows. The explanation dialog therefore appears once per install, and later
			// calls return silently while permission is still missing.
			String limitCount = SharedPreferencesUtil.getSharedPrefencesData(cpGame,"PlatformPermission","0");
			if(!limitCount.equals("0")){
				return;
			}
			SharedPreferencesUtil.setDataSharedPrefences(cpGame, "PlatformPermission", "1");
				new AlertDialog.Builder(cpGame)
						.setTitle("权限申请")
						.setMessage("发送语音需要使用手机麦克风，拒绝后将无法使用")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// PERMISSION_CODE is read when the button is pressed, not when the
								// dialog is built.
								ActivityCompat.requestPermissions(cpGame,permissionList.toArray(new String[permissionList.size()]),PERMISSION_CODE);
								LogHelper.d("requestPermissions");
							}
						}).setCancelable(false)
						.show();
		}else {
			bPermissionRecord = true;
		}
	}

	public static boolean isBatteryCharging(){
		return Fire.bBatteryChanged;
	}

	/**
	 * Returns "" at once. A thread makes two passes over the archive: the first counts the
	 * non-directory entries and the second extracts them next to the zip, reporting percent
	 * progress and map names. It finishes with code 0 on success and 1 when the file cannot be
	 * opened or read. While a thread exists, more calls start nothing and their fileName is
	 * ignored.
	 */
	public static String pfUnZipFile(final String fileName) {
		LogHelper.d("pfUnZipFile");
		if(unzipThread == null) {
			unzipThread = new Thread(new Runnable() {
				public void run() {
					LoggerTool.d(TAG, "run: ");
					try {
						System.out.println("unzip:===>" + fileName);
						ZipInputStream Zin = new ZipInputStream(new FileInputStream(fileName));//输入源zip路径
						// The output directory is everything before the last '/'. A fileName
						// without '/' makes substring throw on this thread.
						String Parent = fileName.substring(0, fileName.lastIndexOf('/')); //输出路径（文件夹目录）

						System.out.println("unzip to:===>" + Parent);
						int index = 0;
						int nUnzipProgress = 0;
						try {

							ZipEntry entry = null;
							File file = null;
							while ((entry = Zin.getNextEntry()) != null) {
								if (entry.isDirectory()) {

									continue;
								}
								index++;
							}
							Zin.close();
							// With zero entries the second loop never runs, so the progress
							// division is never reached.
							int totalSize = index;
							index = 0;
							Zin = new ZipInputStream(new FileInputStream(fileName));//输入源zip路径
							BufferedInputStream Bin = new BufferedInputStream(Zin);
							FileOutputStream Fout = null;
							BufferedOutputStream Bout;
							String lastMapName = "";
							// Canonical paths let the check below skip entries such as "../x" that
							// resolve outside the output directory.
							String parentPath = new File(Parent).getCanonicalPath() + File.separator;
							while ((entry = Zin.getNextEntry()) != null) {
								if (entry.isDirectory()) {
									continue;
								}
								file = new File(Parent, entry.getName());
								// 跳过会写到目标目录之外的条目
								if (!file.getCanonicalPath().startsWith(parentPath)) {
									continue;
								}
								if (!file.exists()) {
									(new File(file.getParent())).mkdirs();
								}
								Fout = new FileOutputStream(file);
								Bout = new BufferedOutputStream(Fout);
								int b;
								// Bin wraps Zin, and read returns -1 at the end of the current
								// entry, so each entry is copied one byte at a time into its own
								// file.
								while ((b = Bin.read()) != -1) {
									Bout.write(b);
								}
								Bout.close();
								Fout.close();
								index++;

								// An entry such as "data-a/map/town/a.png" splits into four parts,
								// and "town" is reported once per run of consecutive entries with
								// that map name.
								String[] pathName = entry.getName().split("/");
								if (pathName.length > 3) {
									if ("data-a".equals(pathName[0]) && "map".equals(pathName[1])) {
										if (!lastMapName.equals(pathName[2])){
											runGLThread_work(2, 0, pathName[2]);
										}
										lastMapName = pathName[2];

									}
								}
								Thread.sleep(0);
								// Truncated percent: 3 of 8 entries gives 37. It is posted only
								// when it differs from the last value sent.
								int progress = (int) (index * 100.0f / totalSize);
								if (progress != nUnzipProgress) {
									nUnzipProgress = progress;
									runGLThread_work(1, nUnzipProgress, "");
								}
							}
							Bin.close();
							Zin.close();
						} catch (IOException e) {
							e.printStackTrace();
							// Posts to the main looper after 10 ms, which then posts finish code 1
							// to the GL thread.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									final int result = 1;
									runGLThread_work(0, result, "");
								}
							}, 10);
							// The failure is the only finish code the game gets.
							return;
						} catch (InterruptedException e) {
							// Only the sleep(0) above can throw this. Execution then falls through
							// to finish code 0, and the rest of the archive is not extracted.
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								final int result = 1;
								runGLThread_work(0, result, "");
							}
						}, 10);
						return;
					}

					runGLThread_work(0, 0, "");
				}
			});
		}

		// unzipThreadIsRun is set after start, on the caller's thread, while the GL thread clears
		// it when the finish code runs.
		if(!unzipThreadIsRun){
			unzipThread.start(); // 启动线程
			unzipThreadIsRun = true;
		}

		return "";
	}

	/**
	 * Moves a report to the GL thread. Type 0 resets the unzip state and passes the finish code,
	 * type 1 passes progress, and type 2 passes a map name; other types are ignored.
	 */
	static void runGLThread_work(int nType, int nData,String mapName) {
		final int nType_t = nType;
		final int nData_t = nData;
		final String name = mapName;
		((Fire) cpGame).runOnGLThread(new Runnable() {

			@Override
			public void run() {
				switch (nType_t) {
					case 0: {
						unzipThreadIsRun = false;
						unzipThread = null;
						pfHandleMessageUnZipFinish(nData_t);
						break;
					}
					case 1: {
						pfHandleMessageUnZipProgress(nData_t);
						break;
					}
					case 2: {
						pfHandleMessageUnzipMapPathName(name);
						break;
					}
					default:
						break;
				}
			}
		});
	}
	public native static void pfHandleMessageUnZipProgress(int nProgress);

	public native static void pfHandleMessageUnZipFinish(int nFinish);

	public native static void pfHandleMessageUnzipMapPathName(String name);

	/**
	 * True when the device has no default light sensor. testRecord uses this to mark recording as
	 * unavailable.
	 */
	public static Boolean notHasLightSensorManager() {
		SensorManager sensorManager = (SensorManager) cpGame.getApplicationContext()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (sensor == null) {
			return true;
		} else {
			return false;
		}
	    }
	public static void	copyToClipboard(final String text) {
		// The clipboard is set on the UI thread with the fixed label "Copied Text".
		cpGame.runOnUiThread(new Runnable() {
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) cpGame.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Copied Text", text);
				clipboard.setPrimaryClip(clip);

			}
		});
	}

	//发送聊天信息到SDK
	public static void pfSendMessageToSDK(){
		// The helper must exist, as there is no null check.
		platFromHelper.sendChatDataToSDK();
	}

	//GM跳转到QQ
	public static void pfTransferToQQAdd(){
		// Opens a chat app's link scheme with a fixed target id. If no app handles it, the
		// exception is caught and a toast asks the user to check that the app is installed.
		cpGame.runOnUiThread(new Runnable() {
			@Override public void run() {
				try {
					cpGame.startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(cpGame, "请检查是否安装QQ", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/**
	 * The static platformHandler is created when the class loads, and new Handler() binds to that
	 * thread's looper. The class must therefore first load on a looper thread, or construction
	 * throws.
	 */
	public static class PlatformHandler extends Handler {
		/**
		 * Message code for the mic list reply that VoiceManager.queryMicList delivers to this
		 * handler.
		 */
		public static final int QUERY_MIC_LIST = 1;

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case QUERY_MIC_LIST:
					// Read now: the looper recycles msg, clearing obj, once this method returns.
					final Object list = msg.obj;
					((Fire) cpGame).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// The list must be non-null; its string form goes to native code on the
							// GL thread.
							MyPlatform.sendMicList(list.toString());
						}
					});
					break;
			}
		}

	}

	/**
	 * This and each forwarder after it do nothing until initSDK has stored a helper.
	 */
	public static void onCreate(Bundle savedInstanceState) {
		if (platFromHelper != null) {
			platFromHelper.onCreate(savedInstanceState);
		}
	}

	public static void onNewIntent(Intent intent) {
		if (platFromHelper != null) {
			platFromHelper.newIntent(intent);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode,
										Intent data) {
		if (platFromHelper != null) {
			platFromHelper.activityResult(requestCode, resultCode, data);
		}
	}

	public static void onResume() {
		if (platFromHelper != null) {
			platFromHelper.resume();
		}
	}

	public static void onPause() {
		if (platFromHelper != null) {
			platFromHelper.pause();
		}
	}

	public static void onStop() {
		if (platFromHelper != null) {
			platFromHelper.stop();
		}
	}

	public static void destroy() {
		if (platFromHelper != null) {
			platFromHelper.destroy();
		}
	}

	public static void onStart() {
		if (platFromHelper != null) {
			platFromHelper.start();
		}
	}

	public static void onRestart() {
		if (platFromHelper != null) {
			platFromHelper.restart();
		}
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		if (platFromHelper != null) {
			platFromHelper.onConfigurationChanged(newConfig);
		}
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		if (platFromHelper != null) {
			platFromHelper.onRestoreInstanceState(savedInstanceState);
		}
	}

	public static void onSaveInstanceState(Bundle outState) {
		if (platFromHelper != null) {
			platFromHelper.onSaveInstanceState(outState);
		}
	}

	public static void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
		// 102 is the code getPermission uses for the microphone. The flag is set only if access is
		// granted now, and the result is still forwarded to the helper either way.
		if(requestCode == 102 && ContextCompat.checkSelfPermission(cpGame, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
			bPermissionRecord = true;
		}
		if (platFromHelper != null) {
			platFromHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	public static void onBackPressed() {
		if (platFromHelper != null) {
			platFromHelper.onBackPressed();
		}
	}

	public static void attachBaseContext(Context base) {
		if (platFromHelper != null) {
			platFromHelper.attachBaseContext(base);
		}
	}

	public static boolean dispatchKeyEvent(KeyEvent event) {
		// Without a helper, the event is reported as not consumed.
		boolean consumed = false;
		if (platFromHelper != null) {
			consumed = platFromHelper.dispatchKeyEvent(event);
		}
		return consumed;
	}


	public static boolean dispatchTouchEvent(MotionEvent event) {
		boolean consumed = false;
		if (platFromHelper != null) {
			consumed = platFromHelper.dispatchTouchEvent(event);
		}
		return consumed;
	}

	/**
	 * Passed to VoiceManager.queryMicList; its QUERY_MIC_LIST reply ends in sendMicList on the GL
	 * thread.
	 */
	private static PlatformHandler platformHandler = new PlatformHandler();

	/**
	 * Does nothing until initSDK has set cpGame. An empty roomId only logs, and the user id is
	 * passed as a decimal string.
	 */
	public static void voiceInit(int userId, String roomId) {
		if (cpGame != null) {
			// A null roomId throws here, since only the empty case is handled.
			if (!roomId.isEmpty()) {
				VoiceManager.getInstance().init(cpGame, "" + userId, roomId);
			} else {
				LogHelper.d("语音SDK初始化失败");
			}
		}
	}

	public static void micUp() {
		LogHelper.d("VoiceManager micUp");
		// micUp sends 1 and micDown sends 0 to the same micAction call.
		VoiceManager.getInstance().micAction((byte) 1);
	}

	public static void micDown() {
		LogHelper.d("VoiceManager micDown");
		VoiceManager.getInstance().micAction((byte) 0);
	}

	public static void queryMicList() {
		// The reply arrives later as a QUERY_MIC_LIST message on platformHandler.
		VoiceManager.getInstance().queryMicList(platformHandler);
	}

	public static void voiceLogin() {
		LogHelper.d("VoiceManager voiceLogin");
		VoiceManager.getInstance().login();
	}

	public static void voiceLogout() {
		LogHelper.d("VoiceManager voiceLogout");
		VoiceManager.getInstance().logout();

	}


}
