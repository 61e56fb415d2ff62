/*
 * Static helpers for startup: deciding from SharedPreferences whether the bundled video must be
 * copied again, recording the values that decide it, copying an asset to external storage, turning
 * an asset image into PNG bytes and finding a non-loopback IP address. shouldCopyRes and
 * saveGameDate share the "share" preferences file with the keys gameVersionID and
 * gameLastInstallTime. GameActivity checks, copies and then saves, so the copy repeats only after
 * the stored values stop matching the installed package. It also holds log, path and request
 * constants.
 */
package com.sydero.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@SuppressLint("NewApi")
public class GameLog {

	/**
	 * 存储目录
	 */
	public static final String sdRoot = "/android/data/";

	/**
	 * Log tag used by GameActivity.
	 */
	public static final String LOG = "DOTA_KING";
	public static final  boolean isPrint = false;

	/**
	 * 是否需要打印bug
	 */
	public static final boolean overall = false;

	
	
	 
	
	/**
	 * 判断是否需要重新拷贝资源（首次安装、版本或安装时间变化）
	 */
	public static boolean shouldCopyRes(Context context) {
		boolean isCopyRes = false;

		PackageManager pm = context.getPackageManager();
		try {
			// 获取时间
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"share", Context.MODE_PRIVATE);
			String gameVersionID = sharedPreferences.getString("gameVersionID",
					"");
			// The default 0 never matches a real update time.
			long gameLastInstallTime = sharedPreferences.getLong(
					"gameLastInstallTime", 0);

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			if (null == pi) {
				return isCopyRes;
			} else {
				
				// Nothing stored gives true; same version and same lastUpdateTime gives false;
				// same version with a different time gives true; a different version gives true.
				if (gameVersionID.length() <= 0) {
					isCopyRes = true;
				} else {
					if (gameVersionID.equals(pi.versionName)) {
						if (gameLastInstallTime != pi.lastUpdateTime) {
							isCopyRes = true;
						}
					} else {
						isCopyRes = true;
					}
				}
			}

		} catch (Exception e) {
			// A failed package lookup lands here and the method returns false, so no copy happens.
			e.printStackTrace();
		}

		return isCopyRes;
	}

	/**
	 * 保存游戏时间
	 * 
	 * @param mContext
	 * @param pi
	 */
	public static void saveGameDate(Context mContext, PackageInfo pi) {
		// These are the values shouldCopyRes compares against. A null pi writes nothing.
		if (null != pi) {
			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("share", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("gameVersionID", pi.versionName);
			editor.putLong("gameLastInstallTime", pi.lastUpdateTime);
			editor.commit();
		}
	}

	/**
	 * 拷贝asset文件夹下文件到sd卡
	 * 
	 * @param mContext
	 *            上下文环境
	 * @param assetsFileName
	 *            资源文件名
	 * @param path
	 *            存放目录路径名
	 * @param fileName
	 *            存放的文件名
	 */
	public static void CopyAssetsFiles(Context mContext, String assetsFileName,
			String path, String fileName) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = mContext.getAssets().open(assetsFileName);

			File file = new File(path + fileName);

			// The directory is created only when the target file is missing; FileOutputStream then
			// writes the file from the start, so it ends with exactly the asset's bytes.
			if (file.exists()) {
				file.delete();
			} else {
				File f = new File(path);
				if (!f.exists()) {
					f.mkdirs();
				}
			}

			os = new FileOutputStream(file);

			// Copies in 4096-byte chunks; read returns -1 at end of stream, which ends the loop.
			byte[] buf = new byte[1024 * 4];

			int len = 0;

			// 遍历资源复制
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭流，复制失败时也关闭
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 得到一张图片
	 * 
	 * @param fileName
	 * @return
	 */
	private static Bitmap getImageFromAssetsFile(String fileName,
			Context mContext) {
		// Returns null when the asset cannot be opened or decodeStream cannot decode it.
		Bitmap image = null;
		AssetManager am = mContext.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 将assets中的图片转为PNG字节数组
	 * 
	 * @param fileName
	 * @return
	 */
	public static byte[] Bitmap2Bytes(String fileName, Context mContext) {

		// A null fileName throws here, before the context check.
		if (fileName.isEmpty() || null == mContext) {
			return null;
		}

		Bitmap bm = getImageFromAssetsFile(fileName, mContext);
		// 图片不存在或无法解码时返回null
		if (null == bm) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();

	}

	public static String ChangeChatSetUTF_8(String Chinese) {

		String ch = "";
		// This returns "" for empty input.
		if (!Chinese.isEmpty()) {
			try {
				// Encoding and decoding with the same charset gives an equal string for text
				// without unpaired surrogates.
				ch = new String(Chinese.getBytes("UTF-8"), "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ch;

	}

	// 获取本机IP地址
	public static String getLocalIpAddress() {

		try {
			// Returns the first non-loopback address in interface order, which may be IPv6; null
			// when there is none or on SocketException.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface ni = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = ni
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	/**
	 * Q服应用标识
	 */
	public final static String QQ_PAY_DEBUG = "release";
	/**
	 * Q服接入协议地址
	 */
	public final static String QQ_BALANCE_PROTOCOL = "https";

	/**
	 * Q服接入服务器地址
	 */
	public final static String QQ_BALANCE_HRETURL = "openapi.tencentyun.com";

	/**
	 * Q服脚本名称
	 */
	public final static String QQ_BALANCE_SCRIPT_NAME = "/mpay/get_balance_m";

	/**
	 * 支付服务器协议
	 */
	public final static String PAY_SERVER_BALANCE_PROTOCOL = "http";

	/**
	 * 服务器地址
	 */
	public static final String PAY_SERVER_IP = "charge.example";

	/**
	 * 服务器路径
	 */
	public static final String PAY_SERVER_PARH = "/sdk/notify_yingyongbao";

	/**
	 * Q服接入请求方式
	 */
	public static final String QQ_METHOD_GET = "GET";
	public static final String QQ_METHOD_POST = "POST";

}
