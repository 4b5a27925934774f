/*
 * Turns app model objects (profile, goods, ads, praises, followers, messages, settings,
 * notifications) into ContentValues and writes them through the ContentResolver to a per-table
 * content URI held in Confige. Each method builds a fresh ContentValues keyed by column names and
 * inserts it. The one exception is addMyselfValues, which first queries by u_uid and updates the
 * row if it already exists. The keys must match the columns the provider behind each URI expects,
 * so renaming a key changes which column receives the value. The only shared state is the static
 * counter i, which only addHomeValues advances and only for logging.
 */
package com.calnevan.share.commondb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.db.myself;
import com.calnevan.share.domain.Fans;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.model.Ad;
import com.calnevan.share.model.AllSet;
import com.calnevan.share.model.CircleCommentPraise;
import com.calnevan.share.model.CirclePraise;
import com.calnevan.share.model.DvModel;
import com.calnevan.share.model.DvPraise;
import com.calnevan.share.model.GoodsCommentPraise;
import com.calnevan.share.model.GoodsPraise;
import com.calnevan.share.model.MessageModel;
import com.calnevan.share.model.NotifacationModel;

public class ContentValuesUtils {
    /**
     * Copies a DV user record into the DV table. The whole map is printed to standard output
     * before the insert.
     */
    public static void addDvUser(DvModel dv, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("dvDataId", dv.getDvDataId());
        values.put("dvUid", dv.getDvUid());
        values.put("dvTimeIn", dv.getDvTimeIn());
        values.put("dvContent", dv.getDvContent());
        values.put("dvFaceUrl", dv.getDvFaceUrl());
        values.put("dvGeoLat", dv.getDvGeoLat());
        values.put("nPraise", dv.getnPraise());
        values.put("dvGeoLng", dv.getDvGeoLng());
        values.put("dvSex", dv.getDvSex());
        values.put("nComment", dv.getnComment());
        values.put("nAttention", dv.getnAttention());
        values.put("job", dv.getJob());
        values.put("dvName", dv.getDvName());
        values.put("geoCode", dv.getGeoCode());
        System.out.println("alllllll:" + values.toString());
        mContext.getContentResolver().insert(Confige.DV_URI, values);

    }

    /**
     * Stores an ad as just its dataId and adUrl pair.
     */
    public static void addAdUser(Ad ad, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("dataId", ad.getDataId());
        values.put("adUrl", ad.getAdUrl());
        mContext.getContentResolver().insert(Confige.AD_URI, values);

    }

    /**
     * Counts calls to addHomeValues since the class was loaded. It is not synchronized, and it
     * feeds only the log line, never the stored values.
     */
    static int i = 0;

    /**
     * Caches one home-feed goods entry in the GOODSENTITY table.
     */
    public static void addHomeValues(GoodsEntity entity, Context mContext) {
        ContentValues values = new ContentValues();
        values.put("nComment", entity.getnComment());// 评论的数目
        values.put("nPraise", entity.nPraise);// 点赞数目
        values.put("nForward", entity.nForward);// 转发数目
        values.put("content", entity.content);// 标题
        // The same key is put again below. ContentValues keeps the last value put for a key, so
        // the stored photos comes from getSimplePhotos(), not photos.toString().
        values.put("photos", entity.photos.toString());// 图片
        values.put("faceUri", entity.faceUri);// 头像
        values.put("sex", entity.sex);// 性别
        values.put("timeIn", entity.timeIn);// 时间
        values.put("name", entity.name);// 名字
        values.put("dataId", entity.id);// 商品id
        values.put("userId", entity.userId);// 用户id

        values.put("geoCode", entity.geoCode);// 地理编码

        // This block repeats the keys above with the same values, except photos. It also adds the
        // geoLat and geoLng pair the first block lacks. The resulting map holds each key once.
        values.put("nComment", entity.getnComment());// 评论的数目
        values.put("nPraise", entity.nPraise);// 点赞数目
        values.put("nForward", entity.nForward);// 转发数目
        values.put("content", entity.content);// 标题
        values.put("photos", entity.getSimplePhotos());// 图片
        values.put("faceUri", entity.faceUri);// 头像
        values.put("sex", entity.sex);// 性别
        values.put("timeIn", entity.timeIn);// 时间
        values.put("name", entity.name);// 名字
        values.put("dataId", entity.id);// 商品id
        values.put("userId", entity.userId);// 用户id
        values.put("geoCode", entity.geoCode);// 地理编码
        values.put("geoLat", entity.geoLat);// 商品地址纬度
        values.put("geoLng", entity.geoLng);// 商品地址经度

        // Logs the call number before incrementing it: the third call logs 2, then i becomes 3.
        Log.e("ContentValuesUtils", i + "yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy");
        i++;
        Log.e("ContentValuesUtils", values.toString());
        mContext.getContentResolver().insert(Confige.GOODSENTITY_URI, values);
    }

