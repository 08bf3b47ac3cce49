/*
 * Detects shakes from the accelerometer. The constructor registers the object as a listener at
 * game rate, and onSensorChanged compares each sample with the previous accepted one, calling the
 * ShakeListener when the scaled change reaches the threshold. Samples within 70 ms of the last
 * accepted one are dropped. The last values and the last update time carry state between samples.
 * setShakeListener should be called before any shake, because onSensorChanged calls the listener
 * directly.
 */
package app.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听
 */
public class ShakeDetector implements SensorEventListener {
	/** 速度阈值 */
	private static final int SHAKE_THRESHOLD = 2000;
	/** 上下文 */
	private Context context;
	/** 传感器管理器 */
	private SensorManager sensorManager;
	/** 传感器 */
	private Sensor accelerometer;
	/** 上次更新时间 */
	private long lastUpdateTime;
	/** 两次检测的最小时间间隔 */
	private static final int MIN_SHAKE_INTERVAL = 70;
	/** X轴方向 */
	private float lastX;
	/** Y轴方向 */
	private float lastY;
	/** Z轴方向 */
	private float lastZ;
	/** 摇动监听器 */
	private ShakeListener shakeListener;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public ShakeDetector(Context context) {
		this.context = context;
		registerSensor();
	}

	/**
	 * 注册传感器
	 */
	public void registerSensor() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// 加速度传感器
			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * 取消传感器
	 */
	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}

	public void setShakeListener(ShakeListener shakeListener) {
		this.shakeListener = shakeListener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		// 两次检测的时间间隔
		long timeInterval = currentTime - lastUpdateTime;
		// 判断是否达到了检测时间间隔
		if (timeInterval < MIN_SHAKE_INTERVAL) {
			return;
		}
		// 现在的时间变成last时间
		lastUpdateTime = currentTime;
		// 获得x,y,z坐标
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 获得x,y,z的变化值
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		// 将现在的坐标变成last坐标
		lastX = x;
		lastY = y;
		lastZ = z;
		// The size of the change is divided by the elapsed milliseconds and multiplied by 10000.
		// Deltas of 3, 4 and 0 give 5, which over 100 ms is 500, below the threshold. A change of
		// 20 over 100 ms gives exactly 2000 and fires. On the first sample lastUpdateTime is 0, so
		// the huge interval keeps the speed near zero and that sample only seeds the last values.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ timeInterval * 10000;
		// 达到速度阀值，发出提示
		if (speed >= SHAKE_THRESHOLD) {
			shakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * 摇动监听接口
	 */
	public interface ShakeListener {
		public void onShake();
	}

}
