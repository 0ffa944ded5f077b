/*
 * Shows a custom toast with text and an optional icon. makeText fills in one Toast held in a
 * static field and returns a new handle, and show displays that shared toast.
 */
package com.veldania.souyue.trade.oa.approval;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.qiyezhichuang.R;

public class ApprovalToast {
	 
	 /**
	  * Created on the first call with that caller's context; gravity and offsets are applied only
	  * then, so later calls cannot change them.
	  */
	 private static Toast toast ; 
	 
	 	public static ApprovalToast makeText(Context context, CharSequence text, int duration) {
		        // The short form shows text only, centered, with no offset.
		        return makeText(context, text, 0, duration, Gravity.CENTER, 0, 0);
		    }
	 	
		public static ApprovalToast makeText(Context context, CharSequence text,int srcId, int duration, int gravity, int xOffset, int yOffset) {

			if (toast == null) {
				toast = new Toast(context);
				View root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.approval_toast, null);
				toast.setView(root);
				toast.setGravity(gravity, xOffset, yOffset);
			}
			
			View root = toast.getView();
			TextView toastTv = (TextView) root.findViewById(R.id.approval_toast_txt);
			ImageView toastImg = (ImageView) root.findViewById(R.id.approval_toast_img);

			toastTv.setText(text);
			// An srcId of 0 leaves the icon as it was, so an icon shown by an earlier call stays
			// visible.
			if(srcId !=0){
				toastImg.setImageDrawable(context.getResources().getDrawable(srcId));
				toastImg.setVisibility(View.VISIBLE);
			}
		    toast.setDuration(duration);
		    return new ApprovalToast();
		}
		
		public void show() {
			if (toast != null) {
				toast.show();
			}
		}
}
