/*
 * Static helpers for feedback to the user: showResultDialog shows an AlertDialog whose OK button
 * has no listener, so tapping it only closes the dialog, and toastMessage shows a short toast.
 */
package com.sydero.game;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class Util {

	// 显示结果对话框
	public static void showResultDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	// 关闭等待框。本程序不显示等待框，所以这里无事可做；结果对话框保持打开
	public static void dismissDialog() {
	}

	public static void toastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
