/*
 * Screen for choosing task executors (mode 1) or copy recipients (mode 2) from the company's
 * colleagues and departments. Contacts come from a versioned POST request and go into static
 * lists, so a later launch reuses them without a network call. Preselected ids from the intent and
 * every tap relayed by the three tab fragments through SelectCallBack feed one selectContacts
 * list. initSelectId turns that list into comma-separated uids and departIds plus a summary label.
 * On submit the picked uids are saved as recent choices for the current mode, and the ids and
 * names are returned as the activity result.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.utils.NetWorkUtils;
import com.google.gson.JsonObject;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.volley.CVolleyRequest;
import com.veldania.souyue.trade.model.TradeVolleyModel;
import com.veldania.souyue.trade.net.CTradeHttp;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.OASPData;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignContactsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CTradeHttp.ITradeVolleyResPonse {
	private RadioGroup sign_contacts_group;
	private Button sign_contacts_submit;
	private TextView sign_contacts_selectNum;
	String title;
	View loading;
	/**
	 * Static, so it outlives this activity: onCreate loads from the network only when it is null
	 * or empty, and otherwise reuses it after clearing the old check flags.
	 */
	public static ArrayList<AssignContactBean> contacts = null; //联系人对象
	/**
	 * Replaced as a whole by initJsonData; each entry's departmentNum is then raised by
	 * initDepartMentInfo.
	 */
	public static ArrayList<AssignDepartmentBean> departmentBeans = new ArrayList<AssignDepartmentBean>(); //部门对象
	private AssignContactsColleagueFragment colleagueFragment;
	private AssignContactsLatelyFragment latelyFragment;
	private AssignContactsDepartmentFragment departmentFragment;
	private Fragment lastFragment;
	private AQuery aQuery;
	private String uids;
	public String departIds;
	/**
	 * Static and overwritten from the intent on every onCreate.
	 */
	public static String executors; //执行人
	private String copys;
	private String ccDepartments;
	private String currentSelectInfo;
	/**
	 * Reset to "0" on every onCreate and passed to the department fragment whenever it is given
	 * data.
	 */
	public static String currentDepartId;
	private CardLoadingHelper loadingHelp;
	/**
	 * Guard for notifyDataChange: fragments get fresh data only after a load or a selection change
	 * has set it, and notifyDataChange clears it again.
	 */
	private boolean DATACHANED = false;
	/**
	 * Chosen in onCreate from the title. It is also part of the preference key in cacheLatelyIds,
	 * so recent executors and recent copy recipients are stored apart.
	 */
	public static int CURRENTSTATE; //1：选择执行人，2：选择抄送人
	private String version;
	/**
	 * Tags given to each SelectCallBack so it knows which fragment raised the event.
	 */
	private static final int COLLEAGUEFRAGMENT = 0, LATELYFRAGMENT = 1, DEPARTMENTFRAGMENT = 2;	
	protected CTradeHttp mVolleyHttp;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.oa_assign_contacts_layout);
		aQuery = new AQuery(this);
		mVolleyHttp = new CTradeHttp(this, this);
		title = getIntent().getStringExtra("TITLE");
		uids = getIntent().getStringExtra("UIDS");
		departIds = getIntent().getStringExtra("DEPARTID");
		executors = getIntent().getStringExtra("executors");
		copys = getIntent().getStringExtra("copys");
		ccDepartments = getIntent().getStringExtra("ccDepartments");
		currentSelectInfo = getIntent().getStringExtra("SELECTINFO");
		// Both statics are reset here because a previous instance of this screen may have changed
		// them.
		currentDepartId = "0";
		CURRENTSTATE = 1;
		if(title == null){
			title = "";
		}else{
			// A title containing the copy-recipient word switches to mode 2; any other title keeps
			// mode 1.
			if(title.contains("抄送人")){
				CURRENTSTATE = 2;
			}
		}
		
		Logic.getInstance().initHeadView(findViewById(R.id.sign_contacts_head), title, this);
		// initBottomView must run before loadData, because loadData calls loading and loadingHelp,
		// which are only set up there.
		initBottomView();
		initFragment();
		
		if(contacts == null || contacts.size() == 0){
			contacts = new ArrayList<AssignContactBean>();
			// Key 1 of the stored contacts info holds the version string that analysisFile later
			// compares with the server's.
			version = OASPData.getInstance().getContactsInfo(mContext, 1);
			loadData(version);
		}else{
			loading.setVisibility(View.GONE);
			int size = contacts.size();
			// The cached beans still carry check flags from the last visit, so they are cleared
			// before the intent's ids are applied again.
			for(int i = 0; i < size; i++){
				contacts.get(i).isCheck = false;
			}
			
			int departSieze = departmentBeans.size();
			for(int i = 0; i < departSieze; i++){
				departmentBeans.get(i).isCheck = false;
			}
			
			if(uids != null && uids.length() > 0){
				initSelectContacts(uids);
			}
			
			if(departIds != null && departIds.length() > 0){
				initSelectDepartMent(departIds);
			}
			
			// Rebuilds uids, departIds and the summary label from what the two initSelect calls
			// just added to selectContacts.
			initSelectId(true);
			notifyDataChange();
		}
		
	}
	
	/**
	 * Counts members per department: each contact adds one to every department bean with the same
	 * departid and parentid. For example, three contacts in depart "5" under parent "1" add 3 to
	 * that bean. It only adds, so it is run once, right after departmentBeans is freshly parsed.
	 */
	private void initDepartMentInfo(){
		int size = contacts.size();
		for(int i = 0; i < size; i++){
			initDepartMent(contacts.get(i).departid, contacts.get(i).parentid);
		}
	}
	
	private void initDepartMent(String departid, String parentId){
		for(int i = 0; i < departmentBeans.size(); i++){
			if(departmentBeans.get(i).departid.equals(departid) && departmentBeans.get(i).parentid.equals(parentId)){
				departmentBeans.get(i).departmentNum++;
			}
		}
	}
	
	
	/**
	 * Marks the departments listed in a comma-separated id string and adds a department-style bean
	 * for each one to selectContacts. Every department's flag is cleared first, so only listed ids
	 * stay checked. Empty ids are skipped.
	 */
	private ArrayList<AssignContactBean> initSelectDepartMent(String departIds){
		String departIdStrs = Logic.getInstance().getString(departIds);
		String[] departIdArr;
		int size = departmentBeans.size();
		if(departIdStrs.contains(",")){
			departIdArr = departIdStrs.split(",");
		}else{
			departIdArr = new String[]{departIdStrs};
		}
		ArrayList<AssignContactBean> list = new ArrayList<AssignContactBean>();
		for(int i = 0; i < size; i++){
			departmentBeans.get(i).isCheck = false;
			for(String departId : departIdArr){
				if(departmentBeans.get(i).departid.equals(departId)){
					if(!Logic.getInstance().isEmpty(departId)){
						departmentBeans.get(i).isCheck = true;
						AssignDepartmentBean departmentBean = departmentBeans.get(i);
						// The copy leaves uname unset, which is how addSelect, initCheckNum and
						// initSelectId tell a department entry from a person.
						AssignContactBean contactBean = new AssignContactBean();
						contactBean.departid = departmentBean.departid;
						contactBean.parentid = departmentBean.parentid;
						contactBean.isCheck = departmentBean.isCheck;
						contactBean.departmentName = departmentBean.departName;
						contactBean.hasChildDepartment = departmentBean.hasChildDepartment;
						contactBean.departmentNum = departmentBean.departmentNum;
						list.add(contactBean);
						addSelect(contactBean);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Same as the department version, but it flags the shared contact beans themselves instead of
	 * copies. A uid listed twice is returned twice, while addSelect keeps only one of them in the
	 * selection.
	 */
	private ArrayList<AssignContactBean> initSelectContacts(String uids){
		String uidStrs = Logic.getInstance().getString(uids);
		ArrayList<AssignContactBean> list = new ArrayList<AssignContactBean>();
		String[] uidsArr;
		if(uidStrs.contains(",")){
			uidsArr = uidStrs.split(",");
		}else{
			uidsArr = new String[]{uidStrs};
		}
		int size = contacts.size();
		for(int i = 0; i < size; i++){
			contacts.get(i).isCheck = false;
			for(String uid : uidsArr){
				if(contacts.get(i).uid.equals(uid)){
					if(!Logic.getInstance().isEmpty(uid)){
						contacts.get(i).isCheck = true;
						addSelect(contacts.get(i));
						list.add(contacts.get(i));
					}
				}
			}
		}
		return list;
	}
	
	private void initFragment(){
		colleagueFragment = new AssignContactsColleagueFragment();
		latelyFragment = new AssignContactsLatelyFragment();
		departmentFragment = new AssignContactsDepartmentFragment();
		// Only the recent-contacts fragment is attached at start; the other two are added the
		// first time their tab is picked in onCheckedChanged.
		getSupportFragmentManager().beginTransaction().add(R.id.sign_contacts_contain, latelyFragment).show(latelyFragment).commit();
		colleagueFragment.setListViewClicked(new SelectCallBack(COLLEAGUEFRAGMENT));
		latelyFragment.setListViewClicked(new SelectCallBack(LATELYFRAGMENT));
		departmentFragment.setListViewClicked(new SelectCallBack(DEPARTMENTFRAGMENT));
		lastFragment = latelyFragment;
	}
	/**
	 * Without a network it only shows the error view and sends nothing. Otherwise it POSTs the
	 * company id and version, and the reply comes back through onTradeResponse.
	 */
	public void loadData(String version) {
		if (!NetWorkUtils.isNetworkAvailable()) {
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
			return;
		}
		loading.setVisibility(View.VISIBLE);
		loadingHelp.showLoading();
		String url = TradeUrlConfig.ASSIGNMENT_GET_CONTACTS;
			CVolleyRequest vRequest = new CVolleyRequest();
			vRequest.addParams("companyId", Logic.getInstance().userCompanyExist().companyId);
			// A "1" suffix is added here; analysisFile retries with a "0" suffix when the cached
			// file is gone.
			vRequest.addParams("version", version+"1");
			vRequest.setUrl(url);
			mVolleyHttp.sendPostRequest(vRequest, this);
			
	}
	
	/**
	 * Handles a file-based reply: a status other than 200 shows the error view, otherwise the
	 * loading view is hidden and the cached file is parsed.
	 */
	public void loadDataCallback(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() != 200) {
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
			return;
		}
		if (loadingHelp != null) {
			loadingHelp.goneLoading();
			loading.setVisibility(View.GONE);
		}
		analysisFile(cacheFile);
	}
	
	/**
	 * Parses a downloaded contacts file while keeping a copy for later use. If the server version
	 * differs from the stored one, the download is copied to its own path plus "cantacts" and that
	 * version and path are saved. If the versions match but this file is not the saved copy, the
	 * saved copy is parsed instead, recursively, and this file is dropped. If the saved copy no
	 * longer exists, the stored info is cleared, a reload is requested, and this file is still
	 * parsed below.
	 */
	private void analysisFile(File cacheFile){
		String info = TradeFileUtils.readDataFromFile(cacheFile);
		JSONObject obj;
		try {
			if(info != null){
				obj = new JSONObject(info);
				if(obj != null){
					String version = obj.getString("version");
					String lastVersion = OASPData.getInstance().getContactsInfo(mContext, 1);
					//如果版本一样 就读取缓存
					if(!version.equals(lastVersion)){
						String toPath = cacheFile.getAbsolutePath() + "cantacts";
						FileUtils.copyFile(cacheFile.getAbsolutePath(), toPath);
						OASPData.getInstance().saveContactsData(mContext, version, toPath);
					}else{
						//读取缓存时 判断是否是这次从网络下载的那个缓存 如果不是 就是旧的 再从旧里面拿数据
						String spCachePath = OASPData.getInstance().getContactsInfo(mContext, 2);
						String currentPath = cacheFile.getAbsolutePath();
						if(!currentPath.equals(spCachePath)){
							File file = new File(spCachePath);
							if(file.exists()){
								analysisFile(file);
								return;
							}else{
								OASPData.getInstance().saveContactsData(mContext, "", "");
								loadData(version+"0");
							}
						}
					}
					
					initJsonData(obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Users are parsed before departments because initDepartMentInfo counts members from contacts.
	 * A missing "users" or "departments" key throws, which is caught, so the fragments are then
	 * not refreshed.
	 */
	private void initJsonData(JSONObject obj){
		try {
			if(obj != null){
				JSONArray users = obj.getJSONArray("users");
				if(users != null){
					contacts = getContactsData(users);
					if(uids != null && uids.length() > 0){
						initSelectContacts(uids);
					}
				}
				
				JSONArray departs = obj.getJSONArray("departments");
				if(departs != null){
					departmentBeans = getDepartsData(departs);
					initDepartMentInfo();
					if(departIds != null && departIds.length() > 0){
						initSelectDepartMent(departIds);
					}
				}
			}
			
			DATACHANED = true;
			notifyDataChange();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs only when DATACHANED is set, then clears it and pushes the shared contacts list into
	 * all three fragments.
	 */
	private void notifyDataChange(){
		if(DATACHANED){
			initSelectId(true);
			DATACHANED = false;
			latelyFragment.initData(contacts);
			departmentFragment.initData(contacts, currentDepartId);
			colleagueFragment.initData(contacts);
		}
	}
	
	/**
	 * On a JSON error it prints the stack trace and returns the entries parsed before the failure.
	 */
	public ArrayList<AssignContactBean> getContactsData(JSONArray array) {
		ArrayList<AssignContactBean> lists = new ArrayList<AssignContactBean>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonData = array.getJSONObject(i);
				AssignContactBean vo = AssignContactBean.newInstanceWithStr(jsonData);
				lists.add(vo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public ArrayList<AssignDepartmentBean> getDepartsData(JSONArray array) {
		ArrayList<AssignDepartmentBean> lists = new ArrayList<AssignDepartmentBean>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonData = array.getJSONObject(i);
				AssignDepartmentBean vo = AssignDepartmentBean.newInstanceWithStr(jsonData);
				lists.add(vo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	/**
	 * Relays selection events from one fragment into the shared selection; mType tells which
	 * fragment sent them.
	 */
	class SelectCallBack implements ListViewClicked{
		int mType;
		public SelectCallBack(int type) {
			mType = type;
		}
		
		@Override
		public void contactsSelect(AssignContactBean assignContactBean) {
			DATACHANED = true;
			switch (mType) {
			case COLLEAGUEFRAGMENT:
				initCheckNum(assignContactBean);
				break;
			case LATELYFRAGMENT:
				// Taps in the recent or department tab are mirrored into the colleague fragment so
				// its check marks stay in step. The colleague tab needs no mirroring because it
				// raised the event itself.
				colleagueFragment.initSelectId(assignContactBean.uid, assignContactBean.isCheck);
				initCheckNum(assignContactBean);
				break;
			case DEPARTMENTFRAGMENT:
				colleagueFragment.initSelectId(assignContactBean.uid, assignContactBean.isCheck);
				initCheckNum(assignContactBean);
				break;
			default:
				break;
			}
		}
		@Override
		public void contactsConnotSelect(String uid) {
			if(Logic.getInstance().userCompanyExist().uid.equals(uid)){
				SouYueToast.makeText(mContext, "自己不可以选为" + title, Toast.LENGTH_SHORT).show();
			}else if(Logic.getInstance().getString(Logic.currentPublishUid).equals(uid)){
				SouYueToast.makeText(mContext, "发布者不可以选为" + title, Toast.LENGTH_SHORT).show();
			}else{
				SouYueToast.makeText(mContext, "执行人不可以选为抄送人", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void initBottomView(){
		 sign_contacts_group = (RadioGroup) findView(R.id.sign_contacts_group);
		 sign_contacts_group.setOnCheckedChangeListener(this);
		 sign_contacts_submit = (Button) findViewById(R.id.sign_contacts_submit);
		 sign_contacts_submit.setOnClickListener(this);
		 sign_contacts_selectNum = (TextView) findViewById(R.id.sign_contacts_selectNum);
		 loading = findViewById(R.id.load);
		 // If the layout has no loading view, loadingHelp stays null, and every error path checks
		 // for that.
		 if (loading != null) {
			 loadingHelp = new CardLoadingHelper(this, loading, false);
			 loadingHelp.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
					@Override
					public void clickRefresh() {
						// Retry repeats the request with the version read in onCreate.
						loadData(version);
					}
			 });
		 }
	}
	
	private void callBack(){
		// Passing false refreshes uids and departIds without changing the label, whose current
		// text is returned as NAMES.
		initSelectId(false);
		Intent intent = new Intent();
		intent.putExtra("NAMES", sign_contacts_selectNum.getText().toString());
		intent.putExtra("UID", uids);
		intent.putExtra("DEPARTID", departIds);
		// In executor mode it also returns the copy recipients' ids and summary, worked out by
		// Logic.replaceIds from the copy list and the chosen executors. This runs after uids has
		// been read, so the entries these calls add to selectContacts do not change the UID or
		// DEPARTID extras.
		if(CURRENTSTATE == 1){
			String copyIds = Logic.getInstance().replaceIds(contacts, copys, uids, mContext);
			ArrayList<AssignContactBean> departments = initSelectDepartMent(ccDepartments);
			ArrayList<AssignContactBean> copys = initSelectContacts(copyIds);
			intent.putExtra("COPYNAMES", showCheckInfo(departments, copys));
			intent.putExtra("COPYUID", copyIds);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	ArrayList<AssignContactBean> selectContacts = new ArrayList<AssignContactBean>();
	/**
	 * Adds an entry unless an equal one is already there: departments (empty uname) match by
	 * departid and people by uid, and a department never matches a person.
	 */
	private void addSelect(AssignContactBean cuurentBean){
		boolean contain = false;
		for(AssignContactBean assignContactBean : selectContacts){
			if(Logic.getInstance().isEmpty(cuurentBean.uname)){
				if(Logic.getInstance().isEmpty(assignContactBean.uname)){
					if(assignContactBean.departid.equals(cuurentBean.departid)){
						contain = true;
					}
				}
			}else{
				if(!Logic.getInstance().isEmpty(assignContactBean.uname)){
					if(assignContactBean.uid.equals(cuurentBean.uid))
					contain = true;
				}
			}
		}
		if(!contain){
			selectContacts.add(cuurentBean);
		}
	}
	
	/**
	 * Applies one check or uncheck to selectContacts. For a person, the flag is first copied onto
	 * every shared contact bean with that uid, because the fragment's bean may be a different
	 * object. When the selection becomes empty the label is cleared and the method returns before
	 * initSelectId.
	 */
	private void initCheckNum(AssignContactBean assignContactBean){
		if(Logic.getInstance().isEmpty(assignContactBean.uname)){
			if(assignContactBean.isCheck){
				addSelect(assignContactBean);
			}else{
				for(int i = 0; i < selectContacts.size(); i++){
					if(Logic.getInstance().isEmpty(selectContacts.get(i).uname)){
						if(selectContacts.get(i).departid.equals(assignContactBean.departid)){
							selectContacts.remove(i);
						}
					}
				}
			}
			if(selectContacts.size() == 0){
				sign_contacts_selectNum.setText("");
				return;
			}
		}else{
			int size = contacts.size();
			for(int i = 0; i < size; i++){
				if(contacts.get(i).uid.equals(assignContactBean.uid)){
					contacts.get(i).isCheck = assignContactBean.isCheck;
				}
			}
			if(assignContactBean.isCheck){
				addSelect(assignContactBean);
			}else{
				for(int i = 0; i < selectContacts.size(); i++){
					if(!Logic.getInstance().isEmpty(selectContacts.get(i).uname)){
						if(selectContacts.get(i).uid.equals(assignContactBean.uid)){
							selectContacts.remove(i);
						}
					}
				}
			}
			if(selectContacts.size() == 0){
				sign_contacts_selectNum.setText("");
				return;
			}
		}
		initSelectId(true);
	}
	/**
	 * Rebuilds both id strings in selection order. For example, picking person 7, then department
	 * 3, then person 9 gives uids "7,9" and departIds "3". The local contacts list hides the
	 * static field of the same name.
	 */
	private void initSelectId(boolean isShow){
		uids = "";
		departIds = "";
		ArrayList<AssignContactBean> departments = new ArrayList<AssignContactBean>();
		ArrayList<AssignContactBean> contacts = new ArrayList<AssignContactBean>();
		for(AssignContactBean assignContact : selectContacts){
			if(Logic.getInstance().isEmpty(assignContact.uname)){
				departments.add(assignContact);
				if(departIds.length() == 0){
					departIds = assignContact.departid;
				}else{
					departIds += "," +assignContact.departid;
				}
			}else{
				contacts.add(assignContact);
				if(uids.length() == 0){
					uids = assignContact.uid;
				}else{
					uids += "," +assignContact.uid;
				}
			}
		}
		if(isShow){
			sign_contacts_selectNum.setText(showCheckInfo(departments, contacts));
		}
	}
	
	/**
	 * One item of a kind shows its name, and more than one shows its count with a suffix. Person
	 * names come first, joined to departments by a comma. For example, one person named N and two
	 * departments give N + "," + "2个部门"; an empty selection gives "".
	 */
	private String showCheckInfo(ArrayList<AssignContactBean> departments, ArrayList<AssignContactBean> contacts){
		String departmentStr = "";
		String contactsStr = "";
		if(departments.size() > 1){
			departmentStr = departments.size() + "个部门";
		}else if(departments.size() == 1){
			departmentStr = departments.get(0).departmentName;
		}
		if(contacts.size() > 1){
			contactsStr = contacts.size() + "个同事";
		}else if(contacts.size() == 1){
			contactsStr = contacts.get(0).uname;
		}
		String middle = "";
		if(contactsStr.length() > 0 && departmentStr.length() > 0){
			middle = ",";
		}
		return contactsStr + middle + departmentStr;
	}
	
	/**
	 * Updates the recent-ids preference for this user and mode. Cached ids not in the current
	 * selection are kept in order, and each selected uid is then inserted at index 0, so the last
	 * one picked ends up first. For example, cache "4,5,6" and selection [5, 8] give [8, 5, 4, 6];
	 * duplicates are then removed and at most 30 ids are joined with commas.
	 */
	private void cacheLatelyIds(){
		String cacheStr = OASPData.getInstance().getContactIds(mContext, Logic.getInstance().userCompanyExist().uid+"contacts"+CURRENTSTATE);
		String[] cacheIdData = cacheStr.split(",");
		List<String> cacheDatas = Arrays.asList(cacheIdData);
		String ids = "";
		boolean isContain = false;
		ArrayList<String> list = new ArrayList<String>();
		if(cacheDatas != null && cacheDatas.size() > 0){
			for(String uid : cacheDatas){
				isContain = false;
				for(AssignContactBean assignContactBean : selectContacts){
					if(!Logic.getInstance().isEmpty(assignContactBean.uname)){
						if(assignContactBean.uid.equals(uid)){
							isContain = true;
						}
					}
				}
				if(!isContain){
					list.add(uid);
				}
			}
		}
		for(AssignContactBean assignContactBean : selectContacts){
			list.add(0, assignContactBean.uid);
		}
		list = removeRepeat(list);
		int count = list.size();
		if(count > 30){
			count = 30;
		}
		for(int i = 0; i < count; i++){
			if(i == count - 1){
				ids += list.get(i);
			}else{
				ids += list.get(i) + ",";
			}
		}
		OASPData.getInstance().saveContactIds(mContext, Logic.getInstance().userCompanyExist().uid+"contacts"+CURRENTSTATE, ids);
	}
	
	/**
	 * Keeps the first occurrence of each string in its original order; the map is used only for
	 * the membership test.
	 */
	private ArrayList<String> removeRepeat(ArrayList<String> list){
		HashMap<String, String> hp = new HashMap<String, String>(); 
		ArrayList<String> lists = new ArrayList<String>();
		for (String str : list) { 
		       if(!hp.containsKey(str)){ 
		        hp.put(str, str); 
		        lists.add(str);
		       } 
		} 
		return lists;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_contacts_submit:
			// The recent ids are saved before callBack, because callBack's copy-recipient step
			// adds more entries to selectContacts and then finishes the activity.
			cacheLatelyIds();
			callBack();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment currentFragment = null;
		// Pending data is flushed before the switch so the fragment about to be shown has the
		// current contacts and selection.
		notifyDataChange();
		Logic.getInstance().hideSoftInput(mContext);
		switch (checkedId) {
		case R.id.sign_contacts_lately: 
			currentFragment = latelyFragment;
			break;
		case R.id.sign_contacts_colleague: 
			currentFragment = colleagueFragment;
			break;
		case R.id.sign_contacts_department: 
			currentFragment = departmentFragment;
			break;
		default:
			break;
		}
		// Re-selecting the same tab skips the transaction. Otherwise the previous fragment is
		// hidden rather than removed, keeping its state, and the new one is added only if it has
		// not been yet.
		if(!currentFragment.equals(lastFragment)){
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(lastFragment);
			if(!currentFragment.isAdded()){
				trx.add(R.id.sign_contacts_contain, currentFragment);
			}
			trx.show(currentFragment).commit();
		}
		lastFragment = currentFragment;
	}
	@Override
	public void onTradeResponse(TradeVolleyModel model) {
		// Two checks must pass: the HTTP code and the body's "status" field, which must be "200".
		// The Gson object is turned into org.json through its string form so initJsonData can read
		// it.
		if (model.getStatusCode() != 200) {
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
			return;
		}
		if (loadingHelp != null) {
			loadingHelp.goneLoading();
			loading.setVisibility(View.GONE);
		}
		HttpJsonResponse response = model.getResponse();
		JsonObject object = response.json;
		if(object != null){
			try {
				JSONObject obj = new JSONObject(object.toString());
				if (!"200".equals(obj.getString("status"))) {
					if (loadingHelp != null) {
						loadingHelp.showNetError();
					}
				}else{
					initJsonData(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (loadingHelp != null) {
					loadingHelp.showNetError();
				}
			}
		}
	}
}
