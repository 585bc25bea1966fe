/*
 * Stand-in for the app's backend, which can't be had, and for two outside services inside it: the SMS gateway
 * (the server makes the code and tells it on stdout, smsCode(phone) and GET /_sms?phone=) and the Qiniu upload
 * host (a multipart POST to "/" with a token this server issued). Written from the app's calls,
 * not from the real service. Routing is by path only, on 127.0.0.1; data lives in
 * memory, seeded from /backend/seed.json; replies are {"code","msg","data"} with code "1" = success.
 * Texts the app shows Base64-decoded (post description, question content, comments) are stored as sent and
 * Base64-encoded on the way out. Page size of every paged list: PAGE.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Http.Part;
import backend.Http.Reply;
import backend.Http.Request;

/**
 * Requests pass through handle while holding the server's lock, and the constructor holds that
 * same lock while seeding, so an early request waits until the seed data is loaded. handle tries
 * the Qiniu-style upload first, then route, which dispatches on the lower-cased path. A Fail
 * thrown anywhere below route becomes a {"code":"0"} reply. A path that route does not know falls
 * back to the in-memory file store for GET and HEAD, and anything else gets a 404.
 */
public class BackendServer {
    public static final int PAGE = 10;
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8",
            TEXT = "text/plain; charset=utf-8";

    static final class User {
        int mid, agent;
        String telphone, username, qq, referee = "", headerImg = "", backgroud = "", token, channelId = "";
    }

    static final class Job {
        int jid, enrollBase;
        long endtime;
        JsonObject o;
    }

    /** What can be liked and commented: posts, questions, news. */
    static class Thing {
        int id;
        long time;
        final LinkedHashSet<Integer> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    /** A circle post (question == false) or a question on a job (question == true). */
    static final class Post extends Thing {
        int jid, mid;
        boolean question;
        String text, pic;
    }

    static final class Comment {
        int id, mid;
        String text;
        long time;
    }

    static final class News extends Thing {
        JsonObject o;
    }

    static final class Message {
        int eid, mid, type, isRead;
        String message;
        long time;
    }

    @SuppressWarnings("serial")
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random rnd = new SecureRandom();
    private final long started = now();
    private final Http http;
    private final String base;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final List<JsonObject> agents = new ArrayList<>(), ads = new ArrayList<>(), faq = new ArrayList<>();
    private final Map<Integer, Job> jobs = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, News> news = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Integer, LinkedHashSet<Integer>> enrolls = new HashMap<>(), attentions = new HashMap<>(),
            collections = new HashMap<>(), shields = new HashMap<>();
    private final List<Map<String, Object>> complaints = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> qiniuTokens = new HashSet<>();
    private String version, versionMessage;
    private int seq = 1000, postSeq;

    private BackendServer(int port) throws IOException {
        synchronized (this) { // requests wait until the seed is in
            http = new Http(port, r -> {
                synchronized (BackendServer.this) {
                    return handle(r);
                }
            });
            base = "http://127.0.0.1:" + http.port() + "/";
            seed();
        }
    }

    // ------------------------------------------------------------------ public API

    /** Starts the server on 127.0.0.1 (port 0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return http.port();
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop();
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** Forgets every token: the next call with mid+token gets {"code":"0","msg":"请先登录"}. */
    public synchronized void expireSessions() {
        for (User u : users.values()) u.token = null;
    }

