/*
 * Each call makes a new MediaPlayer for the given raw resource, starts it, and releases it when
 * playback ends, so sounds started close together play over each other.
 */
package uk.pelbelix.learnquran;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a raw sound resource once. Made as a field of each screen, before the screen is attached,
 * so the context is only kept here and used when a sound plays.
 */
public class soundFunction {

	private Context context;

	public soundFunction(Context context) {
		this.context = context;
	}

	public void play_sound(int soundFile) {
		try {
			MediaPlayer mp = MediaPlayer.create(context, soundFile);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Released once the sound ends, so a finished player never keeps its
					// resources.
					mp.release();
				}
			});
			mp.start();
		} catch (Exception e) {
			System.err.println("PLAY SOUND: " + e.getMessage());
		}
	}
}
