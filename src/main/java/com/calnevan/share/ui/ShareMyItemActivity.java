/*
 * Lets a user compose a shared item from a description, photos held in the application-wide
 * tempSelectBitmap list, a category read from a plist asset, and a location. Three panels share
 * one content area: the category list, the main form and a read-only preview. The showXView
 * methods switch between them and record the visible one in mCurView, which the title buttons and
 * the back key consult. Submitting the main form validates it, builds the request map and hands it
 * to UpbabyService before closing. From the preview, sendDataToServer instead compresses and
 * uploads the photos on a worker thread, then posts the map with the returned file names.
 */
package com.calnevan.share.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseTitileBarActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.LocationItem;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.base.SuperBaseAdapter;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.domain.ShareTemp;
import com.calnevan.share.map.BaiDuMapHelper;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.service.UpFileService;
import com.calnevan.share.service.UpbabyService;
import com.calnevan.share.ui.photos.LinearLayoutSharePhoto;
import com.calnevan.share.utils.Geohash;
import com.calnevan.share.utils.PlistHandler;
import com.calnevan.share.utils.SizeUtils;
import com.calnevan.share.utils.photoutils.ImageItem;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xutils.http.HttpMethod;

/**
 * 我的分享物品
 */
public class ShareMyItemActivity extends BaseTitileBarActivity implements
		OnClickListener {

	/**
	 * Sent under the "BITMAP_FROM" extra to BigBitmapActivity, so the opened viewer can tell that
	 * the position refers to this screen's selection.
	 */
	public static final String IMAGE_FROM_SHAREMYITEMACTIVITY = "SHAREMYITEMACTIVITY";
	/**
	 * Panel identifiers stored in mCurView; onClick and onKeyDown branch on them to decide what
	 * back and the right title button do.
	 */
	private static final int SHOWTYPESVIEW = 0;
	private static final int SHOWMAINVIEW = 1;
	private static final int SHOWENSUREVIEW = 2;

	/**
	 * Location attached at submit. It is filled from the application's current location in
	 * initView, or replaced by the result for request 10001; submit refuses to send while it is
	 * null or its status is false.
	 */
	private LocationItem bLocation;
	private BaiDuMapHelper baiDuMapHelper;

	
	private LinearLayout mLlTypes;
	private ListView mLvTypes;

	private LinearLayout mLlMain;
	private LinearLayoutSharePhoto mSdvMake;
	private LinearLayout mLlCurType;
	private TextView mTvCurType;
	private Button mBtSubmit;
	private ScrollView mLlEnsure;
	private TextView mTvEnContent;
	private GridView mGvEnImages;

	/**
	 * Category table from the plist: keys are numeric strings and values are display names. The
	 * keys are parsed as ints both for sorting and for type_goods.
	 */
	private HashMap<String, Object> hashTypes;
	/**
	 * Display names ordered by numeric key; this is the list shown by TypesAdapter.
	 */
	private List<String> mTypes;

	private double lat, lon;
	private PoiInfo position;
	private int cityId;
	private String cityName;

	private String mCurType;
	private int mCurView = SHOWMAINVIEW;
	private int mImageRadius;
	/**
	 * Side length of one preview cell, sized so three cells fit across the screen inside the
	 * margins.
	 */
	private int mEnImgRidus;

	public static Bitmap bimap;
	private String content;
	/**
	 * Numeric key of the chosen category; if no name matches at submit it keeps its previous
	 * value, which starts at 0.
	 */
	private int type_goods;
	/**
	 * Request fields built on submit; handed to UpbabyService, and extended with photos and nPic
	 * by HttpUpFile before posting.
	 */
	private HashMap<String, Object> map;

	private onDataChangeListener listener;

	/**
	 * Created by sendDataToServer and dismissed by the failure path there or by the HttpRequest
	 * callback.
	 */
	private ProgressDialog MyDialog;

	private UpFileService up;
	/**
	 * Server-side names returned by the last upload; cleared at the start of each upload callback.
	 */
	private ArrayList<String> sFileName = new ArrayList<String>();

	protected void onResume() {
		// Refreshes the photo strip on return, since the selection lives in the shared application
		// list rather than in this activity.
		mSdvMake.getPhotosAdapter().notifyDataSetChanged();
		super.onResume();
	};

	@Override
	public void initTitleBarData() {
		mIvLeft.setImageResource(R.drawable.login_back);
		mIvRight.setImageResource(R.drawable.title_rules);
		mTvTitle.setTextColor(Color.BLACK);
		iv_down_arrow.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		View view = View.inflate(this, R.layout.activity_share_item, null);
		// Empties the shared selection so photos picked in an earlier session do not reappear in
		// the form.
		CustomApplication.getInstance().tempSelectBitmap.clear();
		mFlBaseContent.addView(view);
		mLlTypes = (LinearLayout) view.findViewById(R.id.sharetype_ll_types);
		mLvTypes = (ListView) view.findViewById(R.id.sharetype_lv_types);

		mLlMain = (LinearLayout) view.findViewById(R.id.shareitem_ll_main);
		mSdvMake = (LinearLayoutSharePhoto) view
				.findViewById(R.id.momentsmake_sdv);
		mLlCurType = (LinearLayout) view
				.findViewById(R.id.shareitem_ll_curtype);
		mTvCurType = (TextView) view.findViewById(R.id.shareitem_tv_curtype);
		mBtSubmit = (Button) view.findViewById(R.id.shareitem_bt_submit);
 

		mLlEnsure = (ScrollView) view.findViewById(R.id.shareitem_ll_ensure);
		mTvEnContent = (TextView) view
				.findViewById(R.id.shareitem_tv_ensure_content);
		mGvEnImages = (GridView) view
				.findViewById(R.id.shareitem_gv_ensure_images);

		showMainView();

		
					// Prefills the position label when the application already has a location.
					// Otherwise bLocation stays null until a city is picked and returned as
					// request 10001.
					if (!CustomApplication.getInstance().CurrentLocationIsEmpty())
					{
						bLocation = CustomApplication.getInstance().CurrentLocation;
						mSdvMake.mTvPosition.setText(bLocation.sCityName);  
						Log.e(null,"物品发布城市名:"+bLocation.sCityName);
					}
				

	}

	@Override
	public void initData() {
		// Example: screen width 1080, layout margin 30 and image margin 10 give (1080 - 60 - 20) /
		// 3 = 333 pixels per cell.
		mEnImgRidus = (SizeUtils.getScreenWidth(ShareMyItemActivity.this)
				- SizeUtils.getLayoutMarinLR(ShareMyItemActivity.this) * 2 - SizeUtils
				.getImageMarginLeft(ShareMyItemActivity.this) * 2) / 3;
		initDataListType();
		mTvEnContent.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Parses the goods_types.plist asset with SAX into a PlistHandler. Parse or I/O errors are
	 * only printed, and the handler's map result is used either way.
	 */
	private void initDataListType() {
		SAXParserFactory factorys = SAXParserFactory.newInstance();
		PlistHandler plistHandler = new PlistHandler();

		try (InputStream is = CustomApplication.getInstance().getAssets()
				.open("goods_types.plist")) {
			SAXParser saxparser = factorys.newSAXParser();
			saxparser.parse(is, plistHandler);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		hashTypes = plistHandler.getMapResult();

		List<Entry<String, Object>> mHashMapEntryList = new ArrayList<Entry<String, Object>>(
				hashTypes.entrySet());
		mTypes = new ArrayList<String>();
		// Sorts numerically rather than as strings, so key "2" comes before "10"; a key that is
		// not an integer makes parseInt throw.
		Collections.sort(mHashMapEntryList,
				new Comparator<Entry<String, Object>>() {
					public int compare(Entry<String, Object> firstMapEntry,
							Entry<String, Object> secondMapEntry) {
						return Integer.parseInt(firstMapEntry.getKey())
								- Integer.parseInt(secondMapEntry.getKey());
					}
				});
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			mTypes.add((String) mHashMapEntryList.get(i).getValue());
		}
		if (mTypes != null) {
			mLvTypes.setAdapter(new TypesAdapter(mTypes));
		}
	}

	@Override
	public void initListener() {
		mRlLeft.setOnClickListener(this);
		mRlRight.setOnClickListener(this);
		mLlCurType.setOnClickListener(this);
		mBtSubmit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_btn:
			// On the main panel, back discards the selection and closes; on the other panels it
			// returns to the main form.
			if (mCurView == SHOWMAINVIEW) {
				showIsSaveEdit();
			} else {
				showMainView();
			}
			break;
		case R.id.title_bar_action_btn:
			// The right button shows the rules on the main panel and sends on the preview;
			// showTypesView hides it on the category list.
			if (mCurView == SHOWMAINVIEW) {
				showShareItemsRules();
			} else if (mCurView == SHOWENSUREVIEW) {
				sendDataToServer();
			}
			break;
		case R.id.shareitem_ll_curtype:
			showTypesView();
			break;
		case R.id.shareitem_bt_submit:
			// Checks run in order: non-blank description, then at least one selected photo, then a
			// chosen category; the first failure shows its toast and nothing is sent.
			content = mSdvMake.mEtContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "描述不能为空！", Toast.LENGTH_SHORT).show();
			} else if (CustomApplication.getInstance().tempSelectBitmap
					.size() == 0) {
				Toast.makeText(this, "至少上传一张图片！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mTvCurType.getText().toString())) {
				Toast.makeText(this, "分类未选择！", Toast.LENGTH_SHORT).show();
			} else {
				// Reverse lookup from the displayed name to its key; iteration stops at the first
				// entry whose value equals the label.
				if (hashTypes != null && hashTypes.size() > 0) {
					Iterator<Entry<String, Object>> iter = hashTypes.entrySet()
							.iterator();
					while (iter.hasNext()) {
						Entry<String, Object> entry = iter.next();
						String val = (String) entry.getValue();
						if (mTvCurType.getText().toString().equals(val))
						{
							type_goods = Integer.parseInt(entry.getKey());
							break;
						}
					}
				}
				map = new HashMap<String, Object>();
				map.put("content", content);

				// Every field except content is added only when a usable location exists;
				// otherwise a toast asks for a city and the form stays open.
				if ((bLocation != null)&&(bLocation.status))
				{
					map.put("geoLat", bLocation.lat);
					map.put("geoLng", bLocation.lng);
					map.put("geoCode", bLocation.sGeoCode);
					map.put("geoName", bLocation.sCityName);
					map.put("cityValue", bLocation.sCityCode);
					map.put("typeValue", type_goods);
					map.put("userId", CustomApplication.getInstance().sUid);
					// The map goes to the service, and the activity closes at once, so no result
					// of that upload comes back here.
					StartService();
					finish();
				}else {
					Toast.makeText(this, "首页定位失败，无法发布！请手动选择发布城市！", Toast.LENGTH_SHORT).show();
				}
			
				
			}

			break;
		}
	}

	/**
	 * Needs available external storage; otherwise it only shows a toast. The progress dialog is
	 * cancelable, and the network work runs on a new thread so compression and uploads stay off
	 * the UI thread.
	 */
	private void sendDataToServer() {
		boolean bCanSave = PhotosFileUtils.getAvailableExternal();

		// 发布内容
		if (bCanSave) {
			MyDialog = ProgressDialog.show(this, null, "发布中...", true, true);
			ShareTemp shToSend = new ShareTemp(); 
			List<String> localPictureUrl = new ArrayList<String>();
			for (ImageItem imgs : CustomApplication.getInstance().tempSelectBitmap) {
				localPictureUrl.add(imgs.getImagePath());
			}

			new Thread(new Runnable() {

				public void run() {
					// With photos selected, they are compressed and uploaded, and the share is
					// posted from the upload callback; with none, the map is posted directly under
					// op 32.
					if (CustomApplication.getInstance().tempSelectBitmap.size() > 0) {
						ArrayList<String> sFilePath = new ArrayList<String>();
						for (int i = 0; i < CustomApplication.getInstance().tempSelectBitmap
								.size(); i++) {
							System.out
									.println(getApplicationContext()
											.getFilesDir().getAbsolutePath()
											+ "-------------------------");

							// Each photo gets a fresh path from PhotosFileUtils.GetPath, and the
							// path is kept only when CompressImageToFile returns 0.
							String sNewPath = PhotosFileUtils.GetPath();
							Log.e(null, "图片路径：" +sNewPath);
							if (CustomApplication.getInstance().tempSelectBitmap.get(
									i).CompressImageToFile(sNewPath) == 0)
								sFilePath.add(sNewPath);

						}

						// When no photo compressed successfully, the dialog and toast are handled
						// through runOnUiThread because this code runs on the worker thread.
						if ((sFilePath == null) || (sFilePath.size() == 0)) {
							runOnUiThread(new Runnable() {
								public void run() {
									if (MyDialog.isShowing())
										MyDialog.dismiss();

									Toast.makeText(ShareMyItemActivity.this,
											"发布失败,请稍后再试", Toast.LENGTH_SHORT)
											.show();
								}
							});
							return;

						}

						ContentValues sValue = new ContentValues();
						// The upload carries only the uid; the share fields follow in a second
						// request once file names are known.
						sValue.put("uid", CustomApplication.getInstance().sUid);
						HttpUpFile("http://i1.qqb.share.example:8090/up/",
								sFilePath, sValue);

					} else {

						if (map.isEmpty()) {
							Toast.makeText(ShareMyItemActivity.this, "没有数据项可提交！",
									Toast.LENGTH_LONG).show();
						} else {
							ContentValues sValue = new ContentValues();

							// The map is wrapped by JsonHelper as the "data" field, and the same
							// op value is also sent as a separate "op" field.
							sValue.put("data", JsonHelper
									.getPrivateInfoChangeRequest(32,
											CustomApplication.getInstance().sSid,
											map));

							sValue.put("op", 32);
							HttpRequest(
									"http://qqb.share.example:10001/user.put_self",
									HttpMethod.POST, sValue, null);
						}

					}

				}
			}).start();

		} else {
			Toast.makeText(this, "存储空间不足,发布失败", Toast.LENGTH_SHORT).show();
		}

	}

	private void showShareItemsRules() {
	

		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(
				ShareMyItemActivity.this).create();
		dlg.show();
		View view = LayoutInflater.from(ShareMyItemActivity.this).inflate(
				R.layout.dlg_share_moment_rules_layout, null);
		dlg.getWindow().setContentView(view);
		final ImageButton imageButton = (ImageButton) view
				.findViewById(R.id.dlg_shmoment_rules_close);
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
	}

	
	  /**
	   * Back mirrors the title back button: from a secondary panel it returns to the main form,
	   * and on the main form it discards and closes. Other keys get default handling.
	   */
	  @Override public boolean onKeyDown(int keyCode, KeyEvent event) { boolean
	  bResult = true; if (keyCode == KeyEvent.KEYCODE_BACK && mCurView !=
	  SHOWMAINVIEW) { showMainView(); } else if (keyCode ==
	  KeyEvent.KEYCODE_BACK && mCurView == SHOWMAINVIEW) { showIsSaveEdit(); }
	  else { bResult = super.onKeyDown(keyCode, event); }
	  
	  return bResult; }
	 
	

	/**
	 * Closes without asking: the shared photo selection is emptied first so it does not leak into
	 * the next use of the screen.
	 */
	private void showIsSaveEdit() {
		if (CustomApplication.getInstance().tempSelectBitmap.size() > 0) {
			CustomApplication.getInstance().tempSelectBitmap.clear();
		}

		finish();

	}

	private void showTypesView() {
		mTvTitle.setText(R.string.title_share_monment_type);
		mLlTypes.setVisibility(View.VISIBLE);
		mLlMain.setVisibility(View.GONE);
		mLlEnsure.setVisibility(View.GONE);
		// Hiding the right button here means neither rules nor send can fire from the category
		// list.
		mRlRight.setVisibility(View.GONE);
		mCurView = SHOWTYPESVIEW;
	}

	private void showMainView() {
		mTvTitle.setText(R.string.title_share_item);
		mIvRight.setImageResource(R.drawable.title_rules);
		mRlRight.setVisibility(View.VISIBLE);
		mLlMain.setVisibility(View.VISIBLE);
		mLlTypes.setVisibility(View.GONE);
		mLlEnsure.setVisibility(View.GONE);
		mCurView = SHOWMAINVIEW;
	}

	private void showEnsureView() {
		// Rebuilds the preview grid from the current selection each time before the panel becomes
		// visible.
		initDataEnsure();
		mTvTitle.setText(R.string.title_share_monment_ensure);
		// Switches the right icon to send, matching the SHOWENSUREVIEW branch in onClick.
		mIvRight.setImageResource(R.drawable.title_send);
		mRlRight.setVisibility(View.VISIBLE);
		mLlEnsure.setVisibility(View.VISIBLE);
		mLlTypes.setVisibility(View.GONE);
		mLlMain.setVisibility(View.GONE);
		mCurView = SHOWENSUREVIEW;
	}

	private void initDataEnsure() {
		// The grid is as wide as the screen minus both layout margins and one cell high, so a
		// single row of three cells is visible.
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
				SizeUtils.getScreenWidth(ShareMyItemActivity.this) - SizeUtils
						.getLayoutMarinLR(ShareMyItemActivity.this) * 2,
				mEnImgRidus);

		gridParams.leftMargin = SizeUtils
				.getLayoutMarinLR(ShareMyItemActivity.this);

		mGvEnImages.setLayoutParams(gridParams);
		mGvEnImages.setNumColumns(3);
		mGvEnImages.setAdapter(new EnImageAdapter(
				CustomApplication.getInstance().tempSelectBitmap));
	}

	/**
	 * Caches the two image views of a preview cell in the convertView tag so they are not looked
	 * up again.
	 */
	class ViewHolder {
		public ImageView mLoadImage;
		public ImageView mLoadImageDelete;
	}

	/**
	 * 分类列表适配器
	 * */
	class TypesAdapter extends SuperBaseAdapter<String> {

		public TypesAdapter(List<String> dataSource) {
			super(dataSource);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflates a fresh row on every call and ignores convertView. Tapping a row records
			// the name as the current category and returns to the main form.
			final View view = View.inflate(ShareMyItemActivity.this,
					R.layout.listview_type_item, null);
			final TextView tv_item = (TextView) view
					.findViewById(R.id.type_tv_item);
			// Reads mTypes directly; it is the same list passed to the constructor.
			tv_item.setText(mTypes.get(position));
			tv_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMainView();
					mCurType = tv_item.getText().toString();
					mTvCurType.setText(mCurType);
				}
			});
			return view;
		}

	}

	class EnImageAdapter extends SuperBaseAdapter<ImageItem> {

		public EnImageAdapter(ArrayList<ImageItem> tempSelectBitmap) {
			super(tempSelectBitmap);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled cells through the holder stored in their tag, and inflates only when
			// none is given.
			if (convertView == null) {
				convertView = View.inflate(ShareMyItemActivity.this,
						R.layout.gridview_shmoment_load_image_item, null);
				holder = new ViewHolder();
				holder.mLoadImage = (ImageView) convertView
						.findViewById(R.id.load_image);
				holder.mLoadImageDelete = (ImageView) convertView
						.findViewById(R.id.load_image_delete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Square cells of mEnImgRidus pixels with center crop, so images of any aspect ratio
			// fill the cell.
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					mEnImgRidus, mEnImgRidus);
			holder.mLoadImage.setLayoutParams(imageParams);
			holder.mLoadImage.setScaleType(ScaleType.CENTER_CROP);
			holder.mLoadImage
					.setImageBitmap(CustomApplication.getInstance().tempSelectBitmap
							.get(position).getBitmap());

			// Tapping a cell opens the large viewer at this position. The delete icon is hidden
			// because the preview is read-only.
			holder.mLoadImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShareMyItemActivity.this,
							BigBitmapActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("BITMAP_FROM",
							IMAGE_FROM_SHAREMYITEMACTIVITY);
					startActivity(intent);
				}
			});
			holder.mLoadImageDelete.setVisibility(View.GONE);
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops location updates only when a helper exists, then drops the reference.
		if (null != baiDuMapHelper) {

			baiDuMapHelper.stopFixPosition();
			baiDuMapHelper = null;
		}

	}

	/**
	 * Posts through Xutils3. The callback dismisses the progress dialog first, and Code 0 means
	 * the request completed. The response option decides the handling: for 101, status 0 updates
	 * the stored goods count and closes, and any other status shows the server message. Other
	 * options are ignored. A nonzero code shows the network-error text plus msg.
	 */
	public void HttpRequest(String sUrl, HttpMethod type,
			ContentValues sPostValues, ContentValues sGetValues) {
		Xutils3.HttpNetRequest(sUrl, type, sPostValues, sGetValues,
				new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {
						if (MyDialog.isShowing())
							MyDialog.dismiss();

						if (Code == 0) {
							Log.e("onSuccess", "str:" + msg);
							ResultInfo ret = JsonHelper.getResponseInfo(msg);
							switch (ret.getOption()) {

							case 101: {
								if (ret.getStatus() == 0) {
									// Reads the local goods count and passes it to
									// updateMygoodsNum for the current user.
									int mygoodsNum = QuerySqliteUtils
											.queryMygoodsNum(getApplicationContext());
									UpDateCommondb
											.updateMygoodsNum(
													getApplicationContext(),
													mygoodsNum,
													CustomApplication.getInstance().sUid,
													false);
									finish();
								} else {
									Toast.makeText(ShareMyItemActivity.this,
											"修改失败！" + ret.getMsg(),
											Toast.LENGTH_LONG).show();
								}
							}
								break;

							}
						} else {
							Toast.makeText(
									ShareMyItemActivity.this,
									getResources().getString(
											R.string.net_work_exception)
											+ msg, 1).show();
						}

					}

				});

	}

	/**
	 * Uploads the compressed files, then turns the response into a share post. The response data
	 * must be a JSON array of objects with a "name" field. An empty array sends nothing further,
	 * and a JSONException is only logged.
	 */
	public void HttpUpFile(String sUrl, ArrayList<String> sFilePath,
			ContentValues sPostValues) {

		Xutils3.HttpUpFile(sUrl, sFilePath, sPostValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {
				Log.e("onSuccess11", "文件上传str:");
				sFileName.clear();

				if (Code == 0) {
					Log.e("onSuccess", "文件上传str:" + msg);

					ResultInfo ret = JsonHelper.getResponseInfo(msg);

					if (ret.getStatus() == 0) {

						try {
							JSONArray arry = new JSONArray(ret.getData());

							int n = arry.length();

							for (int i = 0; i < n; i++) {
								JSONObject json = new JSONObject(arry
										.getJSONObject(i).toString());
								sFileName.add(json.getString("name"));

								Log.v("ShareItemActivity",
										json.getString("name"));
							}

							if (sFileName.size() > 0) {

								// Comma-joins the names, e.g. ["a.jpg", "b.jpg"] gives
								// "a.jpg,b.jpg" with nPic 2, and both are added to map before
								// posting under op 101.
								StringBuffer joined = new StringBuffer();
								for (String tmp : sFileName) {
									if (joined.length() > 0) {
										joined.append("," + tmp);
									} else
										joined.append(tmp);
								}

								map.put("photos", joined.toString());
								map.put("nPic", sFileName.size());

								ContentValues sValue = new ContentValues();

								sValue.put(
										"data",
										JsonHelper
												.getPrivateInfoChangeRequest(
														101,
														CustomApplication
																.getInstance().sSid,
														map));
								sValue.put("op", 101);

								HttpRequest(
										"http://qqb.share.example:10001/share.edit",
										HttpMethod.POST, sValue,
										null);

							}
						} catch (JSONException e) {
							Log.e(null, "文件上传异常");

							e.printStackTrace();
						}
					}

				} else {
					Toast.makeText(
							ShareMyItemActivity.this,
							getResources().getString(R.string.net_work_exception)
									+ msg, 1).show();
				}

			}
		});

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Only results with data are handled. For request 10001 a new LocationItem is built from
		// the extras name, ids, lat and lon, with status true so submit accepts it.
		if (data != null) {
			System.out.println( "requestCode:"+requestCode);
			switch (requestCode) {
			case 10001:
				bLocation = new LocationItem();
				
				
				bLocation.status = true;
				bLocation.sCityName = data.getExtras().getString("name");   ;
				bLocation.sCityCode = data.getExtras().getInt("ids");
				
				
				
				bLocation.lat = data.getExtras().getDouble("lat");
				bLocation.lng = data.getExtras().getDouble("lon");
				// The geohash is computed locally from the returned coordinates, since the result
				// carries none.
				bLocation.sGeoCode = new Geohash().encode(bLocation.lat, bLocation.lng);
				mSdvMake.mTvPosition.setText(bLocation.sCityName);
				
				break; 

			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setOnDataChangeListener(
			ShareMyItemActivity.onDataChangeListener listener) {
		this.listener = listener;
	}

	public interface onDataChangeListener {
		public void onDataChange(List<String> list, String key);
	}

	// service绑定通讯
	private ServiceConnection con = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ShareMyItemActivity.this.up = up;
			

		}
	};

	/**
	 * Passes the whole request map as the "bts_map" extra; HashMap is Serializable, so every value
	 * put into map must be serializable too.
	 */
	private void StartService() {
		Intent intent = new Intent(this, UpbabyService.class);
		intent.putExtra("bts_map", map	);
		startService(intent);
	
	}
}
