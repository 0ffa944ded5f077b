/*
 * Shows contacts as rows with a colored badge, the name's last two characters, the full name and
 * the job level. The adapter keeps the caller's list itself, not a copy. While drawing a row, it
 * writes the chosen color index back into that contact's imgId.
 */
package com.veldania.souyue.trade.oa.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	private Context context;
	private List<ContactInfo> list;
	public static int currentPosition = 0;
	// 设置图片背景
	public static int[] imgHeadsBg = new int[] {
		R.drawable.contact_color,
		R.drawable.contact_color1, 
		R.drawable.contact_color2,
		R.drawable.contact_color3, 
		R.drawable.contact_color4, 
		R.drawable.contact_color5,
		R.drawable.contact_color6, 
		R.drawable.contact_color7};
	public ContactListAdapter(Context _context,List<ContactInfo> _list){
		this.context = _context;
		this.list = _list;
	}
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int i) {
		return this.list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.contact_home_list_item, null);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.contact_list_img);
			holder.imgTxt = (TextView) convertView.findViewById(R.id.contact_list_img_name);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.contact_list_name);
			holder.departTxt = (TextView) convertView.findViewById(R.id.contact_depart_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ContactInfo urClassInfo = this.list.get(position);
		
		// A null entry skips the binding below, so a recycled row keeps its earlier text and
		// image.
		if(urClassInfo !=null){
			String imgtxt = urClassInfo.uname;
			// Names longer than two characters are cut to their last two, so a five-character name
			// keeps its 4th and 5th characters. Shorter, empty or null names are passed to setText
			// as they are.
			if(imgtxt!=null&&!"".equals(imgtxt)&&imgtxt.length()>2){
				imgtxt = imgtxt.substring(imgtxt.length()-2, imgtxt.length());
			}
			
			holder.imgTxt.setText(imgtxt);
			holder.nameTxt.setText(urClassInfo.uname);
			holder.departTxt.setText(urClassInfo.joblevel);
			
			// Colors cycle through the eight backgrounds by row position, so row 10 gets index 2,
			// and the same index is stored on the contact as imgId.
			holder.imgHead.setImageResource(imgHeadsBg[position % 8]);
			urClassInfo.imgId = position % 8;
		}

		return convertView;
	}
	
	private static class ViewHolder {
		ImageView imgHead;//头像的图片
		TextView nameTxt;//名字
		TextView departTxt;//部门
		TextView imgTxt ;//前面的两个字
	}
}
