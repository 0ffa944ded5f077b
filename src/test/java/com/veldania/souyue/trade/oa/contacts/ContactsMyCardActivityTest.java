/*
 * Robolectric tests for the my-card screen, reached by tapping the title bar of the contacts
 * directory. The first test turns the network off to get the error text, then retries by tapping
 * the loading layout and waits for the card's fields. The second shares the card: the screen asks
 * the StubServer for a short link, the answer lands in the activity's shareUtil, and taps on share
 * channel 9 are checked against storage state and network before the share opens.
 */
package com.veldania.souyue.trade.oa.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.circle.model.Posts;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsMyCardActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Contacts.fresh();
		Contacts.signIn("1");
	}

	/** My card, opened from the directory's title bar. */
	private static ContactsMyCardActivity open() {
		ContactsHomeActivity home = Contacts.open();
		home.findViewById(R.id.oa_contact_layout).performClick();
		return Robolectric.buildActivity(ContactsMyCardActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static String text(ContactsMyCardActivity card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> loaded(final ContactsMyCardActivity card) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled by waitFor: the card counts as loaded once the name view shows the
				// signed-in user's name.
				return "张三".equals(text(card, R.id.contact_mycard_name));
			}
		};
	}

	/** Taps a channel in the share grid. */
	private static void share(int channel) {
		// The grid lives in the latest dialog, so the share dialog must already be open; its items
		// are channel numbers, matched by value rather than by position.
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ((Integer) grid.getAdapter().getItem(i) == channel) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no channel " + channel);
	}

	@Test
	public void myCardShowsAfterAFailedLoadIsRetried() throws Exception {
		TestSupport.setNetwork(false);
		ContactsMyCardActivity card = open();
		assertEquals("我的名片", text(card, R.id.activity_bar_title));
		assertEquals(card.getString(R.string.progress_net_error), text(card, R.id.tv_data_loading));
		TestSupport.setNetwork(true);
		card.findViewById(R.id.ll_data_loading).performClick();
		TestSupport.waitFor(loaded(card));
		assertEquals("总经理", text(card, R.id.contact_job));
		assertEquals("维达尼亚科技有限公司", text(card, R.id.contact_company));
		// These texts are exact: the mobile row uses an ASCII colon and a space, while the other
		// rows use a full-width colon.
		assertEquals("手机: 13800000001", text(card, R.id.contact_tel));
		assertEquals("座机：010-88880001", text(card, R.id.contact_line));
		assertEquals("电邮：zhangsan@veldania.com", text(card, R.id.contact_email));
	}

	@Test
	public void myCardIsSharedByItsShortLinkWithStorageAndNetwork() throws Exception {
		ContactsMyCardActivity card = open();
		TestSupport.waitFor(loaded(card));
		// The new short link is appended at index links; for example, with no earlier links it
		// sits at index 0 and the shared URL checked below ends in s?id=0.
		final int links = server.db.getAsJsonArray("shortLinks").size();
		card.myCardShareClick(null);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.db.getAsJsonArray("shortLinks").size() > links;
			}
		});
		assertEquals(TradeUrlConfig.CONTACT_SHARE_URL + "?name=张三&position=总经理&company=维达尼亚科技有限公司&cellphone=13800000001"
				+ "&telephone=010-88880001&email=zhangsan@veldania.com", server.db.getAsJsonArray("shortLinks").get(links).getAsString());
		// the short link's answer has reached the share
		final Object shareUtil = ReflectionHelpers.getField(card, "shareUtil");
		// shareUtil is read by reflection; waiting for its shortUrl keeps the channel taps from
		// running before the server's answer arrives.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ReflectionHelpers.getField(shareUtil, "shortUrl") != null;
			}
		});

		// The same channel is tapped three times: unmounted storage gives one toast, mounted
		// storage while offline gives another, and only with both in place does the share start.
		share(9);
		assertEquals("SD卡不可用，无法分享", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.setNetwork(false);
		share(9);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		TestSupport.setNetwork(true);
		share(9);
		Intent friend = shadowOf(card).getNextStartedActivity();
		assertEquals(IMShareActivity.class.getName(), friend.getComponent().getClassName());
		Posts post = (Posts) friend.getSerializableExtra("Posts");
		assertEquals("张三名片", post.getTitle());
		assertEquals(TradeUrlConfig.HOST + "s?id=" + links, post.getUrl());
		assertTrue(friend.getBooleanExtra("isSYFriend", false));
	}
}
