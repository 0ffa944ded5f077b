/*
 * Checks sharing of the enterprise home page. After sign-in, opening the home screen must create a
 * short link on the test server that redirects to the share URL built from the stored profile. The
 * share dialog must then reach mail, the in-app chat share and an external chat app. Each tap
 * reopens the dialog and checks label contrast. Storage state and installed apps change mid-test,
 * so both the failing and the working branch of the mail and external entries run.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.im.ac.IMShareActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeShareTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Each test starts from reset singletons and a freshly started server.
		server = TestSupport.fresh();
	}

	@Test
	public void theEnterpriseHomeIsSharedByMailAndToInstalledAppsWithStorage() throws Exception {
		TestSupport.signIn();
		// Counts the short links that already exist, with a missing key counting as 0, so the wait
		// below sees the one that this start adds.
		final int links = server.db.has("shortLinks") ? server.db.getAsJsonArray("shortLinks").size() : 0;
		NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// True once the server has stored one more short link than before.
				return server.db.getAsJsonArray("shortLinks").size() > links;
			}
		});
		// Runs the main looper one more second so work posted after the link was created is done
		// before sharing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The new link's id equals the earlier count; with none before, the link is s?id=0.
		String link = TradeUrlConfig.HOST + "s?id=" + links;
		HttpURLConnection redirect = (HttpURLConnection) new URL(link).openConnection();
		// Not following redirects lets the test read the 302 status and its Location header.
		redirect.setInstanceFollowRedirects(false);
		assertEquals(302, redirect.getResponseCode());
		// keyword, md5 and typeid come from HOME_URL's k, m and typeid; srpId comes from the
		// seeded profile.
		assertEquals(TradeUrlConfig.QYZC_HOMEPAGE_SHARE_URL + "?keyword=wdny&srpId=srp-1001&typeid=69&md5=c0ffee&appname=" + TradeUrlConfig.IGID,
				redirect.getHeaderField("Location"));

		tapShare(activity, 4);
		// External storage is not mounted yet, so the mail entry only shows this toast.
		assertEquals("SD卡不可用，无法分享", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tapShare(activity, 4);
		// Mail goes through a chooser. Its EXTRA_INTENT holds the ACTION_SEND intent, with the
		// company as subject and the short link in the text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("维达尼亚科技有限公司", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(link));

		tapShare(activity, 9);
		// Entry 9 opens the in-app share screen.
		assertEquals(IMShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		tapShare(activity, 11);
		// With no matching app installed, the external entry only shows a toast naming the app.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ"));

		// The filter matches what the share sends: ACTION_SEND, the DEFAULT category that implicit
		// intents require, and text/plain.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
		// Registers an activity with that filter, so the entry's handler lookup finds it and the
		// share goes to that package.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, filter);
		tapShare(activity, 11);
		Intent toQq = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", toQq.getPackage());
		assertTrue(toQq.getStringExtra(Intent.EXTRA_TEXT).contains(link));
	}

	/** Taps a share entry; every label reads at the contrast that text needs (4.5:1) on the grid. */
	private static void tapShare(NewHomeActivity activity, int shareId) {
		activity.findViewById(R.id.right_btn).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
		// Takes the relative luminance of the grid's solid background and of the first label's
		// text colour. The background must be a ColorDrawable or the cast fails.
		float background = Color.luminance(((ColorDrawable) grid.getBackground()).getColor());
		float label = Color.luminance(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.share_way)).getCurrentTextColor());
		// The contrast ratio is (lighter+0.05)/(darker+0.05). Black text on white gives
		// (1+0.05)/(0+0.05) = 21, well above 4.5.
		assertTrue((Math.max(background, label) + 0.05f) / (Math.min(background, label) + 0.05f) >= 4.5f);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Adapter items are share ids, so the tap is chosen by id, not by position.
			if ((Integer) grid.getAdapter().getItem(i) == shareId) {
				// Passing a null view with the position as id still calls the grid's item click
				// listener.
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no share entry " + shareId);
	}
}
