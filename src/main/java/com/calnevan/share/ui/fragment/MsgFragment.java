package com.calnevan.share.ui.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.commondb.Confige;
import com.calnevan.share.commondb.DeletUtils;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.domain.XmppMsgInfo;
import com.calnevan.share.event.MainEvent;
import com.calnevan.share.faceUtils.FaceConversionUtil;
import com.calnevan.share.model.NotifacationModel;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.ui.ChatActivity;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.RegistActivity;
import com.calnevan.share.ui.infomations.AllGreatActivity;
import com.calnevan.share.ui.infomations.CallMeActivity;
import com.calnevan.share.ui.infomations.CommentActivity;
import com.calnevan.share.ui.myself.FansActivty;
import com.calnevan.share.ui.myself.MyGoodsActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.widget.NoScrollListView;
import com.calnevan.share.xmpp.XmppMsgItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab. Logged-in users see a comment entry with an unread badge and a list of
 * notifications for types 2 to 5, loaded from the notification provider and updated live from
 * EventBus MainEvents. Logged-out users see only the login and register buttons.
 */
public class MsgFragment extends Fragment implements View.OnClickListener{
	private View rootView;

	private NoScrollListView infomation_push_lv;
	private RelativeLayout infomation_rl_comment;
	private RelativeLayout infomation_rl_praise, infomation_rl_call_me;
	private LinearLayout ll_myself_info_login,ll_myself_info;
	private Button btn_regist,btn_login;
	private TextView tv_pager_name;
	private RelativeLayout btn_back;
	private TextView tv_comment_count;
	private ImageView iv_comment_go;

	private List<NotifacationModel> notifacationModels = new ArrayList<NotifacationModel>();
	private boolean hasThisMessage = false;
	
