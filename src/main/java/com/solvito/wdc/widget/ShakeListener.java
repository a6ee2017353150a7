/*
 * Detects shakes from accelerometer readings taken at least 70 ms apart. onSensorChanged compares
 * the change since the previous reading, scaled by the elapsed time, against a threshold. Crossing
 * it vibrates, plays a sound and sets isrun, which blocks new triggers until the sound completes
 * or errors. OnShakeListener fires on completion, so it must be set before a shake finishes
 * playing. The constructor starts listening right away.
 */
package com.solvito.wdc.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.solvito.wdc.R;
import com.solvito.wdc.utils.Logger;

public class ShakeListener implements SensorEventListener {
	private Context mContext;
	String TAG = "ShakeListener";
	private MediaPlayer mediaPlayer;
	private final int SPEED_THRESHOLD = 3000;
	private final int UPDATE_INTERVAL_TIME = 70;
	private SensorManager sensorManager;
	private Sensor sensor;
	private long lastUpdateTime;
	private float lastX, lastY, lastZ;
	private Vibrator vibrator;
	private OnShakeListener onShakeListener;
	private boolean isrun = false;

	public ShakeListener(Context c) {
		mContext = c;
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		mediaPlayer = MediaPlayer.create(mContext, R.raw.shake_sound_male);

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				// isrun is cleared before the callback, so a shake detected during onShake can
				// trigger again.
				isrun = false;
				onShakeListener.onShake();
			}
		});
		
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isrun = false;
				Logger.debug("mediaPlayer.onError()");
				return false;
			}
		});
		
		this.start();
	}

	public void start() {
		// Resets isrun so a stop during playback does not leave detection blocked.
		isrun = false;
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		isrun = false;
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	/**
	 * After release the player cannot be restarted, so this instance is finished.
	 */
	public void destroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public interface OnShakeListener {
		public void onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, final int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		// On the first reading lastUpdateTime is 0, so the interval is huge and speed is near
		// zero. That reading only seeds the last values.
		long timeInterval = currentUpdateTime - lastUpdateTime;

		if (timeInterval < UPDATE_INTERVAL_TIME)
			return;
		lastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// For example, a change magnitude of 25 over 80 ms gives 25/80*10000 = 3125, which
		// triggers; a magnitude of 20 gives 2500, which does not.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_THRESHOLD && !isrun) {
			isrun = true;
			vibrator.vibrate(500);
			mediaPlayer.start();
		}
	}

}
