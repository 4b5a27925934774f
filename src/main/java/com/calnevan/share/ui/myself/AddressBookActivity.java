/*
 * Shows the user's friends, fetched from the server, as an alphabetically grouped list with a
 * letter side bar and a search box, in one of two modes chosen by the isChooseContact intent
 * extra. initView builds the views and reads that extra, and initData requests the friend list.
 * The reply callback turns the JSON into Contact objects, then into SortModel entries sorted by
 * pinyin, before the adapter is created. In choose mode taps toggle entries in
 * chooseSortModelList, which is shared with the adapter; otherwise a tap opens a chat with that
 * friend.
 */
package com.calnevan.share.ui.myself;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.domain.Contact;
import com.calnevan.share.domain.PersonPagerInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.ChatActivity;
import com.calnevan.share.utils.DialogUtils;
import com.calnevan.share.widget.sortListView.CharacterParser;
import com.calnevan.share.widget.sortListView.PinyinComparator;
import com.calnevan.share.widget.sortListView.SideBar;
import com.calnevan.share.widget.sortListView.SortAdapter;
import com.calnevan.share.widget.sortListView.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * ClassName:AddressBookActivity 通讯录界面
 * 
 *         通讯录显示好友信息
 * 
 */
public class AddressBookActivity extends BaseActivity {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private EditText mEditText;

	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/**
	 * Full sorted list built from contacts; filterData falls back to it when the search text is
	 * empty.
	 */
	private List<SortModel> SourceDateList;

