/*
 * Tests the Alipay flow under Robolectric. Each test resets the static AliPayThird singleton and
 * builds a fresh game activity. Some tests also register AlixPayStandIn as the bound secure pay
 * service, then drive payments through setStatementByType and read the resulting dialogs. The
 * cases covered are the product choice handed to the native side, a cancelled payment, a missing
 * service leading to the plugin installer, a paid answer signed with a foreign key, raw answers
 * given to handleMessage, and the string helpers.
 */
package com.lorlarel.alipay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.widget.TextView;

import com.Brarodex.ClownSingleGame.ClownSingleGame;
import com.Brarodex.ClownSingleGame.R;
import com.alipay.android.app.AlixPayStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AliPayThirdTest {

	/**
	 * Sample order whose text is what a signature covers; tests append the sign_type and sign
	 * fields.
	 */
	private static final String ORDER = "partner=\"2088\"&seller=\"pay@game.cn\"&out_trade_no=\"T20261216\""
			+ "&subject=\"金币\"&body=\"100金币\"&total_fee=\"6.0\"";

	private ClownSingleGame game;
	private AlixPayStandIn standIn = new AlixPayStandIn();

	@Before
	public void setUp() throws Exception {
		// AliPayThird 的单例是静态的，每个测试用新的 activity 重新建
		Field instance = AliPayThird.class.getDeclaredField("mAliPay");
		instance.setAccessible(true);
		// The field is static, so the receiver is null.
		instance.set(null, null);
		game = Robolectric.buildActivity(ClownSingleGame.class).setup().get();
	}

	private void installSecurePay() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.alipay.android.app";
		shadowOf(game.getPackageManager()).installPackage(info);
		// Binding to this component now hands back standIn's binder in the same process.
		shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(info.packageName, "com.alipay.android.app.MspService"), standIn);
	}

	/**
	 * Starts a payment and waits up to about 2 seconds, 200 rounds of 10 ms, until a new alert
	 * dialog replaces the loading one; it returns the loading dialog's last message text.
	 */
	private String pay(String statement) throws Exception {
		AliPayThird.setStatementByType(statement, "1");
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		// Payment runs on a worker thread, so sleeping gives it time to post its result before the
		// looper is idled.
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == loading; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(loading.isShowing());
		return ((TextView) loading.findViewById(R.id.progress_dialog_message)).getText().toString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void chooseProductHandsRequestToNativeSideOnUiThread() {
		ShadowLog.clear();
		AliPayThird.chooseProductByType("金币", "1", 6.0f);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("ClownSingleGame").stream()
				.anyMatch(log -> log.msg.equals("chooseProductByType")));
	}

	@Test
	public void unpaidAnswerOfSecurePayEndsInPaymentFailed() throws Exception {
		installSecurePay();
		assertEquals("正在支付", pay(ORDER + "&sign_type=\"RSA\"&sign=\"c2lnbg==\""));
		assertEquals("支付失败", message());
		assertTrue(shadowOf(game.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void withoutSecurePayThePluginInstallerStartsAndNoPayment() {
		AliPayThird.setStatementByType(ORDER + "&sign_type=\"RSA\"&sign=\"c2lnbg==\"", "1");
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A non-empty plugin file proves the asset was copied before the installer started.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// No alert dialog means no payment was attempted.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void paidAnswerNotSignedByAlipayIsRefused() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A fresh key pair that is not Alipay's, so the signature is well formed but must fail
		// verification.
		generator.initialize(1024);
		Signature signer = Signature.getInstance("SHA1WithRSA");
		signer.initSign(generator.generateKeyPair().getPrivate());
		signer.update(ORDER.getBytes("UTF-8"));
		String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		installSecurePay();
		// Paid answers echo the order with its own signature in the result.
		standIn.setPaid(true);
		pay(ORDER + "&sign_type=\"RSA\"&sign=\"" + sign + "\"");
		assertEquals(game.getString(R.string.check_sign_failed), message());
	}

	@Test
	public void unsignedSuccessIsRefusedAndUnreadableAnswerIsShownRaw() {
		AliPayThird pay = AliPayThird.getInstance(game, null);
		// A 9000 status without sign_type must be refused as a failed check.
		pay.handleMessage(Message.obtain(null, 1, "resultStatus={9000};memo={};result={" + ORDER + "}"));
		assertEquals(game.getString(R.string.check_sign_failed), message());
		// Text without any resultStatus is shown exactly as received.
		pay.handleMessage(Message.obtain(null, 1, "系统繁忙"));
		assertEquals("系统繁忙", message());
	}

	@Test
	public void helpersCutTradeNoAndReencodeGb2312() throws Exception {
		assertEquals("T20261216", AliPayThird.getOutTradeNo("result={" + ORDER + "}"));
		// GB2312 bytes in, UTF-8 bytes of the same text out.
		assertArrayEquals("金币".getBytes("UTF-8"), AliPayThird.convertStringFromGB2312ToUTF8("金币".getBytes("GB2312")));
	}
}
