/*
 * Downloads an APK over HTTP on a background thread into a directory for each product. Progress
 * goes to the Handler the caller passes in as message codes: 2 when the size is known, 3 after
 * each read, 5 on completion, 6 on cancel, and 4 with the exception message on failure. Bytes go
 * to a file named with a timestamp, which is renamed to the requested name only at the end of the
 * stream and deleted on cancel or error. The megabyte getters read fields that the worker thread
 * updates before it sends those messages.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {
	/** 
	 * 打印LOG
	 */
	private static final String LOG_TAG = "BaseLib U";

	/** 
	 * 当前是否正在下载
	 */
	private boolean isDownloading = false;

	/** 
	 * 是否取消下载
	 */
	private boolean cancelled = false;

	/** 
	 * Activity
	 */
	private Activity activity;

	/** 
	 * 保存文件名
	 */
	public String apkFileName = "";

	/** 
	 * 保存文件目录
	 */
	private String saveDir = "";

	/** 
	 * 下载包大小（M）
	 */
	private int totalSizeMb = 0;

	/** 
	 * 已下载大小（M）
	 */
	private int downloadedMb = 0;

	/**
	 * 主线程用于更新UI的Handler
	 */
	private Handler handler;

	// 构造器
	public ApkDownloader(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// createSaveDir uses activity, so the field must already be assigned here.
		saveDir = createSaveDir();
	}

	/**
	 * 开始下载
	 * 
	 * @param downloadUrl
	 * @param apkName
	 */
	public final void startDownload(final String downloadUrl, final String apkName) {
		// A second start during a download is ignored. The flag is cleared in the finally block,
		// whether the download ended by success, cancel or error.
		if (isDownloading) {
			return;
		}
		isDownloading = true;
		cancelled = false;
		new Thread() {
			@Override
			public final void run() {
				try {
					// 创建一个URL对象
					URL url = new URL(downloadUrl);
					// 打开URL链接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Asks for an uncompressed body so the reported content length matches the
					// bytes actually read.
					conn.setRequestProperty("Accept-Encoding", "identity");
					// 进行连接
					conn.connect();
					int len = conn.getContentLength();
					// Integer division truncates. For example, 5,500,000 bytes gives 5371 KB and
					// then 5 MB. Anything under 1 MB, or an unknown length of -1, gives 0.
					totalSizeMb = (len / 1024) / 1024;
					// 通知已获取总大小
					handler.sendMessage(handler.obtainMessage(2));
					// 将URL连接对应的输入流转化为InputStream
					InputStream is = conn.getInputStream();
					// apkFileName is shared with deleteApkFile, which removes this partial file on
					// cancel or failure.
					apkFileName = System.currentTimeMillis() + ".apk";
					// 创建一个Fil对象
					File apkFile = new File(saveDir, apkFileName);
					// 创建一个输出流
					FileOutputStream fos = new FileOutputStream(apkFile);
					// 读取数据的长度
					int readLen = 0;
					// 已经下载文件的大小
					int readLenSum = 0;
					// 创建一个byte数组
					byte[] b = new byte[1024 / 2];
					/**
					 * 文件存放大小和移动路径
					 */
					while (true) {
						// 从输入流读取数据到字节数组
						readLen = is.read(b);
						// 下载文件的大小
						readLenSum += readLen;
						// The same truncation applies, so message 3 is sent after every 512-byte
						// read even when the megabyte value has not changed.
						downloadedMb = (readLenSum / 1024) / 1024;
						// 通知下载进度
						handler.sendMessage(handler.obtainMessage(3));
						/**
						 * ①返回长度小于0或者等于0表示读取完毕
						 */
						if (readLen <= 0) {
							apkFile.renameTo(new File(saveDir, apkName));
							// 通知下载完成
							handler.sendEmptyMessage(5);
							break;
						}
						/**
						 * ②将字节流信息写入到文件输出流
						 */
						fos.write(b, 0, readLen);
						// Cancel is checked only after a chunk is written, so it takes effect
						// within one read. On the cancel path the file is never renamed.
						if (cancelled) {
							break;
						}
					}
					if (cancelled) {
						deleteApkFile();
						cancelled = false;
						// 通知已取消
						handler.sendEmptyMessage(6);
					}
					/**
					 * 关闭文件下载输出流
					 */
					fos.close();
					/**
					 * 关闭输入流
					 */
					is.close();
				} catch (Exception ex) {
					Log.e(LOG_TAG, "beginDownload ex");
					ExUtils.printThrowableInfo(ex);
					// 通知下载失败
					handler.sendMessage(handler.obtainMessage(4, ex.getMessage()));
					deleteApkFile();
				} finally {
					Log.d(LOG_TAG, "download finish");
					isDownloading = false;
				}
			}
		}.start();
	}

	/**
	 * 取消下载
	 */
	public final void cancel() {
		// Only sets the flag. The worker thread sees it after its next write, then deletes the
		// partial file and sends message 6.
		this.cancelled = true;
	}

	/**
	 * 获取已下载的大小（Mb）
	 * 
	 * @return
	 */
	public final int getDownloadedMb() {
		return downloadedMb;
	}

	/**
	 * 获取总大小（Mb）
	 * 
	 * @return
	 */
	public final int getTotalSizeMb() {
		return this.totalSizeMb;
	}

	/**
	 * 删除已下载文件
	 */
	private void deleteApkFile() {
		/**
		 * 创建一个Fil对象
		 */
		File apkFile = new File(saveDir, apkFileName);
		if (apkFile.exists()) {
			apkFile.delete();
		}
	}

	/**
	 * 创建保存目录
	 */
	public final String createSaveDir() {
		String productCode = AppConfig.getInstance().getProductCode();
		// Resolves to gameApk/<productCode> under external storage when it is mounted, and under
		// the activity's cache directory otherwise. mkdirs also creates any missing parent
		// directories.
		String path = "/gameApk/" + productCode;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory() + path;
		} else {
			path = activity.getCacheDir() + path;
		}

		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		Log.e("quicksdk", "path:" + path);
		return path;
	}
}
