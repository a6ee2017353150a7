package com.solvito.wdc.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.amap.mapapi.map.MapView;
import com.solvito.wdc.R;
import com.solvito.wdc.activity.CarDetailsActivity;
import com.solvito.wdc.activity.CarListActivity;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.StoreActivity;
import com.solvito.wdc.activity.StoreMapActivity;
import com.solvito.wdc.products.ProductSteps;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.widget.WDCPoiOverlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

public class MapTest extends ProductSteps {

	/** Waits until the map's bubble shows a price (it hides it while the price loads). */
	private static String price(StoreMapActivity map) {
		View price = map.findViewById(R.id.map_bubbleText);
		waitUntil(() -> price.getVisibility() == View.VISIBLE && text(map, R.id.map_bubbleText).endsWith("元"));
		return text(map, R.id.map_bubbleText);
	}

	// J25 the car's store map: a tap on a store's marker opens its bubble, whose tap books at that store
	@Test
	public void carStoreMap() {
		CarDetailsActivity details = carDetails(startApp(), "大众捷达");
		click(details, R.id.btn_other);
		StoreMapActivity map = next(details, StoreMapActivity.class);
		assertEquals("大众捷达", title(map));
		MapView mapView = map.findViewById(R.id.poisearch_MapView);
		waitUntil(() -> !mapView.getOverlays().isEmpty());
		price(map);
		((WDCPoiOverlay) mapView.getOverlays().get(0)).onTap(1);
		String store = text(map, R.id.map_bubbleTitle);
		price(map);
		click(map, R.id.ll_popview);
		StoreActivity booking = next(map, StoreActivity.class);
		assertEquals("自驾下订单", title(booking));
		assertEquals("北京市 " + store, text(booking, R.id.tv_getstore));

		// a marker whose price cannot be fetched (days no other test asks about) shows 没车 and leads nowhere
		order().setFromDate(UtilDate.addDateDays(150));
		order().setToDate(UtilDate.addDateDays(151));
		withBackendDown(() -> {
			((WDCPoiOverlay) mapView.getOverlays().get(0)).onTap(2);
			waitUntil(() -> text(map, R.id.map_bubbleText).equals("没车"));
		});
		click(map, R.id.ll_popview);
		assertNull(shadowOf(map).peekNextStartedActivity());
	}

	// J26 shake to find nearby cars: the map of the cars around the position, then their list
	@Test
	public void shakeFindsNearbyCars() {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity home = startApp();
		// 摇一摇 tapped in a city the service does not cover
		forgetPosition();
		click(home, R.id.tv_yyy);
		locate(30.2906, 120.2133);
		waitUntil(() -> dialogTexts().contains("获取城市编码失败"));
		forgetPosition();
		// a hard shake: readings swing by 80 m/s² on each axis, a little over the sensor's 70 ms apart
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		long[] last = { 0 };
		float[] swing = { 40 };
		waitUntil(() -> {
			if (System.currentTimeMillis() - last[0] >= 80) {
				last[0] = System.currentTimeMillis();
				swing[0] = -swing[0];
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(accelerometer).setValues(new float[] { swing[0], swing[0], swing[0] }).build());
			}
			return shadowOf(vibrator).getMilliseconds() == 500;
		});
		// the shake sound plays to its end, then the app locates the phone
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		locate(39.9149, 116.4110);
		StoreMapActivity map = next(home, StoreMapActivity.class);
		assertEquals("附近车辆", title(map));
		assertEquals("北京市", order().getTakeCarCity().getName());
		// the home's date labels show the dates the shake set
		assertTrue(text(home, R.id.tv_begindate).contains(UtilDate.formatDate(UtilDate.getDate(order().getFromDate()), "MM月dd日")));
		MapView mapView = map.findViewById(R.id.poisearch_MapView);
		waitUntil(() -> mapView.getOverlays().size() == 2);
		String car = text(map, R.id.map_bubbleTitle);
		price(map);
		click(map, R.id.btn_other);
		CarListActivity list = next(map, CarListActivity.class);
		assertEquals("附近车辆", title(list));
		assertEquals("2公里范围", text(list, R.id.tv_shangquan));
		assertTrue(rows(list).toString().contains(car));

		// the same map with the backend down says so, rather than that no car is near
		withBackendDown(() -> {
			launch(StoreMapActivity.class, new Intent(map.getIntent()));
			waitUntil(() -> dialogTexts().contains("您的网络好象有问题"));
		});
	}
}
