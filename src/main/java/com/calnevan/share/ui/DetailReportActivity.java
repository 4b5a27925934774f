/*
 * Shows a list of report reasons read from a plist asset, lets the user tick any number of them,
 * and posts the chosen codes for the target id given in the launching intent. initData reads the
 * target id and report type from the intent extras, parses the asset into DatabaseItem rows and
 * gives them to the adapter. The item-click listener and the adapter's getView share mChooseList,
 * so a row's check image is set from that list both when it is clicked and when it is redrawn. On
 * submit the codes are joined into one string, wrapped by JsonHelper with an option code chosen by
 * the report type, and posted through HttpRequest, whose callback switches on the option code
 * echoed in the reply.
 */
package com.calnevan.share.ui;

import android.content.ContentValues;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseTitileBarActivity;
import com.calnevan.share.base.DatabaseItem;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.base.SuperBaseAdapter;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.utils.PlistHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xutils.http.HttpMethod;

public class DetailReportActivity extends BaseTitileBarActivity implements
		View.OnClickListener {
	private ListView mLvReportItems;
	private Button mBtnSubmit;
	/**
	 * Codes of the ticked reasons, in the order they were ticked; a code is held at most once
	 * because a click on a ticked row removes it.
	 */
	private List<Integer> mChooseList = new ArrayList<Integer>();
	private ReportItemsAdapter mReportItemsAdapter;
	/**
	 * REPORT_TYPE is the extra key, and the three REPORT_ values are the type values submitReport
	 * compares currType against.
	 */
	public static String REPORT_PEOPLE = "report_people";
	public static String REPORT_CIRCLE = "report_circle";
	public static String REPORT_GOODS = "report_goods";
	private String currType;
	public static String REPORT_TYPE = "type";
	public int id;
	public boolean isFromHome;

	@Override
	public void initTitleBarData() {
		mIvLeft.setImageResource(R.drawable.title_back);
		mRlRight.setVisibility(View.INVISIBLE);
		mTvTitle.setTextColor(Color.BLACK);
		mTvTitle.setText(R.string.title_detail_report);
		iv_down_arrow.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		View view = View.inflate(this, R.layout.activity_detail_report, null);
		mFlBaseContent.addView(view);
		mLvReportItems = (ListView) view.findViewById(R.id.report_lv_items);
		mBtnSubmit = (Button) view.findViewById(R.id.report_btn_submit);
	}       

	@Override
	public void initData() {
		// The launching intent must carry extras holding "id" and the REPORT_TYPE string, as
		// getExtras() is dereferenced directly.
		id = getIntent().getExtras().getInt("id");
		currType = getIntent().getExtras().getString(REPORT_TYPE);
		ArrayList<DatabaseItem> mReportItems = ParserReportXml();
		mReportItemsAdapter = new ReportItemsAdapter(mReportItems);
		mLvReportItems.setAdapter(mReportItemsAdapter);
	}

	@Override
	public void initListener() {
		mRlLeft.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mLvReportItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DatabaseItem item = (DatabaseItem) mReportItemsAdapter
						.getItem(position);
				// getView sets this tag on every row view it builds, so the holder is present for
				// any row from this adapter.
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				int itemCode = item.getItemCode();
				if (mChooseList.contains(itemCode)) {
					// Integer.valueOf makes remove drop the value rather than treat it as an
					// index: with the list [5] and code 5, remove(5) as an int would ask for index
					// 5 and throw.
					mChooseList.remove(Integer.valueOf(itemCode));
					viewHolder.mIvItemChoose
							.setBackgroundResource(R.drawable.photo_normal);
				} else {
					mChooseList.add(itemCode);
					viewHolder.mIvItemChoose
							.setBackgroundResource(R.drawable.photo_choose);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_btn:
			finish();
			break;
		case R.id.report_btn_submit:
			submitReport();
			finish();
			break;
		default:
			break;
		}
	}

	private void submitReport() {
		Toast.makeText(this, "举报中...", Toast.LENGTH_SHORT).show();
		String url = "";
		StringBuffer str = new StringBuffer();
		// Joins codes with commas and no trailing separator, e.g. [3, 7, 12] gives "3,7,12"; an
		// empty list gives "".
		for (int tmp : mChooseList) {
			if (str.length() > 0)
				str.append("," + tmp);
			else
				str.append(tmp);
		}
		ContentValues contentValues = new ContentValues();
		// Each type sets its own endpoint and option/category pair, and the option value here is
		// the one the callback's switch matches. If currType matches none of the three, url stays
		// "" and the POST goes to the bare base address with empty values.
		if (TextUtils.equals(currType, REPORT_CIRCLE)) {
			url = "circle.report";
			contentValues.put("data", JsonHelper.getSendReportRequestInfo(
					375, 1, id,
					str.toString()));
		}
		if (TextUtils.equals(currType, REPORT_GOODS)) {
			url = "share.report";
			contentValues.put("data", JsonHelper.getSendReportRequestInfo(
					198, 2, id,
					str.toString()));
		}
		if (TextUtils.equals(currType, REPORT_PEOPLE)) {
			url = "user.report";
			contentValues.put("data", JsonHelper.getSendReportRequestInfo(
					98, 3, id,
					str.toString()));
		}
		String sUrl = "http://share.example:10001/" + url;
		HttpRequest(sUrl, HttpMethod.POST, contentValues, null);
	}

	/**
	 * Posts through Xutils3 and handles the reply in the callback; Code 0 means the request itself
	 * succeeded, after which the reply's option and status decide which message, if any, is shown.
	 */
	public void HttpRequest(String sUrl, HttpMethod method,
			ContentValues sPostValues, ContentValues sGetValues) {
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues,
				new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {
						if (Code == 0) {
							Log.e("onSuccess", "str:" + msg);
							ResultInfo ret = JsonHelper.getResponseInfo(msg);
							// A status other than 0 under a known option shows no toast, and an
							// unknown option falls to default; both still reach finish below.
							switch (ret.getOption()) {
							case 198:
								if (ret.getStatus() == 0) {
									Toast.makeText(DetailReportActivity.this,
											"举报物品成功！" + ret.getMsg(),
											Toast.LENGTH_LONG).show();
								}
								break;
							case 98:
								if (ret.getStatus() == 0) {
									Toast.makeText(DetailReportActivity.this,
											"举报用户成功！" + ret.getMsg(),
											Toast.LENGTH_LONG).show();
								}
								break;
							case 375:
								if (ret.getStatus() == 0) {
									Toast.makeText(DetailReportActivity.this,
											"举报朋友圈成功！" + ret.getMsg(),
											Toast.LENGTH_LONG).show();
								}
								break;
							default:
								break;
							}
							finish();

						} else {
							Toast.makeText(
									DetailReportActivity.this,
									getResources().getString(
											R.string.net_work_exception)
											+ msg, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Binds DatabaseItem rows to a name text and a check image, reading the current selection from
	 * mChooseList.
	 */
	class ReportItemsAdapter extends SuperBaseAdapter<DatabaseItem> {

		public ReportItemsAdapter(List<DatabaseItem> dataSource) {
			super(dataSource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			// A recycled convertView keeps its holder in the tag; the check image is set in both
			// branches below because a reused view may still show another row's state.
			if (convertView == null) {
				convertView = View.inflate(DetailReportActivity.this,
						R.layout.listview_report_item, null);
				vHolder = new ViewHolder();
				vHolder.mTvItem = (TextView) convertView
						.findViewById(R.id.reportitem_tv);
				vHolder.mIvItemChoose = (ImageView) convertView
						.findViewById(R.id.reportitem_iv_choose);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			DatabaseItem mDatabaseItem = mDataSource.get(position);
			vHolder.mTvItem.setText(mDatabaseItem.getItemName());
			if (mChooseList.contains(mDatabaseItem.getItemCode())) {
				vHolder.mIvItemChoose
						.setBackgroundResource(R.drawable.photo_choose);
			} else {
				vHolder.mIvItemChoose
						.setBackgroundResource(R.drawable.photo_normal);
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView mTvItem;
		ImageView mIvItemChoose;
	}

	/**
	 * Parses report_types.plist from the app assets with PlistHandler. Parse or read errors are
	 * only printed, and the map is then read from the handler anyway; if it is null or empty the
	 * result is an empty list. Each entry becomes one item, its key parsed as the integer code and
	 * its value as the name, so a non-numeric key throws NumberFormatException. Row order follows
	 * HashMap iteration, not the order in the file.
	 */
	public ArrayList<DatabaseItem> ParserReportXml() {
		SAXParserFactory factorys = SAXParserFactory.newInstance();
		PlistHandler plistHandler = new PlistHandler();
		SAXParser saxparser;
		try (InputStream is = CustomApplication.getInstance().getAssets()
				.open("report_types.plist")) {
			saxparser = factorys.newSAXParser();
			saxparser.parse(is, plistHandler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<DatabaseItem> report_list = new ArrayList<DatabaseItem>();
		HashMap<String, Object> hashTypes = plistHandler.getMapResult();
		if (hashTypes != null && hashTypes.size() > 0) {
			Iterator<Map.Entry<String, Object>> iter = hashTypes.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				entry.getValue();
				DatabaseItem m = new DatabaseItem();
				m.setItemName((String) entry.getValue());
				m.setItemCode(Integer.parseInt(entry.getKey()));
				report_list.add(m);
			}
			return report_list;
		} else {
			return report_list;
		}
	}

}
