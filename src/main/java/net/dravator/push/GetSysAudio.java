/*
 * Plays the user's default notification sound once. startPlayer releases the previous MediaPlayer,
 * creates a fresh one (none when the user chose no sound) and attaches whatever completion listener
 * is set at that moment, so setOnCompletionListener must be called first. stopPlayer stops only the
 * most recently created player.
 */
package net.dravator.push;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 用来获取系统默认的通知铃声
 */
public class GetSysAudio {

	Context context;
	private MediaPlayer mMediaPlayer;
	private MediaPlayer.OnCompletionListener onCompletionListener;

	public GetSysAudio(Context context) {
		this.context = context;
	}

	public Uri getDefaultRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION);
	}
	
	public void stopPlayer(){
		if(mMediaPlayer != null ){
			mMediaPlayer.stop();
		}
	}
	
	public void startPlayer(){
		// 先释放上一次的播放器
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		//播放的关键代码
		Uri uri = getDefaultRingtoneUri();
		mMediaPlayer = uri == null ? null : MediaPlayer.create(context, uri);
		// 通知铃声设为"无"或铃声文件打不开时不播放
		if (mMediaPlayer == null) {
			return;
		}
		//设置监听
		mMediaPlayer.setOnCompletionListener(onCompletionListener);
		// One-shot playback, so the completion listener fires after a single pass.
		mMediaPlayer.setLooping(false);
		mMediaPlayer.start();
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

}
