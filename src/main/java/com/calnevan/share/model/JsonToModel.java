/*
 * Turns a JSON array string into a list of GoodsEntity, one entry per array element and in the
 * same order, using fastjson. Each element's fields are read by key as Strings and passed straight
 * into the GoodsEntity constructor. The photos value is given both split into a list and as the
 * raw text.
 */
package com.calnevan.share.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.event.GoodsEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonToModel {
	public  static List<GoodsEntity> ParseUserModel(String data){
		List<GoodsEntity> list_items = new ArrayList<GoodsEntity>();
		JSONArray array = JSONArray.parseArray(data);
		for(int i = 0; i < array.size(); i++){
			JSONObject jsonObject = array.getJSONObject(i);
			//传入的字符串信息
			String photos = jsonObject.getString("photos");
			// If an element has no "photos" key, getString returns null and the photo list is
			// left empty.
			String[] sTmp = photos == null ? new String[0] : photos.split(",");
			// Arrays.asList returns a fixed-size list backed by the array, so add or remove on it
			// throws UnsupportedOperationException. For example, "a.jpg,b.jpg" becomes [a.jpg,
			// b.jpg]. An empty string "" yields a list with one empty element, not an empty list.
			List<String> phonesUrlList = Arrays.asList(sTmp); 
			String  faceUri = jsonObject.getString("faceUri");
			String  content = jsonObject.getString("content");
			String  cityName = jsonObject.getString("cityName");
			String  geoCode = jsonObject.getString("geoCode");
			String  geoLat = jsonObject.getString("geoLat");
			String  geoLng = jsonObject.getString("geoLng");
			// The id comes from the "dataId" key, not from a key named "id".
			String  id = jsonObject.getString("dataId");
			String  userId = jsonObject.getString("userId");
			String  nComment = jsonObject.getString("nComment");	
			String  nPraise = jsonObject.getString("nPraise");
			String  nForward = jsonObject.getString("nForward");
			String  nPic = jsonObject.getString("nPic");
			String  sex = jsonObject.getString("sex");
			String  status = jsonObject.getString("status");
			String  timeIn = jsonObject.getString("timeIn");
			String  typeValue = jsonObject.getString("typeValue");
			String  nReported = jsonObject.getString("nReported");
			String  name = jsonObject.getString("name");
			// Passes the split list and also the raw, unsplit photos string as the final argument.
			GoodsEntity  info = new GoodsEntity(faceUri, content, cityName, geoCode, geoLat, geoLng, id, userId, nComment, nPraise, nForward, nPic, sex, status, timeIn, typeValue, nReported, name, phonesUrlList,photos);
			list_items.add(info);
		}
	
		return list_items;
		
	} 
}