    /** The version api/common/get_version reports (seeded "1.0", the app's versionName). */
    public synchronized void setVersion(String version, String message) {
        this.version = version;
        this.versionMessage = message;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ seed

    private void seed() throws IOException {
        String text = new String(Http.readAll(resource("seed.json")), Http.UTF8);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        version = s(seed.getAsJsonObject("version"), "version_number");
        versionMessage = s(seed.getAsJsonObject("version"), "message");
        for (JsonElement e : seed.getAsJsonArray("agents")) agents.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("faq")) faq.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            e.getAsJsonObject().addProperty("id", String.valueOf(ads.size() + 1));
            ads.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("jobs")) {
            Job j = new Job();
            j.o = e.getAsJsonObject();
            j.jid = jobs.size() + 1;
            j.enrollBase = j.o.has("enroll") ? j.o.get("enroll").getAsInt() : 0;
            j.endtime = j.o.has("subsidy_days") ? started + j.o.get("subsidy_days").getAsLong() * 86400 : 0;
            jobs.put(j.jid, j);
        }
        for (JsonElement e : seed.getAsJsonArray("news")) {
            News n = new News();
            n.o = e.getAsJsonObject();
            n.id = news.size() + 1;
            n.time = started - n.o.get("days_ago").getAsLong() * 86400 - 3600;
            news.put(n.id, n);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(s(o, "telphone"), s(o, "username"), s(o, "qq"), "");
            u.headerImg = s(o, "header_img");
            u.backgroud = s(o, "backgroud");
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            newPost(false, 0, o.get("mid").getAsInt(), s(o, "description"), s(o, "pic"), seedTime(o));
        }
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject o = e.getAsJsonObject();
            newPost(true, o.get("jid").getAsInt(), o.get("mid").getAsInt(), s(o, "content"), s(o, "pic"), seedTime(o));
        }
        List<Post> seeded = new ArrayList<>(posts.values());
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            seeded.get(o.get("post").getAsInt() - 1).comments.add(comment(o.get("mid").getAsInt(), s(o, "content"), seedTime(o)));
        }
        Matcher m = Pattern.compile("upload/seed/[A-Za-z0-9_]+\\.png").matcher(text);
        while (m.find()) files.put(m.group(), png(m.group().hashCode()));
        files.put("app-debug.apk", apk());
    }

    private long seedTime(JsonObject o) {
        return started - (o.has("hours_ago") ? o.get("hours_ago").getAsLong() : 0) * 3600;
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name);
        if (in == null) throw new IOException("missing resource /backend/" + name);
        return in;
    }

    // ------------------------------------------------------------------ routing

    private Reply handle(Request r) {
        String path = r.path, key = path.toLowerCase(Locale.ROOT);
        if ("POST".equals(r.method) && key.isEmpty() && r.multipart && r.params.containsKey("token")) {
            return qiniuUpload(r);
        }
        try {
            Reply reply = route(key, r);
            if (reply != null) return reply;
        } catch (Fail f) {
            return json("0", f.getMessage(), new ArrayList<Object>());
        }
        byte[] file = files.get(path);
        if (file != null && ("GET".equals(r.method) || "HEAD".equals(r.method))) {
            return new Reply(200, contentType(path), file);
        }
        return new Reply(404, TEXT, "not found: /" + path + "\n");
    }

    private Reply route(String key, Request r) {
        switch (key) {
            case "_sms": {
                String code = sms.get(r.get("phone"));
                return code == null ? new Reply(404, TEXT, "no code\n") : new Reply(200, TEXT, code);
            }
            // ---- registration
            case "api/register/send_yzm": return sendCode(r);
            case "api/register/login": return login(r);
            case "api/register/register": return register(r);
            // ---- jobs
            case "api/job/index": return jobIndex(r);
            case "api/job/detaile": return jobDetail(r);
            case "api/job/detaile1": case "api/job/detaile2": return jobPage(r, key.endsWith("1"));
            case "api/enrolls/add": return jobMark(r, enrolls, true, "您已报名该职位", "报名成功");
            case "api/enrolls/cancel": return jobMark(r, enrolls, false, "您还没有报名该职位", "已取消报名");
            case "api/attention/add": return jobMark(r, attentions, true, "您已关注该职位", "关注成功");
            case "api/attention/cancel": return jobMark(r, attentions, false, "您还没有关注该职位", "已取消关注");
            case "api/enrolls/index": return myJobs(r, enrolls);
            case "api/attention/index": return myJobs(r, attentions);
            // ---- questions on a job
            case "api/job/questionlist": return questionList(r);
            case "api/job/addquestion": return addPost(r, true);
            case "api/job/likes": return like(r, true, true);
            case "api/job/likes_candel": return like(r, true, false);
            case "api/job/likes_list": return likesList(r, true);
            case "api/job/ringcomment_list": return commentList(r, true);
            case "api/job/comment": return addComment(r, true);
            case "api/job/ringcomment_del": return delComment(r, true);
            case "api/job/del_ring": return delPost(r, true);
            // ---- circle
            case "api/common/ring_list": return ringList(r);
            case "api/friends/ring": return addPost(r, false);
            case "api/friends/likes": return like(r, false, true);
            case "api/friends/likes_candel": return like(r, false, false);
            case "api/common/likes_list": return likesList(r, false);
            case "api/common/ringcomment_list": return commentList(r, false);
            case "api/friends/ring_comment": return addComment(r, false);
            case "api/friends/ringcomment_del": return delComment(r, false);
            case "api/friends/del_ring": return delPost(r, false);
            case "api/friends/add_collection": return collect(r, true);
            case "api/friends/collection_cancel": return collect(r, false);
            case "api/friends/shield": return shield(r);
            case "api/friends/ring_complaint": return complain(r, "ring", "fid");
            case "api/order/order_complaint": return complain(r, "order", "orderid");
            case "api/skill/skill_complaint": return complain(r, "skill", "skillid");
            case "api/common/getfriends_list": return friendsList(r);
            case "api/member/collection_list": return collectionList(r);
            case "api/common/get_message": return userLook(r);
            // ---- news
            case "api/news/index": return newsIndex(r);
            case "api/news/zan": return newsLike(r, true);
            case "api/news/cancelzan": return newsLike(r, false);
            case "api/news/comment": return newsComment(r);
            case "api/news/commentlist": return newsComments(r);
            case "api/news/comment_del": return newsCommentDel(r);
            case "api/agreement/news": return newsPage(r);
            // ---- member
            case "api/member/tj": return memberCounts(r);
            case "api/member/mymessage": return myMessages(r);
            case "api/member/confirm": return confirm(r);
            case "api/member/member_edit": return memberEdit(r);
            case "api/member/backgroud_edit": return backgroudEdit(r);
            case "api/common/upload": return upload(r);
            // ---- read-only content
            case "api/common/advertisement": return ok("数据获取成功", adList());
            case "api/common/problem": return ok("数据获取成功", faqList());
            case "api/common/get_version":
                return ok("数据获取成功", map("version_number", version, "message", versionMessage, "url", base + "app-debug.apk"));
            case "api/agreement/detaile": return page("用户协议", new String(readResource("agreement.html"), Http.UTF8));
            case "api/qiniu/qiniu_token": return qiniuToken();
            default:
                Matcher m = Pattern.compile("ad/(\\d+)\\.html").matcher(key);
                if (m.matches()) return adPage(Integer.parseInt(m.group(1)));
                return null;
        }
    }

    // ------------------------------------------------------------------ registration and sessions

    private Reply sendCode(Request r) {
        String phone = r.get("telphone");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        User u = byPhone(phone);
        if ("1".equals(r.get("s_type")) && u != null) throw new Fail("该手机号已注册，请直接登录");
        if ("2".equals(r.get("s_type")) && u == null) throw new Fail("该手机号未注册，请先注册");
        String code = String.valueOf(100000 + rnd.nextInt(900000));
        sms.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return ok("验证码已发送", "");
    }

    private void checkCode(Request r) {
        String phone = r.get("telphone"), code = r.get("verify");
        if (code.isEmpty()) throw new Fail("验证码不能为空");
        if (!code.equals(sms.get(phone))) throw new Fail("验证码错误");
    }

    private Reply login(Request r) {
        User u = byPhone(r.get("telphone"));
        if (u == null) throw new Fail("该手机号未注册，请先注册");
        checkCode(r);
        sms.remove(u.telphone);
        u.channelId = r.get("channelId");
        u.token = newToken();
        return ok("登录成功", userJson(u));
    }

    private Reply register(Request r) {
        String phone = r.get("telphone"), name = r.get("username").trim();
        if (name.isEmpty()) throw new Fail("名字不能为空");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        if (byPhone(phone) != null) throw new Fail("该手机号已注册，请直接登录");
        checkCode(r);
        sms.remove(phone);
        User u = newUser(phone, name, r.get("qq"), r.get("referee"));
        u.channelId = r.get("channelId");
        u.token = newToken();
        message(u.mid, 1, "欢迎注册！您的专属经纪人是" + s(agents.get(u.agent), "name") + "，电话"
                + s(agents.get(u.agent), "mobile") + "。报名职位后，经纪人会尽快与您联系。");
        return ok("注册成功", userJson(u));
    }

    private User newUser(String phone, String name, String qq, String referee) {
        User u = new User();
        u.mid = users.size() + 1;
        u.telphone = phone;
        u.username = name;
        u.qq = qq;
        u.referee = referee;
        u.agent = (u.mid - 1) % agents.size();
        users.put(u.mid, u);
        return u;
    }

    private Map<String, Object> userJson(User u) {
        return map("mid", String.valueOf(u.mid), "token", u.token, "username", u.username, "header_img", url(u.headerImg),
                "telphone", u.telphone, "qq", u.qq, "referee", u.referee);
    }

    private String newToken() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.telphone.equals(phone)) return u;
        return null;
    }

    /** The caller named by mid+token; a bad or missing pair is a lost session. */
    private User auth(Request r) {
        User u = users.get(num(r.get("mid")));
        if (u == null || u.token == null || !u.token.equals(r.get("token"))) throw new Fail("请先登录");
        return u;
    }

    /** As auth, but no mid at all means a visitor (null). */
    private User viewer(Request r) {
        return r.get("mid").isEmpty() ? null : auth(r);
    }

    // ------------------------------------------------------------------ jobs

    private Reply jobIndex(Request r) {
        viewer(r);
        String province = r.get("province").trim(), city = r.get("city").trim().replaceAll("市$", "");
        String type = r.get("type").trim(), kw = r.get("keywords").trim();
        List<Job> list = new ArrayList<>();
        for (Job j : jobs.values()) {
            JsonObject o = j.o;
            if (!province.isEmpty() && !"全国".equals(province) && !province.replaceAll("[省市]$", "").equals(s(o, "province"))) continue;
            if (!city.isEmpty() && !"全国".equals(city) && !city.equals(s(o, "city"))) continue;
            if (!type.isEmpty() && !type.equals(s(o, "type"))) continue;
            if (!kw.isEmpty() && !(s(o, "company") + " " + s(o, "title") + " " + s(o, "tag")).contains(kw)) continue;
            list.add(j);
        }
        list.sort((a, b) -> s(b.o, "is_top").equals(s(a.o, "is_top")) ? a.jid - b.jid : s(b.o, "is_top").compareTo(s(a.o, "is_top")));
        List<Object> out = new ArrayList<>();
        for (Job j : page(list, r)) out.add(workSimp(j));
        return list(out);
    }

    private Map<String, Object> workSimp(Job j) {
        JsonObject o = j.o;
        return map("jid", String.valueOf(j.jid), "company", s(o, "company"), "title", s(o, "title"), "salary", s(o, "salary"),
                "enroll", String.valueOf(j.enrollBase + countIn(enrolls, j.jid)), "issubsidy", s(o, "issubsidy"),
                "is_top", s(o, "is_top"), "logo", url(s(o, "logo")), "tag", s(o, "tag"), "pics", url(s(o, "pics")),
                "subsidy", s(o, "subsidy"), "endtime", j.endtime > 0 ? String.valueOf(j.endtime) : "",
                "province", s(o, "province"), "city", s(o, "city"), "type", s(o, "type"));
    }

    private Job job(Request r) {
        Job j = jobs.get(num(r.get("jid")));
        if (j == null) throw new Fail("职位不存在");
        return j;
    }

    private Reply jobDetail(Request r) {
        User me = viewer(r);
        Job j = job(r);
        Map<String, Object> d = workSimp(j);
        d.put("is_enroll", me != null && set(enrolls, me.mid).contains(j.jid) ? "1" : "0");
        d.put("is_attention", me != null && set(attentions, me.mid).contains(j.jid) ? "1" : "0");
        return ok("数据获取成功", d);
    }

    private Reply jobMark(Request r, Map<Integer, LinkedHashSet<Integer>> marks, boolean add, String refusal, String done) {
        User me = auth(r);
        Job j = job(r);
        toggle(set(marks, me.mid), j.jid, add, refusal, refusal);
        String name = "【" + s(j.o, "company") + "】" + s(j.o, "title");
        if (add && marks == enrolls) {
            JsonObject a = agents.get(me.agent);
            message(me.mid, 2, "您已报名" + name + "（" + r.get("province") + r.get("city") + "）。经纪人" + s(a, "name")
                    + "会尽快与您联系安排面试，请保持电话畅通：" + s(a, "mobile") + "。");
        } else if (add) {
            message(me.mid, 3, "您关注了" + name + "，薪资" + s(j.o, "salary") + "。职位有变化时会通知您。");
        }
        return ok(done, "");
    }

    private Reply myJobs(Request r, Map<Integer, LinkedHashSet<Integer>> marks) {
        User me = auth(r);
        List<Object> out = new ArrayList<>();
        List<Job> list = new ArrayList<>();
        for (Integer jid : reversed(set(marks, me.mid))) if (jobs.containsKey(jid)) list.add(jobs.get(jid));
        for (Job j : page(list, r)) out.add(workSimp(j));
        return list(out);
    }

    private Reply jobPage(Request r, boolean intro) {
        Job j = jobs.get(num(r.get("jid")));
        if (j == null) return page("职位不存在", "<p>职位不存在</p>");
        JsonObject o = j.o;
        if (intro) return page(s(o, "company"), "<h3>" + esc(s(o, "company")) + "</h3><p>" + esc(s(o, "intro")) + "</p>");
        StringBuilder b = new StringBuilder("<h3>").append(esc(s(o, "title"))).append("</h3>")
                .append("<p>薪资：").append(esc(s(o, "salary"))).append("</p>")
                .append("<p>地点：").append(esc(s(o, "province") + " " + s(o, "city"))).append("</p>")
                .append("<p>福利：").append(esc(s(o, "tag").replace(",", "、"))).append("</p>");
        if ("1".equals(s(o, "issubsidy"))) b.append("<p>补贴：").append(esc(s(o, "subsidy"))).append("</p>");
        return page(s(o, "title"), b.append("<p>").append(esc(s(o, "detail"))).append("</p>").toString());
    }

    // ------------------------------------------------------------------ posts and questions

    private Post newPost(boolean question, int jid, int mid, String text, String pic, long time) {
        Post p = new Post();
        p.id = ++postSeq;
        p.question = question;
        p.jid = jid;
        p.mid = mid;
        p.text = text;
        p.pic = pic;
        p.time = time;
        posts.put(p.id, p);
        return p;
    }

    private Comment comment(int mid, String text, long time) {
        Comment c = new Comment();
        c.id = ++seq;
        c.mid = mid;
        c.text = text;
        c.time = time;
        return c;
    }

    private Post post(Request r, boolean question) {
        Post p = posts.get(num(r.get("fid")));
        if (p == null || p.question != question) throw new Fail(question ? "提问不存在" : "动态不存在");
        return p;
    }

    private Map<String, Object> postJson(Post p, User me) {
        User a = users.get(p.mid);
        Map<String, Object> m = map("fid", String.valueOf(p.id), "mid", String.valueOf(p.mid), "username", a.username,
                "header_img", url(a.headerImg), p.question ? "content" : "description", b64(p.text), "pic", url(p.pic),
                "time", String.valueOf(p.time), "new_time", ago(p.time), "likescounts", String.valueOf(p.likes.size()),
                "commentnumber", String.valueOf(p.comments.size()),
                "like_status", me != null && p.likes.contains(me.mid) ? "1" : "0");
        if (p.question) m.put("jid", String.valueOf(p.jid));
        else m.put("collection_status", me != null && set(collections, me.mid).contains(p.id) ? "1" : "0");
        return m;
    }

    private Reply postList(List<Post> list, Request r, User me) {
        List<Object> out = new ArrayList<>();
        for (Post p : page(list, r)) out.add(postJson(p, me));
        return list(out);
    }

    private List<Post> select(boolean question, int jid, int mid) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.question == question && (jid == 0 || p.jid == jid) && (mid == 0 || p.mid == mid)) list.add(p);
        }
        list.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
        return list;
    }

    private Reply addPost(Request r, boolean question) {
        User me = auth(r);
        String text = r.get(question ? "content" : "description");
        if (text.trim().isEmpty()) throw new Fail("内容不能为空");
        int jid = question ? job(r).jid : 0;
        newPost(question, jid, me.mid, text, r.get("pic"), now());
        return ok(question ? "提问成功" : "发布成功", "");
    }

    private Reply questionList(Request r) {
        User me = auth(r);
        return postList(select(true, job(r).jid, 0), r, me);
    }

    private Reply ringList(Request r) {
        User me = auth(r);
        List<Post> list = select(false, 0, 0);
        list.removeIf(p -> set(shields, me.mid).contains(p.id)); // shielded posts leave this user's feed
        String type = r.get("type");
        if ("1".equals(type) || "2".equals(type)) {
            list.sort((a, b) -> "1".equals(type) ? b.comments.size() - a.comments.size() // stable: ties stay newest first
                    : b.likes.size() - a.likes.size());
        }
        return postList(list, r, me);
    }

    private Reply friendsList(Request r) {
        User me = auth(r);
        if (!users.containsKey(num(r.get("uid")))) throw new Fail("用户不存在");
        return postList(select(false, 0, num(r.get("uid"))), r, me);
    }

    private Reply collectionList(Request r) {
        User me = auth(r);
        List<Post> list = new ArrayList<>();
        for (Integer fid : reversed(set(collections, me.mid))) if (posts.containsKey(fid)) list.add(posts.get(fid));
        return postList(list, r, me);
    }

    private Reply like(Request r, boolean question, boolean add) {
        User me = auth(r);
        Post p = post(r, question);
        toggle(p.likes, me.mid, add, "您已经赞过了", "您还没有点赞");
        return ok(add ? "点赞成功" : "已取消点赞", "");
    }

    private Reply likesList(Request r, boolean question) {
        Post p = post(r, question);
        List<Object> out = new ArrayList<>();
        for (Integer mid : reversed(p.likes)) out.add(map("mid", String.valueOf(mid), "username", users.get(mid).username,
                "header_img", url(users.get(mid).headerImg)));
        return list(out);
    }

    /** All comments of a post, newest first (the app always asks for page 1 and has no load-more here). */
    private Reply commentList(Request r, boolean question) {
        Post p = post(r, question);
        List<Object> out = new ArrayList<>();
        for (Comment c : reversed(p.comments)) {
            Map<String, Object> m = commentJson(c);
            m.put("fid", String.valueOf(p.id));
            out.add(m);
        }
        return list(out);
    }

    private Map<String, Object> commentJson(Comment c) {
        User a = users.get(c.mid);
        return map("id", String.valueOf(c.id), "mid", String.valueOf(c.mid), "username", a.username,
                "header_img", url(a.headerImg), "content", b64(c.text), "time", String.valueOf(c.time));
    }

    private Reply addComment(Request r, boolean question) {
        User me = auth(r);
        Post p = post(r, question);
        String text = r.get("content").trim();
        if (text.isEmpty()) throw new Fail("评论内容不能为空");
        Comment c = comment(me.mid, text, now());
        p.comments.add(c);
        return ok("评论成功", map("id", String.valueOf(c.id)));
    }

    private Reply delComment(Request r, boolean question) {
        User me = auth(r);
        return delComment(select(question, 0, 0), num(r.get("id").isEmpty() ? r.get("cid") : r.get("id")), me);
    }

    private Reply delPost(Request r, boolean question) {
        User me = auth(r);
        Post p = post(r, question);
        if (p.mid != me.mid) throw new Fail("只能删除自己发布的内容");
        posts.remove(p.id);
        for (Set<Integer> s : collections.values()) s.remove(p.id);
        return ok("删除成功", "");
    }

    private Reply collect(Request r, boolean add) {
        User me = auth(r);
        Post p = post(r, false);
        toggle(set(collections, me.mid), p.id, add, "您已经收藏过了", "您还没有收藏");
        return ok(add ? "收藏成功" : "已取消收藏", "");
    }

    private Reply shield(Request r) {
        User me = auth(r);
        set(shields, me.mid).add(post(r, false).id);
        return ok("屏蔽成功", "");
    }

    private Reply complain(Request r, String kind, String idParam) {
        User me = auth(r);
        if (r.get("content").trim().isEmpty()) throw new Fail("投诉内容不能为空");
        if (r.get(idParam).isEmpty()) throw new Fail("投诉对象不存在");
        complaints.add(map("mid", me.mid, "kind", kind, "id", r.get(idParam), "content", r.get("content"),
                "telphone", r.get("telphone"), "time", now()));
        return ok("投诉成功，我们会尽快处理", "");
    }

    private Reply userLook(Request r) {
        User u = users.get(num(r.get("uid")));
        if (u == null) throw new Fail("用户不存在");
        return ok("数据获取成功", map("uid", String.valueOf(u.mid), "username", u.username, "header_img", url(u.headerImg),
                "backgroud", url(u.backgroud)));
    }

    // ------------------------------------------------------------------ news

    private Map<String, Object> newsJson(News n, User me) {
        JsonObject o = n.o;
        return map("id", String.valueOf(n.id), "article_cate_id", s(o, "article_cate_id"), "title", s(o, "title"),
                "description", s(o, "description"), "update_time", String.valueOf(n.time), "thumb", url(s(o, "thumb")),
                "likescounts", String.valueOf(n.likes.size()), "commentnumber", String.valueOf(n.comments.size()),
                "likestatus", me != null && n.likes.contains(me.mid) ? "1" : "0");
    }

    private News oneNews(String id) {
        News n = news.get(num(id));
        if (n == null) throw new Fail("资讯不存在");
        return n;
    }

    private Reply newsIndex(Request r) {
        User me = auth(r);
        String cate = r.get("article_cate_id");
        List<News> list = new ArrayList<>();
        for (News n : news.values()) if (cate.isEmpty() || cate.equals(s(n.o, "article_cate_id"))) list.add(n);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        List<Object> out = new ArrayList<>();
        for (News n : page(list, r)) out.add(newsJson(n, me));
        return list(out);
    }

    private Reply newsLike(Request r, boolean add) {
        User me = auth(r);
        News n = oneNews(r.get("nid"));
        toggle(n.likes, me.mid, add, "您已经赞过了", "您还没有点赞");
        return ok(add ? "点赞成功" : "已取消点赞", "");
    }

    private Reply newsComment(Request r) {
        User me = auth(r);
        News n = oneNews(r.get("nid"));
        String text = r.get("content").trim();
        if (text.isEmpty()) throw new Fail("评论内容不能为空");
        Comment c = comment(me.mid, text, now());
        n.comments.add(c);
        return ok("评论成功", map("id", String.valueOf(c.id)));
    }

    private Reply newsComments(Request r) {
        auth(r);
        List<Object> out = new ArrayList<>();
        for (Comment c : page(reversed(oneNews(r.get("id")).comments), r)) out.add(commentJson(c));
        return list(out);
    }

    private Reply newsCommentDel(Request r) {
        User me = auth(r);
        return delComment(news.values(), num(r.get("id")), me);
    }

    private Reply newsPage(Request r) {
        News n = news.get(num(r.get("id")));
        if (n == null) return page("资讯不存在", "<p>资讯不存在</p>");
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(n.time * 1000));
        return page(s(n.o, "title"), "<h3>" + esc(s(n.o, "title")) + "</h3><p class=\"t\">" + date + "</p>" + s(n.o, "content"));
    }

    // ------------------------------------------------------------------ member

    private Reply memberCounts(Request r) {
        User me = auth(r);
        int unread = 0;
        for (Message m : messages) if (m.mid == me.mid && m.isRead == 0) unread++;
        JsonObject a = agents.get(me.agent);
        return ok("数据获取成功", map("mymessage", String.valueOf(unread), "enrolls", String.valueOf(set(enrolls, me.mid).size()),
                "attention", String.valueOf(set(attentions, me.mid).size()),
                "collection", String.valueOf(set(collections, me.mid).size()),
                "message", map("name", s(a, "name"), "mobile", s(a, "mobile"), "qq", s(a, "qq"))));
    }

    private void message(int mid, int type, String text) {
        Message m = new Message();
        m.eid = ++seq;
        m.mid = mid;
        m.type = type;
        m.isRead = type == 1 ? 1 : 0; // a system message has no unread state: the app confirms only type > 1 (MyMessageActivity)
        m.message = text;
        m.time = now();
        messages.add(m);
    }

    private Reply myMessages(Request r) {
        User me = auth(r);
        List<Message> mine = new ArrayList<>();
        for (Message m : reversed(messages)) if (m.mid == me.mid) mine.add(m);
        List<Object> out = new ArrayList<>();
        for (Message m : page(mine, r)) {
            out.add(map("eid", String.valueOf(m.eid), "type", m.type, "is_read", m.isRead,
                    "message", m.message, "time", String.valueOf(m.time)));
        }
        return list(out);
    }

    private Reply confirm(Request r) {
        User me = auth(r);
        for (Message m : messages) {
            if (m.mid == me.mid && String.valueOf(m.eid).equals(r.get("eid"))) {
                m.isRead = 1;
                return ok("已读", "");
            }
        }
        throw new Fail("消息不存在");
    }

    private Reply memberEdit(Request r) {
        User me = auth(r);
        String name = r.get("username").trim();
        if (name.isEmpty()) throw new Fail("昵称不能为空");
        me.username = name;
        if (r.params.containsKey("header_img")) me.headerImg = r.get("header_img");
        return ok("修改成功", userJson(me));
    }

    private Reply backgroudEdit(Request r) {
        User me = auth(r);
        me.backgroud = r.get("backgroud");
        return ok("修改成功", "");
    }

    /** api/common/upload: stores the file part (the app names it "image") and answers its URL on this server. */
    private Reply upload(Request r) {
        Part part = r.files.containsKey("image") ? r.files.get("image") : r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (part == null || part.data.length == 0) throw new Fail("请选择图片");
        String ext = part.filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? part.filename.substring(part.filename.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + System.currentTimeMillis() + (++seq) + ext.toLowerCase(Locale.ROOT);
        files.put(path, part.data);
        return ok("上传成功", base + path);
    }

    // ------------------------------------------------------------------ Qiniu

    /** An upload token of Qiniu's form AK:SIGN:urlsafe-base64({"scope","deadline"}), remembered until it's used. */
    private Reply qiniuToken() {
        String policy = "{\"scope\":\"getwork\",\"deadline\":" + (now() + 3600) + "}";
        Base64.Encoder enc = Base64.getUrlEncoder();
        // The middle part of the token is the Base64 of random hex, not a signature of the policy;
        // Qiniu's real token carries an HMAC-SHA1 of the encoded policy made with the secret key,
        // so no Qiniu SDK could verify one of these.
        String token = "standinak:" + enc.encodeToString(newToken().getBytes(Http.UTF8)) + ":"
                + enc.encodeToString(policy.getBytes(Http.UTF8));
        qiniuTokens.add(token);
        return ok("已获取到token", token);
    }

    private Reply qiniuUpload(Request r) {
        Part file = r.files.get("file");
        Reply reply;
        // Only membership in qiniuTokens is checked: the deadline and scope inside the policy are
        // ignored, and a token stays accepted for as long as this process runs and can be used any
        // number of times, whereas Qiniu rejects a token past its deadline.
        if (!qiniuTokens.contains(r.get("token"))) {
            reply = new Reply(401, JSON, "{\"error\":\"bad token\"}");
        } else if (file == null) {
            reply = new Reply(400, JSON, "{\"error\":\"file is missing\"}");
        } else {
            // With no key given, a random "Fq"-prefixed name is used; Qiniu instead names such an
            // upload after the file's content hash, so two uploads of the same bytes get different
            // keys here.
            String key = r.get("key").isEmpty() ? "Fq" + newToken() : r.get("key");
            files.put(key, file.data);
            CRC32 crc = new CRC32();
            crc.update(file.data);
            // The hash is "Fq" plus the hex CRC32 of the data, not Qiniu's SHA-1-based etag, so it
            // can't be checked against a locally computed Qiniu hash.
            reply = new Reply(200, JSON, gson.toJson(map("hash", "Fq" + Long.toHexString(crc.getValue()), "key", key)));
        }
        reply.headers.put("X-Reqid", newToken());
        return reply;
    }

    // ------------------------------------------------------------------ read-only content and pages

    private List<Object> adList() {
        List<Object> out = new ArrayList<>();
        for (JsonObject a : ads) {
            out.add(map("id", s(a, "id"), "title", s(a, "title"), "logo", s(a, "logo"), "href", base + "ad/" + s(a, "id") + ".html"));
        }
        return out;
    }

    private Reply adPage(int id) {
        if (id < 1 || id > ads.size()) return null;
        JsonObject a = ads.get(id - 1);
        return page(s(a, "title"), "<h3>" + esc(s(a, "title")) + "</h3>" + s(a, "content"));
    }

    private List<Object> faqList() {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < faq.size(); i++) {
            out.add(map("id", String.valueOf(i + 1), "questions", s(faq.get(i), "questions"), "answers", s(faq.get(i), "answers")));
        }
        return out;
    }

    private Reply page(String title, String body) {
        String html = new String(readResource("page.html"), Http.UTF8);
        return new Reply(200, HTML, html.replace("{{title}}", esc(title)).replace("{{body}}", body));
    }

    private static byte[] readResource(String name) {
        try {
            return Http.readAll(resource(name));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private Reply ok(String msg, Object data) {
        return json("1", msg, data);
    }

    private Reply list(List<Object> data) {
        return ok(data.isEmpty() ? "暂无数据" : "数据获取成功", data);
    }

    private Reply json(String code, String msg, Object data) {
        return new Reply(200, JSON, gson.toJson(map("code", code, "msg", msg, "data", data)));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String s(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static <T> List<T> page(List<T> all, Request r) {
        int p = Math.max(1, num(r.get("page")));
        int from = Math.min(all.size(), (p - 1) * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static <T> List<T> reversed(Iterable<T> items) {
        List<T> l = new ArrayList<>();
        for (T t : items) l.add(t);
        Collections.reverse(l);
        return l;
    }

    /** Adds or removes id; refuses a repeated add or a remove of what isn't there. */
    private static void toggle(Set<Integer> set, int id, boolean add, String addRefusal, String removeRefusal) {
        if (add ? !set.add(id) : !set.remove(id)) throw new Fail(add ? addRefusal : removeRefusal);
    }

    /** Deletes the caller's own comment `id` among the comments of these things. */
    private Reply delComment(Iterable<? extends Thing> things, int id, User me) {
        for (Thing t : things) {
            for (Comment c : t.comments) {
                if (c.id != id) continue;
                if (c.mid != me.mid) throw new Fail("只能删除自己的评论");
                t.comments.remove(c);
                return ok("删除成功", "");
            }
        }
        throw new Fail("评论不存在");
    }

    private static LinkedHashSet<Integer> set(Map<Integer, LinkedHashSet<Integer>> m, int mid) {
        LinkedHashSet<Integer> s = m.get(mid);
        if (s == null) m.put(mid, s = new LinkedHashSet<>());
        return s;
    }

    private static int countIn(Map<Integer, LinkedHashSet<Integer>> m, int id) {
        int n = 0;
        for (Set<Integer> s : m.values()) if (s.contains(id)) n++;
        return n;
    }

    /** Image fields: seed and upload paths become URLs on this server; Qiniu keys and URLs stay as stored. */
    private String url(String paths) {
        StringBuilder b = new StringBuilder();
        for (String p : paths.split(",")) {
            if (p.isEmpty()) continue;
            if (b.length() > 0) b.append(',');
            b.append(p.startsWith("upload/") ? base + p : p);
        }
        return b.toString();
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(Http.UTF8));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String ago(long time) {
        long d = now() - time;
        if (d < 60) return "刚刚";
        if (d < 3600) return d / 60 + "分钟前";
        if (d < 86400) return d / 3600 + "小时前";
        if (d < 30 * 86400) return d / 86400 + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(time * 1000));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** A plain 48x48 PNG of one colour (seed pictures). */
    private static byte[] png(int seed) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            int rgb = 0x404040 | (seed & 0xbfbfbf);
            for (int y = 0; y < 48; y++) {
                raw.write(0);
                for (int x = 0; x < 48; x++) {
                    raw.write(rgb >> 16 & 255);
                    raw.write(rgb >> 8 & 255);
                    raw.write(rgb & 255);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw.toByteArray());
            d.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 48, 0, 0, 0, 48, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(Http.LATIN1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        for (int i = 3; i >= 0; i--) out.write(data.length >> (8 * i) & 255);
        out.write(t);
        out.write(data);
        for (int i = 3; i >= 0; i--) out.write((int) (crc.getValue() >> (8 * i)) & 255);
    }

    /** The "update package": a small zip that is no signed APK (the app's signature check refuses it). */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write("Stand-in update package of the backend stand-in; not an installable APK.\n".getBytes(Http.UTF8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }
}
