/*
 * Tests the game activity under Robolectric: its content view and a wake lock held only while
 * resumed, the loading dialog shown through AliPayThird and closed by dismissal or after a minute,
 * and the source getUniqueID picks among MAC, ANDROID_ID and device ID. Each test builds its own
 * activity with setup(), which runs create, start and resume. Static calls are made on the test
 * thread, and the main looper is idled so posted work runs before checks.
 */
package com.Brarodex.ClownSingleGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlarel.alipay.AliPayThird;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ClownSingleGameTest {

	@Test
	public void startShowsGameViewAndHoldsWakeLockOnlyWhileResumed() {
		ActivityController<ClownSingleGame> controller = Robolectric.buildActivity(ClownSingleGame.class).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		// Takes the most recent wake lock created, so the activity must have created it during
		// setup.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		// Stopping and destroying after pause must not acquire the lock again.
		controller.stop().destroy();
		assertFalse(lock.isHeld());
	}

	@Test
	public void loadingDialogShowsMessageAndClosesOnDismissOrAfterOneMinute() {
		Robolectric.buildActivity(ClownSingleGame.class).setup();
		AliPayThird.progressShowWithStatus("加载中");
		// The show request is posted to the main looper; idling runs it before the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("加载中", ((TextView) dialog.findViewById(R.id.progress_dialog_message)).getText().toString());
		// Advances the paused looper clock by 60 seconds so the timed close fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertFalse(dialog.isShowing());

		AliPayThird.progressShowWithStatus("加载中");
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		AliPayThird.progressDismissWithDismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// An empty status must show no new dialog, so the latest dialog is still the one closed
		// above.
		AliPayThird.progressShowWithStatus("");
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void uniqueIdIsMd5OfMacElseDeviceId() throws Exception {
		ClownSingleGame game = Robolectric.buildActivity(ClownSingleGame.class).setup().get();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("00:11:22:33:44:55");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The expected ID is the lower-case MD5 hex of the MAC joined with a fixed suffix; %032x
		// keeps the leading zeros that BigInteger drops.
		byte[] md5 = MessageDigest.getInstance("MD5").digest("00:11:22:33:44:5523043".getBytes());
		assertEquals(String.format("%032x", new BigInteger(1, md5)), ClownSingleGame.getUniqueID());

		ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
		// 02:00:00:00:00:00 is the placeholder MAC recent Android versions report; with phone
		// state also unreadable, ANDROID_ID is expected.
		shadowOf(info).setMacAddress("02:00:00:00:00:00");
		phone.setReadPhoneStatePermission(false);
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		assertEquals("a1b2c3d4e5f60708", ClownSingleGame.getUniqueID());

		// A null MAC plus a granted READ_PHONE_STATE makes the device ID the expected source.
		shadowOf(info).setMacAddress(null);
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		phone.setReadPhoneStatePermission(true);
		phone.setDeviceId("860000000000001");
		assertEquals("860000000000001", ClownSingleGame.getUniqueID());
	}
}
