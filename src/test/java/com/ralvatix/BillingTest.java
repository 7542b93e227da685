/*
 * Runs purchases through the Google Play billing and OneStore plugins, whose paid flags decide the
 * result; AppTest resets those flags after each test. The tests check the fields sent to
 * /Pay/chkReceipt.aspx and the code Unity gets: 0 paid, -1 failed or refused, -2 canceled.
 */
package com.ralvatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.BillingService;
import com.ralvatix.iap.GPBilling;
import com.ralvatix.interfaces.RALVATIX;
import com.skplanet.dodo.IapPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Purchases: Google Play (J20) and OneStore (J21), checked by the platform server. */
public class BillingTest extends AppTest {

	@Test
	public void googlePlayPurchase() {
		String out = run("javaInitSDK GAME01 -1 true activity", "javaLogin 1000", "javaPurchaseItem gem100 true", "open");
		// An unpaid Google Play purchase starts StoreActivity with request code 1001, is logged as
		// a cancel, and never reaches the receipt check.
		assertShows(out, "started StoreActivity for result 1001", "server <- /Pay/logIAPCancel.aspx", unity("didFinishedBilling", "-2"));
		assertNotShows(out, "chkReceipt");

		// checking the canceled purchase, which has no token or receipt, the server refuses it
		UnityPlayer.messages.clear();
		// Messages are cleared first so the exact-match assert sees only this call's reply; settle
		// lets the server's answer arrive.
		GPBilling.verifyItem(GPBilling.productID);
		host.settle();
		assertEquals("[" + unity("didFinishedBilling", "-1") + "]", UnityPlayer.messages.toString());

		BillingService.setPaid(true);
		out = run("javaPurchaseItem gem100 true", "open");
		assertShows(out, "server <- /Pay/chkReceipt.aspx", "\"pMarket\":\"2\"", "\"pProductId\":\"gem100\"", "\"pPurchaseToken\":",
				"\"pAmount\":\"1100\"", "\"pCurrency\":\"KRW\"", unity("didFinishedBilling", "0"));
	}

	@Test
	public void googlePlaySubscriptionAndEmptyProduct() {
		String out = run("javaInitSDK GAME01 -1 true activity", "javaLogin 1000", "javaPurchaseItem \"\" true");
		// An empty product id starts no screen and reports no billing result.
		assertNotShows(out, "started");
		assertNotShows(out, "didFinishedBilling");

		BillingService.setPaid(true);
		RALVATIX.SubscribeItem("vip");
		// peekNextStartedActivity reads the subscription intent without consuming it, so the later
		// "open" still runs it.
		assertEquals("subs", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("type"));
		host.settle();
		assertShows(run("open"), "\"pProductId\":\"vip\"", unity("didFinishedBilling", "0"));
	}

	@Test
	public void oneStorePurchase() {
		String out = run("javaInitSDK GAME01 -1 false activity", "javaLogin 1000", "javaPurchaseItem gem100 false");
		// Unpaid OneStore gives response 9100, which maps to -2, the same code as a cancel.
		assertShows(out, "\"pResponse\":\"9100\"", unity("didFinishedBilling", "-2"));
		assertNotShows(out, "chkReceipt");

		IapPlugin.setPaid(true);
		out = run("javaPurchaseItem gem100 false");
		assertShows(out, "server <- /Pay/chkReceipt.aspx", "\"pMarket\":\"3\"", "\"pProductId\":\"gem100\"", "\"pReceipt\":",
				"\"pTx_Id\":\"TX", "\"pApp_Id\":\"OA00700001\"", "\"pAmount\":\"1100\"", unity("didFinishedBilling", "0"));

		// OneStore's other codes fail the purchase
		out = run("javaPurchaseItem \"\" false");
		// An empty product gives response 1001, which maps to -1 and sends no receipt.
		assertShows(out, "\"pResponse\":\"1001\"", unity("didFinishedBilling", "-1"));
		assertNotShows(out, "chkReceipt");
	}
}
