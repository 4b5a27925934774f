/*
 * Builds the JSON request strings the app sends to its server, and parses the server's reply
 * envelope. Each builder fills a fresh org.json JSONObject with an op code, either fixed in the
 * method or passed in by the caller, plus the fields for that call, then returns its toString
 * text. Many builders read the session id, and some the user id, from the CustomApplication
 * singleton, so their output depends on that shared state at the moment of the call. A
 * JSONException is printed and swallowed, and the method then returns null, so callers must check
 * for null before sending. getResponseInfo goes the other way, turning a reply string into a
 * ResultInfo.
 */
package com.calnevan.share.base;

import com.baidu.location.BDLocation;
import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.db.article;
import com.calnevan.share.db.goods;
import com.calnevan.share.model.AllSet;
import com.calnevan.share.tripartitelogin.UserInfo;
import com.calnevan.share.utils.DataUtil;
import com.calnevan.share.utils.Geohash;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	
	//多参数设置 json 格式
	public static String getMapRequestInfo(HashMap<String, Object> map)
	{
		// Stays null if any put throws. A HashMap may hold one null key, and org.json rejects null
		// names with a JSONException, so such a map yields null instead of a string.
		String value = null;
		JSONObject json = new JSONObject();
		try {
			 // A null map throws NullPointerException here, which the JSONException catch does not
			 // handle.
			 Iterator<Entry<String,Object>> iter = map.entrySet().iterator();
		     while (iter.hasNext()) {
		         Map.Entry<String,Object> entry = (Map.Entry<String,Object>)iter.next();
		         // In org.json, putting a null value removes the key instead of storing JSON null,
		         // so map entries with null values are absent from the output.
		         json.put(entry.getKey(),entry.getValue());
		     }
		     value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
		
	}
	


	//修改个人信息
	public static String getPrivateInfoChangeRequest(int option,String sid,HashMap<String, Object> map)
	{
		String value = null;
		JSONObject tmp = new JSONObject();
		try {
			 // The map's entries are nested under "content", while op and sid stay at the top
			 // level. For example, op 5, sid "a" and {name:"x"} give
			 // {"op":5,"sid":"a","content":{"name":"x"}}.
			 Iterator<Entry<String,Object>> iter = map.entrySet().iterator();
		     while (iter.hasNext()) {
		         Map.Entry<String,Object> entry = (Map.Entry<String,Object>)iter.next();
		         tmp.put(entry.getKey(),entry.getValue());
		     }
		     
		     JSONObject json = new JSONObject();
		     json.put("op", option);
		     json.put("sid", sid);
		     json.put("content", tmp);
		     value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
		
	}
	
	
	/**
	 * Builds the minimal envelope of op code and session id, taking both from the caller rather
	 * than from CustomApplication.
	 */
	public static String getBaseRequestInfo(int option,String sid)
	{
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", option);
		    json.put("sid", sid);
		    value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 附近城市
	 * @param geo
	 * @param oderType
	 * @param pt
	 * @param pageSize
	 * @param lastId
	 * @param location
	 * @return
	 */
	public static String getHomeCityRequestInfo(String geo,String oderType,String pt,int pageSize,String lastId,LocationItem location)
	{	
		String value = null;
		JSONObject json = new JSONObject();
		Geohash geohash=new Geohash();
		try {
			 // The op is fixed at 611, and the city comes from location.sCityCode, an int, so
			 // location must be non-null. A null location throws NullPointerException, which the
			 // JSONException catch does not handle.
			 json.put("op",611);
			 json.put("cityValue",location.sCityCode);
		     json.put("po", oderType);
		     json.put("pt", pt);
		     json.put("ps", pageSize);
		     // lastId is sent as a JSON string under "pv", while most other list builders send pv
		     // as a number.
		     json.put("pv", lastId);
		     value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static String getChangeNameRequestInfo(int option,String sid,String sName)
	{
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", option);
		    json.put("sid", sid);
		    json.put("name", sName);
		    value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Same shape as getChangeNameRequestInfo, plus the int sex field.
	 */
	public static String getChangeNameSexRequestInfo(int option,String sid,String sName,int sex)
	{
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", option);
		    json.put("sid", sid);
		    json.put("name", sName);
		    json.put("sex", sex);	
		    value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * Needs no session id; only the op code and the phone number are sent.
	 */
	public static String getSmsRequestInfo(int option,String sPhone)
	{
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", option);
		    json.put("phone", sPhone);
		    value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Pairs the phone with the code the user entered; no session id is included.
	 */
	public static String getFindPassRequestInfo(int option,String sPhone,String code)
	{
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", option);
		    json.put("phone", sPhone);
		    json.put("code", code);
		    value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static String getResetPassRequestInfo(int option,String sid,String pass)
	{
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", option);
		    json.put("sid", sid);
		    // The plain password argument is never placed in the JSON. What AppDefine.PassSHA1
		    // returns is sent under "newpass" instead.
		    json.put("newpass", AppDefine.PassSHA1(pass));
		    value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static String getRegInfo(int option,String account,String pass,String sCode)
	{
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", option);
		    // The password goes through AppDefine.PassSHA1, as in getLoginInfo and
		    // getResetPassRequestInfo.
		    json.put("pass", AppDefine.PassSHA1(pass));
		    json.put("phone", account);
		    json.put("code", sCode);
		    value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static String getBindInfo(int option,String sid,int type,String sValue,String sCode)
	{
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", option);
		    json.put("sid", sid);
		    json.put("type", type);
		    json.put("value", sValue);
		    // The "code" key is added only when type equals 1. For any other type, only type and
		    // value identify what is being bound.
		    if (type == 1)
		    {
		    	json.put("code", sCode);
		    }
		    value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static String getLoginInfo(int option,int type,String name,String pass)
	{
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", option);
			json.put("type", type);
			// The password is passed through AppDefine.PassSHA1 before being sent, and "vn" is
			// fixed at 10.
			json.put("pass", AppDefine.PassSHA1(pass));
			json.put("account", name);
			json.put("vn", 10);
			value = json.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static String getSmsCodeLoginInfo(int option,int type,String name,String pass)
	{
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", option);
			json.put("type", type);
			// pass is sent exactly as given, with no PassSHA1 step, unlike getLoginInfo. The rest
			// of the shape, including vn 10, is the same.
			json.put("pass", pass);
			json.put("account", name);
			json.put("vn", 10);
			value = json.toString();	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Parses a reply envelope. It returns a populated ResultInfo, or null when the text is not
	 * valid JSON or lacks a required field.
	 */
	public static ResultInfo getResponseInfo(String sJson)
	{
		ResultInfo value = new ResultInfo();
		try {
			JSONObject json = new JSONObject(sJson);
			// "code", "data" and "message" are required. getInt and getString throw JSONException
			// when a key is absent, and the catch then discards the partly filled object.
			value.setStatus(json.getInt("code"));
			value.setData(json.getString("data"));
			// The message is run through DataUtil.Unicode2GBK before being stored.
			value.setMsg(DataUtil.Unicode2GBK(json.getString("message")));
			// "op" is optional. When it is absent, setOption is simply not called.
			if (json.has("op"))
			{
				value.setOption(json.getInt("op"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			value = null;
		}
		return value;
	}
	
	//第三方登录
	public static String getTripartiteLoginInfo(UserInfo userInfo){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			// The op, type and vn all come from the UserInfo. The user's icon value fills "pass"
			// and the note value fills "account", using the same keys as password login.
			json.put("op",userInfo.getOp());
			json.put("type",userInfo.getType());
			json.put("pass", userInfo.getUserIcon());
			json.put("account", userInfo.getUserNote());
			json.put("vn", userInfo.getVn());
			value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	//添加朋友圈动态
	public static String getAddFriendMomentsInfo(article mArticles){
		String value = null;
		JSONObject tmp = new JSONObject();
		JSONObject json = new JSONObject();
		try
		{
			// Every entry of the article's content map is copied under "content". The op comes
			// from the article, and the sid from the application singleton.
			Iterator<Entry<String,Object>> iter = mArticles.content.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String,Object> entry = (Map.Entry<String,Object>)iter.next();
				tmp.put(entry.getKey(),entry.getValue());
			}
			json.put("op", mArticles.op);
			json.put("sid",CustomApplication.getInstance().sSid);
			json.put("content",tmp);
		    value = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	} 
	
	//点赞，评论,删除
	public static String getShareAndCircleContentRequestInfo(int Id,boolean isShareId,int op){
	    // The same int Id is sent as either shareId or circleId, chosen by isShareId; exactly one
	    // of the two keys appears.
	    String value = null;
	    JSONObject json = new JSONObject();
	    try {
			json.put("op",op);
			json.put("sid",CustomApplication.getInstance().sSid);
			if (isShareId)
			{
				json.put("shareId",Id);
			}
			else
			{
				json.put("circleId",Id);
			}
	    	value = json.toString();
	    }
	    catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	public static String getShareSupportRequestInfo(int Id,int op,boolean isHome,int publishUserId){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op",op);
			json.put("sid",CustomApplication.getInstance().sSid);
			// userId carries the publisher's id, and isHome picks between shareId and circleId.
			json.put("userId",publishUserId);
			if (isHome)
			{
				json.put("shareId",Id);
			}
			else
			{
				json.put("circleId",Id);
			}
			value = json.toString();
	    }
	    catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	public static String getCommentSupportRequestInfo(int Id,int commentId,int op,boolean isHome,int publishUserId){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op",op);
			json.put("sid",CustomApplication.getInstance().sSid);
			if (isHome)
			{
				json.put("shareId",Id);
			}
			else
			{
				json.put("circleId",Id);
			}
			json.put("commentId",commentId);
			json.put("userId",publishUserId);
			// comUserId is the current user's id, read from CustomApplication.sUid at call time,
			// while userId is the publisher passed in.
			json.put("comUserId",CustomApplication.getInstance().sUid);
			value = json.toString();
	    }
	    catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	
	/**
	 * Identifies the comment only by its id; no share or circle id is included.
	 */
	public static String getCommentDeleteRequestInfo(int commentId,int op){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op",op);
			json.put("sid",CustomApplication.getInstance().sSid);
			json.put("commentId",commentId);
			value = json.toString();
	    }
	    catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	//通用列表请求
	public static String getListInfoRequestInfo(int op,int Id,String po,String pt,int pagesize,int pv,boolean isShare){
		// Generic paged list request: ps is the page size, pv the last value already loaded, and
		// pt and po are passed through unchanged. isShare selects whether Id is keyed as shareId
		// or circleId.
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op",op);
			json.put("sid",CustomApplication.getInstance().sSid);
			if (isShare)
			{
				json.put("shareId",Id);
			}
			else
			{
				json.put("circleId",Id);
			}
			json.put("ps",pagesize);
			json.put("pt", pt);
			json.put("pv", pv);
			json.put("po", po);
			value = json.toString();
	    }
	    catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	/**
	 * Same paging fields as getListInfoRequestInfo, but with no share or circle id.
	 */
	public static String getCommonListInfoRequestInfo(int op,String po,String pt,int pagesize,int pv){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op",op);
			json.put("sid",CustomApplication.getInstance().sSid);
			json.put("ps",pagesize);
			json.put("pt",pt);
			json.put("pv",pv);
			json.put("po",po);
			value = json.toString();
		}
	    catch (JSONException e) {
	    	e.printStackTrace();
	    }
	    return value;
	}
	
	//通用的评论请求
	public static String getAddCommentPostInfo(Map<String,Object> content,int op,int publicUserId){
		String value = null;
		JSONObject json = new JSONObject();
		JSONObject tmp = new JSONObject();
		try
		{
			// Every entry of the content map is nested under "content", and userId holds the
			// publisher's id.
			Iterator<Entry<String,Object>> iter = content.entrySet().iterator();
			while (iter.hasNext()) {
			    Map.Entry<String,Object> entry = (Map.Entry<String,Object>)iter.next();
			    tmp.put(entry.getKey(),entry.getValue());
			}
			json.put("op", op);
			json.put("sid",CustomApplication.getInstance().sSid);
			json.put("userId",publicUserId);
			json.put("content",tmp);
			value = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	

	//转发接口
	public static String getTransmitRequestInfo(Map<String,Object> content,int op){
		String value = null;
		JSONObject json = new JSONObject();
		JSONObject tmp = new JSONObject();
		try
		{
			// Same nesting as getAddCommentPostInfo, but with no userId field.
			Iterator<Entry<String,Object>> iter = content.entrySet().iterator();
			while (iter.hasNext()) {
			    Map.Entry<String,Object> entry = (Map.Entry<String,Object>)iter.next();
			    tmp.put(entry.getKey(),entry.getValue());
			}
			json.put("op", op);
			json.put("sid",CustomApplication.getInstance().sSid);
			json.put("content",tmp);
			value = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * 获得通讯录数据
	 * @return
	 */
	public static String getContactRequestInfo(){
	    String value = null;
	    JSONObject json = new JSONObject();
	    try {
			// The op code is fixed at 71; only op and the session id are sent.
			json.put("op",71);
			json.put("sid",CustomApplication.getInstance().sSid);
			value = json.toString();
	    }
	    catch (JSONException e) {
	    	e.printStackTrace();
	    }
	    return value;
	}
	
	public static String getAddShareInfo(int option,goods mGoods){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			 json.put("op",option);
		     json.put("sid", CustomApplication.getInstance().sSid);
		     json.put("title", mGoods.getTitle());
		     json.put("cityid", mGoods.getCityid());
		     json.put("type", mGoods.getType());
		     json.put("pic", mGoods.getUrls());
		     json.put("content", mGoods.getContent());
		     // Appending "" turns lat and lon into strings, so they are sent as JSON strings (30.5
		     // becomes "30.5"). Other builders send geoLat and geoLng as numbers.
		     json.put("lat", mGoods.getLat()+"");
		     json.put("lon", mGoods.getLon()+"");
		     json.put("geo", mGoods.getGeocode());
		     json.put("addr", mGoods.getAddr());
		     value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 对一件东西进行评价
	 * @param userId
	 * @param shareId
	 * @param star  星星数
	 * @param content
	 * @return
	 */
	
	public static String getEvaluateRequestInfo(int userId,int shareId,int star,String content){
		String value = null;
		JSONObject json = new JSONObject();
		try 
		{
			 // The op is fixed at 196, and the rating text is sent under "comment".
			 json.put("op",196);
			 json.put("sid", CustomApplication.getInstance().sSid);
			 json.put("comment", content);
			 json.put("shareId",shareId);
			 json.put("userId", userId);
			 json.put("star", star);
			 value = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * 请求关注信息
	 * @param type
	 * @param toUserId
	 * @return
	 */
	public static  String getFollowRequestInfo(int type,int toUserId){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			 // The op is fixed at 82; type and toUserId are passed straight through.
			 json.put("op",82);
			 json.put("sid", CustomApplication.getInstance().sSid);
			 json.put("type", type);
			 json.put("toUserId", toUserId);
			 value = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * 获得关注列表的信息
	 * @param type
	 * @param pageSize
	 * @param pt
	 * @param pv
	 * @param po
	 * @return
	 */
	public static String getAttentionListRequestInfo(int type,int pageSize,String pt,int pv,String po){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			 // The op is fixed at 81, with the same paging fields as the other list builders plus
			 // type.
			 json.put("op",81);
			 json.put("sid", CustomApplication.getInstance().sSid);
			 json.put("type", type);
			 json.put("ps",pageSize);
			 json.put("pt",pt);
			 json.put("pv",pv);
			 json.put("po", po);
			 value = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 获取朋友圈数据
	 * @param pagesize
	 * @param pt
	 * @param pv
	 * @param po
	 * @return
	 */
	
	public static String getFriendMomentsRequestInfo(int pagesize,String pt,int pv,String po){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			 json.put("op",351);
			 json.put("sid", CustomApplication.getInstance().sSid);
			 json.put("ps",pagesize);
		     json.put("pt",pt);
		     json.put("pv",pv);
		     json.put("po",po);
		     // The feed is scoped to the current user by adding CustomApplication.sUid as userId.
		     json.put("userId",CustomApplication.getInstance().sUid);
		     value = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * Circle-only variant: the id is always sent as circleId, together with the publisher's
	 * userId.
	 */
	public static String getCircleSupportRequestInfo(int circleId,int op,int publishUserId){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op",op);
			json.put("sid",CustomApplication.getInstance().sSid);
			json.put("circleId",circleId);
			json.put("userId",publishUserId);
			value = json.toString();
	    }
	    catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	/**
	 * 意见反馈
	 * @param content
	 * @return
	 */
	public static String getIdeaBackRequestInfo(String content){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			// The op is fixed at 86, and the feedback text is sent under "content".
			json.put("op",86);
			json.put("sid",CustomApplication.getInstance().sSid);
			json.put("content",content);	
			value = json.toString();
		} catch (JSONException e) {	
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * 获取个人主页信息
	 * @param uId
	 * @param name
	 * @param op
	 * @param pagesize
	 * @param pt
	 * @param pv
	 * @param po
	 * @param isNeed
	 * @return
	 */
	public static String getPersonHomePagerRequestInfo(int uId,String name,int op,int pagesize,String pt,int pv,String po,boolean isNeed){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op",op);
		    json.put("sid",CustomApplication.getInstance().sSid);
		    json.put("uid",uId);
		    json.put("name",name);
		    // The paging fields are added only when isNeed is true. Otherwise the request carries
		    // just op, sid, uid and name.
		    if (isNeed)
		    {
		    	json.put("ps",pagesize);
		    	json.put("pt",pt);
		    	json.put("pv",pv);
		    	json.put("po",po);
		    }
		    value = json.toString();
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
	    return value;
	}
	
	public static String getPositionInfoRequestInfo(LocationItem location){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op",87);
			json.put("sid", CustomApplication.getInstance().sSid);
			json.put("geoLat", location.lat);
			json.put("geoLng", location.lng);
			json.put("geoCode", location.sGeoCode);
			// "addr" carries location.sCityName, not a street address, and geoCode is the geohash
			// already stored in the item.
			json.put("addr",location.sCityName);
			value = json.toString();
		}
		catch (JSONException e) {
	    	e.printStackTrace();
	    }
	    return value;
	}
	
	public static String getServerDefaultInfoRequestInfo(AllSet allset){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			// With no stored AllSet, every time_* field is sent as 0. The op is 800 in both
			// branches.
			if(allset == null){
				json.put("op",800);
				json.put("time_file_up_uri",0);
				json.put("time_file_down_uri",0);
				json.put("time_face_uri",0);
				json.put("time_goods_max_report",0);
				json.put("time_circle_max_report",0);
				json.put("time_home_adv_uri",0);
			}else {
				json.put("op",800);
				json.put("time_file_up_uri",allset.getFile_up_uri_time());
				json.put("time_file_down_uri",allset.getFile_down_uri_time());
				json.put("time_face_uri",allset.getFace_uri_time());
				json.put("time_goods_max_report",allset.getGoods_max_report_time());
				json.put("time_circle_max_report",allset.getCircle_max_report_time());
				json.put("time_home_adv_uri",allset.getHome_adv_uri_time());
			}
			value = json.toString();
		}
		catch (JSONException e) {
	    	e.printStackTrace();
	    }
	    return value;
	}
	
	public static String getDvDataFromNetRequestInfo(LocationItem location){
		String value = null;
		JSONObject json = new JSONObject();
		Geohash geohash=new Geohash();
		try {
			// Sends only the city code under "cityValue"; no session id is included.
			json.put("op",601);
			json.put("cityValue", location.sCityCode);
			value = json.toString();
		}
		catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	
	public static String getSendReportRequestInfo(int op,int repotType,int id,String reportReason){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op",op);
			json.put("sid",CustomApplication.getInstance().sSid);
			// repotType picks the key for id: 1 gives circleId, 2 gives shareId and 3 gives
			// userId. Any other value sends no id at all, but reasonList is still added.
			switch(repotType)
			{
			case 1:
				json.put("circleId", id);
				break;
			case 2:
				json.put("shareId", id);
				break;
			case 3:
				json.put("userId", id);
				break;
			}
			json.put("reasonList", reportReason);
			value = json.toString();
		}
		catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	
	public static String lockOrUnLockGoodsRequestInfo(int op,int shareId){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			// The same builder serves both lock and unlock. Only the caller's op tells them apart.
			json.put("op",op);
			json.put("sid",CustomApplication.getInstance().sSid);
			json.put("shareId", shareId);
			value = json.toString();
		}
		catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	
	/**
	 * 获取附近的商品
	 * @param location
	 * @param po
	 * @param pt
	 * @param pageSize
	 * @param lastValue
	 * @return
	 */
	public static String getNearGoodsRequestInfo(BDLocation location,String po,String pt,int pageSize,int lastValue){
		String value = null;
		JSONObject json = new JSONObject();
		Geohash geohash=new Geohash();
		// The coordinates come straight from the BDLocation. A NaN or infinite value makes put
		// throw JSONException, and the method then returns null.
		double lat = location.getLatitude();
		double lon = location .getLongitude();
		try {
			json.put("op",201);
		    json.put("geoLat", lat);
		    json.put("sid", CustomApplication.getInstance().sSid);
		    json.put("geoLng", lon);
		    // The geohash is computed here from lat and lon, not taken from a stored value.
		    json.put("geoCode",geohash.encode(lat, lon));
		    json.put("po", po);
		    json.put("pt", pt);
		    json.put("ps", pageSize);
		    json.put("pv", lastValue);
		    value = json.toString();
		}
		catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	/**
	 * 附近的人
	 * @param location
	 * @param po
	 * @param pt
	 * @param ps
	 * @param pv
	 * @param searchType
	 * @return
	 */
	
	public static String getNearPeopleRequestInfo(LocationItem location,String po,String pt,int ps,int pv,int searchType){
		String value = null;
		JSONObject json = new JSONObject();
		Geohash geohash=new Geohash();
		double lat = location.lat;
		double lon = location.lng;
		try {
			json.put("op",211);
		    json.put("sid", CustomApplication.getInstance().sSid);
		    json.put("geoLat", lat);
		    json.put("geoLng", lon);
		    json.put("geoCode",geohash.encode(lat, lon));
		    // searchType is sent under the key "sex", and the geohash is encoded from the
		    // LocationItem's lat and lng.
		    json.put("sex",searchType);
		    json.put("pv", pv);
		    json.put("po", po);
		    json.put("pt", pt);
		    json.put("ps", ps);
		    value = json.toString();
		} 
		catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	public static String getUserBaseInfo(int uId, int type){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			// The op is fixed at 35; the target user id and type are sent with the caller's
			// session.
			json.put("op",35);
			json.put("userId", uId);
			json.put("type", type);
			json.put("sid", CustomApplication.getInstance().sSid);
			value = json.toString();
		}
		catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	
	public static String getAllCommentRequestInfo(String oderType,String pt,int pageSize,int lastTimeId){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			// The op is fixed at 61, and lastTimeId is sent as "pv" for paging.
			json.put("op",61);
			json.put("pv", lastTimeId);
			json.put("po", oderType);
			json.put("pt", pt);
			json.put("ps", pageSize);
			json.put("sid", CustomApplication.getInstance().sSid);
			value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static String getShareGoodsRequestInfo(int shareId,int userId){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			// The op is fixed at 195 and carries both the share id and its owner's id.
			json.put("op",195);
			json.put("sid", CustomApplication.getInstance().sSid);
			json.put("shareId", shareId);
			json.put("userId", userId);
			value = json.toString();
		}
		catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	public static String getDeleteGoodsAndCircleRequestIndo(int Id,boolean isGoods,int op){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			// isGoods picks shareId or circleId for Id, as in getShareAndCircleContentRequestInfo.
			json.put("op", op);
			json.put("sid", CustomApplication.getInstance().sSid);
			if(isGoods)
			{
				json.put("shareId", Id);
			}
			else
			{
				json.put("circleId",Id);
			}
			value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static String getdeleteGoodsOrCircleCommentInfoRequestInfo(int Id,boolean isGoods,int op,int commentId){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", op);
			json.put("sid", CustomApplication.getInstance().sSid);
			if(isGoods)
			{
				json.put("shareId", Id);
			}
			else
			{
				json.put("circleId",Id);
			}
			// commentId is added after the share or circle id, so a comment is located by its
			// parent and its own id.
			json.put("commentId", commentId);
			value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	public static String getPraiseListRequestInfo(){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			// The op is fixed at 801; only op and the session id are sent.
			json.put("op",801);
			json.put("sid",CustomApplication.getInstance().sSid);
			value = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static String getAttentionRequestInfo(int pageSize,int pv){
		String value = null;
		JSONObject json = new JSONObject();
		try {
			// The op is fixed at 641, with only page size and last value; no pt or po is sent.
			json.put("op",641);
			json.put("sid",CustomApplication.getInstance().sSid);
			json.put("ps", pageSize);
			json.put("pv", pv);
			value = json.toString();
		}
		catch (JSONException e) {
	    	e.printStackTrace();
	    }
		return value;
	}
	
	
	/**
	 * 首页面搜索
	 * @param text
	 * @param po
	 * @param ps
	 * @param pv
	 * @return
	 */
	public static String getSearchContent(String text,String po,int ps,int pv){
		String value = null;
		JSONObject json = new JSONObject();
		try {
				// Unlike the other builders, this one catches every Exception silently, so a
				// failure returns null and prints no stack trace.
				json.put("op",202);
				json.put("sid", CustomApplication.getInstance().sSid);
				json.put("content", text);
				json.put("ps", ps);
				json.put("pv", pv);
				value = json.toString();
		}
		catch (Exception e) {
		}
		return  value;
	}
}
