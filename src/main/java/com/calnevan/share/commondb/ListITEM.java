/*
 * Binds a list of GoodsEntity posts to list rows, each showing avatar, nickname, gender and age
 * badge, distance from a given location, relative time, text, pictures, and comment and praise
 * counts. Each row's child views are found once into a ListHolder kept as the view's tag, then
 * rebound on every getView call. Tapping praise checks the local SQLite record, changes the icon
 * and count at once, registers the static finish listener, and then posts to the server.
 * HttpRequest takes that listener when it sends, so setOnAddOrCanclePraiseFinishListener must come
 * before addOrDeletePraise. The local praise record is written only when the server's reply
 * confirms the change.
 */
package com.calnevan.share.commondb;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.model.GoodsEntityModel;
import com.calnevan.share.model.GoodsPraise;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.ImagePagerActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.DataUtil;
import com.calnevan.share.utils.DialogUtils;
import com.calnevan.share.widget.CircleImageView;
import com.calnevan.share.widget.MultiImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class ListITEM extends BaseAdapter {

	/**
	 * Rows shown by the adapter, read by getCount, getItem and getView; the first constructor
	 * keeps the caller's list object itself rather than a copy.
	 */
	private List<GoodsEntity> list_items;
	private List<GoodsEntityModel> dbModels;

	private Context context;
	private SpannableStringBuilder highLightText;
	/**
	 * When null, getView hides the distance text instead of computing it.
	 */
	public BDLocation location;
	/**
	 * Overwritten with the bound row's photos on each getView call, so it holds only the most
	 * recently bound row's pictures.
	 */
	private List<String> pictures;
	private int mScreenWidth;
	/**
	 * Static, so it is shared by every adapter instance. Each praise click sets it, and the
	 * request sent right after takes it for its own reply.
	 */
	private static AddOrCanclePraiseFinishListener listener;
	

	/**
	 * location may be null; rows then show no distance.
	 */
	public ListITEM(Context context, List<GoodsEntity> list_items,
			 BDLocation location) {
		this.context = context;
		this.list_items = list_items;
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.location = location;
	}

	
	/**
	 * This constructor shows the stored dbModels: each becomes a row of list_items.
	 */
	public ListITEM(Context context, List<GoodsEntityModel> dbModels,
			 BDLocation location,String noReq) {
		this.context = context;
		this.dbModels = dbModels;
		this.list_items = new ArrayList<GoodsEntity>();
		for (GoodsEntityModel model : dbModels) {
			list_items.add(new GoodsEntity(model));
		}
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.location = location;
	}
	
	@Override
	public int getCount() {
		// A null or empty list yields 0, so the list shows no rows instead of failing on size().
		if (list_items != null && list_items.size() > 0) {
			return list_items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list_items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with a post if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListHolder item;
		// A new row is inflated and its views looked up once; a recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_home_personal_home_pager_home_item, null);
			item = new ListHolder();
			item.iv_home_headimage = (CircleImageView) convertView.findViewById(R.id.iv_home_headimage);
			item.detail = (ImageView)convertView.findViewById(R.id.more_info);	
			item.detail_gv_frendimages = (MultiImageView)convertView.findViewById(R.id.detail_gv_frendimages);
			item.tv_home_nickname = (TextView) convertView.findViewById(R.id.tv_home_nickname);
			item.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			item.sex = (ImageView) convertView.findViewById(R.id.user_sex);
			item.address_city = (TextView) convertView.findViewById(R.id.address_city);
			item.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			item.detail_tv_frend_sharecontent = (TextView) convertView.findViewById(R.id.detail_tv_frend_sharecontent);
			item.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			item.tv_great_count = (TextView) convertView.findViewById(R.id.tv_great_count);
			item.home_commemt = (RelativeLayout) convertView.findViewById(R.id.home_commemt);
			item.home_great = (RelativeLayout) convertView.findViewById(R.id.home_great);
			item.moments_iv_great = (ImageView)convertView.findViewById(R.id.moments_iv_great);
			item.ll_man=(LinearLayout) convertView.findViewById(R.id.ll_man);
			item.tv_age_man=(TextView) convertView.findViewById(R.id.tv_age_man);
			item.ll_woman=(LinearLayout) convertView.findViewById(R.id.ll_woman);
			item.tv_age_woman=(TextView) convertView.findViewById(R.id.tv_age_woman);
			convertView.setTag(item);
		} else {
			item = (ListHolder) convertView.getTag();
		}
		
		final GoodsEntity userEntity = list_items.get(position);
		final GoodsPraise ppraise;
		boolean isPraise =false;
		// Praise state is read only for a logged-in user; id and userId are numeric strings, and
		// Integer.valueOf throws NumberFormatException if either is not.
		if (CustomApplication.getInstance().mIsLogin) {
			 ppraise = new GoodsPraise();
			ppraise.setgPraiseDataId(Integer.valueOf(userEntity.id));
			ppraise.setgPraiseGuid(Integer.valueOf(userEntity.userId));
			ppraise.setgPraiseUid(CustomApplication.getInstance().sUid);
			isPraise = QuerySqliteUtils.queryGpraise(context, ppraise);
			Log.e(null, Integer.valueOf(userEntity.id)+",isPraise"+isPraise);
		}
		else {
			// Assigned null so the final variable is set on every path.
			ppraise = null;
		}
		// Set on every bind because recycled rows would otherwise keep the previous post's icon; a
		// logged-out user always sees the not-praised icon.
		item.moments_iv_great.setImageResource(isPraise?R.drawable.user_like:R.drawable.appreciate);
	    
		//头像
		item.iv_home_headimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked when tapped, not when bound, so the row reacts to the current
				// state.
				if (!CustomApplication.getInstance().mIsLogin) {
					DialogUtils.showDialog((Activity) context, "登录后可查看个人主页哟");
					return;
				}
				if (TextUtils.isEmpty(userEntity.id)) {
					return;
				}
				Intent intent = new Intent(context,
						PersonalHomePagerActivity.class);
				intent.putExtra("uid", Integer.valueOf(userEntity.userId));
				intent.putExtra("name", userEntity.name);
				System.out.println("nane:"+userEntity.name);
				context.startActivity(intent);

			}
		});
		
		//设置图片
		pictures = userEntity.photos;
		final String faceUri = userEntity.faceUri;
		// Reset to the default head image so a recycled row does not keep another user's avatar.
		if (TextUtils.isEmpty(faceUri)) {
			item.iv_home_headimage.setImageResource(R.drawable.head);
		} else {
			NetImageLoader.LoadImagePic(faceUri,item.iv_home_headimage);
		}

		
		
		//性别
		item.tv_home_nickname.setText(userEntity.name);
		// Only sex "1" shows the male badge; any other value, null included, shows the female
		// badge.
		if(TextUtils.equals(userEntity.sex, "1")){
			//男
			item.ll_woman.setVisibility(View.GONE);
			item.ll_man.setVisibility(View.VISIBLE);
			// A birthday of 0 means none was entered, shown as "99".
			if(userEntity.birthday==0){
				//未填写生日
				item.tv_age_man.setText("99");
			}else{
				setAge(item.tv_age_man, userEntity.birthday);
			}
		}else{
			//女
			//未填写
			item.ll_woman.setVisibility(View.VISIBLE);
			item.ll_man.setVisibility(View.GONE);
			if(userEntity.birthday==0){
				//未填写生日
				item.tv_age_woman.setText("99");
			}else{
				setAge(item.tv_age_woman, userEntity.birthday);
			}
		}

		
		
		// 距离设置

		if (location != null) {
			item.tv_distance.setVisibility(View.VISIBLE);
			// The location's longitude and latitude are passed first, then the post's, both parsed
			// from strings; the result is cut to whole meters and divided by 1000f, so 2350
			// becomes "距离你2.35KM".
			int distance = (int) AppDefine.getDistance(
					location.getLongitude(), location.getLatitude(),
					Double.valueOf(userEntity.geoLng),
					Double.valueOf(userEntity.geoLat));
			float km=(distance/1000f);
			item.tv_distance.setText("距离你"+km+"KM");
		} else {
			// INVISIBLE keeps the text's space in the layout, unlike GONE.
			item.tv_distance.setVisibility(View.INVISIBLE);
		}

		//设置时间
		String time = CommonUtils.getInterval(Long.valueOf(userEntity.timeIn));
		item.tv_time.setText(time);
		item.detail_tv_frend_sharecontent.setText(userEntity.content);
		// A count of "0" shows the word label instead of the number.
		item.tv_great_count.setText(userEntity.nPraise.equals("0")?"赞":userEntity.nPraise);
		item.tv_comment_count.setText(userEntity.nComment.equals("0")? "评论" : userEntity.nComment);
		
		//对多布局进行判断
		if (pictures != null && pictures.size() != 0) {
			item.detail_gv_frendimages.setVisibility(View.VISIBLE);
			item.detail_gv_frendimages.setVisibility(View.VISIBLE);
			item.detail_gv_frendimages.setList(pictures);
            item.detail_gv_frendimages.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                	// Reads the photos at tap time from this row's entity, not from the pictures
                	// field, which later binds overwrite.
                	List<String> photoList = userEntity.photos;
                	// The static size is set before the pager starts so it uses the tapped cell's
                	// measured size.
                	ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(context, photoList, position);
                    for(int i=0;i<photoList.size();i++){
                    	System.out.println("传送:"+photoList.get(i));
                    }
                }
            });
		} else {
			item.detail_gv_frendimages.setVisibility(View.GONE);
		}
		
		
		//评论
		item.home_commemt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CustomApplication.getInstance().mIsLogin) {
					DialogUtils.showDialog((Activity) context, "登录后可评论哟");
					return;
				}
				if (TextUtils.isEmpty(userEntity.id)) {
					return;
				}
				Intent intent = null;

				// With no comments yet this opens StateTransCommActivity to write one; otherwise
				// GoodsDetailActivity in comment state. toUserId goes as a string here but userId
				// as an int there.
				if (TextUtils.equals("0", userEntity.nComment)) {
					intent = new Intent(context, StateTransCommActivity.class);
					intent.putExtra("shareId", Integer.valueOf(userEntity.id));
					intent.putExtra("toUserId", userEntity.userId);
					intent.putExtra(StateTransCommActivity.FROM,"fromHome");
					intent.putExtra("STATE", "COMMENT");
				} else {
					intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("state", GoodsDetailActivity.COMMENT);
					intent.putExtra(GoodsDetailActivity.FROM,GoodsDetailActivity.FROMHOME);
					intent.putExtra("shareId", Integer.valueOf(userEntity.id));
					intent.putExtra("userId", Integer.valueOf(userEntity.userId));
				}
				context.startActivity(intent);

			}
		});
		
		
		//点赞
		final GoodsPraise praise =ppraise;
		final ListHolder itemHolder = item;
		item.home_great.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CustomApplication.getInstance().mIsLogin) {
					DialogUtils.showDialog((Activity) context, "登录后可点赞哟");
					return;
				}
				if (TextUtils.isEmpty(userEntity.id)) {
					return;
				}

			   // Queried again at click time, not taken from the bind-time value, because the
			   // local record changes only after the server confirms.
			   boolean isPraise = QuerySqliteUtils.queryGpraise(context, praise);
			   if (isPraise) { //取消点赞
				   itemHolder.moments_iv_great.setImageResource(R.drawable.appreciate);
				   // The count drops at once; "1" becomes "0", and anything at or below 0 shows
				   // the label "赞".
				   userEntity.nPraise =  String.valueOf(Integer.valueOf(userEntity.nPraise)-1);
				   if (Integer.valueOf(userEntity.nPraise)<=0) {
					   itemHolder.tv_great_count.setText("赞");
				}else { 
					itemHolder.tv_great_count.setText(userEntity.nPraise);
				} 
					// Must be set before addOrDeletePraise, which takes and clears the static
					// listener; on confirmation the local record is marked not praised.
					setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
						
						@Override
						public void onAddOrCanclePraiseFinish() {
							System.out.println("cancle:"+praise.getgPraiseDataId());
							praise.setPraise(false);
							UpDateCommondb.upDateGpraise(praise, context);
						}
					});
				   addOrDeletePraise(Integer.valueOf(userEntity.id),
							false,122,Integer.valueOf(userEntity.userId));
				   
			   }else { // 点赞
				// The count rises at once, so "0" becomes "1", before the server replies.
				userEntity.nPraise =  String.valueOf(Integer.valueOf(userEntity.nPraise)+1);
				itemHolder.moments_iv_great.setImageResource(R.drawable.user_like);
				itemHolder.tv_great_count.setText(userEntity.nPraise);
				setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
					
					@Override
					public void onAddOrCanclePraiseFinish() {
						System.out.println("添加:"+praise.getgPraiseDataId());
						praise.setPraise(true);
						UpDateCommondb.upDateGpraise(praise, context);
					}
				});
				addOrDeletePraise(Integer.valueOf(userEntity.id),
						true,112,Integer.valueOf(userEntity.userId));
				
			}
			
				
			}
		});
		return convertView;
	}
	

	
	/**
	 * time is in seconds. It is multiplied by 1000 for Date, which takes milliseconds. If getAge
	 * throws, the TextView's text is cleared.
	 */
	private void setAge(TextView tv, long time) {
		Date birthday = new Date(time*1000);
		try {
			int age = DataUtil.getAge(birthday);
			tv.setText(age+"");
		} catch (Exception e) {
			tv.setText("");
			e.printStackTrace();
		}
	}

	private View.OnClickListener itemOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}

		}

	};

	

	
	//点赞或取消点赞
	private void addOrDeletePraise(int shareId,boolean isAdd,int op,int publishUserId) {
		ContentValues postContentValues = new ContentValues();
		// Both actions send the same data body; isAdd only picks the endpoint.
		String data = JsonHelper.getShareSupportRequestInfo(shareId,op,true,publishUserId);
		postContentValues.put("data", data);
		String url = "http://api.example:10001/share.support";
		System.out.println("activity.shareId:"+shareId);
		if (isAdd) {
			HttpRequest(url, HttpMethod.POST, postContentValues, null);
		}else {
			url = "http://api.example:10001/share.support_delete";
			HttpRequest(url, HttpMethod.POST, postContentValues, null);
		}
		
	}
	
	private void HttpRequest(String sUrl, HttpMethod mode,
			ContentValues postContentValues, ContentValues getContentValues) {
		// Taken and cleared before sending, so this reply runs only the listener registered for
		// this click, and a later click must register its own.
		final AddOrCanclePraiseFinishListener finishListener = listener;
		listener = null;
		Xutils3.HttpNetRequest(sUrl, mode, postContentValues,
				getContentValues, new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String str) {
						// Code 0 means the request succeeded; the body is then parsed, and a
						// JSONException, such as a missing op or code, is logged without calling
						// the listener.
						if (Code == 0) {// onSuccess
							Log.e("onSuccess", "str:" + str);
							try {
								JSONObject json = new JSONObject(str);
								// The reply's op is matched against the values sent: 112 for add,
								// 122 for cancel. Any other op does nothing, and a non-zero code
								// skips the listener too.
								int op = json.getInt("op");
								switch (op) {
								case 112: // 点赞成功
									if (json.getInt("code") ==0) {
										if (finishListener!=null) {
											finishListener.onAddOrCanclePraiseFinish();
											System.out.println("点赞成功");
										}
									}
									break;
									
								case 122: // 取消点赞成功
									if (json.getInt("code") ==0) {
										if (finishListener!=null) {
											finishListener.onAddOrCanclePraiseFinish();
											System.out.println("取消点赞成功");
										}
									}
									break;
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// On failure the toast shows the network error text plus the response;
							// the row keeps the icon and count set at click time.
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.net_work_exception)
											+ str,
									Toast.LENGTH_LONG).show();
						}
					}
				});

	}
	/**
	 * Replaces any listener that HttpRequest has not yet taken.
	 */
	public static void setOnAddOrCanclePraiseFinishListener(AddOrCanclePraiseFinishListener Listern) {
		listener = Listern;
	}
	
	/**
	 * Run once the server confirms a praise add or cancel with code 0.
	 */
	public interface AddOrCanclePraiseFinishListener {
		
		void onAddOrCanclePraiseFinish();
	}

	
	
	

	/**
	 * Cache of one row's child views, filled once at inflation and kept as the row view's tag.
	 */
	class ListHolder {
		ImageView detail;
		private ImageView moments_iv_great;
		MultiImageView detail_gv_frendimages;
		private CircleImageView iv_home_headimage;
		private TextView tv_home_nickname;
		 private TextView tv_distance;
		private ImageView sex;
		private TextView address_city;
		private TextView tv_time;
		private TextView detail_tv_frend_sharecontent;
		private TextView tv_comment_count;
		private TextView tv_great_count;
		private RelativeLayout home_commemt;
		private RelativeLayout home_great;
		private LinearLayout ll_man;
		private TextView tv_age_man;
		private TextView tv_age_woman;
		private LinearLayout ll_woman;

	}
}
