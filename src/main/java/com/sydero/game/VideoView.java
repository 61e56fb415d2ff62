/*
 * Plays a clip on a SurfaceView through one MediaPlayer and reports its end to an
 * OnFinishListener. setVideo creates, prepares and starts the player at once. surfaceCreated hands
 * the player the display only if a player already exists, so setVideo must run before the surface
 * is created for the picture to appear. Completion, a playback error and a lifted finger all lead
 * to finish, which releases the player and then calls the listener.
 */
package com.sydero.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 片头视频：用 MediaPlayer 播放，播完、出错或被点击时通知 OnFinishListener
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private OnFinishListener mListener = null;
	private MediaPlayer mPlayer = null;
	// 开始播放的时间
	private long mExitCount = 0;
	private Context mContext = null;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mListener = listener;
	}

	// 不等 surfaceCreated，直接开始播放
	public void setVideo(Uri uri) throws IOException {
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setDataSource(getContext(), uri);
		// prepare is synchronous and blocks until the source is ready; if the source cannot be
		// opened, the IOException reaches the caller of setVideo.
		mPlayer.prepare();
		mPlayer.start();
	}

	public void setExitCount(long exitCount) {
		mExitCount = exitCount;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	// 播放结束：释放播放器，通知监听者
	private void finish() {
		if (mPlayer != null) {
			mPlayer.release();
			// Clearing the field keeps surfaceCreated and a later finish from touching a released
			// player.
			mPlayer = null;
		}
		if (mListener != null) {
			mListener.onVideoFinish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finish();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion for it.
		return true;
	}

	// 点击跳过视频
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		// Consuming every event, ACTION_DOWN included, is what lets this view receive the later
		// ACTION_UP.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