	private PushInfomationAdapter pushAdapter;
	private Handler handler = new Handler();
	ViewHolder holder = null;
	private RelativeLayout rl_parent;
	private ImageView iv_err,iv_black_arra;
	private TextView tv_err,tv_resolve;
	private CursorAdapter adapter;
	private NotifacationModel curr_delete_model;
	private TextView notify_tv_delete;
	private Dialog dialog;
	private View dialogView;
	private boolean isSetUp;
	private boolean hasFollowMessage;
	private boolean hasRecieveMessage;
	private boolean hasSendMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.e("MsgFragment", "onCreateView...");
		View view = View.inflate(getActivity(), R.layout.fragment_infomations,
				null);
		initView(view);
		// Stores the listener in a static field, so only the most recently created fragment's
		// empty-state handler is invoked.
		onMessageStatusChanged();
		// EventBus calls onEventMainThread on the main thread from here on. Events can arrive
		// before the initial query has built the adapter.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	private void onMessageStatusChanged() {
		setMessageNumChangedListener(new MessageNumChangedListener() {
			
			@Override
			public void onMessageChaged() {
				// Shows the empty-state panel when no notifications remain, otherwise shows the
				// list. This runs after every insert or delete.
				if(notifacationModels==null||notifacationModels.size()==0){
					infomation_push_lv.setVisibility(View.GONE);
					rl_parent.setVisibility(View.VISIBLE);
					iv_err.setImageResource(R.drawable.no_message_notice);
					tv_err.setText("当前没有收到任何消息哦");
					iv_black_arra.setVisibility(View.INVISIBLE);
					tv_resolve.setText("赶紧去发布宝贝或去首页看看有没有喜欢的宝贝吧");
				}else{
					infomation_push_lv.setVisibility(View.VISIBLE);
					rl_parent.setVisibility(View.GONE);
					Log.e(null, "有消息");				
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list and its click handlers are set up when logged in, here or by a later OnResume.
		// Until then no adapter is set, and event handlers see pushAdapter as null.
		OnResume();
	}

	private void initView(View view) {
		infomation_push_lv = (NoScrollListView) view
				.findViewById(R.id.infomation_push_lv);
		infomation_rl_comment = (RelativeLayout) view
				.findViewById(R.id.infomation_rl_comment);
		ll_myself_info=(LinearLayout) view.findViewById(R.id.ll_hv_msg);
		ll_myself_info_login=(LinearLayout) view.findViewById(R.id.ll_hv_button);
		tv_pager_name = (TextView) view.findViewById(R.id.tv_pager_name);
		btn_back = (RelativeLayout) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.GONE);
		tv_pager_name.setText("消息");
		tv_comment_count=(TextView) view.findViewById(R.id.tv_comment_count);
		infomation_rl_praise = (RelativeLayout) view.findViewById(R.id.infomation_rl_praise);
		infomation_rl_call_me = (RelativeLayout) view.findViewById(R.id.infomation_rl_call_me);
		iv_comment_go=(ImageView) view.findViewById(R.id.iv_comment_go);
		btn_regist=(Button) view.findViewById(R.id.btn_regist);
		btn_login=(Button) view.findViewById(R.id.btn_login);
		rl_parent=(RelativeLayout) view.findViewById(R.id.rl_parent);
		iv_black_arra=(ImageView) view.findViewById(R.id.iv_black_arra);
		iv_err=(ImageView) view.findViewById(R.id.iv_err);
		tv_resolve=(TextView) view.findViewById(R.id.tv_resolve);
		tv_err=(TextView) view.findViewById(R.id.tv_err);
		btn_login.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		// This is a plain method, not the Fragment onResume lifecycle override, so the framework
		// does not call it. It only runs where it is invoked explicitly.
		OnResume();
	}
	public void OnResume() {
		if(!CustomApplication.getInstance().mIsLogin){
			ll_myself_info_login.setVisibility(View.VISIBLE);
			ll_myself_info.setVisibility(View.GONE);
		}else{
			ll_myself_info_login.setVisibility(View.GONE);
			ll_myself_info.setVisibility(View.VISIBLE);
			// once the view is made (initView's call comes before), or after a login on this screen
			if (!isSetUp && getView() != null) {
				isSetUp = true;
				initData();
				initListener();
			}
		}
	}
	private void initData() {
		initPushInfomation();
	}
	
	private void initListener() {
		infomation_rl_comment.setOnClickListener(this);
		infomation_rl_praise.setOnClickListener(this);
		infomation_rl_call_me.setOnClickListener(this);

		infomation_push_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Bundle bundle;
			private XmppMsgInfo xmppMsgInfo;
			private String xmppMsg;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight to notifacationModels, because getItem indexes that
				// list.
				final NotifacationModel item = (NotifacationModel) pushAdapter
						.getItem(position);
				final ViewHolder holder = (ViewHolder) view.getTag();
				int type = item.getType();
				System.err.println("type:" + type);
				switch (type) {
				case 2:
					Intent intent = new Intent(getActivity(),
							FansActivty.class);
					getActivity().startActivity(intent);
					break;
				case 3:
					// Chat rows keep the raw XMPP item body as JSON. It is parsed back into
					// XmppMsgInfo and passed to ChatActivity as a Serializable extra.
					xmppMsg = item.getXmppMsg();
					xmppMsgInfo = JSONObject.parseObject(xmppMsg,
							XmppMsgInfo.class);
					Intent intent_chat = new Intent(getActivity(),
							ChatActivity.class);
					bundle = new Bundle();
					bundle.putSerializable(ChatActivity.INFO, xmppMsgInfo);
					intent_chat.putExtras(bundle);
					intent_chat.putExtra(ChatActivity.FROM,
							ChatActivity.FROM_MSG);
					getActivity().startActivity(intent_chat);
					break;
				case 4:
					Intent intent_sg = new Intent(getActivity(),
							MyGoodsActivity.class);
					intent_sg.putExtra(MyGoodsActivity.TYPE,
							MyGoodsActivity.SHARE_SUCCESS);
					getActivity().startActivity(intent_sg);
					break;
				case 5:
					Intent intent_sg1 = new Intent(getActivity(),
							MyGoodsActivity.class);
					intent_sg1.putExtra(MyGoodsActivity.TYPE,
							MyGoodsActivity.RECIEVE);
					getActivity().startActivity(intent_sg1);
					break;
				default:
					break;
				}
				// Every tapped row is marked read, including unknown types. The new status is
				// persisted and the unread marker is hidden in place without rebinding.
				item.setNotifacationStatus(1);
				UpDateCommondb.updateNotifiStatus(item,getActivity());
				holder.infomation_item_iv_push_go.setVisibility(View.GONE);
			}
		});
		infomation_push_lv
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				NotifacationModel model = (NotifacationModel) pushAdapter.getItem(position);
				MsgFragment.this.initDialog(model);
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			Intent intent_regist=new Intent(getActivity(),RegistActivity.class);
			getActivity().startActivity(intent_regist);			
			break;
		case R.id.btn_login:
			Intent intent_login=new Intent(getActivity(),LoginActivity.class);
			getActivity().startActivity(intent_login);

