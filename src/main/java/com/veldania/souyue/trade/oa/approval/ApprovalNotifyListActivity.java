/*
 * Lets the user pick entries from a list and returns the choice to the caller. The list comes from
 * the "typeList" extra, or else is loaded as JSON from the "url" extra. With the "flag" extra set,
 * it is single choice through ApprovalAdapter, tracked by selectPosition. Otherwise it is multiple
 * choice, capped at 10, with checkbox state kept in the static ApprovalNotifyListAdapter.selected
 * map keyed by synumber. Earlier choices arrive in "notifyData". Results go back as "selectBean"
 * inside a "bundle" extra, together with the caller's "item" echoed back.
 */
package com.veldania.souyue.trade.oa.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.ui.SouYueToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalNotifyListActivity extends Activity implements OnItemClickListener{
	private TextView activity_bar_title;
	public ListView listView;
	public ArrayList<ApprovalBean> selectBean = new ArrayList<ApprovalBean>();
	private AQuery aQuery;
	private ApprovalNotifyListAdapter adapter;
	private ApprovalAdapter adapter1;
	private boolean flag = false ;
	private ArrayList<ApprovalBean> notifyList = null;
	private ArrayList<ApprovalBean> notifyData = null;
	private ArrayList<ApprovalBean> list = new ArrayList<ApprovalBean>();
	/**
	 * -1 means nothing is chosen; in single mode it is restored from the img of the first
	 * preselected bean.
	 */
	private int selectPosition = -1;// 保存选中位置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approval_detial);
		aQuery = new AQuery(this);
		initView();
		flag = getIntent().getBooleanExtra("flag", false);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle!=null){
			notifyList = (ArrayList<ApprovalBean>) bundle.getSerializable("typeList");
		}
		Bundle b = getIntent().getBundleExtra("b");
		if(b!=null){
			notifyData = (ArrayList<ApprovalBean>) b.getSerializable("notifyData");
		}
		// A passed-in list wins over the url; in that case no preselection from notifyData is
		// applied.
		if(notifyList!=null&&notifyList.size()>0){
			adapter1 = new ApprovalAdapter(this, notifyList);
			listView.setAdapter(adapter1);
			
		}else if(getIntent().getStringExtra("url")!=null&&!"".equals(getIntent().getStringExtra("url"))){
			String url =getIntent().getStringExtra("url");
			loadNotifyListData(url);
		}
		
	}
	private void initView(){
		activity_bar_title = (TextView) findViewById(R.id.activity_bar_title);
		activity_bar_title.setText("列表页");
		listView = (ListView) findViewById(R.id.approval_listview);
		listView.setOnItemClickListener(this);
		findViewById(R.id.trade_titlebar_rightbtn).setVisibility(View.VISIBLE);
	}
	
	/**
	 * An empty selection is returned as a null list rather than an empty one.
	 */
	public void okClick(View view){
		if(selectBean!=null && selectBean.size()>0){
			callBack(selectBean);
		}else{
			callBack(null);
		}
	}
	
	public void loadNotifyListData(String url) {
		// The callback is named as a string, so renaming loadNotifyListDataCallback breaks the
		// load.
		AQueryHelper.loadOrHistoryData(aQuery, url, this,
				"loadNotifyListDataCallback", true);
	}
	/**
	 * Filled by the load callback and read by onItemClick in multiple-choice mode to map a row
	 * back to its bean.
	 */
	List<ApprovalBean> typeList = null;
	public void loadNotifyListDataCallback(String url, File file,
			AjaxStatus status) {
		// Only a 200 response is parsed; any other status leaves the screen without a list.
		if (status.getCode() == 200) {
			String info = TradeFileUtils.readDataFromFile(file);

			try {
				JSONObject obj = new JSONObject(info);

				if (obj != null) {
					JSONArray array = obj.getJSONArray("data");
					if(array!=null&&array.length()>0){
						typeList = getJsonData(array);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(typeList!=null && typeList.size()>0){
				if(flag){
					
					adapter1 = new ApprovalAdapter(this, typeList); 
					listView.setAdapter(adapter1);
					
					if(notifyData!=null&&notifyData.size()>0){
						selectBean.add(notifyData.get(0));
						// img is reused as the row index saved by onItemClick, so a bean picked
						// earlier at row 3 scrolls to row 3 and highlights it.
						selectPosition = notifyData.get(0).img;
						listView.setSelection(notifyData.get(0).img);
						adapter1.setSelectPos(notifyData.get(0).img);
						adapter1.notifyDataSetChanged();
					}
					
				}else{
					// Marks every loaded row unchecked in the shared map, then rechecks and
					// reselects each preselected bean by synumber.
					for(int i=0;i<typeList.size();i++){
						ApprovalNotifyListAdapter.selected.put(typeList.get(i).synumber,false);
						selectBean.clear();
					}
					if(notifyData!=null&&notifyData.size()>0){
						for(int i=0;i<notifyData.size();i++){
							ApprovalNotifyListAdapter.selected.put(notifyData.get(i).synumber,true);
							selectBean.add(notifyData.get(i));
						}
					}
					
					adapter = new ApprovalNotifyListAdapter(this, typeList);
					listView.setAdapter(adapter);
				}
			}
		}
	}

	/**
	 * A JSONException stops parsing at the bad element, so the list holds only the elements before
	 * it.
	 */
	public List<ApprovalBean> getJsonData(JSONArray array) {
		List<ApprovalBean> list  = new ArrayList<ApprovalBean>();
		try {
        	for(int i=0;i<array.length();i++){
        		JSONObject jsonData = array.getJSONObject(i);
    			ApprovalBean vo = ApprovalBean.newInstanceWithStr(jsonData);
    			list.add(vo);
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
    /**
     * If there was a preselection, it is returned unchanged; otherwise the screen closes without
     * setting a result.
     */
    public void onBackPressClick(View view){
    	if(notifyData!=null&&notifyData.size()>0){
    		callBack(notifyData);
    	}else{
    		finish();
    	}
    }
    
    private void callBack(ArrayList<ApprovalBean> list){
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("selectBean",list);
		intent.putExtra("bundle", b);
		intent.putExtra("item",
				(ApprovalBean) getIntent().getSerializableExtra("item"));
		ApprovalNotifyListActivity.this.setResult(RESULT_OK, intent);
		finish();
    }
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (flag) {
			// Tapping the selected row again clears the choice.
			if (selectPosition == position) {
				selectPosition = -1;
				adapter1.setSelectPos(selectPosition);
				adapter1.notifyDataSetInvalidated();
				selectBean.clear();
			}else{
				selectPosition = position;
				adapter1.setSelectPos(position);
				adapter1.notifyDataSetInvalidated();
				ApprovalBean bean = (ApprovalBean) parent.getItemAtPosition(position);
				// Saves the row index in the bean so that reopening the screen with this bean can
				// restore the highlight.
				bean.img = position;
				selectBean.clear();
				selectBean.add(bean);
			}
		} else {
			ApprovalNotifyListAdapter.ViewHolder holder = (ApprovalNotifyListAdapter.ViewHolder) view.getTag();
			// 改变CheckBox的状态
			if (!holder.notify_txt.isChecked()) {
				// Refuses an eleventh entry, leaving the checkbox unchanged.
				if(selectBean.size()>=10){
					SouYueToast.makeText(this, "知会人最多10个", Toast.LENGTH_SHORT).show();
					return;
				}
				selectBean.add(typeList.get(position));
			}else{
				// Unchecking removes the entry by matching synumber, not by object identity.
				for(int i=0;i<selectBean.size();i++){
					if(selectBean.get(i).synumber.equals(typeList.get(position).synumber)){
						selectBean.remove(i);
					}
				}
			}
			// Toggles after updating selectBean, then stores the new state so recycled rows draw
			// the right checkbox.
			holder.notify_txt.toggle();
			// 将CheckBox的选中状况记录下来
			ApprovalNotifyListAdapter.selected.put(typeList.get(position).synumber, holder.notify_txt.isChecked());

		}
	}

}