	private TextView tv_no_friend;
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	/**
	 * Created on the first tap in choose mode and handed to the adapter by reference so it can
	 * mark the chosen rows.
	 */
	private List<SortModel> chooseSortModelList;
	private RelativeLayout address_book_rl_choose_finish;
	private TextView address_function_name;
	/**
	 * Read from the launching intent's extras in initViews; it stays false when the intent has no
	 * extras.
	 */
	private boolean isChooseContact;
	private LinearLayout ll_main;
	private Button address_book_bt_finish;
	/**
	 * Each successful friend-list reply appends to this list before it is converted.
	 */
	private List<Contact> contacts = new ArrayList<>();
	private ProgressDialog MyDialog;


	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_addressbook,
				null);
		// Loading dialog shown while the friend list is fetched; the HTTP callback dismisses it
		// whatever the outcome.
		DialogUtils.showDataLoadDialog(this, null);
		tv_pager_name.setText(getResources().getString(R.string.myself_friends));
		initViews(view);
		
		
		return view;
	}

	@Override
	public void initData() {

		getFriendListFromNet();
		// isChooseContact is already set here because initViews, called from initView, has read
		// the intent extra.
		if (isChooseContact) {
			address_function_name.setText("选择联系人");
			address_book_rl_choose_finish.setVisibility(View.VISIBLE);
		} else {
			address_function_name.setText("所有联系人");
			address_book_rl_choose_finish.setVisibility(View.GONE);
		}
		

	}

	@Override
	public void initListener() {

	}

	private void initViews(View view) {

		tv_no_friend = (TextView) view.findViewById(R.id.tv_no_friend);
		ll_main = (LinearLayout) view.findViewById(R.id.ll_main);		
		// Both the list area and the empty message start hidden, and the reply handler reveals one
		// of them.
		ll_main.setVisibility(View.GONE);
		tv_no_friend.setVisibility(View.GONE);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		address_book_bt_finish=(Button) view.findViewById(R.id.address_book_bt_finish);
		address_function_name = (TextView) view
				.findViewById(R.id.address_function_name);
		address_book_rl_choose_finish = (RelativeLayout) view
				.findViewById(R.id.address_book_rl_choose_finish);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			// adapter is assigned only in initContactData, after a non-empty friend list arrives.
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置s
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no entry starts with the touched letter, so the list stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				SortModel sortModel = (SortModel) adapter.getItem(position);
				if (isChooseContact) {
					// 选择联系人模式

					View chooseView = adapter.getView(position, view,
							sortListView);
					SortAdapter.ViewHolder holder = (SortAdapter.ViewHolder) chooseView.getTag();
					if (chooseSortModelList == null) {
						chooseSortModelList = new ArrayList<SortModel>();
					}
					// Tapping a chosen entry again deselects it. The confirm button shows the
					// count: two picks give 确定(2), and deselecting both returns it to 确定.
					if (chooseSortModelList.contains(sortModel)) {
						chooseSortModelList.remove(sortModel);
						adapter.chooseSortModelList = chooseSortModelList;
						adapter.notifyDataSetChanged();
						address_book_bt_finish.setText(chooseSortModelList.size()==0?"确定":"确定("+chooseSortModelList.size()+")");

					} else {
						chooseSortModelList.add(sortModel);
						adapter.chooseSortModelList = chooseSortModelList;
						adapter.notifyDataSetChanged();
						address_book_bt_finish.setText("确定("+chooseSortModelList.size()+")");

					}
				}
				
				// In choose mode a tap only changes the selection and never opens a chat.
				if (isChooseContact) {
					return;
				}
				Intent i=new Intent(AddressBookActivity.this,ChatActivity.class);
				Bundle bundle = new Bundle();
		    	// The chat screen receives the friend's id, face uri and name as a serializable
		    	// PersonPagerInfo, plus markers for where it was opened from and the chat type.
		    	PersonPagerInfo info = new PersonPagerInfo();
		    	info.setUserId(sortModel.getuId());
		    	info.setFaceUri(sortModel
    					.getIconUrl());
		    	info.setName(sortModel.getName());
		    	Log.e(null, "sortModel.getuId():"+sortModel.getuId());
		    	bundle.putSerializable(ChatActivity.INFO, info);
			    i.putExtras(bundle);
			    i.putExtra(ChatActivity.FROM, ChatActivity.FROM_ADDRESS_BOOK);
			    i.putExtra(ChatActivity.CHAT_TYPE,
						ChatActivity.FROM_NOMAL_CHAT);
				startActivity(i);

			}

		});
		if (getIntent() != null && getIntent().getExtras() != null)
			isChooseContact = getIntent().getExtras().getBoolean("isChooseContact");

		mEditText = (EditText) view.findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Converts each Contact into a SortModel carrying its name, uid and icon. The section letter
	 * is the upper-cased first character of the name's pinyin, and anything other than A to Z
	 * falls into #. If getSelling returns "zhangsan" the letter is Z; a result starting with 9
	 * gives #.
	 */
	private List<SortModel> filledData(List<Contact> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			Contact contact = date.get(i);
			SortModel sortModel = new SortModel();
			sortModel.setName(contact.name);
			sortModel.setuId(contact.uid);
			sortModel.setIconUrl(contact.faceUri);

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).name);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * An empty filter shows the full list again. Otherwise an entry is kept when its name contains
	 * the text or its pinyin starts with it, so "zh" matches any name whose pinyin begins with zh.
	 * The result is re-sorted and pushed to the adapter; in the empty case this sorts
	 * SourceDateList itself in place.
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();

				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * 请求好友数据
	 */

	private void getFriendListFromNet() {
		// 获取服务器好友联系人数据
		ContentValues values = new ContentValues();
		values.put("data", JsonHelper.getContactRequestInfo());
		HttpRequest("http://app-server.example:10001/user.list_friend", HttpMethod.POST, values, null);
	}

	private void HttpRequest(String url, HttpMethod post,
			ContentValues postContentValues, ContentValues getContentValues) {
		Xutils3.HttpNetRequest(url, post, postContentValues, getContentValues,
				new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {
						DialogUtils.dismissDialog();
						// Any nonzero Code is treated as a network failure and shows the network
						// message with msg appended.
						if (Code == 0) {
							Log.e("onSuccess", "str:" + msg);

							JSONObject json;
							try {
								json = new JSONObject(msg);
								// Only op 71 is handled; replies with any other op leave the views
								// unchanged.
								switch (json.getInt("op")) {
								case 71:
									if (json.getInt("code") == 0) {
										String data = json.getString("data");
										System.out.println("data:" + data);

										// 如果data为空或空字符,显示没有好友
										if (TextUtils.isEmpty(data)
												|| TextUtils.equals("", data)) {
											tv_no_friend.setVisibility(View.VISIBLE);
										} else {
											tv_no_friend.setVisibility(View.GONE);
											ll_main.setVisibility(View.VISIBLE);
											JSONArray array = JSONArray
													.parseArray(data);
											// Each element supplies uid, faceUri, name and type;
											// getIntValue reads a missing int field as 0.
											for (int i = 0; i < array.size(); i++) {
												com.alibaba.fastjson.JSONObject jsonObject = array
														.getJSONObject(i);
												int uid = jsonObject
														.getIntValue("uid");
												String faceUri = jsonObject
														.getString("faceUri");
												String name = jsonObject
														.getString("name");
												int type = jsonObject
														.getIntValue("type");
												Contact contact = new Contact(
														uid, faceUri, name,
														type);
												contacts.add(contact);
											}
											// Runs only for a non-empty data string, so the side
											// bar and search box have no adapter before then.
											initContactData();
										}

									} else if (json.getInt("code") == -1300) {// 没有好友
										tv_no_friend.setVisibility(View.VISIBLE);
										ll_main.setVisibility(View.GONE);
										
										tv_no_friend.setText("还没有好友哟");
									} else {
										tv_no_friend.setVisibility(View.VISIBLE);
										ll_main.setVisibility(View.GONE);
										tv_no_friend.setText("获取数据失败");
										Toast.makeText(
												AddressBookActivity.this,
												"获取数据失败!"
														+ json.getString("message"),
												Toast.LENGTH_LONG).show();
									}
									break;

								default:
									break;
								}
							} catch (JSONException e) {
								// A reply that is not valid JSON, or that lacks op, code or data,
								// lands here and is shown as a failed load.
								tv_no_friend.setVisibility(View.VISIBLE);
								ll_main.setVisibility(View.GONE);
								tv_no_friend.setText("获取数据失败");
								e.printStackTrace();
							}

						} else {
							tv_no_friend.setVisibility(View.VISIBLE);
							ll_main.setVisibility(View.GONE);
							tv_no_friend.setText("网络出错了");
							Toast.makeText(
									AddressBookActivity.this,
									AddressBookActivity.this.getResources()
											.getString(
													R.string.net_work_exception)
											+ msg, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Builds, sorts and attaches the list, and tells the adapter the mode so it can render the
	 * selection.
	 */
	private void initContactData() {

		SourceDateList = filledData(contacts);

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		// A new adapter replaces any earlier one, so a list shown by a previous filter is dropped.
		adapter = new SortAdapter(this, SourceDateList);
		adapter.setIsChooseContact(isChooseContact);
		sortListView.setAdapter(adapter);
	}
}
