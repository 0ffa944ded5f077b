/*
 * Shows a dialog whose layout background is the drawable passed in, and closes it when the
 * pop_i_know image is tapped. Only for the lead_pop_image1 drawable does that tap also store
 * show_nologin_index as false in TradeSharedPreferences.
 */
package com.veldania.souyue.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

public class LeadDialog extends Dialog {
	private int mDrawable;
	private Context context;

	public LeadDialog(Context context,int drawable) {
		super(context, R.style.lead_dialog_style);
		mDrawable = drawable;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lead_pop_layout);

		RelativeLayout dialog_bg = (RelativeLayout) findViewById(R.id.image_bg);
		dialog_bg.setBackgroundResource(mDrawable);

		ImageView dialog_i_know = (ImageView) findViewById(R.id.pop_i_know);
		dialog_i_know.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Other drawables dismiss without writing the preference, so the flag is cleared
				// only once the user acknowledges that one image.
				if (mDrawable == R.drawable.lead_pop_image1) {
					TradeSharedPreferences.getInstance().putBoolean("show_nologin_index", false);
				
				}
				dismiss();
			}
		});
	}
	

	
}
