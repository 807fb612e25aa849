/*
 * Captures microphone audio as 8 kHz mono 16-bit PCM on a background task and passes each buffer
 * to NativeCaller.PPPPTalkAudioData for the device id given to startRecord. It can also play a PCM
 * file through an AudioTrack on a separate task. The isRecording and isPlaying flags are shared
 * with the tasks and polled in their loops, so the stop methods end the work after the current
 * buffer rather than at once.
 */
package object.p2pipcam.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import object.p2pipcam.nativecaller.NativeCaller;

public class PCMRecord {
	/**
	 * Created and released inside RecordTask; null outside a recording run.
	 */
	private AudioRecord record;
	private RecordTask recordTask;
	private PlayTask playTask;
    private String uid;
	private File audioFile;
	private File fpath;
	/**
	 * Starts true and is set to true again by startRecord before the task starts, so stopRecord
	 * takes effect even before the task starts running.
	 */
	private boolean isRecording = true;
	private boolean isPlaying = false;
	
	private final int frequence = 8000;
	private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;//单声道 影响到缓冲区的大小。 AudioFormat.CHANNEL_IN_STEREO 这是双声道
	private final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	
	public PCMRecord() {}
	
	/**
	 * Starts capturing audio and sending it to the given device.
	 */
	public void startRecord(String uid) {
		this.uid = uid;
		// Set before the task starts so that its loop runs; each call creates a new task.
		isRecording = true;
		
		recordTask = new RecordTask();
		recordTask.execute();
	}

	/**
	 * Stops capturing audio.
	 */
	public void stopRecord(String uid) {
		isRecording = false;
	}

	/**
	 * Starts playing the PCM file.
	 */
	public void startPlay() {
		playTask = new PlayTask();
		playTask.execute();
	}
	
	public void stopPlay() {
		isPlaying = false;
	}

	class PlayTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Set here rather than in startPlay, so a stopPlay issued before the task runs is
			// overwritten.
			isPlaying = true;
			int bufferSize = AudioTrack.getMinBufferSize(frequence, channelConfig, audioEncoding);
			// bufferSize counts bytes, so bufferSize / 4 shorts fill half the track buffer; for
			// example, 640 bytes gives 160 samples, which is 20 ms at 8000 Hz.
			short[] buffer = new short[bufferSize / 4];
			DataInputStream dis;
			
			try {
				dis = new DataInputStream(new BufferedInputStream(new FileInputStream(audioFile)));
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 
						frequence,
						channelConfig,
						audioEncoding,
						bufferSize, 
						AudioTrack.MODE_STREAM);
				track.play();
				
				// Checks isPlaying only between buffers, and stops when the file is exhausted.
				while (isPlaying && dis.available() > 0) {
					int i = 0;
					while (dis.available() > 0 && i < buffer.length) {
						// readShort reads big-endian byte pairs, so the file must hold its samples
						// in that order.
						buffer[i] = dis.readShort();
						i++;
					}
					track.write(buffer, 0, buffer.length);
				}
				track.stop();
				dis.close();
				
			} catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onPostExecute(Void result) {
		}}
		
	/**
	 * Records from the microphone and forwards the audio to the device.
	 */
	class RecordTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Sized in bytes; at 8000 Hz 16-bit mono, one second is 16000 bytes, so 640 bytes,
				// for example, holds 20 ms of audio.
				int bufferSize = AudioRecord.getMinBufferSize(frequence, channelConfig, audioEncoding);
				record = new AudioRecord(MediaRecorder.AudioSource.MIC,
						frequence,
						channelConfig,
						audioEncoding,
						bufferSize);

				byte[] buffer = new byte[bufferSize ];
				record.startRecording();
				while (isRecording) {
					// Blocks until audio arrives; the returned count is ignored, and bufferSize
					// bytes are forwarded on every pass.
					record.read(buffer, 0, bufferSize);
					NativeCaller.PPPPTalkAudioData(uid,buffer,bufferSize);// send the captured audio to the device
				} 
			} catch (Exception e) {
			} finally {
				// Runs on normal exit and after any exception, which is otherwise swallowed. The
				// recorder is stopped only if it is still recording, then released and cleared.
				if (null != record) {
					if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
						record.stop();
					}
					record.release();
					record = null;
				}
			}
			return null;
		}
		
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {}

		@Override
		protected void onPreExecute() {}
		@Override
		protected void onPostExecute(Void result) {}
		}
}