			break;

		case R.id.infomation_rl_comment:
			Intent intent = new Intent(getActivity(),
					CommentActivity.class);
			// A type-1 model for the current user with status 1 asks the helper to mark comments
			// as read. The badge is hidden right away rather than re-queried.
			final NotifacationModel n = new NotifacationModel();
			n.setType(1);
			n.setUid(CustomApplication.getInstance().sUid);
			n.setNotifacationStatus(1);
			tv_comment_count.setVisibility(View.GONE);
			iv_comment_go.setVisibility(View.VISIBLE);
			UpDateCommondb.setupDateNotifacationNumber(n,getActivity());
			getActivity().startActivity(intent);			
			break;
		case R.id.infomation_rl_praise:
			getActivity().startActivity(new Intent(getActivity(), AllGreatActivity.class));
			break;
		case R.id.infomation_rl_call_me:
			getActivity().startActivity(new Intent(getActivity(), CallMeActivity.class));
			break;
		}
	}

	/**
	 * Runs the provider query off the main thread. Adapter creation is posted back through
	 * handler, which is bound to the thread that constructed the fragment.
	 */
	private void initPushInfomation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// all notifications except comments (type 1), newest first
				Cursor cursor = getActivity().getContentResolver().query(Confige.NOTIFICATION_URI, null, "type!=?", new String[]{"1"}, "time desc");
				// A null or empty cursor shows the empty state and returns early, leaving
				// pushAdapter null. Later events then create it.
				if (cursor == null || cursor.getCount() < 1) {
					if (cursor != null) {
						cursor.close();
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							Log.e(null, "无消息");
							rl_parent.setVisibility(View.VISIBLE);
							iv_err.setImageResource(R.drawable.no_message_notice);
							tv_err.setText("当前没有收到任何消息哦");
							tv_resolve.setText("赶紧去发布宝贝或去首页看看有没有喜欢的宝贝吧");
							iv_black_arra.setVisibility(View.INVISIBLE);
							infomation_push_lv.setVisibility(View.GONE);
						}
					});
					return;
				} else {
					// Rows are appended in cursor order (newest first) without clearing the list,
					// so each call adds to whatever is already there.
					while(cursor.moveToNext()){
						NotifacationModel model=NotifacationModel.getNotifacationModel(cursor);
							notifacationModels.add(model);
							rl_parent.setVisibility(View.GONE);
							Log.e(null, "有消息111");
							infomation_push_lv.setVisibility(View.VISIBLE);
					}
				}
				// The adapter is created only after the list is filled. The posted runnable never
				// touches the cursor, so closing it afterwards is fine.
				handler.post(new Runnable() {
					
					@Override
					public void run() { 
						pushAdapter = new PushInfomationAdapter();
						infomation_push_lv.setAdapter(pushAdapter);
					}
				});
				cursor.close();
			}
		}).start();
	}

	/**
	 * Reads notifacationModels directly. Any change to that list must be followed by
	 * notifyDataSetChanged or setAdapter.
	 */
	class PushInfomationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 for both a null list and an empty one.
			return (notifacationModels != null && notifacationModels.size() > 0) ? notifacationModels.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return notifacationModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it shifts whenever a row is inserted at index 0.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.fragment_infomation_push_item, null);
				// This assigns the fragment-wide holder field, which the follow, receive and send
				// branches of onEventMainThread also read.
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder) convertView.getTag();
			}
			NotifacationModel model = notifacationModels.get(position);
			// Status 0 means unread and shows the arrow marker. Any other status hides it.
			if(model.getNotifacationStatus()==0){
				holder.infomation_item_iv_push_go.setVisibility(View.VISIBLE);
			}else{
				holder.infomation_item_iv_push_go.setVisibility(View.GONE);
			}
			// Falls back to the default head drawable when the sender has no avatar URI.
			if(TextUtils.isEmpty(model.getFaceUri())){
				holder.iv_from_user_icon.setImageResource(R.drawable.head);
			}else{
				NetImageLoader.LoadImagePic(model.getFaceUri(), holder.iv_from_user_icon);
			}
			holder.infomation_item_tv_push_name.setText(model.getName());

			// Chat rows render their content with emoji spans. Types 2, 4 and 5 show the sender
			// name followed by fixed text.
			switch (model.getType()) {
			case 2:
				holder.infomation_item_tv_push_content.setText(model
						.getName() +"关注了你");
				break;
			case 3:
				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(getActivity(),
								model.getContent(), true);
				holder.infomation_item_tv_push_content
						.setText(spannableString);
				break;
			case 4:
				holder.infomation_item_tv_push_content.setText(model
						.getName() +"接收了你的物品");
				break;
			case 5:
				holder.infomation_item_tv_push_content.setText(model
						.getName() +"赠送了你物品");
				break;

			default:
				break;
			}

			return convertView;
		}
	}

	class ViewHolder {

		private ImageView iv_from_user_icon;
		private TextView infomation_item_tv_push_content;
		private ImageView infomation_item_iv_push_go;
		private TextView infomation_item_tv_push_name;

		public ViewHolder(View view) {
			iv_from_user_icon = (ImageView) view
					.findViewById(R.id.iv_from_user_icon);
			infomation_item_iv_push_go = (ImageView) view
					.findViewById(R.id.infomation_item_iv_push_go);
			infomation_item_tv_push_name = (TextView) view
					.findViewById(R.id.infomation_item_tv_push_name);
			infomation_item_tv_push_content = (TextView) view
					.findViewById(R.id.infomation_item_tv_push_content);
		}
	}

	/**
	 * A single static slot shared by every instance. Each registration replaces the previous one.
	 */
	private static MessageNumChangedListener listener;

	private interface MessageNumChangedListener {
		public void onMessageChaged();
	}

	private static void setMessageNumChangedListener(
			MessageNumChangedListener listener) {
		MsgFragment.listener = listener;
	}
	private void changeUnreadNum(NotifacationModel n){
		// Counts stored notifications matching n's type and uid. A non-zero count shows the number
		// as a badge; zero shows the arrow instead.
		int num=QuerySqliteUtils.queryNotifacation(getActivity(),n);
		// These views exist only after initView, so events arriving earlier skip the badge update.
		if(tv_comment_count!=null&&iv_comment_go!=null){
			if(num!=0){			
				tv_comment_count.setVisibility(View.VISIBLE);
				iv_comment_go.setVisibility(View.GONE);
				tv_comment_count.setText(new StringBuilder().append(num).toString());
			}else{
				tv_comment_count.setVisibility(View.GONE);
				iv_comment_go.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * greenrobot EventBus dispatches this on the main thread by method-name convention. Message 0
	 * carries a chat message; message 1 carries a system memo marker.
	 */
	public void onEventMainThread(MainEvent event) {
		XmppMsgItem msg = event.getMsgItem();
		XmppMsgInfo xmppMsgInfo = msg.xmppMsgInfo;
		if (xmppMsgInfo != null) {
			String memo = xmppMsgInfo.memo;
			int fromUserId = 0;
			switch (event.getMessage()) {
			case 0:
				// userId must be a decimal integer. Anything else throws NumberFormatException
				// here, before the try block below.
				fromUserId = Integer.valueOf(xmppMsgInfo.user.userId);
				if (!isSetUp) {
					break; // the set-up lists this row from the database
				}
				hasThisMessage = false;
				if (pushAdapter != null && notifacationModels!=null && notifacationModels.size() > 0) {
					System.out.println("MSg开始查找:"+fromUserId);
					// Keeps one chat row per sender: an existing row from the same user is updated
					// in place instead of being duplicated.
					for (int i = 0; i < pushAdapter.getCount(); i++) {
						NotifacationModel model = (NotifacationModel) pushAdapter
								.getItem(i);
						System.out.println("model.getFromUserId():"
								+ model.getFromUserId());
						if (model.getFromUserId() == fromUserId
								&& model.getType() == 3) {
							model.setContent(memo);
							model.setXmppMsg(msg.getItemBody());
							ViewHolder holder = (ViewHolder) infomation_push_lv
									.getChildAt(i).getTag();
							SpannableString spannableString = FaceConversionUtil
									.getInstace().getExpressionString(
											getActivity(), model.getContent(),
											true);
							holder.infomation_item_tv_push_content
									.setText(spannableString);
							// Messages already seen in the chat screen (isFromChat) do not raise
							// the unread marker.
							if (!msg.isFromChat) {
								holder.infomation_item_iv_push_go
										.setVisibility(View.VISIBLE);
							}else{
								holder.infomation_item_iv_push_go
								.setVisibility(View.GONE);
							}
							hasThisMessage = true;
							break;
						}
					}
				}
				
				// First message from this sender: a new row is built with the current time. It
				// counts as read only if it came from the chat screen.
				if (!hasThisMessage) {
					try {
						System.out.println("MSg添加新的1111");
						NotifacationModel notifacationModel = new NotifacationModel();
						notifacationModel.setType(3);
						notifacationModel.setFromUserId(fromUserId);
						if (msg.isFromChat) {
							notifacationModel.setNotifacationStatus(1);
						} else {
							notifacationModel.setNotifacationStatus(0);
						}
						notifacationModel.setTime(System.currentTimeMillis());
						notifacationModel.setUid(CustomApplication.getInstance().sUid);
						notifacationModel.setFaceUri(xmppMsgInfo.user.url);
						notifacationModel.setXmppMsg(msg.getItemBody());
						notifacationModel.setContent(memo);
						notifacationModel.setName(xmppMsgInfo.user.name);
						// Inserting at index 0 keeps the list newest first, matching the "time
						// desc" order of the initial query.
						notifacationModels.add(0, notifacationModel);
						// The adapter is null if the initial query found nothing or has not
						// finished yet.
						if (pushAdapter == null) {
							pushAdapter = new PushInfomationAdapter();
							infomation_push_lv.setAdapter(pushAdapter);
						} else {
							pushAdapter.notifyDataSetChanged();
						}
						if(listener!=null){
							listener.onMessageChaged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			case 1:
				// Only the comment_g marker refreshes the comment badge. The comment_c, support_c
				// and support_g markers cause no change.
				if (TextUtils.equals(memo,
						"@!comment_g!@")) {
					final NotifacationModel n = new NotifacationModel();
					n.setType(1);
					n.setUid(CustomApplication.getInstance().sUid);
					
					changeUnreadNum(n);
				}
				if (TextUtils.equals(memo,
						"@!comment_c!@")) {

				}
				if (TextUtils.equals(memo,
						"@!support_c!@")) {

				}
				if (TextUtils.equals(memo,
						"@!support_g!@")) {

				}
				if (!isSetUp) {
					break; // the set-up lists these rows from the database
				}
				// Follow, receive and send markers each keep at most one row per sender and type.
				// A repeat only re-shows the unread marker.
				if (TextUtils.equals(memo,
						"@!follow!@")) {
					fromUserId = Integer.valueOf(xmppMsgInfo.user.userId);
					hasFollowMessage = false;
					if (notifacationModels!=null&&notifacationModels.size()>0) {
						for(int i=0;i<pushAdapter.getCount();i++){
							NotifacationModel model = (NotifacationModel) pushAdapter.getItem(i);
							if (model.getFromUserId() == fromUserId
									&& model.getType() == 2) {
								holder.infomation_item_iv_push_go
										.setVisibility(View.VISIBLE);
								hasFollowMessage = true;
								break;
							}
						}
					}
					if (!hasFollowMessage) {
						NotifacationModel notifacationModel = new NotifacationModel();
						notifacationModel.setType(2);
						notifacationModel.setFromUserId(fromUserId);
						notifacationModel.setNotifacationStatus(0);
						notifacationModel.setTime(System.currentTimeMillis());
						notifacationModel.setUid(CustomApplication.getInstance().sUid);
						notifacationModel.setFaceUri(xmppMsgInfo.user.url);
						notifacationModel.setName(xmppMsgInfo.user.name);
						notifacationModels.add(0, notifacationModel);
						if (pushAdapter == null) {
							pushAdapter = new PushInfomationAdapter();
							infomation_push_lv.setAdapter(pushAdapter);
						} else {
							pushAdapter.notifyDataSetChanged();
						}
						if(listener!=null){
							listener.onMessageChaged();
						}
					}
				}
				if (TextUtils.equals(memo,
						"@!recv_g!@")) {
					fromUserId = Integer.valueOf(xmppMsgInfo.user.userId);
					hasRecieveMessage = false;
					if (notifacationModels!=null&&notifacationModels.size()>0) {
						for(int i=0;i<pushAdapter.getCount();i++){
							NotifacationModel model = (NotifacationModel) pushAdapter.getItem(i);
							if (model.getFromUserId() == fromUserId
									&& model.getType() == 4) {
								holder.infomation_item_iv_push_go
										.setVisibility(View.VISIBLE);
								hasRecieveMessage = true;
								break;
							}
						}
					}
					if (!hasRecieveMessage) {
						NotifacationModel notifacationModel = new NotifacationModel();
						notifacationModel.setType(4);
						notifacationModel.setFromUserId(fromUserId);
						notifacationModel.setNotifacationStatus(0);
						notifacationModel.setTime(System.currentTimeMillis());
						notifacationModel.setFaceUri(xmppMsgInfo.user.url);
						notifacationModel.setName(xmppMsgInfo.user.name);
						notifacationModel.setUid(CustomApplication.getInstance().sUid);
						notifacationModels.add(0, notifacationModel);
						if (pushAdapter == null) {
							pushAdapter = new PushInfomationAdapter();
							infomation_push_lv.setAdapter(pushAdapter);
						} else {
							pushAdapter.notifyDataSetChanged();
						}
						if(listener!=null){
							listener.onMessageChaged();
						}
					}

				}
				if (TextUtils.equals(memo,
						"@!send_g!@")) {
					fromUserId = Integer.valueOf(xmppMsgInfo.user.userId);
					hasSendMessage = false;
					if (notifacationModels!=null&&notifacationModels.size()>0) {
						for(int i=0;i<pushAdapter.getCount();i++){
							NotifacationModel model = (NotifacationModel) pushAdapter.getItem(i);
							if (model.getFromUserId() == fromUserId
									&& model.getType() == 5) {
								holder.infomation_item_iv_push_go
										.setVisibility(View.VISIBLE);
								hasSendMessage = true;
								break;
							}
						}
					}
					if (!hasSendMessage) {
						NotifacationModel notifacationModel = new NotifacationModel();
						notifacationModel.setType(5);
						notifacationModel.setFromUserId(fromUserId);
						notifacationModel.setNotifacationStatus(0);
						notifacationModel.setTime(System.currentTimeMillis());
						notifacationModel.setFaceUri(xmppMsgInfo.user.url);
						notifacationModel.setName(xmppMsgInfo.user.name);
						notifacationModel.setUid(CustomApplication.getInstance().sUid);
						notifacationModels.add(0, notifacationModel);
						if (pushAdapter == null) {
							pushAdapter = new PushInfomationAdapter();
							infomation_push_lv.setAdapter(pushAdapter);
						} else {
							pushAdapter.notifyDataSetChanged();
						}
						if(listener!=null){
							listener.onMessageChaged();
						}
					}

				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the part of a JID before "@", for example "42@host" gives "42". A JID without "@"
	 * makes indexOf return -1, and substring throws.
	 */
	public String getUserId(String JId) {
		return JId.substring(0, JId.indexOf("@"));
	}
	/**
	 * The dialog and its view are built once and reused. The delete listener is replaced on every
	 * call so it acts on the latest long-pressed model.
	 */
	public void initDialog(final NotifacationModel model){
		if(dialog==null){
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView = View.inflate(getActivity(),
					R.layout.notify_item_dialog, null);
			DisplayMetrics metrics = CommonUtils.getDisplayMetrics(getActivity());

			dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
					(int) ((metrics.widthPixels) * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			notify_tv_delete=(TextView) dialogView.findViewById(R.id.notify_tv_delete);
		}
		notify_tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row is deleted from the database first, then removed from the in-memory list
				// by object. The list is refreshed and the empty state re-checked.
				DeletUtils.deleteNotificationFormUid(model,getActivity());
				notifacationModels.remove(model);
				pushAdapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onMessageChaged();
				}
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
}
