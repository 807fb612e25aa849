/*
 * Holds one process-wide MediaPlayer. Both methods lock on the class, so play and stop from
 * different threads cannot interleave.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one sound at a time; a new play stops the one before.
 */
public class MediaPlayerTool {

	/**
	 * Static, so the player is shared by every caller.
	 */
	private static MediaPlayer mPlayer;

	public static synchronized void play(Context context, Uri uri) {
		// Releases any previous player before making the next one.
		stop();
		mPlayer = MediaPlayer.create(context, uri);
		// create returns null when the sound cannot be opened.
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public static synchronized void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
			// A released player cannot be reused, so the field is cleared.
			mPlayer.release();
			mPlayer = null;
		}
	}
}
