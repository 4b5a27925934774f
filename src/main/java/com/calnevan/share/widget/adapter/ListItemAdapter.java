/*
 * Binds a list of shared posts to rows of a list view and handles taps on a row's avatar,
 * pictures, comment area and like area. Rows come either straight from GoodsEntity objects or from
 * stored GoodsEntityModel records converted one by one. getView reuses row views through
 * ListHolder and fills in name, age, distance, time, text, counts and pictures. For a logged-in
 * user it also reads from SQLite whether the post is already liked. A like tap changes the icon
 * and count at once, registers a completion listener in the static field, records it in
 * mPendingPraise and sends an add or delete request; on a successful reply HttpRequest runs that
 * listener, which writes the new like state to SQLite.
 */
package com.calnevan.share.widget.adapter;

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
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class ListItemAdapter extends BaseAdapter {
	/**用户*/
	private List<GoodsEntity> list_items ;
	/**
	 * Set only by the stored-model constructor; the rows shown are always read from list_items.
	 */
	private List<GoodsEntityModel> dbModels ;
	
	private List<String> pictures;
	
	private  Context context ;
	
	private SpannableStringBuilder highLightText;
	
	private int mScreenWidth ;
	
	/**
	 * Maps a post id to the listener of its like request still in flight, so a second tap on the
	 * same post is ignored until the reply arrives.
	 */
	private final Map<String, AddOrCanclePraiseFinishListener> mPendingPraise = new HashMap<String, AddOrCanclePraiseFinishListener>();
	/**
	 * @param context 上下文
	 * @param list_items 用户
	 * @param currentLocation 位置
	 */
	
	public ListItemAdapter(Context context, List<GoodsEntity> list_items,BDLocation currentLocation) {
		super();
		this.context = context;
		this.list_items = list_items;
		
		// list_items must not be null here, because size() is called on it before anything else.
		Log.e(null, "ListItemAdapter:"+list_items.size());
		
		this.mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * This constructor shows the stored dbModels: each becomes a row of list_items.
	 */
	public ListItemAdapter(Context context, List<GoodsEntityModel> list_items,BDLocation currentLocation,String a) {
		super();
		this.context = context;
		this.dbModels  = list_items;
		// Each stored model is wrapped in a new GoodsEntity, so later changes such as like counts
		// edit these copies and not dbModels.
		this.list_items = new ArrayList<GoodsEntity>();
		for (GoodsEntityModel model : dbModels) {
			this.list_items.add(new GoodsEntity(model));
		}
		
		this.mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter built with null shows no rows instead of
		// failing.
		return list_items  != null && list_items.size() >0 ? list_items.size(): 0;
	}
	@Override
	public Object getItem(int position) {
		return list_items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so the same id can belong to a different post after the list
		// changes.
		return position;
	}
	@Override	
	public View getView(final int position,  View convertView, ViewGroup parent) {
		ListHolder holder = null;
		// A new row is inflated and its views are looked up once; a recycled row gets its cached
		// ListHolder back from the tag.
		if(convertView == null){ 
			convertView = View.inflate(context,R.layout.fragment_home_personal_home_pager_home_item, null);
			holder = new ListHolder();
			/**头像*/
			holder.iv_home_headimage = (CircleImageView) convertView.findViewById(R.id.iv_home_headimage);
			holder.detail = (ImageView) convertView.findViewById(R.id.more_info);
			/**分享图片*/
			holder.detail_gv_frendimages = (MultiImageView)convertView.findViewById(R.id.detail_gv_frendimages);
			/**名字*/
			holder.tv_home_nickname = (TextView) convertView.findViewById(R.id.tv_home_nickname);
			/**距离*/
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.moments_iv_great = (ImageView) convertView.findViewById(R.id.moments_iv_great);
			/**性别*/
			holder.sex = (ImageView) convertView.findViewById(R.id.user_sex);
			holder.address_city = (TextView) convertView.findViewById(R.id.address_city);
			
			/**时间*/
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			
			holder.detail_tv_frend_sharecontent = (TextView) convertView.findViewById(R.id.detail_tv_frend_sharecontent);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.tv_great_count = (TextView) convertView.findViewById(R.id.tv_great_count);
			holder.home_commemt = (RelativeLayout) convertView.findViewById(R.id.home_commemt);
			holder.home_great= (RelativeLayout) convertView.findViewById(R.id.home_great);
			holder.ll_man= (LinearLayout) convertView.findViewById(R.id.ll_man);
			holder.tv_age_man= (TextView) convertView.findViewById(R.id.tv_age_man);
			
			holder.ll_woman= (LinearLayout) convertView.findViewById(R.id.ll_woman);
			holder.tv_age_woman= (TextView) convertView.findViewById(R.id.tv_age_woman);
			convertView.setTag(holder);
		}else{
			holder = (ListHolder) convertView.getTag();
		}
		//部分数据
		final GoodsEntity userEntity = list_items.get(position);
		boolean isPraise=false;
		/** 查询sqlite数据库，判断是否已经点赞了*/
		//点赞的对象
		final GoodsPraise praise;
		// The liked state is only looked up for a logged-in user; otherwise praise stays null and
		// the icon always shows not liked.
		if(CustomApplication.getInstance().mIsLogin){
			praise = new GoodsPraise();
			// id and userId must parse as integers here, or Integer.valueOf throws while the row
			// is being bound.
			praise.setgPraiseDataId(Integer.valueOf(userEntity.id));
			praise.setgPraiseGuid(Integer.valueOf(userEntity.userId));
			praise.setgPraiseUid(CustomApplication.getInstance().sUid);
			isPraise = QuerySqliteUtils.queryGpraise(context, praise);
		}else{
			praise=null;
		}
		//图片显示点赞的状态
		holder.moments_iv_great.setImageResource(isPraise?R.drawable.user_like:R.drawable.appreciate);
		holder.iv_home_headimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!CustomApplication.getInstance().mIsLogin){
					DialogUtils.showDialog((Activity)context, "登录后可查看个人主页哟");
				}else{
					// Opens the author's home page with userId as "uid", and only when the post id
					// is not empty.
					if(!TextUtils.isEmpty(userEntity.id)){
						Intent  intent = new Intent(context,PersonalHomePagerActivity.class);
						intent.putExtra("uid", Integer.valueOf(userEntity.userId));
						intent.putExtra("name", userEntity.name);
						context.startActivity(intent);
					}
				}
			}
		});
		// The field is overwritten on every bind, so it holds the pictures of the row bound last;
		// the picture click handler reads userEntity.photos for that reason.
		pictures = userEntity.photos;
		String faceUri = userEntity.faceUri;
		if(TextUtils.isEmpty(faceUri)){
			holder.iv_home_headimage.setImageResource(R.drawable.head);
		}else{
			NetImageLoader.LoadImagePic(faceUri, holder.iv_home_headimage);
		}
		
		//名字
		holder.tv_home_nickname.setText(userEntity.name);
		
		// Only "1" picks the male layout; any other value, including null, shows the female one.
		if(TextUtils.equals(userEntity.sex, "1")){
			//男
			holder.ll_woman.setVisibility(View.GONE);
			holder.ll_man.setVisibility(View.VISIBLE);
			// A birthday of 0 is shown as the fixed age "99" instead of being computed.
			if(userEntity.birthday==0){
				holder.tv_age_man.setText("99");
			}else{
				setAge(holder.tv_age_man,userEntity.birthday);
			}
		}else{
			//女
				holder.ll_woman.setVisibility(View.VISIBLE);
				holder.ll_man.setVisibility(View.GONE);
				if(userEntity.birthday==0){
					holder.tv_age_woman.setText("99");
				}else{
					setAge(holder.tv_age_woman,userEntity.birthday);
				}
		}
		
		// The distance label is only shown once the application has a current location; otherwise
		// it stays INVISIBLE so the layout keeps its space.
		if(CustomApplication.getInstance().CurrentLocation!=null){
			holder.tv_distance.setVisibility(View.VISIBLE);
			// The distance is cut to an int before dividing by 1000, e.g. 2500.7 becomes 2500 and
			// the label reads 2.5KM.
			int distance = (int) AppDefine.getDistance(CustomApplication.getInstance().CurrentLocation.lng, CustomApplication.getInstance().CurrentLocation.lat, Double.valueOf(userEntity.geoLng), Double.valueOf(userEntity.geoLat));
			float km = distance/1000f;
			holder.tv_distance.setText("距离你"+km+"KM");
		}else{
			holder.tv_distance.setVisibility(View.INVISIBLE);
		}
		
		// timeIn must be a numeric string, since Long.valueOf parses it before the interval text
		// is built.
		String time = CommonUtils.getInterval(Long.valueOf(userEntity.timeIn));
		
		holder.tv_time.setText(time);
		holder.detail_tv_frend_sharecontent.setText(userEntity.content);
		
		// A count of exactly "0" shows the word instead of the number; nPraise and nComment must
		// not be null here.
		holder.tv_great_count.setText(userEntity.nPraise.equals("0")?"赞":userEntity.nPraise);
		holder.tv_comment_count.setText(userEntity.nComment.equals("0")?"评论":userEntity.nComment);
		
		// A post without pictures hides the picture grid entirely.
		if(pictures==null||pictures.size()==0){
			holder.detail_gv_frendimages.setVisibility(View.GONE);
		}else{
			holder.detail_gv_frendimages.setVisibility(View.VISIBLE);

			holder.detail_gv_frendimages.setVisibility(View.VISIBLE);
			holder.detail_gv_frendimages.setList(pictures);
			holder.detail_gv_frendimages.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					List<String> photoList = userEntity.photos;
					// The tapped view's measured size is stored in a static field of
					// ImagePagerActivity before it is started, so the pager can use it.
					ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
					ImagePagerActivity.startImagePagerActivity(context, photoList, position);
				}

			});
		}
		
		holder.home_commemt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!CustomApplication.getInstance().mIsLogin){
					DialogUtils.showDialog((Activity)context, "登录后可评论哟");
				}else{
					if(!TextUtils.isEmpty(userEntity.id)){
						Intent intent;
						// A post with no comments opens StateTransCommActivity, which gets
						// toUserId as a string; otherwise GoodsDetailActivity gets userId as an
						// int.
						if(TextUtils.equals("0", userEntity.nComment)){
							intent=new Intent(context,StateTransCommActivity.class);
							intent.putExtra("shareId", Integer.valueOf(userEntity.id));
							intent.putExtra("toUserId", userEntity.userId);
							intent.putExtra(StateTransCommActivity.FROM, "fromHome");
							intent.putExtra("STATE", "COMMENT");
						}else{
							intent = new Intent(context,GoodsDetailActivity.class);
							intent.putExtra("state",GoodsDetailActivity.COMMENT);
							intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
							intent.putExtra("shareId", Integer.valueOf(userEntity.id));
							intent.putExtra("userId", Integer.valueOf(userEntity.userId));
						}
						context.startActivity(intent);
					}
				}
			}
		});
		// holder is reassigned above, so a final copy is needed for the anonymous click listener
		// to capture.
		final ListHolder holder1 = holder;
		holder.home_great.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!CustomApplication.getInstance().mIsLogin){
					DialogUtils.showDialog((Activity)context, "登录后可点赞哟");
				}else{
					if(!TextUtils.isEmpty(userEntity.id)){
						// Returns while this post already has a request in flight, so rapid taps
						// send only one.
						if(mPendingPraise.containsKey(userEntity.id)){
							return;
						}
						// praise is null when the row was bound before login, so a new one is
						// built from the same fields.
						final GoodsPraise gPraise = praise != null ? praise : newPraise(userEntity);
						// The stored state is read again at tap time, since an earlier tap may
						// have changed it after this row was bound.
						boolean queryGpraise = QuerySqliteUtils.queryGpraise(context, gPraise);
						if(queryGpraise){
							holder1.moments_iv_great.setImageResource(R.drawable.appreciate);
							//修改点赞数
							userEntity.nPraise=new StringBuilder(String.valueOf((Integer.valueOf(userEntity.nPraise)-1))).toString();
							if(Integer.valueOf(userEntity.nPraise)<=0){
								holder1.tv_great_count.setText("赞");
							}else{
								holder1.tv_great_count.setText(userEntity.nPraise);
							}
							
							// The listener is one static field shared by every adapter. It is
							// registered just before the request is issued, and that request
							// keeps it for its own reply.
							setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
								
								@Override
								public void onAddOrCanclePraiseFinish() {
									//把是否点赞的状态变为未点赞
									System.out.println("cancle:"+gPraise.getgPraiseDataId());
									gPraise.setPraise(false);
									UpDateCommondb.upDateGpraise(gPraise, context);
								}
							});
							// Must come after the listener is registered and before the request,
							// because HttpRequest takes the listener out of the static field when
							// it starts.
							mPendingPraise.put(userEntity.id, listener);
							addOrDeletePraise(Integer.valueOf(userEntity.id),false,122,Integer.valueOf(userEntity.userId));
						}else{
							
							// Adding a like raises the count by one, e.g. "0" becomes "1", before
							// the server replies.
							userEntity.nPraise=new StringBuilder(String.valueOf((Integer.valueOf(userEntity.nPraise)+1))).toString();
							holder1.moments_iv_great.setImageResource(R.drawable.user_like);
							holder1.tv_great_count.setText(userEntity.nPraise);
							
							setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
								
								@Override
								public void onAddOrCanclePraiseFinish() {
									System.out.println("添加:"+gPraise.getgPraiseDataId());
									gPraise.setPraise(true);
									UpDateCommondb.upDateGpraise(gPraise,context);
								}
							});
							mPendingPraise.put(userEntity.id, listener);
							addOrDeletePraise(Integer.valueOf(userEntity.id),true,112,Integer.valueOf(userEntity.userId));
						}
					}
				}
			}
		});	
		return convertView;
	}
	/**
	 * The birthday is in seconds and becomes milliseconds for Date, e.g. 1000000000 gives
	 * 1000000000000 ms. If getAge throws, the view's text is cleared.
	 */
	private void setAge(TextView tv_age_man,long birthday) {
		Date date=new Date(1000L*birthday);
		try {
			 int age =DataUtil.getAge(date);
			tv_age_man.setText(age+"");
		} catch (Exception e) {
			tv_age_man.setText("");
			e.printStackTrace();
		}
		
	}
	/**
	 * Builds the same praise key that getView builds for a logged-in user: post id, author id and
	 * current uid.
	 */
	private GoodsPraise newPraise(GoodsEntity entity) {
		GoodsPraise praise = new GoodsPraise();
		praise.setgPraiseDataId(Integer.valueOf(entity.id));
		praise.setgPraiseGuid(Integer.valueOf(entity.userId));
		praise.setgPraiseUid(CustomApplication.getInstance().sUid);
		return praise;
	}
	private View.OnClickListener itemOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	};
	
	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public class ListHolder {
		private CircleImageView iv_home_headimage;
		private TextView tv_distance;
		private TextView tv_home_nickname;
		/**男女的年龄*/
		private TextView tv_age_man;
		/**男女的年龄*/
		private TextView tv_age_woman;
		/**男女的布局*/
		private LinearLayout ll_man;
		
		/**男女的布局*/
		private LinearLayout ll_woman;
		private ImageView sex;
		private TextView tv_time,address_city,detail_tv_frend_sharecontent,tv_comment_count;
		public TextView tv_great_count;
		/**点赞的图片*/
		public ImageView moments_iv_great;
		/**分享的图片*/
		MultiImageView detail_gv_frendimages;
		/**，详情*/
		ImageView detail;
		
		private RelativeLayout home_great,home_commemt;
		
	}
	
	/**
	 * Both add and delete send the same request body, built from shareId, op and userId; isAdd
	 * only picks the endpoint.
	 */
	private void addOrDeletePraise(int shareId,boolean isAdd,final int op,int userId){
		ContentValues CPostValues = new ContentValues();
		CPostValues.put("data",JsonHelper.getShareSupportRequestInfo(shareId, op, true,userId));
		System.out.println("activity.shareId:"+shareId);
		if(isAdd){
			HttpRequest( "http://api.example:10001/share.support", HttpMethod.POST, CPostValues, null);
		}else{
			HttpRequest( "http://api.example:10001/share.support_delete", HttpMethod.POST, CPostValues, null);
		}
		
	}
	private void HttpRequest(String sUrl,HttpMethod post,ContentValues postContentValues,ContentValues getContentValues){
		// Takes the listener registered just before this call and clears the static field, so the
		// next tap cannot overwrite the one this request will run.
		final AddOrCanclePraiseFinishListener requestListener = listener;
		listener = null;
		Xutils3.HttpNetRequest(sUrl, post, postContentValues, getContentValues, new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int Code, String msg) {
				// Removes this request's entry from mPendingPraise whether it succeeded or failed,
				// which unlocks the post for another tap.
				mPendingPraise.values().remove(requestListener);
				// Code 0 is treated as success, and the body is then parsed as JSON with "op" and
				// "code" fields.
				if(Code==0){
					Log.e("onSuccess", "str:"+msg);
					try {
						JSONObject json = new JSONObject(msg);
						// The reply's op selects the branch; only 122 or 112 with a code of 0 run
						// the listener, so any other reply leaves the stored like state unchanged.
						int op = json.getInt("op");
						switch (op) {
						case 122:
							if(json.getInt("code")==0){
								if(requestListener!=null){
									requestListener.onAddOrCanclePraiseFinish();
									System.out.println("取消点赞成功");
								}
							}
							break;
						case 112:
							if(json.getInt("code")==0){
								if(requestListener!=null){
									requestListener.onAddOrCanclePraiseFinish();
									System.out.println("点赞成功");
								}
							}
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// On failure a toast shows the network error text followed by msg; the icon
					// and count changed at tap time stay as they are.
					Toast.makeText(context, context.getResources().getString(R.string.net_work_exception)+msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Static, so it is shared by all instances of this adapter and holds only the most recent
	 * registration until HttpRequest takes it.
	 */
	private static AddOrCanclePraiseFinishListener listener;
	
	public interface AddOrCanclePraiseFinishListener{
		void onAddOrCanclePraiseFinish();
	}
	
	/**
	 * Replaces any listener that has not yet been taken by a request.
	 */
	public static void setOnAddOrCanclePraiseFinishListener(AddOrCanclePraiseFinishListener _listener){
		listener=_listener;
	}
}
