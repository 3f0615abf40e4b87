/*
 * Stand-in for the app's server (used by the tests and the start command): the table from API
 * number to operation. Each entry reads the task's request fields, works on the Store and answers
 * the keys the task and its bean read. Where one number serves two tasks (see ApiNo), the entry
 * tells them apart by the request's fields. Error codes the screens check: 8000071 login needed,
 * 8000241 not enough credits, 80008012 / 80008013 no watch tickets, 8001032 not bought.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Api {

    interface Op {
        JSONObject run(Req r);
    }

    /** One request: its JSON fields, the session and user id, and an uploaded file if any. */
    static class Req {
        JSONObject q;
        String sid;
        String me;
        byte[] file;
        String fileName;

        String s(String k) {
            String v = q.getString(k);
            return v == null || v.isEmpty() ? null : v;
        }

        boolean has(String k) {
            return s(k) != null;
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(q.getString(k));
            } catch (Exception e) {
                return def;
            }
        }

        double num(String k) {
            try {
                return Double.parseDouble(q.getString(k));
            } catch (Exception e) {
                throw new Fail("8000400", "参数有误: " + k);
            }
        }

        String need(String k) {
            failIf(!has(k), "8000400", "缺少参数: " + k);
            return s(k);
        }
    }

    /** An answer with an error code instead of "AAAAAAA". */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Backend b;
    private final Store st;
    private final Map<String, Op> ops = new HashMap<String, Op>();

    /** Answers the request, or null for an unknown number. */
    JSONObject call(String apiNo, Req r) {
        Op op = ops.get(apiNo);
        if (op == null) {
            return null;
        }
        JSONObject out;
        try {
            out = op.run(r);
            out = out == null ? new JSONObject() : out;
            out.put("result", "AAAAAAA");
        } catch (Fail f) {
            out = o("result", f.code, "message", f.getMessage());
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JSONObject me(Req r) {
        JSONObject u = r.me == null ? null : st.get("user", "userId", r.me);
        failIf(u == null, "8000071", "请先登录");
        return u;
    }

    private static void failIf(boolean fail, String code, String message) {
        if (fail) {
            throw new Fail(code, message);
        }
    }

    private static JSONObject found(JSONObject rec) {
        failIf(rec == null, "8000404", "记录不存在");
        return rec;
    }

    private JSONObject user(String id) {
        return found(st.get("user", "userId", id));
    }

    /** A record of the user's own, or 8000404. */
    private JSONObject mine(Req r, String kind, String key, String reqKey) {
        return found(st.get(kind, key, r.s(reqKey), "userId", me(r).getString("userId")));
    }

    /** A new record from the listed request fields, owned by the user. */
    private JSONObject create(Req r, String kind, String idKey, String... keys) {
        JSONObject u = me(r);
        JSONObject rec = o("userId", u.getString("userId"), "nickName", u.getString("nickName"),
                "userLogo", u.getString("userLogo"), "createDate", now());
        set(rec, r, keys);
        return st.add(kind, idKey, rec);
    }

    private static JSONObject set(JSONObject rec, Req r, String... keys) {
        for (String k : keys) {
            if (r.q.get(k) != null) {
                rec.put(k, r.q.get(k));
            }
        }
        return rec;
    }

    private static void inc(JSONObject rec, String key, double by) {
        rec.put(key, n(rec.getDoubleValue(key) + by));
    }

    /** A whole amount as an integer ("30", not "30.0"). */
    private static Object n(double v) {
        return v == Math.rint(v) ? (Object) (long) v : (Object) v;
    }

    /** Sets or clears the user's relation to a record and moves its counters along. */
    private void toggle(Req r, String rel, String to, boolean on, JSONObject rec, String... counters) {
        if (st.set(rel, me(r).getString("userId"), to, on)) {
            for (String c : counters) {
                inc(rec, c, on ? 1 : -1);
            }
        }
    }

    /** Records whose keys equal request fields, as pairs record key, request key; absent, "" and "0" match all. */
    private List<JSONObject> match(String kind, Req r, String... pairs) {
        Object[] w = new Object[pairs.length];
        for (int i = 0; i < pairs.length; i += 2) {
            w[i] = pairs[i];
            w[i + 1] = "0".equals(r.s(pairs[i + 1])) ? null : r.s(pairs[i + 1]);
        }
        return st.where(kind, w);
    }

    /** Records where one of the keys contains the request's keyword. */
    private List<JSONObject> search(String kind, Req r, String... keys) {
        String word = r.s("keyword");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject rec : st.all(kind)) {
            for (String k : keys) {
                if (word == null || (rec.getString(k) != null && rec.getString(k).contains(word))) {
                    out.add(rec);
                    break;
                }
            }
        }
        return out;
    }

    private List<JSONObject> byIds(String kind, String key, List<String> ids) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String id : ids) {
            JSONObject rec = st.get(kind, key, id);
            if (rec != null) {
                out.add(rec);
            }
        }
        return out;
    }

    private boolean bought(String userId, String objectId) {
        return st.get("order", "userId", userId, "objectId", objectId, "status", "1") != null;
    }

    /** A copy for the answer, with the asking user's flags (true "isZan"/"isFocus" = not yet done, as the screens read them). */
    private JSONObject view(Req r, JSONObject rec) {
        JSONObject c = (JSONObject) JSON.parse(rec.toJSONString());
        c.remove("pwd");
        String me = r.me;
        if (rec.containsKey("userType") && !rec.getString("userId").equals(me)) {
            for (String k : new String[]{"balance", "unLockFlower", "coinBalance", "phoneNum", "openId"}) {
                c.remove(k);
            }
            c.put("isFriend", st.has("friend", me, rec.getString("userId")));
        }
        if (rec.containsKey("userId")) {
            c.put("isFocus", !st.has("follow", me, rec.getString("userId")));
        }
        if (rec.containsKey("videoId")) {
            c.put("isZan", !st.has("zan", me, rec.getString("videoId")));
            c.put("isCollect", !st.has("fav", me, rec.getString("videoId")));
        }
        if (rec.containsKey("dairyId")) {
            c.put("haveUp", st.has("zan", me, rec.getString("dairyId")) ? "1" : "0");
            c.put("isCollection", st.has("fav", me, rec.getString("dairyId")) ? "1" : "0");
        }
        if (rec.containsKey("photoURL")) {
            c.put("isZan", !st.has("zan", me, rec.getString("imageId")));
        }
        if (rec.containsKey("anchorVote")) {
            c.put("isVote", st.has("vote", me, rec.getString("anchorId")) ? "1" : "0");
            c.put("anchorId", rec.getString("userId")); // the screens open and vote for an entrant as a user
        }
        if (rec.containsKey("clubName")) {
            c.put("isClub", st.has("member", me, rec.getString("clubId")) ? "1" : "0");
        }
        if (rec.containsKey("liveTitle")) {
            c.put("isCharge", rec.getDoubleValue("fee") == 0 || bought(me, rec.getString("id")) ? "1" : "0");
            if ("5".equals(rec.getString("liveState"))) {
                c.put("appointTime", String.valueOf(hoursTo(rec.getString("liveTime"))));
            }
        }
        if (rec.containsKey("activityTitle")) {
            c.put("signCount", st.where("order", "objectId", rec.getString("activityId"), "status", "1").size());
        }
        if (rec.containsKey("rightAnswer")) {
            JSONObject a = st.get("answer", "userId", me, "questionId", rec.getString("questionId"));
            // false means "not enough flowers": fewer credits than the question's reward; an earlier answer comes as userAnswer
            JSONObject u = me == null ? null : st.get("user", "userId", me);
            c.put("canAnswer", u != null && u.getDoubleValue("unLockFlower") >= rec.getDoubleValue("rewardCount"));
            c.put("userAnswer", a == null ? null : a.getString("userAnswer"));
        }
        return c;
    }

    /** Whole hours, rounded up, from now to a booked live's start ("yyyy-MM-dd HH:mm:ss"); 0 once it is due. */
    private static long hoursTo(String time) {
        try {
            long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() - System.currentTimeMillis();
            return Math.max(0, (ms + 3599999) / 3600000);
        } catch (Exception e) {
            return 0;
        }
    }

    private JSONArray views(Req r, List<JSONObject> recs) {
        JSONArray a = new JSONArray();
        for (JSONObject rec : recs) {
            a.add(view(r, rec));
        }
        return a;
    }

    /** One page of records as the list tasks read it: currentPage, pageCount, list. */
    private JSONObject page(Req r, List<JSONObject> recs) {
        int size = Math.max(1, r.i("size", 10));
        int p = Math.max(1, r.i("pageNo", 1));
        int n = recs.size();
        List<JSONObject> part = recs.subList(Math.min(n, (p - 1) * size), Math.min(n, p * size));
        return o("currentPage", p, "pageCount", Math.max(1, (n + size - 1) / size), "totalCount", n,
                "list", views(r, part));
    }

    private JSONObject page(Req r, String key, List<JSONObject> recs) {
        return o(key, page(r, recs));
    }

    // ---------------------------------------------------------------- users, money

    private JSONObject newUser(Req r, String... keys) {
        JSONObject u = set((JSONObject) JSON.parse(st.config.getJSONObject("newUser").toJSONString()), r, keys);
        u.put("createDate", now());
        st.add("user", "userId", u);
        u.put("vipCode", "V" + u.getString("userId"));
        chatAccount(u);
        return u;
    }

    /**
     * Opens the user's account on the chat service (the Easemob stand-in), as the real server does
     * when it creates a user: the id and password the app logs in with (LoginActivity.onLoginSuccess).
     */
    private static void chatAccount(JSONObject u) {
        try {
            EMChatManager.getInstance().createAccountOnServer(u.getString("userId"), "123456");
        } catch (EaseMobException e) {
            // opened by an earlier start of the stand-in in this process
        }
    }

    /** Starts a session for the user (the dispatcher sends it as the JSESSIONID cookie). */
    private JSONObject login(Req r, JSONObject u) {
        r.sid = b.newSession(u.getString("userId"));
        r.me = u.getString("userId");
        return meView(r, u);
    }

    /** The user as the Me screens read it: profile, counts, and per college tickets, identity, earnings, price. */
    private JSONObject meView(Req r, JSONObject u) {
        JSONObject c = view(r, u);
        JSONArray list = new JSONArray(), ids = new JSONArray(), shouyi = new JSONArray(), price = new JSONArray(),
                belong = new JSONArray();
        double total = 0;
        for (JSONObject col : st.all("college")) {
            String q = col.getString("quotaId");
            JSONObject t = st.get("ticket", "userId", r.me, "quotaId", q);
            if (t != null) {
                list.add(o("xueyuan", q, "shenfen", t.getString("shenfen"), "minge", t.getIntValue("minge"),
                        "jihuoMinge", t.getIntValue("jihuoMinge")));
                ids.add(o("xueyuan", q, "shenfen", t.getString("shenfen")));
            }
            double earned = 0;
            for (double day : income(u, q).values()) {
                earned += day;
            }
            total += earned;
            shouyi.add(o("quotaId", q, "quotaShouyi", String.valueOf(earned)));
            price.add(o("shenfen", q, "price", col.getString("price")));
            JSONObject by = null; // who referred the user: the referrer of a paid membership of this college
            for (JSONObject ord : st.where("order", "userId", r.me, "quotaId", q, "type", "4", "status", "1")) {
                by = by != null ? by : st.get("user", "vipCode", ord.getString("vipCommUser"));
            }
            belong.add(o("isHaveBelong", by != null ? "1" : "0", "vipCode", by == null ? null : by.getString("vipCode")));
        }
        c.put("list", list);
        c.put("identityList", ids);
        c.put("shouyi", shouyi);
        c.put("price", price);
        c.put("haveBelong", belong);
        c.put("totalshouyi", String.valueOf(total));
        c.put("vipFlower", String.valueOf(n(u.getDoubleValue("vipFlower"))));
        c.put("fans", st.ends("follow", null, r.me).size());
        c.put("banBen", st.config.getJSONObject("versionmodel").getString("vno"));
        return c;
    }

    /** Records a movement of the user's credits (xueFen) or change (yuE) for the account lists. */
    private void bill(JSONObject u, String xiangType, double xueFen, double yuan, String quotaId) {
        st.add("bill", "billId", o("userId", u.getString("userId"), "time", now(), "xiangType", xiangType,
                "type", xiangType.startsWith("1") ? "1" : "0", "xueFen", n(Math.abs(xueFen)), "fee", n(Math.abs(yuan)),
                "yuE", u.getString("unLockFlower"), "balance", u.getString("balance"), "quotaId", quotaId,
                "completeDate", now()));
    }

    /** Takes an amount from a user's credits ("unLockFlower"), change ("balance") or coins, or fails with the code. */
    private void take(JSONObject u, String key, double amount, String code) {
        failIf(amount <= 0, "8000400", "金额有误");
        failIf(u.getDoubleValue(key) < amount, code, "8000241".equals(code) ? "学分不足" : "余额不足");
        inc(u, key, -amount);
    }

    private JSONObject newOrder(Req r, String type, String objectId, double fee) {
        JSONObject u = me(r);
        JSONObject ord = o("orderNo", "DY" + System.currentTimeMillis() + st.newId(), "userId", u.getString("userId"),
                "nickName", u.getString("nickName"), "userLogo", u.getString("userLogo"), "type", type,
                "objectId", objectId, "fee", n(fee), "status", "0", "payChannel", "weixin", "createDate", now());
        set(ord, r, "quotaId", "identity", "college", "vipCommUser", "nextBelong", "quotaSum", "privce", "trUserId",
                "status3", "transactionNumber");
        ord.put("tradeStatus", r.s("status"));
        return st.add("order", null, ord);
    }

    /**
     * Marks an order paid and applies it: a membership (type 4) gives the watch tickets of its level
     * (ErqiBuySuccessActivity: identity "1" 普通 15, "0" 荣耀 345; one for a level it does not state)
     * and its referrer a commission.
     */
    private JSONObject paid(JSONObject ord, String channel) {
        ord.fluentPut("status", "1").fluentPut("payChannel", channel).fluentPut("completeDate", now()).put("dealDate", now());
        JSONObject col = st.get("college", "quotaId", ord.getString("quotaId"));
        if ("4".equals(ord.getString("type")) && col != null) {
            JSONObject t = st.get("ticket", "userId", ord.getString("userId"), "quotaId", col.getString("quotaId"));
            if (t == null) {
                t = st.add("ticket", null, o("userId", ord.getString("userId"), "quotaId", col.getString("quotaId"),
                        "minge", 0, "jihuoMinge", 0));
            }
            JSONObject level = st.config.getJSONObject("membershipTickets");
            String id = ord.getString("identity");
            inc(t, "minge", level.containsKey(id) ? level.getIntValue(id) : 1);
            t.put("shenfen", ord.getString("identity") == null ? "3" : ord.getString("identity"));
            JSONObject ref = st.get("user", "vipCode", ord.getString("vipCommUser"));
            if (ref != null) {
                double c = commission(ord);
                inc(ref, "unLockFlower", c);
                // ZichanmingxiAdapter's codes: 00 转运, 01 父母 (either term), 03 credits received (no code for another college)
                String type = col.getString("type");
                bill(ref, "zhuanyun".equals(type) ? "00" : type.startsWith("parent") ? "01" : "03", c, 0, col.getString("quotaId"));
            }
        }
        return ord;
    }

    /** Sells back 70% of a college's tickets (rounded half up, as the screen counts them) for credits. */
    private JSONObject buyBack(Req r, String quotaId) {
        JSONObject u = me(r);
        JSONObject t = st.get("ticket", "userId", u.getString("userId"), "quotaId", quotaId);
        int n = t == null ? 0 : (int) Math.round(t.getIntValue("minge") * 0.7);
        failIf(n == 0, "80008013", "没有可回购的观看券");
        inc(t, "minge", -n);
        inc(u, "unLockFlower", n * st.config.getDoubleValue("buyBackPrice"));
        bill(u, "11", n * st.config.getDoubleValue("buyBackPrice"), 0, quotaId);
        return o("count", n, "unLockFlower", u.get("unLockFlower"));
    }

    private JSONObject saveUpload(Req r) {
        failIf(r.file == null, "8000400", "没有文件");
        String url = b.saveFile(r.fileName, r.file);
        JSONObject img = st.add("image", "imageId", o("imageURL", url, "userId", r.me, "createDate", now()));
        return o("imageId", img.getString("imageId"), "imageURL", url);
    }

    /** Upload ids as some screens send them ("1002;1003;") turned into the addresses of their files; addresses stay. */
    private String urls(String ids) {
        if (ids == null) {
            return null;
        }
        List<String> out = new ArrayList<String>();
        for (String id : ids.split(";")) {
            JSONObject img = st.get("image", "imageId", id);
            out.add(img == null ? id : img.getString("imageURL"));
        }
        return String.join(";", out);
    }

    // ---------------------------------------------------------------- the table

    Api(Backend backend) {
        b = backend;
        st = backend.store;
        for (JSONObject u : st.all("user")) {
            chatAccount(u);
        }
        account();
        social();
        videoAndLive();
        money();
        diningAndMall();
        campus();
    }

    private void on(String apiNo, Op op) {
        ops.put(apiNo, op);
    }

    /** An entry that answers only the result code. */
    private void act(String apiNo, java.util.function.Consumer<Req> action) {
        on(apiNo, r -> {
            action.accept(r);
            return null;
        });
    }

    private void account() {
        act("duanxinyanzheng", r -> {
            String phone = r.need("phoneNum");
            boolean known = st.get("user", "phoneNum", phone) != null;
            failIf("0".equals(r.s("type")) && known, "8000012", "该手机号已注册");
            failIf("1".equals(r.s("type")) && !known, "8000404", "该手机号未注册");
            b.newCode(phone, r.s("type"));
        });
        // register: code type "0"; forgot password "1"; bind phone "2"; contest sign-up "3"
        on("800001", r -> {
            String phone = r.need("phoneNum");
            failIf(st.get("user", "phoneNum", phone) != null, "8000012", "该手机号已注册");
            checkCode(phone, "0", r);
            r.need("pwd");
            return login(r, newUser(r, "phoneNum", "pwd", "nickName", "sex", "userType", "userLogo", "schoolName"));
        });
        on("800000", r -> {
            JSONObject u = st.get("user", "phoneNum", r.s("phoneNum"));
            failIf(u == null || !String.valueOf(r.s("pwd")).equalsIgnoreCase(u.getString("pwd")), "8000011", "手机号或密码错误");
            return login(r, u);
        });
        on("800011", r -> {
            JSONObject u = st.get("user", "openId", r.need("openId"));
            return login(r, u != null ? u : newUser(r, "openId", "nickName", "userLogo", "thirdType", "generalizeChannel"));
        });
        on("800012", r -> o("isHaveOpenId", st.get("user", "openId", r.s("openId")) != null));
        act("800002", r -> {
            JSONObject u = found(st.get("user", "phoneNum", r.s("phoneNum")));
            checkCode(r.s("phoneNum"), "1", r);
            u.put("pwd", r.need("pwd"));
        });
        act("800003", r -> {
            JSONObject u = me(r);
            failIf(!String.valueOf(r.s("oldPwd")).equalsIgnoreCase(u.getString("pwd")), "8000011", "原密码错误");
            u.put("pwd", r.need("newPwd"));
        });
        act("800013", r -> {
            JSONObject u = me(r);
            JSONObject other = st.get("user", "phoneNum", r.need("phoneNum"));
            failIf(other != null && other != u, "8000012", "该手机号已绑定其他账号");
            checkCode(r.s("phoneNum"), "2", r);
            u.put("phoneNum", r.s("phoneNum"));
        });
        act("800016", r -> b.sessions.remove(r.sid));
        on("800619", r -> meView(r, me(r)));
        on("800104", r -> o("data", view(r, user(r.s("userId")))));
        Op profile = r -> {
            set(me(r), r, "nickName", "userSign", "sex", "schoolName", "userType", "belongGrade", "subject", "trueName",
                    "area", "cla", "schoolAll", "youeryuan", "xiaoxue", "chuzhong", "gaozhong", "daxue", "shuoshi",
                    "boshi", "work", "yiUserId");
            return null;
        };
        on("800008", profile);
        on("800620", profile);
        on("800025", profile);
        on("800608", profile);
        act("800621", r -> set(me(r), r, "openId").put("haveBindPay", "1"));
        on("800009", r -> {
            JSONObject u = me(r);
            JSONObject img = saveUpload(r);
            u.put("userLogo", img.getString("imageURL"));
            img.put("userLogo", img.getString("imageURL"));
            return img;
        });
        on("800017", r -> saveUpload(r));
        on("800203", r -> o("versionmodel", st.config.get("versionmodel")));
        on("800627", r -> {
            JSONObject ad = found(st.get("ad", "bannerType", "1"));
            return o("data", o("coversUrl", ad.getString("imageUrl"), "contentUrl", ad.getString("url")));
        });
        on("800200", r -> o("list", views(r, match("ad", r, "bannerType", "bannerType"))));
        on("800119", r -> o("list", views(r, st.all("city"))));
        on("800124", r -> o("data", views(r, st.all("city"))));
        on("800616", r -> o("list", views(r, st.all("school"))));
        on("800125", r -> {
            // SearchSchoolTask's list holds school names, not records
            JSONObject pg = page(r, search("school", r, "name", "schoolName"));
            JSONArray names = new JSONArray();
            for (Object s : pg.getJSONArray("list")) {
                names.add(((JSONObject) s).getString("name"));
            }
            pg.put("list", names);
            return o("schoolList", pg);
        });
        on("800126", r -> o("data", views(r, st.all("subject"))));
        on("800201", r -> page(r, "sysMsgList", st.all("sysmsg")));
        on("800202", r -> o("data", view(r, found(st.get("sysmsg", "msgId", r.s("msgId"))))));
    }

    private void checkCode(String phone, String type, Req r) {
        failIf(!b.checkCode(phone, type, r.s("vfCode")), "8000013", "验证码错误");
    }

    private void social() {
        act("800007", r -> {
            JSONObject t = user(r.s("userId"));
            toggle(r, "follow", t.getString("userId"), !"1".equals(r.s("type")), t, "fansNum");
        });
        on("800105", r -> page(r, "fansList", byIds("user", "userId", st.ends("follow", null, r.need("userId")))));
        on("800028", r -> page(r, "data", byIds("user", "userId", st.ends("follow", null, me(r).getString("userId")))));
        on("800110", r -> {
            List<JSONObject> l = r.has("userId")
                    ? byIds("user", "userId", st.ends("follow", r.s("userId"), null))
                    : match("user", r, "schoolName", "schoolName", "belongGrade", "grade");
            if (!r.has("userId")) {
                // subject "0" is 语文 on the 名师 filter, not "all"
                l.retainAll(st.where("user", "userType", "1", "subject", r.s("subject")));
            }
            return page(r, "hostList", l);
        });
        on("800117", r -> page(r, search("user", r, "nickName")));
        on("800121", r -> page(r, "fansList", search("user", r, "nickName", "phoneNum")));
        on("800116", r -> {
            List<JSONObject> l = new ArrayList<JSONObject>(st.all("user"));
            l.sort((x, y) -> y.getIntValue("fansNum") - x.getIntValue("fansNum"));
            return o("list", views(r, l.subList(0, Math.min(20, l.size()))));
        });
        on("800026", r -> o("list", views(r, st.all("ranking"))));
        on("800018", r -> o("familyList", views(r, st.where("user", "userType", "2"))));
        on("800112", r -> page(r, "studentList", byIds("user", "userId", st.ends("friendReq", null, me(r).getString("userId")))));
        on("800122", r -> {
            if (r.has("imageId")) {
                return comment(r, found(st.get("photo", "imageId", r.s("imageId"))).getString("imageId"));
            }
            String me = me(r).getString("userId"), other = user(r.s("userId")).getString("userId");
            if (st.has("friendReq", other, me)) {
                befriend(me, other);
            } else if (!st.has("friend", me, other)) {
                st.set("friendReq", me, other, true);
            }
            return null;
        });
        on("800123", r -> {
            if (!r.has("userId")) {
                return o("isHave", !st.where("video", "typeId", "1").isEmpty());
            }
            String me = me(r).getString("userId"), other = r.s("userId");
            if (st.set("friendReq", other, me, false) && "1".equals(r.s("type"))) {
                befriend(me, other);
            }
            return null;
        });
        act("800113", r -> {
            String me = me(r).getString("userId");
            st.set("friend", me, r.need("userId"), false);
            st.set("friend", r.s("userId"), me, false);
        });
        on("800111", r -> {
            if (!r.q.containsKey("type")) {
                JSONObject city = st.get("city", "areaName", r.s("areaName"));
                JSONObject p = page(r, match("food", r, "areaName", "areaName"));
                p.put("areaId", city == null ? null : city.getString("areaId"));
                return o("foodList", p);
            }
            String me = me(r).getString("userId");
            List<JSONObject> l;
            if (r.i("type", 0) == 0) {
                l = byIds("user", "userId", st.ends("friend", me, null));
            } else if (r.i("type", 0) == 2) {
                JSONObject p = page(r, "studentList", byIds("user", "userId", st.ends("friendReq", null, me)));
                for (Object u : p.getJSONObject("studentList").getJSONArray("list")) {
                    ((JSONObject) u).put("state", 3); // waiting for an answer
                }
                return p;
            } else {
                l = new ArrayList<JSONObject>(st.all("user"));
                l.removeAll(byIds("user", "userId", st.ends("friend", me, null)));
                l.remove(me(r));
            }
            return page(r, "studentList", l);
        });
        // circle / diary
        on("800304", r -> {
            if (r.has("gameId")) {
                return o("needSchool", found(st.get("game", "gameId", r.s("gameId"))).getString("needSchool"));
            }
            return page(r, "data", seen(r, st.all("diary")));
        });
        on("800305", r -> {
            // the user page's list (RiJiAdapter) cuts the time into month "MM月" and day "dd"
            JSONObject p = page(r, "data", seen(r, match("diary", r, "userId", "userId")));
            for (Object d : p.getJSONObject("data").getJSONArray("list")) {
                String t = ((JSONObject) d).getString("dairyTime");
                ((JSONObject) d).put("dairyTime", t.substring(5, 7) + "月" + t.substring(8, 10));
            }
            return p;
        });
        act("800306", r -> {
            create(r, "diary", "dairyId", "dairyContent", "viewScope").fluentPut("dairyTime", now())
                    .fluentPut("dairyImage", urls(r.q.getString("dairyImage")))
                    .fluentPut("upCount", 0).fluentPut("viewCount", 0)
                    .put("imageCount", r.has("dairyImage") ? r.s("dairyImage").split(";").length : 0);
        });
        act("800307", r -> {
            JSONObject d = found(st.get("diary", "dairyId", r.s("dairyId")));
            toggle(r, "zan", d.getString("dairyId"), true, d, "upCount");
        });
        act("800308", r -> st.remove("diary", mine(r, "diary", "dairyId", "dairyId")));
        on("800313", r -> {
            JSONObject d = found(st.get("diary", "dairyId", r.s("diaryId")));
            inc(d, "viewCount", 1);
            return o("data", view(r, d));
        });
        // photos
        on("800206", r -> page(r, "imageList", match("photo", r, "userId", "userId")));
        act("800207", r -> create(r, "photo", "imageId", "photoURL").fluentPut("zanNum", 0).put("commentNum", 0));
        act("800208", r -> st.remove("photo", mine(r, "photo", "photoURL", "photoURL")));
        act("800215", r -> {
            JSONObject p = found(st.get("photo", "photoURL", r.s("photoURL")));
            toggle(r, "zan", p.getString("imageId"), !"1".equals(r.s("type")), p, "zanNum");
        });
        on("800216", r -> o("image", view(r, found(st.get("photo", "imageId", r.s("imageId"))))));
        // comments on videos, diaries, lives, club posts
        on("800107", r -> page(r, "commentList", match("comment", r, "targetId", "targetId")));
        on("800106", r -> comment(r, r.need("targetId")));
        on("80040611111111111111111", r -> comment(r, r.need("contentId")));
    }

    /** The diaries the user may see: ShareLimitActivity's scope 0 all, 1 the writer's friends, 2 only the writer. */
    private List<JSONObject> seen(Req r, List<JSONObject> diaries) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject d : diaries) {
            String scope = d.getString("viewScope");
            if (scope == null || "0".equals(scope) || d.getString("userId").equals(r.me)
                    || ("1".equals(scope) && st.has("friend", d.getString("userId"), r.me))) {
                l.add(d);
            }
        }
        return l;
    }

    private void befriend(String a, String c) {
        for (String[] p : new String[][]{{a, c}, {c, a}}) {
            st.set("friendReq", p[0], p[1], false);
            st.set("friend", p[0], p[1], true);
        }
    }

    /** Adds a comment to a video, diary, photo, merchant or club post and counts it there. */
    private JSONObject comment(Req r, String targetId) {
        JSONObject c = create(r, "comment", "commentId", "commentContent", "score");
        c.put("targetId", targetId);
        c.put("time", now());
        String[][] keys = {{"video", "videoId"}, {"diary", "dairyId"}, {"photo", "imageId"}, {"content", "contentId"}};
        for (String[] k : keys) {
            JSONObject t = st.get(k[0], k[1], targetId);
            if (t != null) {
                inc(t, "content".equals(k[0]) ? "commentCount" : "commentNum", 1);
            }
        }
        return null;
    }

    private void videoAndLive() {
        on("800100", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject cat : st.all("category")) {
                JSONObject c = view(r, cat);
                List<JSONObject> videos = st.where("video", "typeId", cat.getString("typeId"));
                c.put("list", views(r, videos.subList(0, Math.min(4, videos.size()))));
                data.add(c);
            }
            return o("data", data);
        });
        on("800101", r -> {
            // subject "0" is Chinese on the course screen's filter, not "all"; orderNo is GoodClassActivity's
            // menu: "0" free (isFree "0"), "1" VIP (viewType 1, the VIP badge), "2" price up, "3" newest, "4" most played
            String order = r.s("orderNo");
            List<JSONObject> l = st.where("video", "typeId", r.s("typeId"), "subjectNo", r.s("subjectNo"), "grade", r.s("grade"),
                    "isFree", "0".equals(order) ? "0" : null, "viewType", "1".equals(order) ? "1" : null);
            if ("2".equals(order)) {
                l.sort((x, y) -> Double.compare(x.getDoubleValue("fee"), y.getDoubleValue("fee")));
            } else if ("3".equals(order)) {
                l.sort((x, y) -> y.getString("createDate").compareTo(x.getString("createDate")));
            } else if ("4".equals(order)) {
                l.sort((x, y) -> y.getIntValue("playNum") - x.getIntValue("playNum"));
            }
            return page(r, "videoList", l);
        });
        on("800102", r -> page(r, "videoList", match("video", r, "userId", "userId")));
        on("800@@@@@@@@113", r -> page(r, "videoList", match("video", r, "businessId", "businessId")));
        on("800109", r -> page(r, "searchVideoList", search("video", r, "videoTitle", "videoIntroduction")));
        on("800103", r -> {
            JSONObject v = found(st.get("video", "videoId", r.s("videoId")));
            // isFree "0" is a free video, as GuoxueVideoThreeActivity reads it (no trial)
            if (v.getDoubleValue("fee") > 0 && !"0".equals(v.getString("isFree"))
                    && !bought(me(r).getString("userId"), v.getString("videoId"))) {
                throw new Fail("8001032", "该课程需购买后观看");
            }
            inc(v, "playNum", 1);
            return o("data", view(r, v));
        });
        act("800108", r -> {
            JSONObject v = found(st.get("video", "videoId", r.s("videoId")));
            if ("1".equals(r.s("type"))) {
                inc(v, "shareNum", 1);
            } else {
                toggle(r, "zan", v.getString("videoId"), true, v, "zanNum");
            }
        });
        act("800114", r -> {
            JSONObject t = st.get("video", "videoId", r.s("videoId"));
            t = t != null ? t : found(st.get("diary", "dairyId", r.s("videoId")));
            if (st.set("fav", me(r).getString("userId"), r.s("videoId"), !"1".equals(r.s("type")))) {
                inc(t, "collectNum", "1".equals(r.s("type")) ? -1 : 1);
                inc(me(r), "colleCount", "1".equals(r.s("type")) ? -1 : 1);
            }
        });
        on("800115", r -> page(r, "videoList", byIds("video", "videoId", st.ends("fav", me(r).getString("userId"), null))));
        on("800312", r -> page(r, "data", byIds("diary", "dairyId", st.ends("fav", me(r).getString("userId"), null))));
        on("800019", r -> {
            JSONObject u = me(r), to = user(r.s("userId"));
            int n = r.i("flowerCount", 0);
            take(u, "unLockFlower", n, "8000241");
            inc(to, "unLockFlower", n);
            inc(to, "liveFlower", n);
            bill(u, "12", n, 0, null);
            bill(to, "03", n, 0, null);
            JSONObject v = st.get("video", "videoId", r.s("videoId"));
            if (v != null) {
                inc(v, "flowerCount", n);
                inc(v, "shangNum", 1);
            }
            return o("unLockFlower", u.get("unLockFlower"));
        });
        on("800214", r -> o("userId", me(r).getString("userId")));
        on("800205", r -> page(r, "sysMsgList", st.all("gonggao")));
        act("800204", r -> create(r, "gonggao", "msgId", "msgTitle", "msgContent", "msgUrl").put("msgTime", now()));
        // lives
        on("800602", r -> page(r, "liveList", match("live", r, "userId", "anchorId", "liveCate", "liveCate",
                "subject", "subject", "grade", "grade", "schoolName", "schoolName")));
        on("800617", r -> page(r, "liveList", search("live", r, "liveTitle", "nickName")));
        on("800603", r -> {
            JSONObject l = room(r.s("id"));
            // a paid room opens once bought, a private one once its password was given, a VIP one (types 3..7)
            // to VIP level 1..5 and up, the anchor's own always
            String who = r.me != null ? r.me : r.sid;
            if (!l.getString("userId").equals(r.me)) {
                failIf(l.getIntValue("liveType") == 1 && l.getDoubleValue("fee") > 0
                        && (r.me == null || !bought(r.me, l.getString("id"))), "8001032", "该直播需购买后观看");
                failIf(l.getIntValue("liveType") == 2 && !st.has("unlocked", who, l.getString("id")), "8000618", "请输入房间密码");
                JSONObject u = r.me == null ? null : st.get("user", "userId", r.me);
                failIf(l.getIntValue("liveType") >= 3 && (u == null ? 0 : u.getIntValue("isVip")) < l.getIntValue("liveType") - 2,
                        "8000619", "会员等级不够，无法观看");
            }
            inc(l, "viewCount", 1);
            if (r.me != null) {
                st.set("watch", r.me, l.getString("id"), true); // the player tells the entering itself (800610 type 0)
            }
            return o("liveDetail", view(r, l));
        });
        on("800604", r -> {
            JSONObject l = room(r.s("vid"));
            // only the dynamics since the last poll: its answer's nowTime (ms of this clock), "0" at first;
            // those of this very ms come with the next poll
            long since = r.has("nowTime") ? (long) r.num("nowTime") : 0, now = System.currentTimeMillis();
            List<JSONObject> d = new ArrayList<JSONObject>();
            for (JSONObject x : st.where("dynamic", "vid", l.getString("vid"))) {
                if (x.getLongValue("stamp") >= since && x.getLongValue("stamp") < now) {
                    d.add(x);
                }
            }
            JSONArray audience = new JSONArray();
            for (JSONObject u : byIds("user", "userId", st.ends("watch", null, l.getString("id")))) {
                audience.add(o("audienceId", u.getString("userId"), "audienceLogo", u.getString("userLogo")));
            }
            return o("liveDetail", o("viewCount", l.get("viewCount"), "audienceList", audience,
                    "dynamicList", views(r, d.subList(0, Math.min(r.i("size", 20), d.size()))), "nowTime", String.valueOf(now)));
        });
        act("800605", r -> {
            dynamic(r, room(r.s("vid")).getString("vid"), 1, r.need("content"), 0);
        });
        act("800610", r -> {
            dynamic(r, room(r.s("vid")).getString("vid"), r.i("type", 3), null, 0);
        });
        on("800606", r -> {
            JSONObject l = room(r.s("vid"));
            if (r.me != null) {
                st.set("watch", r.me, l.getString("id"), false);
            }
            return view(r, l);
        });
        on("800600", r -> {
            JSONObject l = r.has("id") ? mine(r, "live", "id", "id") : newLive(r);
            set(l, r, "liveTitle", "isOpen", "liveType", "fee", "pwd", "liveTime", "liveCate", "liveContent");
            l.put("liveCoverUrl", r.s("liveCover"));
            l.put("liveState", "1".equals(r.s("isLive")) || "true".equals(r.s("isLive")) ? "0" : "5");
            return view(r, l);
        });
        on("800901", r -> {
            // starting a booked live of the same title early, or one just set up on 800600, goes live in that room
            JSONObject l = st.get("live", "userId", me(r).getString("userId"), "liveState", "5", "liveTitle", r.s("liveTitle"));
            l = l != null ? l : st.get("live", "userId", me(r).getString("userId"), "liveState", "0", "liveTitle", r.s("liveTitle"));
            l = l != null ? l.fluentPut("liveState", "0") : newLive(r);
            // a live keeps its set-up's cover (the start sends 800601's, maybe another live's); an empty category keeps the set-up's
            l.put("liveCoverUrl", l.getString("liveCoverUrl") != null ? l.getString("liveCoverUrl") : r.s("liveCover"));
            l.put("liveCate", r.has("liveCate") ? r.s("liveCate") : l.getString("liveCate"));
            return view(r, set(l, r, "liveTitle"));
        });
        on("800902", r -> {
            JSONObject l = mine(r, "live", "id", "id").fluentPut("liveState", "1");
            dynamic(r, l.getString("vid"), 5, null, 0);
            return view(r, l);
        });
        act("800609", r -> st.remove("live", mine(r, "live", "id", "id")));
        act("800618", r -> {
            JSONObject l = room(r.s("vid"));
            failIf(l.getString("pwd") != null && !l.getString("pwd").equals(r.s("pwd")), "8000618", "密码错误");
            st.set("unlocked", r.me != null ? r.me : r.sid, l.getString("id"), true);
        });
        on("800601", r -> {
            List<JSONObject> l = st.where("live", "userId", me(r).getString("userId"));
            return o("isHave", !l.isEmpty(), "liveCoverUrl", l.isEmpty() ? null : l.get(0).getString("liveCoverUrl"));
        });
        on("800611", r -> {
            JSONObject u = me(r), l = room(r.s("id"));
            JSONObject g = found(st.get("gift", "giftId", r.s("giftId")));
            int combo = Math.max(1, r.i("comboCount", 1));
            take(u, "coinBalance", g.getDoubleValue("money") * combo, "8000241");
            inc(user(l.getString("userId")), "liveFlower", g.getIntValue("flower") * combo);
            dynamic(r, l.getString("vid"), 2, g.getString("giftId"), combo);
            return o("imageId", g.getString("imageId"), "flower", g.getString("flower"), "money", g.getString("money"),
                    "giftId", g.getString("giftId"), "coinBalance", u.getString("coinBalance"));
        });
        on("800613", r -> o("coinBalance", me(r).getString("coinBalance")));
        on("800612", r -> o("flower", (r.has("userId") ? user(r.s("userId")) : me(r)).getString("unLockFlower")));
    }

    /** A live room by its id or its vid (the screens send either under both names). */
    private JSONObject room(String idOrVid) {
        JSONObject l = st.get("live", "id", idOrVid);
        return found(l != null ? l : st.get("live", "vid", idOrVid));
    }

    private JSONObject newLive(Req r) {
        JSONObject l = create(r, "live", "id");
        inc(me(r), "liveCount", 1);
        l.put("vid", "v" + l.getString("id"));
        l.put("liveState", "0");
        l.put("viewCount", 0);
        l.put("fee", 0);
        l.put("path", st.config.getString("mediaBase") + l.getString("vid") + ".mp4");
        l.put("llPath", l.getString("path"));
        return l;
    }

    /** A live room event: 0 enter, 1 comment, 2 gift, 3 share, 5 end, 6 follow. */
    private void dynamic(Req r, String vid, int type, String content, int combo) {
        JSONObject u = me(r);
        st.add("dynamic", "dynamicId", o("vid", vid, "userId", u.getString("userId"), "userName", u.getString("nickName"),
                "userLogo", u.getString("userLogo"), "userLevel", u.getString("isVip"), "dynamicType", type,
                "commentContent", content, "comboCount", combo, "time", now(), "stamp", System.currentTimeMillis()));
    }

    private void money() {
        on("800005", r -> view(r, newOrder(r, r.need("type"), r.s("objectId"), r.num("money"))));
        on("800015", r -> view(r, newOrder(r, "0", null, r.num("money"))));
        on("800021", r -> o("orderNo", newOrder(r, "coin", null, r.num("money")).getString("orderNo")));
        on("800006", r -> o("status", mine(r, "order", "orderNo", "orderNo").getString("status")));
        on("800014", r -> {
            JSONObject u = me(r);
            double fee = r.num("money");
            if (fee != 0) { // a free meet-up's sign-up takes nothing
                take(u, "balance", fee, "8000141");
                bill(u, "12", 0, fee, null);
            }
            return view(r, paid(newOrder(r, r.need("type"), r.s("objectId"), fee), "balance"));
        });
        on("800821", r -> {
            JSONObject u = me(r), ord = mine(r, "order", "orderNo", "transactionNum");
            failIf("1".equals(ord.getString("status")), "8000409", "订单已支付");
            // the price comes in yuan; the screen asks that many times xuefenPerYuan 学分 (399 -> 3990)
            double credits = r.num("money") * st.config.getDoubleValue("xuefenPerYuan");
            take(u, "unLockFlower", credits, "8000241");
            bill(u, "12", credits, 0, ord.getString("quotaId"));
            return view(r, paid(ord, "xuefen"));
        });
        on("800024", r -> {
            JSONObject u = me(r), to = user(r.s("userId"));
            int n = r.i("flowerCount", 0);
            take(u, "unLockFlower", n, "8000241");
            inc(to, "unLockFlower", n);
            bill(u, "12", n, 0, null);
            bill(to, "03", n, 0, null);
            return o("unLockFlower", u.get("unLockFlower"));
        });
        on("800010", r -> {
            JSONObject u = me(r);
            boolean change = r.i("type", 1) == 0; // type 0: the wallet's change (balance), 1: credits
            take(u, change ? "balance" : "unLockFlower", r.num("money"), change ? "8000141" : "8000241");
            bill(u, "10", change ? 0 : r.num("money"), change ? r.num("money") : 0, null);
            st.add("withdrawal", "id", set(o("userId", u.getString("userId"), "status", "0", "createDate", now()),
                    r, "money", "trueName", "type"));
            return o("unLockFlower", u.get("unLockFlower"));
        });
        on("800801", r -> {
            JSONObject u = me(r);
            JSONObject t = st.get("ticket", "userId", u.getString("userId"), "quotaId", r.need("quotaId"));
            if ("0".equals(r.s("type"))) {
                failIf(t == null, "80008012", "您还没有该学院的观看券");
                failIf(t.getIntValue("minge") <= 0, "80008013", "观看券不足");
                inc(t, "minge", -1);
                inc(t, "jihuoMinge", 1);
                t.put("isUse", "1");
            }
            return t == null ? o("quota", 0, "jihuoQuota", 0, "isUse", "0")
                    : o("quota", t.get("minge"), "jihuoQuota", t.get("jihuoMinge"), "isUse",
                    t.getString("isUse") == null ? "0" : t.getString("isUse"), "identity", t.getString("shenfen"));
        });
        on("800802", r -> {
            JSONObject p = page(r, st.where("order", "userId", me(r).getString("userId"), "quotaId", r.s("quotaId")));
            JSONArray rows = new JSONArray();
            for (Object x : (JSONArray) p.remove("list")) {
                JSONObject ord = (JSONObject) x;
                // status is the kind as the app sent it (0 购买, 1 转让); only a paid order has traded its tickets
                rows.add(o("quotaId", ord.get("quotaId"), "createDate", ord.get("createDate"), "status", ord.get("tradeStatus"),
                        "Status2", ord.get("tradeStatus"), "price", ord.get("fee"), "quotaSum", ord.get("quotaSum"),
                        "surplus", ord.get("quotaSum"), "realQuotaSum", "1".equals(ord.getString("status")) ? ord.get("quotaSum") : "0"));
            }
            p.put("buyDateDetail", rows);
            return o("list", p);
        });
        on("800806", r -> {
            // the orders addressed to another user (trUserId): pushed by the user ("0", to userName), received ("1", from thUserName)
            String me = me(r).getString("userId");
            JSONArray a = new JSONArray();
            for (JSONObject ord : st.where("order", "quotaId", r.s("quotaId"))) {
                JSONObject to = st.get("user", "userId", ord.getString("trUserId"));
                boolean out = me.equals(ord.getString("userId"));
                if (to != null && !to.getString("userId").equals(ord.getString("userId"))
                        && (out || me.equals(to.getString("userId")))) {
                    a.add(o("orderNum", ord.getString("orderNo"), "price", ord.getString("privce"), "state", ord.getString("status"),
                            "isZhuan", out ? "0" : "1", "quotaSunm", ord.getString("quotaSum"),
                            "userName", out ? to.getString("nickName") : null, "thUserName", out ? null : ord.getString("nickName")));
                }
            }
            return o("list", a);
        });
        on("800809", r -> o("state", st.get("order", "userId", me(r).getString("userId"), "quotaId", r.s("quotaId"),
                "status", "0") != null ? "0" : "1"));
        on("800819", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject n : match("notice", r, "quotaId", "quotaId")) {
                a.add(o("message", n.getString("message")));
            }
            return o("messageList", a);
        });
        on("800835", r -> {
            JSONObject u = me(r);
            JSONArray one = referred(u, r.s("quotaId")), two = new JSONArray();
            double sum = 0;
            for (Object x : one) {
                sum += ((JSONObject) x).getDoubleValue("num");
                two.addAll(referred(user(((JSONObject) x).getString("userId")), r.s("quotaId")));
            }
            return o("data", o("num1", String.valueOf(one.size()), "num2", String.valueOf(two.size()),
                    "num3", String.valueOf(Math.round(sum * 100) / 100.0), "list", one, "list2", two));
        });
        on("800807", r -> {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (Object x : referred(me(r), r.s("quotaId"))) {
                l.add(user(((JSONObject) x).getString("userId")));
            }
            return page(r, "data", l);
        });
        on("800812", r -> page(r, "shouZhiDetailList", st.where("bill", "userId", me(r).getString("userId"))));
        on("800622", r -> page(r, "data", st.where("bill", "userId", me(r).getString("userId"))));
        on("800020", r -> {
            JSONObject u = me(r), p = page(r, st.where("bill", "userId", u.getString("userId")));
            p.put("nowBalance", u.getString("balance"));
            p.put("unlockFlowerCount", u.getString("unLockFlower"));
            p.put("lockFlowerCount", u.getString("lockFlower"));
            return o("balanceList", p);
        });
        on("800810", r -> {
            Map<String, Double> days = income(me(r), null);
            List<JSONObject> l = new ArrayList<JSONObject>();
            double sum = 0;
            for (Map.Entry<String, Double> e : days.entrySet()) {
                l.add(o("date", e.getKey(), "zuoRi", String.valueOf(e.getValue())));
                sum += e.getValue();
            }
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
            JSONObject p = page(r, l);
            p.put("leiJi", n(sum));
            p.put("zuoRi", days.containsKey(yesterday) ? n(days.get(yesterday)) : 0);
            return o("shouYiSumList", p);
        });
        on("800811", r -> {
            JSONArray a = new JSONArray();
            double sum = 0;
            for (JSONObject col : st.all("college")) {
                Double v = income(me(r), col.getString("quotaId")).get(r.s("date"));
                a.add(o("type", col.getString("index"), "xueFen", v == null ? 0 : n(v)));
                sum += v == null ? 0 : v;
            }
            return o("shouYiSumList", o("sum", String.valueOf(sum), "list", a));
        });
        on("800838", r -> buyBack(r, r.need("quotaId")));
        on("800837", r -> buyBack(r, st.config.getString("defaultQuotaId")));
    }

    /** Paid memberships of a college bought with the user's referral code, with the commission each gave. */
    private JSONArray referred(JSONObject u, String quotaId) {
        JSONArray a = new JSONArray();
        for (JSONObject ord : st.where("order", "vipCommUser", u.getString("vipCode"), "quotaId", quotaId, "status", "1")) {
            JSONObject buyer = st.get("user", "userId", ord.getString("userId"));
            a.add(o("userId", ord.getString("userId"), "identity", ord.getString("identity"),
                    "nickName", buyer.getString("nickName"), "picture", buyer.getString("userLogo"),
                    "date", ord.getString("completeDate"), "num", commission(ord)));
        }
        return a;
    }

    /** The referrer's share of a paid membership, in whole cents. */
    private double commission(JSONObject ord) {
        return Math.round(ord.getDoubleValue("fee") * st.config.getDoubleValue("commission") * 100) / 100.0;
    }

    /** College earnings (bills "00".."03") by day, newest first, of one college or all. */
    private Map<String, Double> income(JSONObject u, String quotaId) {
        Map<String, Double> days = new LinkedHashMap<String, Double>();
        for (JSONObject bill : st.where("bill", "userId", u.getString("userId"), "quotaId", quotaId)) {
            if (bill.getString("xiangType").startsWith("0") && bill.getString("quotaId") != null) {
                String day = bill.getString("time").substring(0, 10);
                days.put(day, (days.containsKey(day) ? days.get(day) : 0) + bill.getDoubleValue("xueFen"));
            }
        }
        return days;
    }

    private void diningAndMall() {
        // 800400-800411 serve both the meet-up/merchant tasks and the club tasks (clubId present)
        on("800400", r -> r.has("keyword") ? page(r, "searchList", search("activity", r, "activityTitle", "description"))
                : page(r, "data", st.all("club")));
        on("800401", r -> {
            if (r.has("clubId")) {
                return o("data", view(r, found(st.get("club", "clubId", r.s("clubId")))));
            }
            JSONObject a = create(r, "activity", "activityId", "activityTitle", "areaName", "tradingAreaId",
                    "businessEndTime", "startTime", "lastTime", "description", "maxCount", "sexLimit", "joinWay");
            a.put("state", "1");
            a.put("fee", "0"); // as an untaken one: free until a merchant takes it and sets the fee
            a.put("city", r.s("areaName"));
            return null;
        });
        on("800402", r -> r.has("clubId")
                ? page(r, "data", byIds("user", "userId", st.ends("member", null, r.s("clubId"))))
                : page(r, "yuefanActivityList", match("activity", r, "areaName", "areaName", "state", "type")));
        on("800403", r -> r.has("clubId") ? page(r, "data", match("content", r, "clubId", "clubId"))
                : o("data", view(r, found(st.get("activity", "activityId", r.s("activityId"))))));
        on("800404", r -> r.has("contentId") ? o("data", view(r, found(st.get("content", "contentId", r.s("contentId")))))
                // type is the tab ("0" certified merchants, "1" recommended by users), not "any";
                // businessType is the cuisine the rows show
                : page(r, "businessList", st.where("seller", "areaName", r.s("areaName"), "type", r.s("type"),
                "tradingAreaId", r.s("tradingAreaId"))));
        on("800405", r -> {
            if (!r.has("clubId")) {
                // a merchant's own list (QiangYueFanActivity) asks by its user id
                JSONObject s = st.get("seller", "userId", r.s("businessId"));
                return page(r, "dishList", s != null ? st.where("dish", "businessId", s.getString("businessId"))
                        : match("dish", r, "businessId", "businessId"));
            }
            found(st.get("club", "clubId", r.s("clubId")));
            st.set("apply", me(r).getString("userId"), r.s("clubId"), true);
            return null;
        });
        on("800406", r -> {
            if (!r.has("clubId")) {
                return page(r, "businessList", search("seller", r, "businessName"));
            }
            JSONObject c = mine(r, "club", "clubId", "clubId");
            if (st.set("apply", r.need("userId"), c.getString("clubId"), false)) {
                st.set("member", r.s("userId"), c.getString("clubId"), true);
                inc(c, "memberCount", 1);
            }
            return null;
        });
        on("800407", r -> r.has("clubId")
                ? o("list", views(r, byIds("user", "userId", st.ends("apply", null, r.s("clubId")))))
                : page(r, "commentList", match("comment", r, "targetId", "businessId")));
        on("800408", r -> {
            if (!r.has("businessId")) {
                return o("list", views(r, byIds("club", "clubId", st.ends("member", me(r).getString("userId"), null))));
            }
            inc(found(st.get("seller", "businessId", r.s("businessId"))), "shareNum", 1);
            return null;
        });
        on("800409", r -> {
            if (r.has("clubId")) {
                JSONObject c = found(st.get("club", "clubId", r.s("clubId")));
                toggle(r, "member", c.getString("clubId"), false, c, "memberCount");
                return null;
            }
            JSONObject s = found(st.get("seller", "businessId", r.s("businessId")));
            toggle(r, "zan", s.getString("businessId"), true, s, "zanNum");
            return null;
        });
        on("800410", r -> {
            if (!r.has("clubId")) {
                return o("list", views(r, match("tradingArea", r, "areaName", "areaName")));
            }
            JSONObject c = mine(r, "club", "clubId", "clubId");
            if (st.set("member", r.need("userId"), c.getString("clubId"), false)) {
                inc(c, "memberCount", -1);
            }
            return null;
        });
        on("800411", r -> {
            if (!r.has("clubId")) {
                return page(r, "businessList", match("seller", r, "tradingAreaId", "tradingAreaId", "areaName", "areaName"));
            }
            JSONObject c = found(st.get("club", "clubId", r.s("clubId")));
            create(r, "content", "contentId", "clubId", "title", "content", "image").put("commentCount", 0);
            inc(c, "contentCount", 1);
            return null;
        });
        on("800118", r -> o("data", view(r, found(st.get("seller", "businessId", r.s("businessId"))))));
        act("800120", r -> {
            JSONObject s = found(st.get("seller", "businessId", r.s("businessId")));
            comment(r, s.getString("businessId"));
            double sum = 0;
            List<JSONObject> all = st.where("comment", "targetId", s.getString("businessId"));
            for (JSONObject c : all) {
                sum += c.getDoubleValue("score");
            }
            s.put("businessScore", String.format("%.1f", sum / all.size()));
        });
        on("null", r -> {
            JSONObject food = found(st.get("food", "foodId", r.s("foodId")));
            JSONObject p = page(r, match("seller", r, "foodId", "foodId"));
            p.put("foodName", food.getString("foodName"));
            p.put("foodBigLogo", food.getString("foodBigLogo"));
            p.put("foodIntroduction", food.getString("foodIntroduction"));
            return o("businessList", p);
        });
        on("800412", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject ord : st.where("order", "objectId", r.need("activityId"), "status", "1")) {
                a.add(view(r, ord));
            }
            return o("list", a);
        });
        on("800413", r -> o("intervalHours", st.config.getString("intervalHours")));
        on("800211", r -> {
            String me = me(r).getString("userId");
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject a : st.all("activity")) {
                if (me.equals(a.getString("userId")) || bought(me, a.getString("activityId"))) {
                    l.add(a);
                }
            }
            return page(r, "activityList", l);
        });
        act("800212", r -> {
            found(st.get("order", "userId", me(r).getString("userId"), "objectId", r.s("activityId"), "status", "1"))
                    .put("status", "2");
        });
        act("800213", r -> mine(r, "activity", "activityId", "activityId").put("state", "3"));
        on("800@@@@500", r -> {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject a : st.where("activity", "state", "1")) {
                if (a.getString("businessId") == null) {
                    l.add(a);
                }
            }
            return page(r, "activityList", l);
        });
        act("800@@@@@@@501", r -> {
            JSONObject s = found(st.get("seller", "userId", me(r).getString("userId")));
            JSONObject a = found(st.get("activity", "activityId", r.s("activityId")));
            set(a, r, "fee", "promiseDish", "facility", "backup");
            a.put("businessId", s.getString("businessId"));
            a.put("businessName", s.getString("businessName"));
            a.put("businessLogo", s.getString("businessLogo"));
            a.put("telephone", s.getString("telephone"));
            a.put("address", s.getString("address"));
        });
        // dishes (800502-800504 with dish fields) and addresses / mall
        act("800502", r -> {
            if (r.has("dishName")) {
                JSONObject s = found(st.get("seller", "userId", me(r).getString("userId")));
                create(r, "dish", "dishId", "dishName", "price", "dDescription").fluentPut("businessId", s.getString("businessId"))
                        .fluentPut("dishBigLogo", urls(r.s("dishBigLogo"))).put("dishLogo", urls(r.s("dishBigLogo")));
            } else {
                create(r, "address", "id", "addressUser", "address", "mobile");
            }
        });
        act("800503", r -> {
            if (r.has("dishId")) {
                JSONObject d = set(mine(r, "dish", "dishId", "dishId"), r, "dishName", "price", "dDescription");
                if (r.has("dishBigLogo")) { // a new photo's upload id
                    d.fluentPut("dishBigLogo", urls(r.s("dishBigLogo"))).put("dishLogo", urls(r.s("dishBigLogo")));
                }
            } else {
                st.remove("address", mine(r, "address", "id", "addressId"));
            }
        });
        on("800504", r -> {
            if (r.has("dishId")) {
                st.remove("dish", mine(r, "dish", "dishId", "dishId"));
                return null;
            }
            JSONObject p = page(r, st.all("goods"));
            p.put("flowCount", r.me == null ? "0" : me(r).getString("unLockFlower"));
            return o("data", p);
        });
        act("800501", r -> set(mine(r, "address", "id", "addressId"), r, "addressUser", "address", "mobile"));
        on("800500", r -> page(r, "data", st.where("address", "userId", me(r).getString("userId"))));
        act("800506", r -> {
            JSONObject u = me(r), g = found(st.get("goods", "id", r.s("goodsId")));
            take(u, "unLockFlower", g.getDoubleValue("goodsPrice"), "8000241");
            bill(u, "12", g.getDoubleValue("goodsPrice"), 0, null);
            paid(set(newOrder(r, "goods", g.getString("id"), g.getDoubleValue("goodsPrice")), r, "addressUser",
                    "address", "mobile").fluentPut("goodsName", g.getString("goodsName"))
                    .fluentPut("goodsImage", g.getString("goodsImage")).fluentPut("goodsPrice", g.getString("goodsPrice")),
                    "xuefen");
        });
        on("800505", r -> page(r, "data", st.where("order", "userId", me(r).getString("userId"), "type", "goods")));
        // wishes
        act("800701", r -> {
            JSONObject d = create(r, "desire", "desireId", "desireTitle", "desireContent", "timeStart", "timeEnd", "count",
                    "flowerCount", "witnessId");
            d.put("status", 0);
            d.put("createTime", now());
            for (String id : (r.has("witnessId") ? r.s("witnessId") : "").split(";")) {
                JSONObject w = st.get("user", "userId", id);
                if (w != null) {
                    st.add("witness", null, o("desireId", d.getString("desireId"), "witId", id,
                            "winNickName", w.getString("nickName"), "witStatus", "0", "createDate", now()));
                }
            }
        });
        on("800702", r -> {
            JSONObject d = found(st.get("desire", "desireId", r.s("desireId")));
            JSONObject w = st.get("witness", "desireId", d.getString("desireId"), "witId", r.me);
            if ("1".equals(r.s("isConfirm"))) {
                found(w).put("witStatus", "1");
                if (st.where("witness", "desireId", d.getString("desireId"), "witStatus", "0").isEmpty()) {
                    d.put("status", 1);
                }
            }
            JSONObject c = view(r, d);
            c.put("witness", String.valueOf(st.where("witness", "desireId", d.getString("desireId"), "witStatus", "1").size()));
            c.put("isWit", w != null);
            return o("data", c);
        });
        on("800703", r -> {
            String me = me(r).getString("userId");
            List<JSONObject> l = r.i("type", 0) == 1 ? new ArrayList<JSONObject>() : st.where("desire", "userId", me);
            if (r.i("type", 0) == 1) {
                for (JSONObject w : st.where("witness", "witId", me)) {
                    l.add(st.get("desire", "desireId", w.getString("desireId")));
                }
            }
            return page(r, "data", l);
        });
        on("800704", r -> {
            List<JSONObject> w = st.where("witness", "desireId", r.need("desireId"));
            JSONArray data = new JSONArray();
            data.add(o("witCount", String.valueOf(w.size()), "list", views(r, w)));
            return o("data", data);
        });
    }

    private void campus() {
        // 800300: campus contests (XiaoYuanBangTask reads data.gameList) and questions (GetDatiListTask reads data.list)
        on("800300", r -> {
            JSONObject q = page(r, match("question", r, "subjectNo", "subjectNo", "grade", "grade", "viewType", "viewType"));
            if (!r.has("subjectNo") && !r.has("grade") && !r.has("viewType")) {
                JSONObject g = page(r, st.all("game"));
                for (Object x : g.getJSONArray("list")) {
                    List<JSONObject> top = entrants(((JSONObject) x).getString("gameId"));
                    ((JSONObject) x).put("list", views(r, top.subList(0, Math.min(3, top.size()))));
                }
                q.put("gameList", g.getJSONArray("list"));
                q.put("pageCount", Math.max(q.getIntValue("pageCount"), g.getIntValue("pageCount")));
            }
            return o("data", q);
        });
        on("800301", r -> {
            if (r.has("questionId")) {
                return o("data", view(r, found(st.get("question", "questionId", r.s("questionId")))));
            }
            JSONObject g = found(st.get("game", "gameId", r.s("gameId")));
            JSONObject p = page(r, entrants(g.getString("gameId")));
            p.putAll(view(r, g));
            return o("voteList", p);
        });
        on("800302", r -> {
            if (r.has("questionId")) {
                found(st.get("question", "questionId", r.s("questionId")));
                if (st.get("answer", "userId", me(r).getString("userId"), "questionId", r.s("questionId")) != null) {
                    throw new Fail("8000302", "已经答过了");
                }
                create(r, "answer", null, "questionId", "userAnswer", "rewardCount");
                return null;
            }
            if (!r.has("gameId")) {
                // a vote from a teacher's page (AnchorActivity) is in no contest: it counts for the user
                JSONObject u = user(r.s("anchorId"));
                failIf(st.has("vote", me(r).getString("userId"), u.getString("userId")), "8000302", "已经投过票了");
                toggle(r, "vote", u.getString("userId"), true, u, "voteCount");
                return null;
            }
            JSONObject e = found(st.get("entrant", "userId", r.s("anchorId"), "gameId", r.s("gameId")));
            failIf(st.has("vote", me(r).getString("userId"), e.getString("anchorId")), "8000302", "已经投过票了");
            toggle(r, "vote", e.getString("anchorId"), true, e, "anchorVote");
            return null;
        });
        on("800303", r -> {
            if (!r.has("gameId")) {
                JSONObject u = me(r);
                create(r, "question", "questionId", "subjectNo", "rewardCount", "grade", "viewType", "rightAnswer",
                        "questionType", "answerType")
                        .fluentPut("questionImage", urls(r.s("questionImage"))).fluentPut("analyze", urls(r.s("analyze")))
                        .fluentPut("teacherName", u.getString("nickName")).put("teacherLogo", u.getString("userLogo"));
                return null;
            }
            JSONObject g = found(st.get("game", "gameId", r.s("gameId")));
            failIf(st.get("entrant", "userId", me(r).getString("userId"), "gameId", g.getString("gameId")) != null,
                    "8000303", "你已报名该比赛");
            if (r.q.getBooleanValue("needVerifyCode")) {
                checkCode(r.s("phoneNum"), "3", r);
            }
            JSONObject e = create(r, "entrant", "anchorId", "gameId", "phoneNum", "sex", "age", "school");
            e.put("anchorLogo", r.has("userLogo") ? urls(r.s("userLogo")) : e.getString("userLogo")); // "": no new photo, the avatar
            e.put("anchorSign", r.s("userSign"));
            e.put("nickName", r.s("nickName"));
            e.put("anchorCode", String.valueOf(g.getIntValue("signCount") + 1));
            e.put("anchorVote", 0);
            inc(g, "signCount", 1);
            return o("message", "报名成功，编号 " + e.getString("anchorCode"));
        });
        on("800309", r -> page(r, "data", match("question", r, "userId", "userId")));
        act("800310", r -> st.remove("question", mine(r, "question", "questionId", "questionId")));
    }

    /** A contest's entrants, most votes first (the list shows position as rank). */
    private List<JSONObject> entrants(String gameId) {
        List<JSONObject> l = st.where("entrant", "gameId", gameId);
        l.sort((m, n) -> n.getIntValue("anchorVote") - m.getIntValue("anchorVote"));
        return l;
    }
}
