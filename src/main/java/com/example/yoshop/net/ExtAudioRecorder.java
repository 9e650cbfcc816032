package com.example.yoshop.net;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone to a WAV file (16-bit mono PCM) through AudioRecord: getInstanse, then
 * setOutputFile, prepare (writes the header), start, stop (fills in the sizes) and release.
 */
public class ExtAudioRecorder {

	private static final int SAMPLE_RATE = 8000;
	private static final short CHANNELS = 1;
	private static final short BITS = 16;

	private final AudioRecord audioRecord;
	private final int bufferSize;
	private String filePath;
	private RandomAccessFile randomAccessWriter;
	private int payloadSize;
	private volatile boolean recording;
	private Thread readThread;

	/** recordingCompressed: the app asks only for uncompressed recording (false), WAV. */
	public static ExtAudioRecorder getInstanse(boolean recordingCompressed) {
		// The flag is ignored; every instance records uncompressed PCM.
		return new ExtAudioRecorder();
	}

	private ExtAudioRecorder() {
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// At least 100 ms of audio: 8000 samples/s × 2 bytes ÷ 10 = 1600 bytes, or the platform
		// minimum if that is larger.
		bufferSize = Math.max(min, SAMPLE_RATE * BITS / 8 / 10);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	public void setOutputFile(String path) {
		filePath = path;
	}

	/** Opens the output file and writes a WAV header whose sizes stop() fills in. */
	public void prepare() {
		try {
			randomAccessWriter = new RandomAccessFile(filePath, "rw");
			randomAccessWriter.setLength(0);
			randomAccessWriter.writeBytes("RIFF");
			// RIFF size placeholder at offset 4; stop() writes 36 + payload here.
			randomAccessWriter.writeInt(0);
			randomAccessWriter.writeBytes("WAVE");
			randomAccessWriter.writeBytes("fmt ");
			// WAV fields are little-endian while RandomAccessFile writes big-endian, hence
			// reverseBytes throughout. 16 is the fmt chunk size and 1 means PCM.
			randomAccessWriter.writeInt(Integer.reverseBytes(16));
			randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
			randomAccessWriter.writeShort(Short.reverseBytes(CHANNELS));
			randomAccessWriter.writeInt(Integer.reverseBytes(SAMPLE_RATE));
			// Byte rate 8000 × 1 × 16 / 8 = 16000. The block align that follows is 2.
			randomAccessWriter.writeInt(Integer.reverseBytes(SAMPLE_RATE * CHANNELS * BITS / 8));
			randomAccessWriter.writeShort(Short.reverseBytes((short) (CHANNELS * BITS / 8)));
			randomAccessWriter.writeShort(Short.reverseBytes(BITS));
			randomAccessWriter.writeBytes("data");
			// Data size placeholder at offset 40. Audio starts at byte 44.
			randomAccessWriter.writeInt(0);
			payloadSize = 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Starts recording: a thread reads the microphone into the file until stop(). */
	public void start() {
		// prepare() failed or was never called, so nothing records.
		if (randomAccessWriter == null) {
			return;
		}
		audioRecord.startRecording();
		recording = true;
		readThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				while (recording) {
					int read = audioRecord.read(buffer, 0, buffer.length);
					if (read > 0) {
						try {
							randomAccessWriter.write(buffer, 0, read);
							// Only this thread writes payloadSize. stop() reads it after join,
							// which makes the final count visible.
							payloadSize += read;
						} catch (IOException e) {
							e.printStackTrace();
							// A write error ends the thread while recording stays true. stop()
							// still joins and completes the header.
							return;
						}
					}
				}
			}
		});
		readThread.start();
	}

	/** Stops recording and completes the WAV header. */
	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			// Waits for the last write before seeking; otherwise audio could land inside the
			// header.
			readThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		audioRecord.stop();
		try {
			randomAccessWriter.seek(4);
			// One second of audio gives a payload of 16000 and a RIFF size of 16036.
			randomAccessWriter.writeInt(Integer.reverseBytes(36 + payloadSize));
			randomAccessWriter.seek(40);
			randomAccessWriter.writeInt(Integer.reverseBytes(payloadSize));
			randomAccessWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		randomAccessWriter = null;
	}

	/** Frees the microphone (stopping a recording still running). */
	public void release() {
		// stop() returns early if recording never started, so a prepared but unstarted file is
		// closed below. After release the AudioRecord cannot be used again.
		stop();
		if (randomAccessWriter != null) {
			try {
				randomAccessWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			randomAccessWriter = null;
		}
		audioRecord.release();
	}
}
