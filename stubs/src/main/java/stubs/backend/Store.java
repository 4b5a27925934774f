// Stand-in for the app's backend, written from the app's callers: the in-memory store (data lasts
// for one run) and the dispatcher on the request's op. Replies are {"op","code","message","data"}.
// New users also get an XMPP account (user = uid, password XMPP_PASSWORD, service "sdbl") by
// in-band registration at the host and port of the system properties share.xmpp.host (default
// 127.0.0.1) and share.xmpp.port (default 5222); messages that the server kept for an account of
// that name from an earlier run are purged. A follow, a comment, a praise, a give and a
// receipt send the user they concern a notice there, from the acting user's account: the
// XmppMsgInfo JSON {memo: marker, user: {userId, name, url}} that the app's PushService reads.
// Op 800's home_adv_uri names the image files of the system property share.home.adv (paths,
// comma-separated), which Backend serves at /get/NAME.
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.net.SocketFactory;

final class Store {

    /** Ops answered without a session: the app sends them logged out too. */
    private static final Set<Integer> NO_SID = Set.of(1, 2, 91, 152, 153, 154, 351, 501, 601, 611, 800);
    /** List ops whose "load more" sends "gt" with the last row's id. */
    private static final Set<Integer> NEXT_GT = Set.of(81, 85, 154, 165, 363, 364);
    /** List ops that read -1300 for an empty first page. */
    private static final Set<Integer> EMPTY_1300 = Set.of(61, 71, 81, 85, 152, 153, 160, 161, 162, 165, 202, 211, 361, 362, 364);
    /** List ops that read -1 for a refresh with nothing newer. */
    private static final Set<Integer> NOTHING_NEWER = Set.of(61, 201, 351);
    /**
     * A fixed radius in kilometres used by near(); the real service's rule for "nearby" is not
     * reproduced, only this distance-or-same-city test.
     */
    private static final double NEAR_KM = 50;
    /** Settings of op 800: their values (null: the names of the share.home.adv files) and the time they were set. */
    private static final Object[][] SETTINGS = {
            {"file_up_uri", "http://upload.share.example:8090/up/"},
            {"file_down_uri", "http://media.example:9080/get/"},
            {"face_uri", "http://media.example:9080/get/"},
            {"home_adv_uri", null},
            {"goods_max_report", 5},
            {"circle_max_report", 5}};

    static final class User {
        int uid, sex = 1, cityValue;
        long birthday, timeIn, posTime;
        double lat, lng;
        boolean located;
        String pass = "", name = "", account = "", sign = "", hobby = "", jobName = "", cityName = "", photos = "",
                faceUri = "", geoCode = "", city = "";
        final Map<Integer, String> binds = new LinkedHashMap<>();
    }

    /** A share (goods) or a circle post. */
    static final class Item {
        int id, userId, cityValue, typeValue, nPic, status = 1, toUserId, star, nRead;
        boolean circle, deleted;
        long timeIn;
        double lat, lng;
        String content = "", photos = "", geoCode = "", geoName = "", extend = "", recvComment = "";
    }

    /**
     * A follow (f), comment (sc/cc), praise (sp/cp and scp/ccp for comments), forward (sf/cf),
     * report (r98/r198/r375) or feedback (fb). target is the item, comment or user it is about.
     */
    static final class Rec {
        int id, target, uid, to;
        String kind, text = "";
        long time;
    }

