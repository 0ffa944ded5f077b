/*
 * Image picker over the device's external images. It queries MediaStore for file paths, newest
 * first, and shows them in a grid whose cells are a third of the grid's width. A tap toggles
 * selection within a cap of 9 minus the "piclen" extra; for example, piclen 4 allows 5 more. Done
 * returns the paths in tap order with result code 512. Back finishes without setting a result.
 */
package com.veldania.souyue.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.utils.MyImageLoader;

import java.util.ArrayList;

/**
 * 从手机图片中选图：最多 9 张减去 "piclen"，完成时以结果码 512 返回所选的路径（"imgseldata"）
 */
public class CircleSelImgGroupActivity extends Activity {
	public static final int RESULT_SELECTED = 512;
	private static final int MAX_PICS = 9;
	private ArrayList<String> mPaths = new ArrayList<String>();
	private ArrayList<String> mSelected = new ArrayList<String>();
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_sel_img_group);
		// piclen defaults to 0. If it is 9 or more, max is 0 or below, so every tap on an
		// unselected image only shows the limit toast.
		final int max = MAX_PICS - getIntent().getIntExtra("piclen", 0);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA }, null,
				null, MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor leaves the grid empty. The cursor is closed only after all rows have been
		// read.
		while (cursor != null && cursor.moveToNext()) {
			mPaths.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		GridView grid = (GridView) findViewById(R.id.circle_sel_img_grid);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mPaths.size();
			}

			@Override
			public String getItem(int position) {
				return mPaths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(CircleSelImgGroupActivity.this) : (ImageView) convertView;
				// Before layout the grid's width is 0, so a height of 240 px is used until a real
				// third can be taken. For example, a 1080 px grid gives 360 px cells.
				int side = parent.getWidth() / 3;
				image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side > 0 ? side : 240));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setPadding(8, 8, 8, 8);
				// 选中的图片加蓝框
				image.setBackgroundColor(mSelected.contains(getItem(position)) ? 0xFF2D7BD6 : Color.TRANSPARENT);
				MyImageLoader.imageLoader.displayImage("file://" + getItem(position), image, MyImageLoader.options);
				return image;
			}
		};
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// Removing is always allowed. Adding is allowed only below max. Either way,
				// notifyDataSetChanged redraws the blue borders.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() < max) {
					mSelected.add(path);
				} else {
					Toast.makeText(CircleSelImgGroupActivity.this, getString(R.string.circle_sel_img_max, max), Toast.LENGTH_SHORT).show();
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 完成：返回所选图片
	 */
	public void onDoneClick(View view) {
		// The paths are returned in the order they were tapped; an empty list is returned if none
		// were picked.
		setResult(RESULT_SELECTED, new Intent().putStringArrayListExtra("imgseldata", mSelected));
		finish();
	}

	public void onBackPressClick(View view) {
		finish();
	}
}
