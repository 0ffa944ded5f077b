/*
 * Share menu dialog that shows titled icons in a grid, anchored at the bottom or the top of the
 * screen, and reports the chosen item to a PopCallBack. The adapter's callback and the grid's item
 * click both call the callback and then dismiss the dialog, so a choice closes the menu. Each show
 * method sets the animation, gravity, offset and size on the window before calling show().
 * onCreate builds the content view when the dialog is first shown.
 */
package com.veldania.souyue.trade.oa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.oa.PopWindowUtil.PopCallBack;
import com.veldania.souyue.trade.oa.assignment.AssignmentShareAdapter;

import java.util.ArrayList;

public class OAShareDialog extends Dialog{

	private Context context;
	private GridView gridView;
	private String[] titles;
	private ArrayList<Integer>icons_default;
	private ArrayList<Integer>icons_pressed;
	private PopCallBack back;
	private boolean imageDownloadSucc = false;
	
	public OAShareDialog(Context context, String[] titles,ArrayList<Integer>icons_pressed,ArrayList<Integer>icons_default,PopCallBack _back){
		super(context,R.style.DialogMenu_SNS);
		this.context = context;
		this.titles = titles;
		this.icons_default = icons_default;
		this.icons_pressed = icons_pressed;
		back = _back;
		// This cast means context must be an Activity; any other Context throws ClassCastException
		// here.
		this.setOwnerActivity((Activity)context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getContentView();
	}
	
	private void getContentView() {
		setContentView(R.layout.oa_share_pop);
		this.initView();
	}

	private void initView() {
		// The adapter gets its own callback that forwards obj and then dismisses, so taps handled
		// inside the adapter close the dialog too.
		AssignmentShareAdapter popAdapter = new AssignmentShareAdapter(this.context, titles, icons_pressed, icons_default, new PopCallBack() {
			
			@Override
			public void callBack(Object obj) {
				back.callBack(obj);
				OAShareDialog.this.dismiss();
			}
		});
		gridView = (GridView) findViewById(R.id.oa_share_gridview);
		gridView.setAdapter(popAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The callback receives the pressed-icon resource id at the clicked position, so
				// callers tell items apart by that id. icons_pressed needs at least as many
				// entries as the grid shows.
				back.callBack(icons_pressed.get(arg2));
				OAShareDialog.this.dismiss();
			}
		});
	}
	
	public void showBottonDialog() {
    	Window window = getWindow();
		window.setWindowAnimations(R.style.share_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.y = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		// 设置宽度撑满全屏
		getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		this.show();
    }
	
	/**
	 * Works like the no-argument version, but mHeight becomes the window's y offset from the
	 * bottom edge.
	 */
	public void showBottonDialog(int mHeight) {
		Window window = getWindow();
		window.setWindowAnimations(R.style.share_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.y = mHeight;
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);

		// 720x1208 屏幕上固定高度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		int wwidth = wm.getDefaultDisplay().getWidth();      
		int hheight = wm.getDefaultDisplay().getHeight(); 
        // On a display that reports exactly 720 by 1208, the height is fixed at 390 pixels; every
        // other size wraps its content.
        if (wwidth == 720 && hheight == 1208) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,390);
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                  ViewGroup.LayoutParams.WRAP_CONTENT);
        }
		
        this.show();
    }
	
	
	public void showTopDialog(int mHeight) {
		Window window = getWindow();
		window.setWindowAnimations(R.style.share_menu_up_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// With TOP gravity, y is the distance from the top, so the menu opens 2 pixels below
		// mHeight; for example, mHeight 100 puts it at 102.
		wl.y = mHeight + 2;
		window.setAttributes(wl);
		window.setGravity(Gravity.TOP);
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		// 设置宽度撑满全屏
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.show();
	}
	
	/**
	 * The flag is only read and written through these accessors; the dialog itself never sets it.
	 */
	public boolean isImageDownloadSucc() {
		return imageDownloadSucc;
	}

	public void setImageDownloadSucc(boolean imageDownloadSucc) {
		this.imageDownloadSucc = imageDownloadSucc;
	}
	
	
}
