/*
 * Starts the home activity once and checks its launch. A SplashAnimDialog shows at once and is
 * gone after five seconds of looper time. The bottom bar then holds five visible children tagged
 * "1" to "5", the third one carries the expected label, and home_content is shown.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.pop.SplashAnimDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {

	@Test
	public void startPlaysTheSplashAndShowsTheFiveTabs() {
		NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash instanceof SplashAnimDialog);
		assertTrue(splash.isShowing());

		// idleFor advances Robolectric's clock, so the splash's delayed dismissal runs within
		// these five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(splash.isShowing());

		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.bottom_bar);
		assertEquals(5, bar.getChildCount());
		for (int i = 0; i < 5; i++) {
			View tab = bar.getChildAt(i);
			// Each tag is the one-based position as a string, the same tags the other tests click
			// through findViewWithTag.
			assertEquals(String.valueOf(i + 1), tab.getTag());
			assertEquals(View.VISIBLE, tab.getVisibility());
		}
		assertEquals("首页", ((TextView) bar.getChildAt(2)).getText().toString());
		assertTrue(activity.home_content.isShown());
	}
}
