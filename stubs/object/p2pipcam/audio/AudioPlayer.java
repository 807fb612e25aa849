package object.p2pipcam.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Stand-in for the VStarcam P2P camera library's (object.p2pipcam) audio player, not on any
 * registry: while playing, a thread of its own plays the buffer's PCM chunks (8 kHz, mono, 16-bit)
 * in order.
 */
public class AudioPlayer {
	private final CustomBuffer mBuffer;
	private volatile boolean mPlaying;

	public AudioPlayer(CustomBuffer buffer) {
		mBuffer = buffer;
	}

	public boolean isAudioPlaying() {
		return mPlaying;
	}

	public synchronized boolean AudioPlayStart() {
		if (mPlaying)
			return true;
		mPlaying = true;
		new Thread("AudioPlayer") {
			@Override
			public void run() {
				int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024), AudioTrack.MODE_STREAM);
				track.play();
				try {
					while (mPlaying) {
						CustomBufferData data = mBuffer.RemoveData();
						if (data == null)
							Thread.sleep(10);
						else
							track.write(data.data, 0, data.head.length);
					}
				} catch (InterruptedException e) {
				} finally {
					track.stop();
					track.release();
				}
			}
		}.start();
		return true;
	}

	public void AudioPlayStop() {
		mPlaying = false;
	}
}
