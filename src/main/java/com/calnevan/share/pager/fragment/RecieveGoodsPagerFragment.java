/*
 * Shows the list of goods the user has received, fetched from the server in pages of eight and
 * drawn in a list that loads more when pulled up. onCreateView builds the view once, and initData
 * posts the first request half a second later; onLoadMore then asks for entries that come after
 * the last one loaded. The HttpRequest callback parses each reply, appends entities to
 * goodsEntities (which MyAdpter reads) and updates hasMoreData, isFirstLoad and isLoadingMore,
 * which gate further loads. Tapping a row opens a detail screen; the confirm button on items not
 * yet received records the row's holder and entity, then starts an evaluation screen.
 */
package com.calnevan.share.pager.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.myself.EvaluateActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.utils.DataUtil;
import com.calnevan.share.utils.HighLightTextUtils;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class RecieveGoodsPagerFragment extends Fragment{

	private View rootView;
	private PullListView listView;
	private PullToRefreshLayout mRefreshLayout;
	private MyAdpter adapter;
	/**
	 * Stays true until the first page arrives or a load-more starts, and picks between the
	 * first-load failure message and the "no more data" toast.
	 */
	private boolean isFirstLoad=true;
	private List<GoodsEntity> goodsEntities=new ArrayList<GoodsEntity>();
	/**
	 * Set true only when a reply holds a full page of eight items; it gates onLoadMore.
	 */
	private boolean hasMoreData;
	/**
	 * Set when a load-more starts and cleared at the top of every callback, so only one load-more
	 * request runs at a time.
	 */
	private boolean isLoadingMore;
	public boolean isFirstLoadSuccess;
	/**
	 * The last loaded entity; its id is the cursor for the next page.
	 */
	public GoodsEntity lastEntity;
	/**
	 * Request code passed to the host activity's startActivityForResult when the evaluation screen
	 * is opened.
	 */
	public int REQUESTRECIEVECODE=0;
	/**
	 * Filled by the confirm button click together with curr_GoodsEntity, so the row can be found
	 * again once the evaluation returns.
	 */
	public ViewHolder curr_viewHolder;
	public int curr_position=-1;
	public GoodsEntity curr_GoodsEntity;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is cached, so the list and its data survive when the view is recreated. A
		// reused view must first be detached from its old parent, because a View can have only one
		// parent.
		if (rootView == null) {
			rootView=initView();			
			isFirstLoadSuccess=false;
			initData();
			initListener();
		}else{
			ViewParent parent=rootView.getParent();
			if (parent!=null&&parent instanceof ViewGroup) {
				ViewGroup parent2=(ViewGroup) parent;
				parent2.removeView(rootView);
			}
		}
		return rootView;
	}
	
	public View initView() {
		View view=View.inflate(getActivity(),R.layout.fragment_tab,null);
        listView=(PullListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
        // Pull-down refresh is off, so the empty onRefresh below is never triggered.
        listView.setPullDownEnable(false);
		return view;
	}
	
	public void initData() {
		//收到的物品的数据
		adapter = new MyAdpter();
		listView.setAdapter(adapter);
		// Pull-up stays off until a reply brings a full page.
		listView.setPullUpEnable(false);
		// The first request is posted 500 ms later on the refresh layout's message queue, not sent
		// inline.
		mRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDataFromNet(0,"gt");
			}
		}, 500);
		
	}
	
	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Intent intent=new Intent(getActivity(), GoodsDetailActivity.class);
				intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
				// The position indexes goodsEntities directly. The id is parsed with
				// Integer.valueOf, which throws NumberFormatException if it is not numeric.
				intent.putExtra("shareId", Integer.valueOf(goodsEntities.get(position).id));
				getActivity().startActivity(intent);
			}
		
		});
		
		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (hasMoreData && !isLoadingMore) {		
					isLoadingMore = true;
					LoadMoreData();
					// The refresh indicator is closed right after the request is sent, not when
					// the reply arrives.
					mRefreshLayout.refreshFinish(true);
				}
			}
		});
	}
	
	private void getDataFromNet(int lastItemId,String pt) {
		ContentValues params=new ContentValues();
    	// The arguments are op 161, "desc", the comparison pt, a page size of 8 and the cursor id.
    	// The first page sends 0 with "gt"; later pages send the last loaded id with "lt".
    	String data=JsonHelper.getCommonListInfoRequestInfo(161,"desc",pt, 8, lastItemId);
    	params.put("data", data);
		HttpRequest("http://api.example:10001/user.get_recv_list", HttpMethod.POST, params, null);
	}
	
	private void LoadMoreData() {
		//得到列表中最后一条，然后请求lt后面的数据
		lastEntity = goodsEntities.get(goodsEntities.size()-1);
		// Clearing this makes an empty reply show the "no more data" toast instead of the
		// first-load failure message.
		isFirstLoad=false;
		getDataFromNet(Integer.valueOf(lastEntity.id),"lt");
	}
	
	private void HttpRequest(String sUrl, HttpMethod post,
			ContentValues postContentValues, ContentValues getContentValues) {
		Xutils3.HttpNetRequest(sUrl, post, postContentValues, getContentValues, new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int Code, String msg) {
				// Cleared before any branch, so success, error and network failure all allow the
				// next load-more.
				isLoadingMore = false;
				//请求成功
				if (Code==0) {
					Log.e("onSuccess", "str:"+msg);
					try {
						JSONObject jsonObject = new JSONObject(msg);
						// Only replies with op 161 are handled; any other op is dropped silently.
						switch (jsonObject.getInt("op")) {
						case 161:
							//完成状态，返回数据正确
							if (jsonObject.getInt("code")==0) {
								String dataString = jsonObject.getString("data");
								// Both an empty string and the literal text "null" count as no
								// data.
								if (!TextUtils.isEmpty(dataString)&&!dataString.equals("null")) {
									JSONArray dataJson = JSONArray.parseArray(dataString);
									for (int i = 0; i < dataJson.size(); i++) {
										com.alibaba.fastjson.JSONObject goodsObject = dataJson.getJSONObject(i);
										String photosString = goodsObject.getString("photos");
										// The photos field is comma-separated, e.g. "a.jpg,b.jpg"
										// becomes a two-item list; getView shows the first entry.
										List<String> photoList = Arrays.asList(photosString.split(","));
										String faceUri = goodsObject.getString("faceUri");
										String content = goodsObject.getString("content");
										String cityName = goodsObject.getString("cityName");
										String geoCode = goodsObject.getString("geoCode");
										String geoLat = goodsObject.getString("geoLat");
										String geoLng = goodsObject.getString("geoLng");
										String dataId = goodsObject.getString("dataId");
										String userId = goodsObject.getString("userId");
										String nComment = goodsObject.getString("nComment");
										String nPraise = goodsObject.getString("nPraise");
										String nForward = goodsObject.getString("nForward");
										String nPic = goodsObject.getString("nPic");
										String sex = goodsObject.getString("sex");
										String status = goodsObject.getString("status");
										String timeIn = goodsObject.getString("timeIn");
										String typeValue = goodsObject.getString("typeValue");
										String nReported = goodsObject.getString("nReported");
										String name = goodsObject.getString("name");
										// The value is in seconds; fastjson's getLongValue returns
										// 0 when the key is missing, and getView then shows "99".
										long birthday = goodsObject.getLongValue("birthday");//生日
										
										GoodsEntity goodsEntity = new GoodsEntity(faceUri, content, cityName, geoCode, geoLat, geoLng, dataId, userId, nComment, nPraise, nForward, nPic, sex, status, timeIn, typeValue, nReported, name, photoList, photosString);
										goodsEntity.birthday=birthday;
										goodsEntities.add(goodsEntity);
									}
									//判断是否有更多的数据
									if (dataJson.size()<8) {
										hasMoreData = false;
										listView.setPullUpEnable(false);
									}else{
										hasMoreData = true;
										listView.setPullUpEnable(true);
									}
									
									// The first page to arrive removes the list's load-more
									// footer.
									if (isFirstLoad) {
										listView.removeFooterView(listView.loadMoreView);
										isFirstLoad=false;
										isFirstLoadSuccess = true;
										isFirstLoadSuccess = true;
									}
									adapter.notifyDataSetChanged();
								}else {
									//返回的数据为空
									if (!isFirstLoad) {
										System.out.println("数据为空");
										Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
									}else{
										listView.setOnLoadDataFail("数据加载失败");
										Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
									}
									hasMoreData = false;
									listView.setPullUpEnable(false);
								}
								
							//还没有人送你物品
							}else if(jsonObject.getInt("code")==-1300){
								if (isFirstLoad) {
									isFirstLoadSuccess = true;
									listView.setPullUpEnable(false);
									listView.setOnLoadDataFail("还没有人送你物品哟");
								}
							}else if(jsonObject.getInt("code")==-10){
								Toast.makeText(getActivity(), "需登录!", Toast.LENGTH_LONG).show();
								getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
							}else {
								// Any other code shows the server's message. The list text is
								// replaced only on the first load, so loaded pages stay visible.
								if (isFirstLoad) {
									isFirstLoadSuccess = false;
									listView.setPullUpEnable(false);
									listView.setOnLoadDataFail("数据加载失败");
								}
								Toast.makeText(getActivity(), "获取数据失败!"+jsonObject.getString("message"), Toast.LENGTH_LONG).show();
							}
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						// Reached when msg is not valid JSON or the op, code or data keys are
						// missing; the first load then shows the failure text.
						if (isFirstLoad) {
							isFirstLoadSuccess = false;
							listView.setPullUpEnable(false);
							listView.setOnLoadDataFail("数据加载失败");
						}
						e.printStackTrace();
					}
				}else{
					// A nonzero Code from the request layer is handled like a failed parse, and
					// the message is logged.
					if (isFirstLoad) {
						isFirstLoadSuccess = false;
						listView.setPullUpEnable(false);
						listView.setOnLoadDataFail("数据加载失败");
					}
					Log.e("RecieveGoodFrament", getResources().getString(R.string.net_work_exception)+msg);
				}
			}
		});
	}
	
	/**
	 * Public, so the confirm click can store it in curr_viewHolder.
	 */
	public class ViewHolder {
		private ImageView goods_recieve_iv_icon;
		private ImageView goods_recieve_iv_sex_icon;
		private TextView goods_recieve_tv_name;
		private TextView goods_recieve_tv_content;
		public TextView goods_recieve_tv_recieved;
		public TextView goods_recieve_btn_confirm;
		private LinearLayout ll_man;
		private TextView tv_age_man;
		private LinearLayout ll_woman;
		private TextView tv_age_woman;
		
		public ViewHolder(View view) {
			goods_recieve_iv_icon=(ImageView) view.findViewById(R.id.goods_recieve_iv_icon);
			goods_recieve_iv_sex_icon=(ImageView) view.findViewById(R.id.goods_recieve_iv_sex_icon);
			goods_recieve_tv_name=(TextView) view.findViewById(R.id.goods_recieve_tv_name);
			goods_recieve_tv_content=(TextView) view.findViewById(R.id.goods_recieve_tv_content);
			goods_recieve_btn_confirm=(TextView) view.findViewById(R.id.goods_recieve_btn_confirm);
			goods_recieve_tv_recieved=(TextView) view.findViewById(R.id.goods_recieve_tv_recieved);
			ll_man=(LinearLayout) view.findViewById(R.id.ll_man);
			tv_age_man=(TextView) view.findViewById(R.id.tv_age_man);
			ll_woman=(LinearLayout) view.findViewById(R.id.ll_woman);
			tv_age_woman=(TextView) view.findViewById(R.id.tv_age_woman);
		}
	}
	
	class MyAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list.
			return goodsEntities==null||goodsEntities.size()<=0?0:goodsEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs once per row
			// view.
			if (convertView==null) {
				convertView=View.inflate(getActivity(), R.layout.fragment_myself_goods_recieve_pager_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			final GoodsEntity goodsEntity = goodsEntities.get(position);
			// The first photo of the entity is used as the row icon.
			NetImageLoader.LoadImagePic(goodsEntity.photos.get(0), holder.goods_recieve_iv_icon);
			
			//根据性别显示对应的年龄标签
			if (TextUtils.equals(goodsEntity.sex+"", "1")) {
				holder.ll_woman.setVisibility(View.GONE);
				holder.ll_man.setVisibility(View.VISIBLE);
				// A birthday of 0 means none was sent, and "99" is shown instead.
				if (goodsEntity.birthday==0) {
					holder.tv_age_man.setText("99");
				}else{
					setAge(holder.tv_age_man, goodsEntity.birthday);
				}
				
			}else{
				holder.ll_woman.setVisibility(View.VISIBLE);
				holder.ll_man.setVisibility(View.GONE);
				if (goodsEntity.birthday==0) {
					holder.tv_age_woman.setText("99");
				}else{
					setAge(holder.tv_age_woman, goodsEntity.birthday);
				}
			}
			
			holder.goods_recieve_tv_name.setText(goodsEntity.name);
			SpannableStringBuilder highLightText = HighLightTextUtils.highLightText(getActivity(), goodsEntity.content);
			holder.goods_recieve_tv_content.setText(highLightText);
			
			// A status of 40 shows the received label and hides the confirm button.
			// Integer.valueOf throws if the status is not numeric.
			if (Integer.valueOf(goodsEntity.status)==40) {
				holder.goods_recieve_tv_recieved.setVisibility(View.VISIBLE);
				holder.goods_recieve_btn_confirm.setVisibility(View.GONE);
			}else{
				holder.goods_recieve_tv_recieved.setVisibility(View.GONE);
				holder.goods_recieve_btn_confirm.setVisibility(View.VISIBLE);
				// The listener is set again on each bind because rows are recycled. The final
				// goodsEntity makes the click refer to the entity of this binding.
				holder.goods_recieve_btn_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Climbs four parents from the button to the row's root RelativeLayout,
						// which holds the ViewHolder tag. Changing how the item layout is nested
						// breaks this cast.
						RelativeLayout click_rl=(RelativeLayout) v.getParent().getParent().getParent().getParent();
						curr_viewHolder = (ViewHolder) click_rl.getTag();
						curr_GoodsEntity = goodsEntity;
						//跳转到评价界面
						Intent intent = new Intent(getActivity(), EvaluateActivity.class);
						intent.putExtra("shareId", Integer.valueOf(goodsEntity.id));
						intent.putExtra("userId", Integer.valueOf(goodsEntity.userId));
						// The request is started on the activity, so the result goes to the
						// activity's onActivityResult, not to this fragment's.
						getActivity().startActivityForResult(intent, REQUESTRECIEVECODE);
					}
				});
			}
			return convertView;
		}

	}
	
	private void setAge(TextView tv_age_man2, long birthday) {
		//将生日的秒数转换成ms
		Date birDate = new Date(birthday*1000);
		try {
			int age = DataUtil.getAge(birDate);
			tv_age_man2.setText(age+"");
		} catch (Exception e) {
			tv_age_man2.setText("");
			e.printStackTrace();
		}
	}
}