    /**
     * Saves the logged-in user's profile keyed by u_uid. A query decides between update and
     * insert, so repeated calls leave a single row per uid.
     */
    public static void addMyselfValues(myself myself, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("u_uid", myself.getUid());
        values.put("sid", myself.getSid());
        values.put("u_account", myself.getAccount());
        values.put("u_name", myself.getName());
        values.put("u_sex", myself.getSex());
        values.put("u_cityValue", myself.getCity());
        values.put("u_sign", myself.getSign());
        values.put("u_hobby", myself.getHobby());
        values.put("u_birthday", myself.getBirthday());
        values.put("u_ngoods", myself.getGoods());
        values.put("u_nattention", myself.getAttention());
        values.put("u_fans", myself.getFans());
        values.put("u_grade", myself.getGrade());
        values.put("u_url", myself.getUrl());
        values.put("u_photos", myself.getPhotos());
        values.put("job", myself.getJob());

        // The uid is concatenated with an empty string because selection arguments are strings.
        // With uid 42, the selection matches u_uid = '42'.
        Cursor cursor = mContext.getContentResolver().query(Confige.USERMODEL_URI, null, "u_uid=?",
                new String[] { myself.getUid() + "" }, null);

        // A null cursor is treated the same as no matching row, so a failed query falls through to
        // an insert.
        if (cursor != null && cursor.getCount() >= 1) {
            mContext.getContentResolver().update(Confige.USERMODEL_URI, values, "u_uid=?",
                    new String[] { myself.getUid() + "" });
        } else {// 如果数据库里面没有自己的数据
            // isFirstLogin is written only when the row is new, so an update leaves the stored
            // flag as it was. True is stored as 1 and false as 0.
            values.put("isFirstLogin", myself.getIsFirstLogin() ? 1 : 0);
            mContext.getContentResolver().insert(Confige.USERMODEL_URI, values);
        }
        // Closed after both branches, so the cursor is released whether the row was updated or
        // inserted.
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Stores a follower. f_uid holds the follower's uid, while id gets the current user's uid from
     * CustomApplication, which ties the row to whoever is logged in when it is called.
     */
    public static void addFansValues(Fans fans, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("dataId", fans.dataId);
        values.put("f_uid", fans.uid);
        values.put("name", fans.name);
        values.put("type", fans.type);
        values.put("faceUri", fans.faceUri);
        values.put("sign", fans.sign);
        values.put("sex", fans.sex);
        values.put("id", CustomApplication.getInstance().getUid());

        mContext.getContentResolver().insert(Confige.FANS_URI, values);
    }

    /**
     * Carries the same fields as addFansValues into the attention table. Here the other user's uid
     * goes to f_id and the current user's uid goes to uid. The column names differ from the fans
     * table, so the two methods cannot share a key set.
     */
    public static void addAttentionValues(Fans fans, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("dataId", fans.dataId);
        values.put("f_id", fans.uid);
        values.put("name", fans.name);
        values.put("type", fans.type);
        values.put("faceUri", fans.faceUri);
        values.put("sign", fans.sign);
        values.put("sex", fans.sex);
        values.put("uid", CustomApplication.getInstance().getUid());

        mContext.getContentResolver().insert(Confige.ATTENTION_URI, values);
    }

    /**
     * Records one praise on a goods item. The boolean is converted to 1 or 0 before storing.
     */
    public static void addGoodsPraise(GoodsPraise goodsPraise, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("dataId", goodsPraise.getgPraiseDataId());
        values.put("uid", goodsPraise.getgPraiseUid());
        values.put("guid", goodsPraise.getgPraiseGuid());
        values.put("ispraise", goodsPraise.isPraise() ? 1 : 0);

        mContext.getContentResolver().insert(Confige.GPRAISE_URI, values);
    }

    /**
     * Same layout as addGoodsPraise (dataId, uid, guid, ispraise as 1 or 0) but written to the
     * goods-comment praise table.
     */
    public static void addGoodsCommentPraise(GoodsCommentPraise goodsPraise, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("dataId", goodsPraise.getgCommentDataId());
        values.put("uid", goodsPraise.getgCommentPraiseUid());
        values.put("guid", goodsPraise.getgCommentGuid());
        values.put("ispraise", goodsPraise.isCommentIsPraise() ? 1 : 0);

        mContext.getContentResolver().insert(Confige.GCOMMENTPRAISE_URI, values);
    }

    public static void addCirclePraise(CirclePraise circlePraise, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("dataId", circlePraise.getCirclePraiseDataId());
        values.put("uid", circlePraise.getCirclePraiseUid());
        values.put("guid", circlePraise.getCirclePraiseGuid());
        // ispraise is put twice. The second put replaces this Boolean with 1 or 0, so the stored
        // form matches the other praise tables.
        values.put("ispraise", circlePraise.isCircleIsPraise());
        values.put("ispraise", circlePraise.isCircleIsPraise() ? 1 : 0);

        mContext.getContentResolver().insert(Confige.CPRAISE_URI, values);
    }

    /**
     * Same four columns as the other praise methods, written to the circle-comment praise table.
     */
    public static void addCircleCOmmentPraise(CircleCommentPraise circleCommentPraise, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("dataId", circleCommentPraise.getCircleCommentPraiseDataId());
        values.put("uid", circleCommentPraise.getCircleCommentPraiseUid());
        values.put("guid", circleCommentPraise.getCircleCommentPraiseGuid());
        values.put("ispraise", circleCommentPraise.isCircleCommentIsPraise() ? 1 : 0);

        mContext.getContentResolver().insert(Confige.CCOMMENTPRAISE_URI, values);
    }

    /**
     * uid comes in as a separate argument rather than from the message. It records the account the
     * row is filed under, apart from fromUserId and toUserId.
     */
    public static void addMessage(String uid, MessageModel message, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("uid", uid);
        values.put("fromUserId", message.getFromUserUid());
        values.put("toUserId", message.getToUserId());
        values.put("message", message.getMessage());
        values.put("messageType", message.getMessageType());
        values.put("sendTime", message.getSendTime());
        values.put("isCome", message.getIsCome());
        values.put("name", message.getName());
        values.put("faceUri", message.getFaceUri());

        mContext.getContentResolver().insert(Confige.MESSAGE_URI, values);
    }

    /**
     * Saves the settings snapshot. Each setting is paired with a column holding its time value.
     */
    public static void addAllSet(AllSet allSet, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("file_up_uri", allSet.getFile_up_uri());
        values.put("file_down_uri", allSet.getFile_down_uri());
        values.put("goods_max_report", allSet.getGoods_max_report());
        values.put("face_uri", allSet.getFace_uri());
        values.put("home_adv_uri", allSet.getHome_adv_uri());
        values.put("circle_max_report", allSet.getCircle_max_report());
        // 各项对应的时间
        values.put("file_up_uri_time", allSet.getFile_up_uri_time());
        values.put("file_down_uri_time", allSet.getFile_down_uri_time());
        values.put("goods_max_report_time", allSet.getGoods_max_report_time());
        values.put("face_uri_time", allSet.getFace_uri_time());
        values.put("home_adv_uri_time", allSet.getHome_adv_uri_time());
        values.put("circle_max_report_time", allSet.getCircle_max_report_time());

        // For the stranger view limit, the time column puts "time_" first instead of ending in
        // "_time". Any query must use time_circle_stranger_max_view exactly.
        values.put("time_circle_stranger_max_view", allSet.getCircle_stranger_max_view_time());
        values.put("circle_stranger_max_view", allSet.getCircle_stranger_max_view());

        mContext.getContentResolver().insert(Confige.ALLSET_URI, values);
    }

    public static void addNotification(NotifacationModel notifacationModel, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("uid", notifacationModel.getUid());
        // number is always 1 for a newly inserted notification, whatever the model holds.
        values.put("number", 1);
        values.put("type", notifacationModel.getType());
        values.put("fromUserId", notifacationModel.getFromUserId());
        values.put("notifacationStatus", notifacationModel.getNotifacationStatus());
        values.put("content", notifacationModel.getContent());
        values.put("time", notifacationModel.getTime());
        values.put("name", notifacationModel.getName());
        values.put("faceUri", notifacationModel.getFaceUri());
        values.put("xmppMsg", notifacationModel.getXmppMsg());

        mContext.getContentResolver().insert(Confige.NOTIFICATION_URI, values);
    }

    /**
     * Records a DV praise. Unlike the other praise methods, isPraise is put exactly as returned,
     * with no 1/0 conversion here.
     */
    public static void addDvPraise(DvPraise dvPraise, Context mContext) {
        ContentValues values = new ContentValues();

        values.put("dvDataId", dvPraise.getDvDateId());
        values.put("dvUid", dvPraise.getDvUid());
        values.put("uid", dvPraise.getUid());
        values.put("isPraise", dvPraise.isPraise());

        mContext.getContentResolver().insert(Confige.DV_PRAISE_URI, values);
    }

    // 发表页面保存
    public static void addpublishGoods(GoodsEntity goodsEntity, Context mContext) {
        // Saves a goods entry from the publish page. Unlike addHomeValues, it keeps cityName,
        // status, typeValue and nReported, and leaves out photos, nComment, userId and the
        // coordinates.
        ContentValues values = new ContentValues();

        values.put("faceUri", goodsEntity.getFaceUri());
        values.put("content", goodsEntity.getContent());
        values.put("cityName", goodsEntity.getCityName());
        values.put("geoCode", goodsEntity.getGeoCode());
        values.put("nPraise", goodsEntity.getnPraise());
        values.put("dataId", goodsEntity.getId());
        values.put("nForward", goodsEntity.getnForward());
        values.put("sex", goodsEntity.getSex());
        values.put("status", goodsEntity.getStatus());
        values.put("timeIn", goodsEntity.getTimeIn());
        values.put("typeValue", goodsEntity.getTypeValue());
        values.put("nReported", goodsEntity.getnReported());
        values.put("name", goodsEntity.getName());

        mContext.getContentResolver().insert(Confige.PUBLISH_GOODS_URI, values);
    }

    // 我的商品数目初始记录
    public static void addMygoodNum(int uid, Context mContext) {
        // Seeds the goods-count row for a user with number 0. Each call inserts a new row rather
        // than resetting an existing one.
        ContentValues values = new ContentValues();

        values.put("number", 0);
        values.put("uid", uid);

        mContext.getContentResolver().insert(Confige.MYGOODS_NUM_URI, values);
    }

}