    private final Random random = new SecureRandom();
    /**
     * Every setting carries this run's start time, so a time the app stored during an earlier run
     * never matches and op 800 sends the full settings again after each restart.
     */
    private final long settingsTime = now();
    private int nextId = 1;
    /**
     * SMS codes live only in this map: there is one per phone, a new op 501 replaces the old code,
     * and takeCode removes a code on its first match, so each code works once.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    /**
     * All data is held in these maps and lists and is lost when the process ends. Users, items and
     * records all draw their ids from the single counter nextId, so an id never repeats across
     * kinds within a run.
     */
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final List<Rec> recs = new ArrayList<>();
    private final List<Integer> newXmppUsers = new ArrayList<>();
    /** Notices to send once the reply is made: {from uid, to uid, body}. */
    private final List<Object[]> notices = new ArrayList<>();
    private final ExecutorService noticeSender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "notices");
        t.setDaemon(true);
        return t;
    });

    static JSONObject reply(int op, int code, String message, Object data) {
        JSONObject o = new JSONObject();
        o.put("op", op);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    private static JSONObject ok(int op, Object data) {
        return reply(op, 0, "ok", data);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Waits until the notices of the requests answered so far are sent or dropped. */
    void awaitNotices() throws Exception {
        // noticeSender has a single thread, so this empty task runs only after every notice queued
        // before it. get waits at most 30 s and then throws TimeoutException.
        noticeSender.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    JSONObject handle(JSONObject q) {
        JSONObject r;
        List<Integer> created;
        synchronized (this) {
            int op = q.getIntValue("op");
            User me = sessions.get(q.getString("sid"));
            if (me == null && !NO_SID.contains(op) && op != 151) {
                r = reply(op, -10, "请先登录", "");
            } else {
                try {
                    r = dispatch(op, q, me);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    r = reply(op, -1, String.valueOf(e), "");
                }
            }
            created = new ArrayList<>(newXmppUsers);
            newXmppUsers.clear();
            for (Object[] n : notices) {
                noticeSender.execute(() -> sendNotice((int) n[0], (int) n[1], (String) n[2]));
            }
            notices.clear();
        }
        // Accounts are registered outside the lock, after the reply is built. A slow XMPP server
        // therefore delays only this reply, not other requests.
        for (int uid : created) {
            createXmppAccount(uid);
        }
        return r;
    }

    private JSONObject dispatch(int op, JSONObject q, User me) {
        JSONObject c = q.get("content") instanceof JSONObject ? q.getJSONObject("content") : null;
        Item it;
        User u;
        switch (op) {
            case 501: { // send an SMS code
                String phone = str(q, "phone");
                if (phone.isEmpty()) {
                    return reply(op, -1, "手机号为空", "");
                }
                // Instead of being sent by SMS, the six-digit code is printed and kept for
                // lastSmsCode. For example, a draw of 42 becomes "000042".
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return ok(op, "");
            }
            case 1: { // register
                String phone = str(q, "phone");
                if (!takeCode(phone, str(q, "code"))) {
                    return reply(op, -1, "验证码错误", "");
                }
                if (phone.isEmpty() || byBind(1, phone) != null) {
                    return reply(op, -1, "该手机号已注册", "");
                }
                u = newUser(phone, 1, phone);
                u.pass = str(q, "pass");
                return ok(op, session(u, false));
            }
            case 2: { // login by password, SMS code or third party
                int type = q.getIntValue("type");
                String account = str(q, "account");
                u = type == 1 || type == 2 ? byBind(1, account) : byBind(type, account);
                if (type == 1 && (u == null || !u.pass.equalsIgnoreCase(str(q, "pass")))) {
                    return reply(op, -1, "账号或密码错误", "");
                } else if (type == 2 && (u == null || !takeCode(account, str(q, "pass")))) {
                    return reply(op, -1, "验证码错误", "");
                } else if (type >= 100 && type <= 102 && !account.isEmpty()) {
                    if (u == null) {
                        u = newUser(account, type, account);
                        u.faceUri = str(q, "pass");
                    }
                } else if (type != 1 && type != 2) {
                    return reply(op, -1, "不支持的登录方式", "");
                }
                return ok(op, session(u, true));
            }
            case 91: { // check the SMS code for a password reset
                String phone = str(q, "phone");
                u = byBind(1, phone);
                if (u == null || !takeCode(phone, str(q, "code"))) {
                    return reply(op, -1, u == null ? "该手机号未注册" : "验证码错误", "");
                }
                return ok(op, session(u, false));
            }
            case 93:
                me.pass = str(q, "newpass");
                return ok(op, "");
            case 99:
                sessions.remove(q.getString("sid"));
                return ok(op, "");
            case 23: {
                JSONArray a = new JSONArray();
                me.binds.forEach((type, value) -> a.add(obj("type", type, "value", value)));
                return ok(op, a);
            }
            case 21:
            case 22: { // bind; 22 takes the account over from its other user
                int type = q.getIntValue("type");
                String value = str(q, "value");
                if (value.isEmpty() || type != 1 && (type < 100 || type > 102)) {
                    return reply(op, -1, "绑定信息有误", "");
                }
                if (type == 1 && !str(q, "code").equals(smsCodes.get(value))) {
                    return reply(op, -1, "验证码错误", "");
                }
                u = byBind(type, value);
                if (u != null && u != me) {
                    if (op == 21) {
                        return reply(op, -1102, "该账号已绑定其他用户", "");
                    }
                    u.binds.remove(type);
                }
                me.binds.put(type, value);
                if (type == 1) {
                    me.account = value;
                    smsCodes.remove(value);
                }
                return ok(op, "");
            }
            case 31: // own profile; PersonalHomePager also sends uid and name
            case 51:
                u = q.containsKey("uid") ? users.get(q.getIntValue("uid")) : me;
                return u == null ? reply(op, -1300, "用户不存在", "") : ok(op, profile(u, me));
            case 32:
                if (c != null) {
                    for (String k : new String[]{"sex", "cityValue", "birthday"}) {
                        if (c.containsKey(k)) {
                            long v = c.getLongValue(k);
                            if (k.equals("sex")) me.sex = (int) v;
                            else if (k.equals("cityValue")) me.cityValue = (int) v;
                            else me.birthday = v;
                        }
                    }
                    me.cityName = c.containsKey("cityName") ? str(c, "cityName") : me.cityName;
                    me.sign = c.containsKey("sign") ? str(c, "sign") : me.sign;
                    me.jobName = c.containsKey("jobName") ? str(c, "jobName") : me.jobName;
                    me.hobby = c.containsKey("hobby") ? str(c, "hobby") : me.hobby;
                    me.photos = c.containsKey("photos") ? str(c, "photos") : me.photos;
                }
                return ok(op, "");
            case 33:
                me.faceUri = str(q, "url");
                return ok(op, "");
            case 34: {
                String name = str(q, "name").trim();
                if (name.isEmpty()) {
                    return reply(op, -1, "昵称为空", "");
                }
                for (User o : users.values()) {
                    if (o != me && o.name.equals(name)) {
                        return reply(op, -1101, "该昵称已使用", "");
                    }
                }
                me.name = name;
                if (q.containsKey("sex")) {
                    me.sex = q.getIntValue("sex");
                }
                return ok(op, "");
            }
            case 71: {
                JSONArray a = new JSONArray();
                for (User o : users.values()) {
                    if (follows(me.uid, o.uid) && follows(o.uid, me.uid)) {
                        a.add(obj("uid", o.uid, "faceUri", o.faceUri, "name", o.name, "type", 4));
                    }
                }
                return a.isEmpty() ? reply(op, -1300, "还没有好友", "") : ok(op, a);
            }
            case 81:
            case 85: { // the users I follow (81) or who follow me (85)
                List<JSONObject> rows = new ArrayList<>();
                for (Rec f : recs) {
                    if (f.kind.equals("f") && (op == 81 ? f.uid : f.target) == me.uid) {
                        User o = users.get(op == 81 ? f.target : f.uid);
                        rows.add(obj("dataId", f.id, "friendUserId", o.uid, "faceUri", o.faceUri, "name", o.name,
                                "type", follows(o.uid, me.uid) && follows(me.uid, o.uid) ? 4 : 1, "sex", o.sex,
                                "sign", o.sign, "birthday", o.birthday));
                    }
                }
                return page(op, q, rows, "dataId");
            }
            case 82: {
                int to = q.getIntValue("toUserId");
                Rec f = find("f", to, me.uid);
                if (q.getIntValue("type") == 1) {
                    if (!users.containsKey(to) || to == me.uid) {
                        return reply(op, -1, "用户不存在", "");
                    }
                    if (f == null) {
                        add("f", to, me.uid, 0, "");
                        notice(to, "@!follow!@", me);
                    }
                } else if (f != null) {
                    recs.remove(f);
                }
                return ok(op, "");
            }
            case 86:
                add("fb", 0, me.uid, 0, str(q, "content"));
                return ok(op, "");
            case 87:
                locate(me, q);
                me.city = str(q, "addr");
                return ok(op, "");
            case 98:
            case 198:
            case 375: {
                int target = q.getIntValue(op == 98 ? "userId" : op == 198 ? "shareId" : "circleId");
                if (op == 98 ? !users.containsKey(target) : item(target, op == 375) == null) {
                    return reply(op, -1, "举报对象不存在", "");
                }
                if (str(q, "reasonList").isEmpty()) {
                    return reply(op, -1, "请选择举报原因", "");
                }
                Rec r = find("r" + op, target, me.uid);
                if (r == null) {
                    r = add("r" + op, target, me.uid, 0, "");
                }
                r.text = str(q, "reasonList");
                return ok(op, "");
            }
            case 800:
                return ok(op, settings(q));
            case 801: {
                JSONObject o = new JSONObject();
                String[][] keys = {{"share", "sp"}, {"share_comment", "scp"}, {"circle", "cp"}, {"circle_comment", "ccp"}};
                for (String[] k : keys) {
                    JSONArray a = new JSONArray();
                    for (Rec r : recs) {
                        if (r.kind.equals(k[1]) && r.uid == me.uid) {
                            a.add(r.target);
                        }
                    }
                    o.put(k[0], a);
                }
                return ok(op, o);
            }

            // shares
            case 101:
                if (c == null) {
                    return reply(op, -1, "内容为空", "");
                }
                it = newItem(me, false, c);
                it.lat = c.getDoubleValue("geoLat");
                it.lng = c.getDoubleValue("geoLng");
                it.cityValue = c.getIntValue("cityValue");
                it.typeValue = c.getIntValue("typeValue");
                return ok(op, "");
            case 103:
            case 302:
                it = item(q.getIntValue(op == 103 ? "shareId" : "circleId"), op == 302);
                if (it == null || it.userId != me.uid) {
                    return reply(op, -1, "无法删除", "");
                }
                it.deleted = true;
                return ok(op, "");
            case 151:
                it = item(q.getIntValue("shareId"), false);
                if (it == null) {
                    return reply(op, -1300, "物品不存在", "");
                }
                return reply(op, 0, me == null ? "未登录或已在其他客户端登录" : "ok", row(it));
            case 160:
            case 161:
            case 162:
            case 165: { // mine, given to me, my completed ones, a given user's
                int uid = op == 165 ? q.getIntValue("uid") : me.uid;
                return page(op, q, rows(false, s -> op == 161 ? s.toUserId == uid
                        : s.userId == uid && (op != 162 || s.status == 40)), "dataId");
            }
            case 190:
            case 191:
                it = item(q.getIntValue("shareId"), false);
                if (it == null || it.userId != me.uid || it.status != (op == 190 ? 1 : 2)) {
                    return reply(op, -1, "无法" + (op == 190 ? "锁定" : "解锁"), "");
                }
                it.status = op == 190 ? 2 : 1;
                return ok(op, "");
            case 195:
                it = item(q.getIntValue("shareId"), false);
                u = users.get(q.getIntValue("userId"));
                if (it == null || it.userId != me.uid || u == null || u == me || it.status == 10 || it.status == 40) {
                    return reply(op, -1, "无法分享该物品", "");
                }
                it.status = 10;
                it.toUserId = u.uid;
                notice(u.uid, "@!send_g!@", me);
                return ok(op, "");
            case 196:
                it = item(q.getIntValue("shareId"), false);
                if (it == null || it.toUserId != me.uid || it.status != 10) {
                    return reply(op, -1, "无法收取该物品", "");
                }
                it.status = 40;
                it.star = q.getIntValue("star");
                it.recvComment = str(q, "comment");
                notice(it.userId, "@!recv_g!@", me);
                return ok(op, "");
            case 201: {
                locate(me, q);
                return page(op, q, rows(false, s -> s.status != 2 && near(me, s.lat, s.lng, s.geoName)), "dataId");
            }
            case 611:
                return page(op, q, rows(false, s -> s.status != 2 && s.cityValue == q.getIntValue("cityValue")), "dataId");
            case 601: {
                // The city's "DV" cards: each poster's newest open share there.
                Map<Integer, Item> newest = new LinkedHashMap<>();
                for (Item dv : items.values()) {
                    if (!dv.deleted && !dv.circle && dv.status != 2 && dv.cityValue == q.getIntValue("cityValue")
                            && (!newest.containsKey(dv.userId) || newest.get(dv.userId).id < dv.id)) {
                        newest.put(dv.userId, dv);
                    }
                }
                JSONArray dvs = new JSONArray();
                for (Item dv : newest.values()) {
                    User poster = users.get(dv.userId);
                    dvs.add(obj("dvUid", poster.uid, "dvDataId", dv.id, "dvTimeIn", dv.timeIn, "dvContent", dv.content,
                            "dvFaceUrl", poster.faceUri, "dvGeoLat", dv.lat, "dvGeoLng", dv.lng, "photos", dv.photos,
                            "dvName", poster.name, "geoCode", dv.geoCode, "nComment", count("sc", dv.id),
                            "nPraise", count("sp", dv.id), "nAttention", count("f", poster.uid), "job", poster.jobName, "dvSex", poster.sex));
                }
                return ok(op, dvs);
            }
            case 202: {
                String text = str(q, "content").trim().toLowerCase();
                return page(op, q, rows(false, s -> s.status != 2 && !text.isEmpty()
                        && s.content.toLowerCase().contains(text)), "dataId");
            }
            case 211: {
                locate(me, q);
                int sex = q.getIntValue("sex");
                List<JSONObject> rows = new ArrayList<>();
                for (User o : users.values()) {
                    if (o != me && o.located && (sex == 2 || o.sex == sex)
                            && near(me, o.lat, o.lng, o.city.isEmpty() ? o.cityName : o.city)) {
                        rows.add(obj("userId", o.uid, "name", o.name, "faceUri", o.faceUri, "sex", o.sex, "sign", o.sign,
                                "birthday", o.birthday, "geoCode", o.geoCode, "geoLat", o.lat, "geoLng", o.lng, "time", o.posTime));
                    }
                }
                return page(op, q, rows, "userId");
            }

            // comments, praise and forwards: 1xx for shares, 3xx for circle posts
            case 111:
            case 311: {
                boolean circle = op == 311;
                it = c == null ? null : item(c.getIntValue(circle ? "circleId" : "shareId"), circle);
                if (it == null || str(c, "content").isEmpty()) {
                    return reply(op, -1, "评论失败", "");
                }
                add(circle ? "cc" : "sc", it.id, me.uid, c.getIntValue("toUserId"), str(c, "content"));
                notice(it.userId, circle ? "@!comment_c!@" : "@!comment_g!@", me);
                return ok(op, "");
            }
            case 121:
            case 312: {
                Rec r = rec(q.getIntValue("commentId"), op == 312 ? "cc" : "sc");
                it = r == null ? null : items.get(r.target);
                if (r == null || r.uid != me.uid && (it == null || it.userId != me.uid)) {
                    return reply(op, -1, "无法删除", "");
                }
                recs.remove(r);
                return ok(op, "");
            }
            case 112:
            case 122:
            case 321:
            case 322: {
                boolean circle = op > 300;
                it = item(q.getIntValue(circle ? "circleId" : "shareId"), circle);
                if (it == null) {
                    return reply(op, -1, "内容不存在", "");
                }
                if ((op == 112 || op == 321) && find(circle ? "cp" : "sp", it.id, me.uid) == null) {
                    notice(it.userId, circle ? "@!support_c!@" : "@!support_g!@", me);
                }
                return praise(op, circle ? "cp" : "sp", it.id, me, op == 112 || op == 321);
            }
            case 123:
            case 124:
            case 323:
            case 324: {
                boolean circle = op > 300;
                Rec r = rec(q.getIntValue("commentId"), circle ? "cc" : "sc");
                if (r == null) {
                    return reply(op, -1, "评论不存在", "");
                }
                return praise(op, circle ? "ccp" : "scp", r.id, me, op == 123 || op == 323);
            }
            case 113:
            case 331: { // a forward is also a circle post that carries the forwarded item in extend
                boolean circle = op == 331;
                it = c == null ? null : item(c.getIntValue(circle ? "circleId" : "shareId"), circle);
                if (it == null) {
                    return reply(op, -1, "转发失败", "");
                }
                add(circle ? "cf" : "sf", it.id, me.uid, 0, str(c, "content"));
                Item post = newItem(me, true, c);
                post.photos = "";
                post.nPic = 0;
                post.extend = obj("type", circle ? 2 : 1, "shareId", it.id, "photo", it.photos,
                        "content", it.content).toJSONString();
                return ok(op, "");
            }
            case 152:
            case 361: {
                boolean circle = op == 361;
                int target = q.getIntValue(circle ? "circleId" : "shareId");
                List<JSONObject> rows = new ArrayList<>();
                for (Rec r : recs) {
                    if (r.kind.equals(circle ? "cc" : "sc") && r.target == target) {
                        User by = users.get(r.uid);
                        User to = users.get(r.to);
                        rows.add(obj("dataId", r.id, "commentId", r.id, circle ? "circleId" : "shareId", target,
                                "content", r.text, "byUserId", by.uid, "byUserName", by.name, "byUserFaceUrl", by.faceUri,
                                "toUserId", to == null ? 0 : to.uid, "toUserName", to == null ? "" : to.name,
                                "toUserFaceUrl", to == null ? "" : to.faceUri, "nPraise", count(circle ? "ccp" : "scp", r.id),
                                "timeIn", r.time));
                    }
                }
                return page(op, q, rows, "dataId");
            }
            case 153:
            case 362:
            case 154:
            case 363: { // who praised, who forwarded
                boolean circle = op > 300;
                String kind = (circle ? "c" : "s") + (op == 153 || op == 362 ? "p" : "f");
                int target = q.getIntValue(circle ? "circleId" : "shareId");
                List<JSONObject> rows = new ArrayList<>();
                for (Rec r : recs) {
                    if (r.kind.equals(kind) && r.target == target) {
                        User by = users.get(r.uid);
                        rows.add(obj("dataId", r.id, circle ? "circleId" : "shareId", target, "userId", by.uid,
                                "userName", by.name, "userFaceUrl", by.faceUri, "byUserId", by.uid, "byUserName", by.name,
                                "byUserFaceUrl", by.faceUri, "content", r.text, "timeIn", r.time));
                    }
                }
                return page(op, q, rows, "dataId");
            }
            case 61: { // comments by others on my shares
                List<JSONObject> rows = new ArrayList<>();
                for (Rec r : recs) {
                    Item s = r.kind.equals("sc") ? item(r.target, false) : null;
                    if (s != null && s.userId == me.uid && r.uid != me.uid) {
                        User by = users.get(r.uid);
                        rows.add(obj("timeId", r.id, "commentId", r.id, "shareId", s.id, "photos", s.photos,
                                "userId", by.uid, "faceUri", by.faceUri, "name", by.name, "sex", by.sex,
                                "content", s.content, "memo", r.text));
                    }
                }
                return page(op, q, rows, "timeId");
            }

            // circle
            case 301:
                if (c == null) {
                    return reply(op, -1, "内容为空", "");
                }
                it = newItem(me, true, c);
                it.extend = str(c, "extend");
                return ok(op, "");
            case 351: // my posts and those of the users I follow; none for a guest
                return page(op, q, rows(true, s -> me != null && (s.userId == me.uid || follows(me.uid, s.userId))), "timeId");
            case 352:
                it = item(q.getIntValue("circleId"), true);
                if (it == null) {
                    return reply(op, -1300, "内容不存在", "");
                }
                it.nRead++;
                return ok(op, row(it));
            case 364: {
                int uid = q.getIntValue("uid");
                return page(op, q, rows(true, s -> s.userId == uid), "dataId");
            }
            default:
                return reply(op, -1, "unknown op " + op, "");
        }
    }

    // --- accounts

    private boolean takeCode(String phone, String code) {
        if (phone.isEmpty() || code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private User byBind(int type, String value) {
        for (User u : users.values()) {
            if (value.equals(u.binds.get(type))) {
                return u;
            }
        }
        return null;
    }

    private User newUser(String account, int bindType, String bindValue) {
        User u = new User();
        u.uid = nextId++;
        u.account = account;
        u.name = account;
        u.timeIn = now();
        u.binds.put(bindType, bindValue);
        users.put(u.uid, u);
        newXmppUsers.add(u.uid);
        return u;
    }

    /** A new session; it ends the user's earlier ones, as a login on another client does. */
    private JSONObject session(User u, boolean withUrl) {
        sessions.values().removeIf(v -> v == u);
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u);
        JSONObject o = obj("name", u.name, "uid", u.uid, "sid", sid);
        if (withUrl) {
            o.put("url", u.faceUri);
        }
        return o;
    }

    private JSONObject profile(User u, User me) {
        int nShareGoods = rows(false, s -> s.userId == u.uid).size();
        int nFriends = 0;
        int nScore = 0;
        for (User o : users.values()) {
            nFriends += follows(u.uid, o.uid) && follows(o.uid, u.uid) ? 1 : 0;
        }
        for (Item s : items.values()) {
            nScore += !s.deleted && !s.circle && s.userId == u.uid && s.status == 40 ? s.star : 0;
        }
        return obj("dataId", u.uid, "account", u.account, "name", u.name, "sex", u.sex, "cityValue", u.cityValue,
                "cityName", u.cityName, "sign", u.sign, "hobby", u.hobby, "jobName", u.jobName, "birthday", u.birthday,
                "timeIn", u.timeIn, "photos", u.photos, "faceUri", u.faceUri, "nFans", countFollow(u.uid, false),
                "nFollow", countFollow(u.uid, true), "nFriends", nFriends, "nShareGoods", nShareGoods,
                "nReported", count("r98", u.uid), "nScore", nScore, "levelName", "",
                "type", me != null && follows(me.uid, u.uid) ? 1 : 0);
    }

    private boolean follows(int from, int to) {
        return find("f", to, from) != null;
    }

    private int countFollow(int uid, boolean following) {
        int n = 0;
        for (Rec r : recs) {
            n += r.kind.equals("f") && (following ? r.uid : r.target) == uid ? 1 : 0;
        }
        return n;
    }

    /** Op 800: every setting, or "" when the app's stored times are all current. */
    private Object settings(JSONObject q) {
        JSONObject o = new JSONObject();
        boolean current = true;
        for (Object[] s : SETTINGS) {
            o.put((String) s[0], s[1] != null ? s[1] : String.join(",", ads().keySet()));
            o.put("time_" + s[0], settingsTime);
            // Each setting is compared against the app's matching time_ field. The full object is
            // sent if any of them differs or is missing, since a missing field reads as 0.
            current &= q.getLongValue("time_" + s[0]) == settingsTime;
        }
        return current ? "" : o;
    }

    // --- shares and circle posts

    private Item newItem(User me, boolean circle, JSONObject c) {
        Item it = new Item();
        it.id = nextId++;
        it.circle = circle;
        it.userId = me.uid;
        it.timeIn = now();
        it.content = str(c, "content");
        it.photos = str(c, "photos");
        it.nPic = it.photos.isEmpty() ? 0 : it.photos.split(",").length;
        it.geoCode = str(c, "geoCode");
        it.geoName = str(c, "geoName");
        items.put(it.id, it);
        return it;
    }

    private Item item(int id, boolean circle) {
        Item it = items.get(id);
        return it == null || it.deleted || it.circle != circle ? null : it;
    }

    private List<JSONObject> rows(boolean circle, Predicate<Item> filter) {
        List<JSONObject> rows = new ArrayList<>();
        for (Item it : items.values()) {
            if (!it.deleted && it.circle == circle && filter.test(it)) {
                rows.add(row(it));
            }
        }
        return rows;
    }

    /** One row with every key any caller reads for a share or a circle post. */
    private JSONObject row(Item it) {
        User u = users.get(it.userId);
        String kind = it.circle ? "c" : "s";
        JSONObject o = obj("dataId", it.id, "timeId", it.id, it.circle ? "circleId" : "shareId", it.id,
                "userId", it.userId, "content", it.content, "photos", it.photos, "nPic", it.nPic,
                "geoCode", it.geoCode, "geoName", it.geoName, "cityName", it.geoName, "cityValue", it.cityValue,
                "geoLat", it.lat, "geoLng", it.lng, "typeValue", it.typeValue, "status", it.status,
                "toUserId", it.toUserId, "nStarByRecv", it.star, "timeIn", it.timeIn, "nRead", it.nRead,
                "extend", it.extend, "nComment", count(kind + "c", it.id), "nPraise", count(kind + "p", it.id),
                "nForward", count(kind + "f", it.id), "nReported", count(it.circle ? "r375" : "r198", it.id));
        o.put("name", u.name);
        o.put("Name", u.name);
        o.put("faceUri", u.faceUri);
        o.put("faceUrl", u.faceUri);
        o.put("sex", u.sex);
        o.put("birthday", u.birthday);
        return o;
    }

    // --- nearby

    private void locate(User me, JSONObject q) {
        if (q.containsKey("geoLat") && q.containsKey("geoLng")) {
            me.lat = q.getDoubleValue("geoLat");
            me.lng = q.getDoubleValue("geoLng");
            me.geoCode = str(q, "geoCode");
            me.located = true;
            me.posTime = now();
        }
    }

    /** Within NEAR_KM of my position, or in my city. */
    private static boolean near(User me, double lat, double lng, String city) {
        String myCity = me.city.isEmpty() ? me.cityName : me.city;
        if (!city.isEmpty() && city.equals(myCity)) {
            return true;
        }
        if (!me.located) {
            return false;
        }
        double dLat = Math.toRadians(lat - me.lat);
        double dLng = Math.toRadians(lng - me.lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(me.lat)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        // This is the haversine distance with an Earth radius of 6371 km. For example, two points
        // 0.45° of latitude apart are about 50.04 km apart, which exceeds NEAR_KM, so they count
        // as near only when their city names match.
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) <= NEAR_KM;
    }

    // --- records

    private Rec add(String kind, int target, int uid, int to, String text) {
        Rec r = new Rec();
        r.id = nextId++;
        r.kind = kind;
        r.target = target;
        r.uid = uid;
        r.to = to;
        r.text = text;
        r.time = now();
        recs.add(r);
        return r;
    }

    private Rec find(String kind, int target, int uid) {
        for (Rec r : recs) {
            if (r.kind.equals(kind) && r.target == target && r.uid == uid) {
                return r;
            }
        }
        return null;
    }

    private Rec rec(int id, String kind) {
        for (Rec r : recs) {
            if (r.id == id && r.kind.equals(kind)) {
                return r;
            }
        }
        return null;
    }

    private int count(String kind, int target) {
        int n = 0;
        for (Rec r : recs) {
            n += r.kind.equals(kind) && r.target == target ? 1 : 0;
        }
        return n;
    }

    private JSONObject praise(int op, String kind, int target, User me, boolean on) {
        Rec r = find(kind, target, me.uid);
        if (on && r == null) {
            add(kind, target, me.uid, 0, "");
        } else if (!on && r != null) {
            recs.remove(r);
        }
        return ok(op, "");
    }

    // --- paging

    /**
     * Rows newest first. pv 0 gives the first page; otherwise "gt" gives the rows newer than pv and
     * "lt" (or "gt" for the NEXT_GT ops) the older ones. An empty page answers -1 for a refresh of
     * the NOTHING_NEWER ops, -1300 for a first page of the EMPTY_1300 ops, otherwise "".
     */
    private static JSONObject page(int op, JSONObject q, List<JSONObject> rows, String key) {
        int pv = q.getIntValue("pv");
        int ps = q.getIntValue("ps");
        boolean newer = pv > 0 && "gt".equals(q.getString("pt")) && !NEXT_GT.contains(op);
        rows.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue(key)).reversed());
        rows.removeIf(o -> pv > 0 && (newer ? o.getIntValue(key) <= pv : o.getIntValue(key) >= pv));
        List<JSONObject> page = ps > 0 && rows.size() > ps ? rows.subList(0, ps) : rows;
        if (!page.isEmpty()) {
            return ok(op, new JSONArray(new ArrayList<>(page)));
        } else if (newer && NOTHING_NEWER.contains(op)) {
            return reply(op, -1, "没有更新数据", "");
        } else if (pv == 0 && EMPTY_1300.contains(op)) {
            return reply(op, -1300, "暂无数据", "");
        }
        return ok(op, "");
    }

    // --- helpers

    private static String str(JSONObject o, String key) {
        String s = o == null ? null : o.getString(key);
        return s == null ? "" : s;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A notice to the user "to" about an action of "me", unless it is about their own share or post. */
    private void notice(int to, String memo, User me) {
        if (to != me.uid && users.containsKey(to)) {
            notices.add(new Object[]{me.uid, to,
                    obj("memo", memo, "user", obj("userId", me.uid, "name", me.name, "url", me.faceUri)).toJSONString()});
        }
    }

    /** The image files of share.home.adv by name, in order. */
    static Map<String, File> ads() {
        Map<String, File> ads = new LinkedHashMap<>();
        for (String path : System.getProperty("share.home.adv", "").split(",")) {
            if (!path.trim().isEmpty()) {
                File f = new File(path.trim());
                ads.put(f.getName(), f);
            }
        }
        return ads;
    }

    /** A connection to the XMPP server of share.xmpp.host and share.xmpp.port, with a 2 s connect timeout. */
    private static XMPPConnection xmpp() {
        String host = System.getProperty("share.xmpp.host", "127.0.0.1");
        int port = Integer.getInteger("share.xmpp.port", 5222);
        // The XMPP service name is always "sdbl" and does not depend on the host. The custom
        // socket factory exists only to add a 2 s connect timeout, so an absent XMPP server fails
        // quickly.
        ConnectionConfiguration config = new ConnectionConfiguration(host, port, "sdbl");
        config.setReconnectionAllowed(false);
        config.setSendPresence(false);
        config.setSocketFactory(new SocketFactory() {
            @Override
            public Socket createSocket() {
                return new Socket();
            }

            @Override
            public Socket createSocket(String h, int p) throws IOException {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(h, p), 2000);
                return s;
            }

            @Override
            public Socket createSocket(String h, int p, InetAddress local, int localPort) throws IOException {
                return createSocket(h, p);
            }

            @Override
            public Socket createSocket(InetAddress h, int p) throws IOException {
                return createSocket(h.getHostAddress(), p);
            }

            @Override
            public Socket createSocket(InetAddress h, int p, InetAddress local, int localPort) throws IOException {
                return createSocket(h.getHostAddress(), p);
            }
        });
        return new XMPPConnection(config);
    }

    /** In-band registration of the user's XMPP account; a failure is logged and passed over. */
    private static void createXmppAccount(int uid) {
        XMPPConnection connection = xmpp();
        try {
            connection.connect();
            try {
                // Every account gets the same literal password. sendNotice relies on this to log
                // in as the acting user.
                connection.getAccountManager().createAccount(String.valueOf(uid), "XMPP_PASSWORD");
                System.out.println("XMPP account created for " + uid);
            } catch (XMPPException e) {
                System.out.println("XMPP account for " + uid + " not created: " + e);
            }
            // The unavailable presence that disconnect sends is refused on a stream that has not
            // logged in, so the account logs in first.
            connection.login(String.valueOf(uid), "XMPP_PASSWORD", "backend");
            // Messages kept for an account of that name from an earlier run are not this user's:
            // the XEP-0013 purge (a set, which Smack's OfflineMessageManager does not send).
            OfflineMessageRequest purge = new OfflineMessageRequest();
            purge.setType(IQ.Type.SET);
            purge.setPurge(true);
            ask(connection, purge);
        } catch (Exception e) {
            System.out.println("XMPP account for " + uid + " not created: " + e);
        } finally {
            disconnect(connection);
        }
    }

    /**
     * Sends one notice as a chat message from the acting user's account; the server keeps it for a
     * user who is offline. A failure is logged and the notice dropped.
     */
    private static void sendNotice(int from, int to, String body) {
        XMPPConnection connection = xmpp();
        try {
            connection.connect();
            connection.login(String.valueOf(from), "XMPP_PASSWORD", "backend");
            connection.getChatManager().createChat(to + "@sdbl", null).sendMessage(body);
            // One round trip before the stream closes, so that the server has taken the message.
            DiscoverInfo ping = new DiscoverInfo();
            ping.setTo("sdbl");
            ask(connection, ping);
        } catch (Exception e) {
            System.out.println("XMPP notice from " + from + " to " + to + " dropped: " + e);
        } finally {
            disconnect(connection);
        }
    }

    /**
     * Disconnects on a thread of its own: Smack 3's disconnect can wait for ever on its reader
     * thread, which would hold up the reply or the notices after it.
     */
    private static void disconnect(XMPPConnection connection) {
        if (connection.isConnected()) {
            Thread t = new Thread(connection::disconnect, "xmpp-disconnect");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Sends the request and waits up to 5 s for its answer. */
    private static void ask(XMPPConnection connection, IQ request) {
        PacketCollector reply = connection.createPacketCollector(new PacketIDFilter(request.getPacketID()));
        connection.sendPacket(request);
        // nextResult returns null if no answer arrives within 5 s. The result is not checked, so a
        // missing answer only adds delay and never raises an error.
        reply.nextResult(5000);
        reply.cancel();
    }
}
