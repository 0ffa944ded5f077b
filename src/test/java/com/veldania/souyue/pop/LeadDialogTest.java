/*
 * Checks that the pop_i_know button dismisses a LeadDialog. It also checks that the
 * show_nologin_index preference is cleared by the guide that NewHomeActivity.showNologinIndex
 * opens, but not by a LeadDialog built directly with the lead_pop_i_know image.
 */
package com.veldania.souyue.pop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeadDialogTest {

	@Test
	public void knowDismissesAndClearsTheFlagForTheNoLoginGuideOnly() {
		NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		TradeSharedPreferences sp = TradeSharedPreferences.getInstance();

		LeadDialog other = new LeadDialog(activity, R.drawable.lead_pop_i_know);
		other.show();
		other.findViewById(R.id.pop_i_know).performClick();
		assertFalse(other.isShowing());
		assertTrue(sp.getBoolean("show_nologin_index", true));

		// The guide is opened through the activity, so it is fetched from ShadowDialog instead of
		// being held by the test.
		activity.showNologinIndex(1);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide instanceof LeadDialog && guide.isShowing());
		guide.findViewById(R.id.pop_i_know).performClick();
		assertFalse(guide.isShowing());
		assertFalse(sp.getBoolean("show_nologin_index", true));
	}
}
