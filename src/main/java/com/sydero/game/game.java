/*
 * Activity that only sets its title to the user_name string extra of the intent that started it.
 */
package com.sydero.game;

import android.app.Activity;
import android.os.Bundle;

/**
 * 游戏界面：标题显示登录后的昵称
 */
public class game extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("user_name"));
	}
}
