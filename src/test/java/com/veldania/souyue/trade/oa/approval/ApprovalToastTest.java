/*
 * Shows an ApprovalToast in both ways it can be built. With text, icon, duration, gravity and
 * offsets, the icon view in the toast's own layout must be visible with that drawable. With text
 * and duration alone, the text and duration are checked.
 */
package com.veldania.souyue.trade.oa.approval;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApprovalToastTest {

	@Before
	public void setUp() throws Exception {
		// fresh() clears ApprovalToast's static toast field, so makeText cannot reuse a toast left
		// by an earlier test.
		Approvals.fresh();
	}

	@Test
	public void textWithItsIconOrAPlainDuration() {
		ApprovalToast.makeText(MainApplication.getInstance(), "提交成功", R.drawable.approval_toast_icon, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
		Toast toast = ShadowToast.getLatestToast();
		// Approvals.toast reads the text from the toast's own layout view.
		assertEquals("提交成功", Approvals.toast());
		ImageView icon = (ImageView) toast.getView().findViewById(R.id.approval_toast_img);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.approval_toast_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

		ApprovalToast.makeText(MainApplication.getInstance(), "正在处理", Toast.LENGTH_LONG).show();
		assertEquals("正在处理", Approvals.toast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
