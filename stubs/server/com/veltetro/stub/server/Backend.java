// Stand-in for the app's own HTTP backend (the paths of the Retrofit interfaces glance/api/ApiService, http/ApiService, http/UserApi, glance/ui/chat/SysNotifyApi): one table from path to handler over the in-memory Store.
package com.veltetro.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.veltetro.stub.server.Store.Account;
import com.veltetro.stub.server.Store.Activity;
import com.veltetro.stub.server.Store.Channel;
import com.veltetro.stub.server.Store.Label;
import com.veltetro.stub.server.Store.Media;
import com.veltetro.stub.server.Store.Mutual;
import com.veltetro.stub.server.Store.Notify;
import com.veltetro.stub.server.Store.Order;

final class Backend {

    /** Codes the app tells apart (BaseResponse, ActivityJoinHelper). */
    static final int OK = 0, SESSION_INVALID = 20, FAILED = 9000, NOT_FOUND = 9001,
            NEED_PAY = 20011, NEED_PROFILE = 20012, NEED_VERIFY = 20006;

    static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The merged request parameters (form or JSON body, query) and the user of its session. */
    static final class Req {
        final Map<String, String> p;
        final long uid;

        Req(Map<String, String> p, long uid) {
            this.p = p;
            this.uid = uid;
        }

        boolean has(String k) {
            return p.containsKey(k) && !p.get(k).isEmpty();
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        long l(String k) {
            try {
                return (long) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) l(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return Math.max(1, i("page"));
        }

        int size() {
            int n = i("page_size");
            return n <= 0 ? 20 : n;
        }
    }

    interface Handler {
        Object handle(Req r) throws Fail;
    }

    private final Store st;
    private final String baseUrl;      // http://127.0.0.1:port/
    private final String socketHost;
    private final int socketPort;
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> authed = new HashMap<>();
    private final Random random = new Random();
    SocketStub sockets;                // the socket server: its live rooms show in the channel views, it pushes the notifications

    Backend(Store store, String baseUrl, String socketHost, int socketPort) {
        this.st = store;
        this.baseUrl = baseUrl;
        this.socketHost = socketHost;
        this.socketPort = socketPort;
        routes();
    }

    // =================================================================== dispatch

    /** Answers one API call: path relative to the API base, parameters, session. */
    synchronized JsonObject call(String path, Map<String, String> params) {
        JsonObject rsp = new JsonObject();
        String session = params.getOrDefault("session", "");
        Long uid = session.isEmpty() ? null : st.sessions.get(session);
        try {
            Handler h = open.get(path);
            if (h == null) {
                h = authed.get(path);
                if (h == null) throw new Fail(404, "no such api: " + path);
                if (uid == null) throw new Fail(SESSION_INVALID, "请先登录");
            }
            Object data = h.handle(new Req(params, uid == null ? 0 : uid));
            rsp.addProperty("code", OK);
            rsp.addProperty("msg", "");
            rsp.add("data", data == null ? new JsonObject() : Store.GSON.toJsonTree(data));
        } catch (Fail f) {
            rsp.addProperty("code", f.code);
            rsp.addProperty("msg", f.getMessage());
        }
        if (sockets != null) sockets.afterApiCall();
        return rsp;
    }

    private void on(String path, Handler h) {
        open.put(path, h);
    }

    private void my(String path, Handler h) {
        authed.put(path, h);
    }

    private void routes() {
        // accounts and sessions
        on("mobile/captcha", this::captcha);
        on("mobile/check_captcha", r -> {
            checkCaptcha(r.s("mobile"), r.s("type"), r.s("captcha"), false);
            return null;
        });
        on("login", this::login);
        on("login/sns", this::snsLogin);
        on("mobile/bind", this::bindMobile);
        on("reset_pwd", this::resetPassword);
        my("mobile/rebind", this::rebindMobile);
        on("logout", r -> {
            // a logout that arrives after the app dropped its session (SettingActivity does not wait) has nothing to end, and succeeds
            st.sessions.values().removeIf(v -> v == r.uid);
            return null;
        });
        on("config", r -> {
            JsonObject addr = new JsonObject();
            addr.addProperty("host", socketHost);
            addr.addProperty("port", socketPort);
            JsonArray list = new JsonArray();
            list.add(addr);
            return obj("socket_addresses", list);
        });
        my("user_info", r -> login(account(r.has("uid") ? r.l("uid") : r.uid), r.uid, null));
        my("sns/bind_info", r -> {
            Account a = account(r.uid);
            return obj("wx", a.snsBound.contains(1) ? 1 : 0, "qq", a.snsBound.contains(2) ? 1 : 0, "wb", a.snsBound.contains(3) ? 1 : 0);
        });
        my("sns/bind", r -> {
            Account a = account(r.uid);
            a.snsBound.add(r.i("account_type"));
            return user(a, r.uid);
        });
        my("sns/unbind", r -> {
            account(r.uid).snsBound.remove(r.i("account_type"));
            return null;
        });

        // profile and pick lists
        my("profile/fill", this::editProfile);
        my("profile/edit", this::editProfile);
        on("areas", r -> obj("areas", st.areas));
        on("profile/education_all", r -> obj("educations", st.educations));
        on("profile/industry_all", r -> obj("industries", st.industries));
        on("profile/income_all", r -> obj("incomes", st.incomes));
        on("profile/college_list", r -> {
            String kw = r.s("keyword");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement c : st.colleges) {
                if (c.getAsJsonObject().get("name").getAsString().contains(kw)) found.add(c);
            }
            return page(found, r);
        });

        // follows and blocks
        my("follow/yes", r -> follow(r, true));
        my("follow/no", r -> follow(r, false));
        my("user_info/follows", r -> users(following(target(r)), r));
        my("user_info/me_follow", r -> users(following(target(r)), r));
        my("user_info/followers", r -> users(followers(target(r)), r));
        my("user_info/follow_me", r -> users(followers(target(r)), r));
        my("user_info/both_follow", r -> users(both(target(r)), r));
        my("user_info/search_follows", r -> {
            int type = r.i("type");
            List<Long> ids = type == 2 ? followers(r.uid) : type == 3 ? both(r.uid) : following(r.uid);
            String kw = r.s("keyword");
            return users(ids.stream().filter(id -> st.accounts.get(id).nickName.contains(kw)).collect(Collectors.toList()), r);
        });
        my("profile/black_list", r -> users(new ArrayList<>(account(r.uid).blocks), r));
        my("profile/black_remove", r -> {
            for (String id : r.s("uids").split(",")) {
                if (!id.isEmpty()) account(r.uid).blocks.remove(Long.parseLong(id));
            }
            return null;
        });
        my("search/users", r -> {
            String kw = r.s("keyword").toLowerCase();   // the app lowercases the keyword: match regardless of case
            List<Object> list = new ArrayList<>();
            for (Account a : st.accounts.values()) {
                // no keyword: the app shows "recommended for you", the other users with a profile the viewer doesn't follow
                if (kw.isEmpty() ? a.uid != r.uid && !a.nickName.isEmpty() && !following(r.uid).contains(a.uid)
                        : a.nickName.toLowerCase().contains(kw) || String.valueOf(a.ucode).equals(kw)) {
                    list.add(obj("user", user(a, r.uid), "channel", channelOf(a.uid, r.uid)));
                }
            }
            return page(list, r);
        });

        // channels
        my("channel/create", this::createChannel);
        my("channel/edit", this::editChannel);
        my("channel/detail", r -> obj("channel", channel(channelById(r.l("id")), r.uid)));
        my("channel/channel_by_uid", r -> obj("channel", channelOf(r.l("uid"), r.uid)));
        my("channel/my_channel", r -> obj("channel", channelOf(r.uid, r.uid)));
        my("channel/user_and_channel", r -> obj("user", user(account(r.l("uid")), r.uid), "channel", channelOf(r.l("uid"), r.uid)));
        my("channel/subscribe", this::subscribe);
        my("channel/unsubscribe", r -> {
            channelById(r.l("id")).subscribers.remove(r.uid);
            return null;
        });
        my("channel/list_rec", r -> channels(c -> c.owner != r.uid && !c.subscribers.contains(r.uid), r));
        my("channel/list_live", r -> channels(c -> sockets != null && sockets.live(c.id) != null, r));   // live rooms run on the socket server
        my("channel/list_subscribed", r -> {
            long uid = r.has("uid") ? r.l("uid") : r.uid;
            return channels(c -> c.subscribers.contains(uid), r);
        });
        my("channel/list_subscribed_with_mine", r -> channels(c -> c.owner == r.uid || c.subscribers.contains(r.uid), r));
        my("channel/list_to_subscribe", r -> {
            JsonObject page = channels(c -> c.owner != r.uid && !c.subscribers.contains(r.uid), r);
            page.add("list_to_subscribe", page.remove("records"));
            return page;
        });
        my("channel/subscribed_users_by_creator", r -> {
            Channel c = channelOf0(r.l("uid"));
            return users(c == null ? new ArrayList<>() : new ArrayList<>(c.subscribers), r);
        });
        my("search/channels", r -> {
            String kw = r.s("keyword").toLowerCase();
            List<Object> list = new ArrayList<>();
            // no keyword: the app shows "hot channels", every channel, the most subscribed first
            st.channels.values().stream().filter(c -> c.name.toLowerCase().contains(kw))
                    .sorted(Comparator.comparingInt((Channel c) -> kw.isEmpty() ? -c.subscribers.size() : 0))
                    .forEach(c -> list.add(channel(c, r.uid)));
            return page(list, r);
        });
        my("meet/get_mention_users", r -> {
            // the members of a channel's room: its owner and subscribers
            Channel c = st.channels.get(r.l("activity_id"));
            List<Object> members = new ArrayList<>();
            if (c != null) {
                List<Long> ids = new ArrayList<>();
                ids.add(c.owner);
                ids.addAll(c.subscribers);
                for (long id : ids) members.add(roomMember(account(id), c.id, r.uid));
            }
            return page(members, r);
        });

        // activities
        my("activity/detail", r -> obj("activity", activity(activityById(r.l("activity_id")), r.uid)));
        my("activity/recommend_list", r -> activities(a -> !a.deleted && a.status(now()) != 4, Comparator.comparingLong(a -> a.startTime), r, false));
        my("activity/recommend_end_list", r -> activities(a -> !a.deleted && a.status(now()) == 4, Comparator.comparingLong(a -> -a.startTime), r, false));
        my("activity/my_list", r -> activities(a -> !a.deleted && a.signed.contains(r.uid), Comparator.comparingLong(a -> -a.startTime), r, true));
        my("activity/collect_list", r -> activities(a -> !a.deleted && a.collectors.contains(r.uid), Comparator.comparingLong(a -> -a.startTime), r, true));
        my("activity/list_by_publisher", r -> activities(a -> !a.deleted && a.matchmaker == r.uid, Comparator.comparingLong(a -> -a.startTime), r, true));
        my("activity/collect_yes", r -> {
            activityById(r.l("activity_id")).collectors.add(r.uid);
            return null;
        });
        my("activity/collect_no", r -> {
            activityById(r.l("activity_id")).collectors.remove(r.uid);
            return null;
        });
        my("activity/join_check", r -> {
            joinCheck(activityById(r.l("activity_id")), account(r.uid), false);
            return null;
        });
        my("activity/join", r -> {
            Activity a = activityById(r.l("activity_id"));
            Account u = account(r.uid);
            joinCheck(a, u, true);
            a.signed.add(u.uid);
            notifyUser(u.uid, 3, "报名成功", "你已报名活动「" + a.title + "」，开始时间 " + Store.dayKey(a.startTime));
            notifyApplication(a, u);
            return null;
        });
        my("activity/signed_users", r -> {
            Activity a = activityById(r.l("activity_id"));
            int gender = r.i("gender");
            return users(a.signed.stream().filter(id -> gender == 0 || st.accounts.get(id).gender == gender).collect(Collectors.toList()), r);
        });
        my("activity/delete", r -> deleteActivity(r, false));
        my("activity/delete/by_publisher", r -> deleteActivity(r, true));
        my("activity/calendar_check", r -> {
            JsonObject map = new JsonObject();
            for (Activity a : mine(r.uid)) {
                if (a.startTime >= r.l("start_time") && a.startTime <= r.l("end_time")) {
                    String key = Store.dayKey(a.startTime);
                    map.addProperty(key, map.has(key) ? map.get(key).getAsInt() + 1 : 1);
                }
            }
            return obj("map", map);
        });
        my("activity/my_list_by_day", r -> {
            long day = r.l("day");
            JsonArray list = new JsonArray();
            for (Activity a : mine(r.uid)) {
                if (Store.dayKey(a.startTime).equals(Store.dayKey(day))) list.add(activity(a, r.uid));
            }
            return obj("activities", list);
        });
        my("activity/publisher/audit", r -> {
            Activity a = activityById(r.l("activity_id"));
            if (a.matchmaker != r.uid) throw new Fail(FAILED, "不是活动发布者");
            long uid = r.l("uid");
            if (!a.signed.contains(uid)) throw new Fail(NOT_FOUND, "该用户未报名");
            int status = r.i("audit_status");
            a.audits.put(uid, status);
            if (status != 1) a.signed.remove(uid);
            notifyUser(uid, 3, "报名审核", "活动「" + a.title + "」的报名" + (status == 1 ? "已通过" : "未通过：" + r.s("reason")));
            return null;
        });
        my("publisher/count", r -> obj("publisher_count", String.valueOf(st.accounts.values().stream().filter(a -> a.userType == 0).count())));
        my("apply/publisher", r -> {
            Account a = account(r.uid);
            if (a.userType == 0) throw new Fail(FAILED, "已是红娘");
            a.userType = 2;
            st.publisherApplications.add(obj("uid", a.uid, "title", r.s("title"), "reason", r.s("reason"), "contact", r.s("contact"), "status", "pending"));
            notifyUser(a.uid, 3, "红娘申请", "你的红娘申请已提交，正在审核");
            return null;
        });

        // matchmakers
        // following a matchmaker is following that user (the profile's follow button lists them here too)
        my("matchmaker/follow_yes", r -> {
            matchmaker(r.l("target_uid"));
            return follow(r, true);
        });
        my("matchmaker/follow_no", r -> follow(r, false));
        my("matchmaker/follow_list", r -> users(following(target(r)).stream()
                .filter(id -> st.accounts.get(id).userType == 0).collect(Collectors.toList()), r));

        // user labels
        my("user_label/save", this::saveLabel);
        my("user_label/edit", r -> {
            Label l = label(r);
            l.type = r.i("type");
            l.title = r.s("title");
            l.text = r.s("text");
            l.imgId = r.l("img_id");
            l.videoId = r.l("video_id");
            return obj("user_label", label(l));
        });
        my("user_label/delete", r -> {
            Label l = label(r);
            st.labels.remove(l.id);
            account(r.uid).labels.remove(l.id);
            return null;
        });
        my("user_label/change_position", r -> {
            Label l = label(r);
            List<Long> order = account(r.uid).labels;
            order.remove(l.id);
            int at = order.indexOf(r.l("pre_id"));
            order.add(at + 1, l.id);
            return null;
        });
        my("user_label/list", this::labels);

        // notifications
        my("sys_notify/latest_info", r -> {
            List<Notify> list = notifies(r.uid, r.i("type"));
            Notify last = list.isEmpty() ? null : list.get(list.size() - 1);
            long unread = list.stream().filter(n -> !n.read).count();
            return obj("title", last == null ? "" : last.snapType == 1 ? last.content : last.title,
                    "unread_count", unread, "update_time", last == null ? 0 : last.publishTime);
        });
        my("sys_notify/list", r -> {
            // oldest first; page, or the records before min_id, or those after max_id
            int type = r.i("type");
            account(r.uid).notifyType = type;
            List<Notify> all = notifies(r.uid, type);
            all.forEach(n -> n.read = true);
            int size = r.size();
            List<Notify> pick;
            boolean more;
            if (r.has("max_id")) {
                pick = all.stream().filter(n -> n.id > r.l("max_id")).collect(Collectors.toList());
                more = false;
            } else {
                List<Notify> older = r.has("min_id") ? all.stream().filter(n -> n.id < r.l("min_id")).collect(Collectors.toList()) : all;
                int skip = r.has("min_id") ? 0 : (r.page() - 1) * size;
                int end = Math.max(0, older.size() - skip);
                int from = Math.max(0, end - size);
                pick = older.subList(from, end);
                more = from > 0;
            }
            JsonObject page = new JsonObject();
            JsonArray records = new JsonArray();
            pick.forEach(n -> records.add(notify(n)));
            page.add("records", records);
            page.addProperty("page", r.page());
            page.addProperty("has_more", more);
            page.addProperty("total", all.size());
            return page;
        });
        my("sys_notify/save_user_reply", r -> {
            Notify n = new Notify();
            n.uid = r.uid;
            n.type = 2;
            n.chat = account(r.uid).notifyType;
            n.snapType = r.i("snap_type");
            n.content = r.s("content");
            n.localId = r.l("local_id");
            n.imageId = r.l("img_id");
            n.voiceId = r.l("voice_id");
            n.videoId = r.l("video_id");
            if (r.has("location_name")) {
                n.location = obj("name", r.s("location_name"), "address", r.s("location_desc"),
                        "latitude", r.d("location_latitude"), "longitude", r.d("location_longitude"));
            }
            n.read = true;
            addNotify(n);
            return obj("sys_notify", notify(n));
        });
        my("sys_notify/delete_user_reply", r -> {
            if (!st.notifies.removeIf(n -> n.id == r.l("id") && n.uid == r.uid && n.type == 2)) throw new Fail(NOT_FOUND, "消息不存在");
            return null;
        });
        my("sys_notify/save_answer", r -> {
            // the answer marks the chosen options; the next question follows, and the last one finishes the round
            Notify q = st.notifies.stream().filter(n -> n.id == r.l("id") && n.uid == r.uid && n.question != null).findFirst()
                    .orElseThrow(() -> new Fail(NOT_FOUND, "问题不存在"));
            if (q.question.get("answered").getAsInt() == 1) throw new Fail(FAILED, "已回答过这个问题");
            List<String> chosen = List.of(r.s("answer").split(","));
            for (JsonElement o : q.question.getAsJsonArray("options")) {
                o.getAsJsonObject().addProperty("chose", chosen.contains(o.getAsJsonObject().get("key").getAsString()) ? 1 : 0);
            }
            q.question.addProperty("answered", 1);
            JsonObject answer = obj("question", notify(q));
            if (q.question.get("end").getAsBoolean()) {
                account(r.uid).profile.addProperty("qa_status", 2);
            } else {
                answer.add("next_question", notify(ask(r.uid, q.question.get("question_id").getAsInt())));
            }
            return answer;
        });

        // mutual messages
        my("activities/list", r -> {
            long maxId = r.l("max_id");
            int count = r.i("count") <= 0 ? 20 : r.i("count");
            List<Mutual> list = st.mutuals.stream().filter(m -> m.uid == r.uid && (maxId <= 0 || m.id < maxId))
                    .sorted(Comparator.comparingLong(m -> -m.id)).limit(count).collect(Collectors.toList());
            JsonArray out = new JsonArray();
            for (Mutual m : list) {
                m.read = true;
                out.add(mutual(m, r.uid));
            }
            return obj("activities", out);
        });
        my("activities/latest", r -> {
            List<Mutual> list = st.mutuals.stream().filter(m -> m.uid == r.uid).collect(Collectors.toList());
            Mutual last = list.isEmpty() ? null : list.get(list.size() - 1);
            return obj("content", last == null ? "" : account(last.actor).nickName + last.content,
                    "unread_count", String.valueOf(list.stream().filter(m -> !m.read).count()),
                    "publish_time", String.valueOf(last == null ? 0 : last.updateTime));
        });

        // stickers and GIFs
        my("upload/fetch_image", r -> {
            String url = r.s("url");
            Media m = mediaByUrl(url);
            if (m == null) throw new Fail(NOT_FOUND, "图片不存在");
            return obj("image", gif(m));
        });
        my("stickers/list_collects", r -> {
            JsonArray images = new JsonArray();
            for (long id : account(r.uid).stickers) images.add(gif(st.media.get(id)));
            return obj("images", images);
        });
        my("stickers/add_collects", r -> {
            List<Long> list = account(r.uid).stickers;
            for (long id : idList(r.s("img_ids"))) {
                if (!st.media.containsKey(id)) throw new Fail(NOT_FOUND, "图片不存在");
                if (!list.contains(id)) list.add(0, id);
            }
            return null;
        });
        my("stickers/top_collects", r -> {
            List<Long> list = account(r.uid).stickers;
            List<Long> ids = idList(r.s("img_ids"));
            list.removeAll(ids);
            list.addAll(0, ids);
            return null;
        });
        my("stickers/delete_collects", r -> {
            account(r.uid).stickers.removeAll(idList(r.s("img_ids")));
            return null;
        });

        // reports and feedback
        my("report_spam", r -> {
            JsonObject report = new JsonObject();
            r.p.forEach((k, v) -> {
                if (!k.equals("session") && !k.equals("sig") && !k.equals("ts") && !k.equals("client")) report.addProperty(k, v);
            });
            report.addProperty("reporter", r.uid);
            report.addProperty("time", now());
            st.reports.add(report);
            return null;
        });
        my("feedback/save", r -> {
            if (r.s("content").trim().isEmpty()) throw new Fail(FAILED, "请填写反馈内容");
            st.feedbacks.add(obj("uid", r.uid, "content", r.s("content"), "img_ids", r.s("img_ids"), "time", now()));
            return null;
        });

        // verification (stored as pending; a person reviews them)
        my("profile/apply_avatar_audit", r -> {
            Account a = account(r.uid);
            st.avatarAudits.put(a.uid, obj("avatar_id", r.l("avatar_id"), "avatar_url", r.s("avatar_url"), "video_id", r.l("video_id"), "video_url", r.s("video_url")));
            a.profile.addProperty("authed_avatar", 1);
            a.profile.addProperty("avatar_audit_status", 1);
            notifyUser(a.uid, 1, "认证", "你的视频认证已提交，正在审核");
            return null;
        });
        my("profile/education_to_auth", r -> {
            Account a = account(r.uid);
            JsonObject college = r.has("college_id") ? Store.byId(st.colleges, r.l("college_id")) : obj("id", 0, "name", r.s("college_name"));
            st.educationAuth.put(a.uid, obj("education", Store.byId(st.educations, r.l("education_id")), "college", college, "image", image(r.l("education_img_id"))));
            a.profile.addProperty("authed_education", 1);
            notifyUser(a.uid, 1, "认证", "你的学历认证已提交，正在审核");
            return null;
        });
        my("profile/get_education_auth_info", r -> obj("education_auth_info", st.educationAuth.get(r.uid)));
        my("profile/work_to_auth", r -> {
            Account a = account(r.uid);
            st.workAuth.put(a.uid, obj("industry", Store.byId(st.industries, r.l("industry_id")), "occupation", st.occupation(r.l("occupation_id")),
                    "company", r.s("company"), "image", image(r.l("work_img_id"))));
            a.profile.addProperty("authed_work", 1);
            notifyUser(a.uid, 1, "认证", "你的工作认证已提交，正在审核");
            return null;
        });
        my("profile/get_work_auth_info", r -> obj("work_auth_info", st.workAuth.get(r.uid)));
        my("ali/idcard_realname/certify", r -> {
            // the identity service is not reachable here: a number whose check digit holds passes
            Account a = account(r.uid);
            if (r.s("cert_name").isEmpty() || r.s("cert_no").length() != 18) throw new Fail(FAILED, "身份信息有误");
            boolean passed = idCardValid(r.s("cert_no"));
            st.realNameAuth.put(a.uid, obj("cert_name", r.s("cert_name"), "cert_no", r.s("cert_no")));
            a.profile.addProperty("authed_real_name", passed ? 2 : 3);
            return obj("result", passed ? "1" : "0");
        });
        my("ali/face_certify/init", r -> {
            String id = "cert" + st.ids.incrementAndGet();
            st.realNameAuth.put(r.uid, obj("certify_id", id, "cert_name", r.s("cert_name"), "cert_no", r.s("cert_no")));
            return obj("certify_id", id, "url", baseUrl + "h5/face_certify?certify_id=" + id);
        });
        my("ali/face_certify/query", r -> obj("result", "0"));

        // share code: the WeChat mini-program code as a PNG, Base64-encoded (ShareAppActivity and ShareProfileActivity decode it)
        my("wx/get_wxacode", r -> {
            int width = r.i("width") <= 0 ? 280 : r.i("width");
            byte[] png = ShareCode.png(r.s("page") + "?" + r.s("scene"), width);
            return obj("wxacode", java.util.Base64.getEncoder().encodeToString(png));
        });

        // orders (the billing service: it never reports a payment)
        my("pay/order", r -> {
            Order o = new Order();
            o.id = st.ids.incrementAndGet();
            o.uid = r.uid;
            o.payMode = r.i("pay_mode");
            o.itemId = r.l("item_id");
            o.itemType = r.i("item_type");
            o.amount = (float) r.d("amount");
            o.createTime = now();
            st.orders.put(o.id, o);
            return obj("order", obj("order_id", String.valueOf(o.id), "app_id", "", "partner_id", "", "prepay_id", "prepay" + o.id,
                    "nonce_str", Long.toHexString(random.nextLong()), "package_value", "Sign=WXPay", "timestamp", String.valueOf(o.createTime / 1000),
                    "pay_sign", "", "ali_prepay_info", ""));
        });
        my("pay/check", r -> {
            Order o = st.orders.get(r.l("order_id"));
            if (o == null || o.uid != r.uid) throw new Fail(NOT_FOUND, "订单不存在");
            return obj("result", "0", "order_id", String.valueOf(o.id));
        });

        // uploads
        my("qiniu_token", r -> {
            long deadline = now() + 2 * Store.HOUR;
            return obj("image_token", uploadToken("img", deadline), "video_token", uploadToken("video", deadline),
                    "voice_token", uploadToken("voice", deadline), "expire_time", deadline);
        });

        // flash's calls (http/UserApi)
        my("skill/list", r -> obj("my_skills", new JsonArray()));   // no call adds skills
        my("room/prepare_info", r -> {
            JsonObject info = st.roomPrices.deepCopy();
            info.add("my_skills", new JsonArray());
            return info;
        });
        my("room/members", r -> {
            // the online list (type 0): who is in the room; no gifts or past connections are kept for the other lists
            SocketStub.Room room = sockets == null ? null : sockets.room(r.l("room_id"));
            List<Object> members = new ArrayList<>();
            if (room != null && r.i("type") == 0) {
                for (long id : room.inRoom()) members.add(roomMember(account(id), room.id, r.uid));
            }
            return page(members, r);
        });
        my("room/chat_applies", r -> {
            // the members in the room waiting on their connect application, each the applicant of its own
            SocketStub.Room room = sockets == null ? null : sockets.room(r.l("room_id"));
            List<Object> applies = new ArrayList<>();
            if (room != null) {
                for (long id : room.applicants()) {
                    JsonObject member = roomMember(account(id), room.id, r.uid);
                    applies.add(obj("apply_id", id, "room_id", room.id, "member", member, "applicant", member, "status", 0));
                }
            }
            return page(applies, r);
        });
    }

    // =================================================================== accounts

    private Object captcha(Req r) throws Fail {
        String mobile = r.s("mobile"), type = r.s("type");
        if (mobile.length() < 6) throw new Fail(FAILED, "手机号码格式不正确");
        Account a = st.byMobile(mobile);
        if ("reset".equals(type) && a == null) throw new Fail(NOT_FOUND, "该手机号未注册");
        String code = String.format("%04d", random.nextInt(10_000));   // the app's code view takes 4 digits
        st.captchas.put(mobile + "|" + type, code);
        System.out.println("[glance-stub] SMS code for " + mobile + " (" + type + "): " + code);
        // status 1: the account exists and has a password (the app then asks for it)
        return obj("status", a != null && !a.password.isEmpty() ? 1 : 0);
    }

    private void checkCaptcha(String mobile, String type, String code, boolean consume) throws Fail {
        String key = mobile + "|" + type;
        String expected = st.captchas.get(key);
        if (expected == null || !expected.equals(code)) throw new Fail(FAILED, "验证码错误");
        if (consume) st.captchas.remove(key);
    }

    private Object login(Req r) throws Fail {
        String mobile = r.s("mobile");
        Account a = st.byMobile(mobile);
        if (r.has("captcha")) {
            checkCaptcha(mobile, "login", r.s("captcha"), true);
            if (a == null) {
                a = st.newAccount(mobile);
                notifyUser(a.uid, 1, "欢迎", "欢迎来到 Glance，完善资料后就可以报名活动了");
                ask(a.uid, 0);
            }
            if (r.has("password")) a.password = r.s("password");
        } else {
            if (a == null || a.password.isEmpty() || !a.password.equals(r.s("password"))) throw new Fail(FAILED, "手机号或密码错误");
        }
        return login(a, a.uid, st.openSession(a));
    }

    private Object resetPassword(Req r) throws Fail {
        Account a = st.byMobile(r.s("mobile"));
        if (a == null) throw new Fail(NOT_FOUND, "该手机号未注册");
        if (r.s("password").isEmpty()) throw new Fail(FAILED, "请输入密码");
        checkCaptcha(a.mobile, "reset", r.s("captcha"), true);
        a.password = r.s("password");
        return login(a, a.uid, st.openSession(a));
    }

    /** Nothing links an SNS account to a phone here: every SNS login is an unknown account to bind. */
    private Object snsLogin(Req r) throws Fail {
        if (r.s("wx_code").isEmpty() && r.s("openid").isEmpty()) throw new Fail(FAILED, "授权失败");
        String token = "bind" + st.ids.incrementAndGet();
        st.bindTokens.put(token, r.s("account_type"));
        return obj("need_bind", 1, "bind_token", token);
    }

    private Object bindMobile(Req r) throws Fail {
        String type = st.bindTokens.get(r.s("bind_token"));
        if (type == null) throw new Fail(FAILED, "绑定已失效，请重新登录");
        checkCaptcha(r.s("mobile"), "bind", r.s("captcha"), true);
        st.bindTokens.remove(r.s("bind_token"));
        Account a = st.byMobile(r.s("mobile"));
        if (a == null) a = st.newAccount(r.s("mobile"));
        try {
            a.snsBound.add(Integer.parseInt(type));
        } catch (NumberFormatException ignored) {
            // no account_type sent
        }
        return login(a, a.uid, st.openSession(a));
    }

    private Object rebindMobile(Req r) throws Fail {
        Account a = account(r.uid);
        if (st.byMobile(r.s("mobile")) != null) throw new Fail(FAILED, "该手机号已被使用");
        checkCaptcha(a.mobile, "unbind", r.s("unbind_captcha"), true);
        checkCaptcha(r.s("mobile"), "bind", r.s("bind_captcha"), true);
        a.mobile = r.s("mobile");
        return obj("mobile", a.mobile);
    }

    /** CommonLoginData: the user and, after a login, the session and its secret. */
    private JsonObject login(Account a, long viewer, String[] session) {
        JsonObject o = new JsonObject();
        o.add("user", user(a, viewer));
        if (session != null) {
            o.addProperty("session", session[0]);
            o.addProperty("secret", session[1]);
        }
        return o;
    }

    private Object editProfile(Req r) throws Fail {
        Account a = account(r.uid);
        JsonObject p = a.profile;
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            switch (k) {
                case "session": case "sig": case "ts": case "client":
                    break;
                case "nick_name":
                    if (v.trim().isEmpty()) throw new Fail(FAILED, "昵称不能为空");
                    a.nickName = v.trim();
                    break;
                case "gender": a.gender = r.i(k); break;
                case "birthday": a.birthday = v; break;
                case "signature": a.signature = v; break;
                case "avatar_id": {
                    if (r.l(k) == 0 || r.l(k) == a.avatarId) break;   // the current avatar kept
                    Media m = st.media.get(r.l(k));
                    if (m == null) throw new Fail(NOT_FOUND, "头像不存在");
                    a.avatarId = m.id;
                    a.avatarUrl = m.url;
                    break;
                }
                case "education_id": p.add("education", pick(st.educations, r.l(k))); break;
                case "income_id": p.add("income", pick(st.incomes, r.l(k))); break;
                case "industry_id": p.add("industry", pick(st.industries, r.l(k))); break;
                case "occupation_id": {
                    JsonObject o = st.occupation(r.l(k));
                    if (o == null) throw new Fail(NOT_FOUND, "职业不存在");
                    p.add("occupation", o);
                    break;
                }
                case "college_id": p.add("college", pick(st.colleges, r.l(k))); break;
                case "college_name": p.add("college", obj("id", 0, "name", v)); break;
                case "home_area_id": case "work_area_id": case "house_location_id": {
                    String field = k.substring(0, k.length() - 3);
                    JsonObject area = st.findArea(r.l(k));
                    if (area == null) throw new Fail(NOT_FOUND, "地区不存在");
                    JsonObject plain = obj("id", area.get("id").getAsLong(), "name", area.get("name").getAsString());
                    p.add(field, plain);
                    JsonObject parent = st.areaParent(r.l(k));
                    if (parent != null && !k.startsWith("house")) {
                        p.add(field + "_parent", obj("id", parent.get("id").getAsLong(), "name", parent.get("name").getAsString()));
                    }
                    break;
                }
                default:
                    // plain profile fields: height, marital_status, has_car, has_house, company, intro_* ...
                    try {
                        p.addProperty(k, Long.parseLong(v));
                    } catch (NumberFormatException ex) {
                        p.addProperty(k, v);
                    }
            }
        }
        return obj("user", user(a, r.uid));
    }

    private static JsonObject pick(JsonArray list, long id) throws Fail {
        JsonObject o = Store.byId(list, id);
        if (o == null) throw new Fail(NOT_FOUND, "选项不存在");
        return o;
    }

    // =================================================================== users and follows

    private Account account(long uid) throws Fail {
        Account a = st.accounts.get(uid);
        if (a == null) throw new Fail(NOT_FOUND, "用户不存在");
        return a;
    }

    private Account matchmaker(long uid) throws Fail {
        Account a = account(uid);
        if (a.userType != 0) throw new Fail(FAILED, "该用户不是红娘");
        return a;
    }

    private static long target(Req r) {
        return r.has("uid") && r.l("uid") > 0 ? r.l("uid") : r.uid;
    }

    private List<Long> following(long uid) {
        Account a = st.accounts.get(uid);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.follows);
    }

    private List<Long> followers(long uid) {
        return st.accounts.values().stream().filter(a -> a.follows.contains(uid)).map(a -> a.uid).collect(Collectors.toList());
    }

    private List<Long> both(long uid) {
        List<Long> f = followers(uid);
        return following(uid).stream().filter(f::contains).collect(Collectors.toList());
    }

    private Object follow(Req r, boolean yes) throws Fail {
        Account me = account(r.uid);
        Account other = account(r.l("target_uid"));
        if (other.uid == me.uid) throw new Fail(FAILED, "不能关注自己");
        if (yes) {
            if (other.blocks.contains(me.uid)) throw new Fail(FAILED, "对方已将你拉黑");
            if (me.follows.add(other.uid)) {
                Mutual m = new Mutual();
                m.id = st.ids.incrementAndGet();
                m.uid = other.uid;
                m.type = 11;
                m.actor = me.uid;
                m.content = " 关注了你";
                m.updateTime = now();
                st.mutuals.add(m);
            }
        } else {
            me.follows.remove(other.uid);
        }
        return obj("follow", followCode(me.uid, other.uid));
    }

    private int followCode(long viewer, long uid) {
        Account v = st.accounts.get(viewer), u = st.accounts.get(uid);
        if (v == null || u == null || viewer == uid) return 0;
        return (v.follows.contains(uid) ? 1 : 0) | (u.follows.contains(viewer) ? 2 : 0);
    }

    /** A User as the app parses it (top-level fields, extend.profile, extend.stats), seen by viewer. */
    JsonObject user(Account a, long viewer) {
        Account v = st.accounts.get(viewer);
        boolean self = a.uid == viewer;
        int follow = followCode(viewer, a.uid);
        boolean blocked = v != null && v.blocks.contains(a.uid);
        boolean blockedMe = a.blocks.contains(viewer);
        int relation = (self ? 1 : 0) | ((follow & 1) != 0 ? 2 : 0) | ((follow & 2) != 0 ? 4 : 0) | (blocked ? 8 : 0);
        int followCount = a.follows.size();
        int followerCount = followers(a.uid).size();
        String workArea = a.profile.has("work_area") ? a.profile.getAsJsonObject("work_area").get("name").getAsString() : "";
        int age = Store.age(a.birthday);

        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("ucode", a.ucode);
        o.addProperty("nick_name", a.nickName);
        o.addProperty("avatar_url", a.avatarUrl);
        o.addProperty("avatar_id", a.avatarId);
        o.addProperty("cover_url", a.avatarUrl);
        o.addProperty("gender", a.gender);
        o.addProperty("birthday", a.birthday);
        o.addProperty("age", age);
        o.addProperty("constellation", Store.constellation(a.birthday));
        o.addProperty("signature", a.signature);
        o.addProperty("area", workArea);
        o.addProperty("status", a.nickName.isEmpty() ? 0 : 1);   // 0: a new account whose profile is not filled yet
        o.addProperty("user_type", a.userType);
        o.addProperty("follow", follow);
        o.addProperty("relation", relation);
        o.addProperty("black", blocked ? 1 : 0);
        o.addProperty("follow_count", followCount);
        o.addProperty("follower_count", followerCount);
        o.addProperty("display_name", a.nickName);
        o.addProperty("show_follow", true);
        o.addProperty("show_follower", true);
        if (self) {
            o.addProperty("mobile", a.mobile);
            o.addProperty("has_pwd", !a.password.isEmpty());
        }

        JsonObject p = a.profile.deepCopy();
        p.addProperty("uid", a.uid);
        p.addProperty("age", age);
        p.addProperty("area", workArea);
        p.addProperty("user_type", a.userType);
        p.addProperty("follow", follow);
        p.addProperty("follow_count", followCount);
        p.addProperty("followed_count", followerCount);
        p.addProperty("fans_count", followerCount);
        p.addProperty("black", blocked ? 1 : 0);
        p.addProperty("black_me", blockedMe ? 1 : 0);
        p.addProperty("created_channel", channelOf0(a.uid) != null ? 1 : 0);
        p.addProperty("activity_count", st.activities.values().stream().filter(x -> !x.deleted && (x.matchmaker == a.uid || x.signed.contains(a.uid))).count());
        for (String k : new String[]{"authed_real_name", "authed_avatar", "authed_work", "authed_education"}) {
            if (!p.has(k)) p.addProperty(k, 0);
        }
        p.addProperty("authed", p.get("authed_real_name").getAsInt() == 2 || p.get("authed_avatar").getAsInt() == 2
                || p.get("authed_work").getAsInt() == 2 || p.get("authed_education").getAsInt() == 2 ? 1 : 0);

        JsonObject ext = new JsonObject();
        ext.addProperty("relation", relation);
        ext.addProperty("has_pwd", self && !a.password.isEmpty());
        ext.addProperty("display_name", a.nickName);
        ext.addProperty("show_follow", 1);
        ext.addProperty("show_follower", 1);
        ext.add("profile", p);
        ext.add("stats", obj("uid", a.uid, "follow_count", followCount, "follower_count", followerCount));
        o.add("extend", ext);
        return o;
    }

    private JsonObject users(List<Long> uids, Req r) {
        List<Object> list = new ArrayList<>();
        for (long id : uids) {
            Account a = st.accounts.get(id);
            if (a != null) list.add(user(a, r.uid));
        }
        return page(list, r);
    }

    // =================================================================== channels

    private Object createChannel(Req r) throws Fail {
        if (channelOf0(r.uid) != null) throw new Fail(FAILED, "你已创建过频道");
        if (r.s("name").trim().isEmpty()) throw new Fail(FAILED, "请填写频道名称");
        Channel c = new Channel();
        c.id = st.ids.incrementAndGet();
        c.owner = account(r.uid).uid;
        c.name = r.s("name").trim();
        c.imgId = r.l("img_id");
        c.createTime = c.updateTime = now();
        st.channels.put(c.id, c);
        return obj("channel", channel(c, r.uid));
    }

    private Object editChannel(Req r) throws Fail {
        Channel c = channelById(r.l("id"));
        if (c.owner != r.uid) throw new Fail(FAILED, "只有频道创建者可以修改");
        if (r.has("name")) c.name = r.s("name");
        if (r.has("img_id")) c.imgId = r.l("img_id");
        if (r.p.containsKey("announcement")) {
            c.announcement = r.s("announcement");
            for (long uid : c.subscribers) {
                Mutual m = new Mutual();
                m.id = st.ids.incrementAndGet();
                m.uid = uid;
                m.type = 5;
                m.actor = c.owner;
                m.channelId = c.id;
                m.content = c.announcement;
                m.updateTime = now();
                st.mutuals.add(m);
            }
        }
        if (r.p.containsKey("introduce")) c.introduce = r.s("introduce");
        c.updateTime = now();
        return null;
    }

    private Object subscribe(Req r) throws Fail {
        List<Long> ids = idList(r.s("ids"));
        if (ids.isEmpty()) throw new Fail(FAILED, "请选择频道");
        for (long id : ids) {
            Channel c = channelById(id);
            if (c.owner != r.uid && c.subscribers.add(r.uid)) {
                Mutual m = new Mutual();
                m.id = st.ids.incrementAndGet();
                m.uid = c.owner;
                m.type = 3;
                m.actor = r.uid;
                m.channelId = c.id;
                m.content = " 订阅了你的频道";
                m.updateTime = now();
                st.mutuals.add(m);
            }
        }
        return null;
    }

    private Channel channelById(long id) throws Fail {
        Channel c = st.channels.get(id);
        if (c == null) throw new Fail(NOT_FOUND, "频道不存在");
        return c;
    }

    private Channel channelOf0(long uid) {
        for (Channel c : st.channels.values()) {
            if (c.owner == uid) return c;
        }
        return null;
    }

    private JsonObject channelOf(long uid, long viewer) {
        Channel c = channelOf0(uid);
        return c == null ? null : channel(c, viewer);
    }

    private JsonObject channel(Channel c, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.add("user", user(st.accounts.get(c.owner), viewer));
        o.add("image", image(c.imgId));
        o.addProperty("name", c.name);
        o.addProperty("subscribe_count", c.subscribers.size());
        o.addProperty("color", String.format("#%06X", (c.id * 2654435761L) & 0x7F7F7F));
        o.addProperty("create_time", c.createTime);
        o.addProperty("update_time", c.updateTime);
        o.addProperty("introduce", c.introduce);
        o.addProperty("announcement", c.announcement);
        SocketStub.Room room = sockets == null ? null : sockets.live(c.id);
        o.addProperty("room_title", room == null ? "" : room.title);
        o.addProperty("room_member_count", room == null ? 0 : room.inRoom().size());
        JsonArray subs = new JsonArray();
        c.subscribers.stream().limit(6).forEach(id -> subs.add(user(st.accounts.get(id), viewer)));
        o.add("subscribe_users", subs);
        JsonArray roomMembers = new JsonArray();
        if (room != null) room.inRoom().forEach(id -> roomMembers.add(roomMember(st.accounts.get(id), room.id, viewer)));
        o.add("room_members", roomMembers);
        o.addProperty("chatbox_id", c.id);
        o.addProperty("status", 1);
        o.addProperty("room_status", room == null ? 0 : 1);
        o.addProperty("relation", c.owner == viewer ? 1 : c.subscribers.contains(viewer) ? 2 : 0);
        o.addProperty("edit_status", 0);
        o.addProperty("rec_reason", "");
        return o;
    }

    private JsonObject channels(Predicate<Channel> which, Req r) {
        List<Object> list = new ArrayList<>();
        for (Channel c : st.channels.values()) {
            if (which.test(c)) list.add(channel(c, r.uid));
        }
        return page(list, r);
    }

    private JsonObject roomMember(Account a, long roomId, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("room_id", roomId);
        o.addProperty("ucode", String.valueOf(a.ucode));
        o.addProperty("nick_name", a.nickName);
        o.addProperty("avatar_url", a.avatarUrl);
        o.addProperty("age", Store.age(a.birthday));
        o.addProperty("constellation", Store.constellation(a.birthday));
        o.addProperty("gender", a.gender);
        o.add("user", user(a, viewer));
        return o;
    }

    // =================================================================== activities

    private Activity activityById(long id) throws Fail {
        Activity a = st.activities.get(id);
        if (a == null) throw new Fail(NOT_FOUND, "活动不存在");
        return a;
    }

    /** The user's calendar: published, signed up or collected (the app refreshes its calendar after a collect). */
    private List<Activity> mine(long uid) {
        return st.activities.values().stream().filter(a -> !a.deleted && (a.matchmaker == uid || a.signed.contains(uid) || a.collectors.contains(uid)))
                .sorted(Comparator.comparingLong(a -> a.startTime)).collect(Collectors.toList());
    }

    private void joinCheck(Activity a, Account u, boolean join) throws Fail {
        long now = now();
        if (a.status(now) != 1) throw new Fail(FAILED, "活动已开始或已结束");
        if (a.signed.contains(u.uid)) throw new Fail(FAILED, "你已报名该活动");
        if (now < a.signupStart) throw new Fail(FAILED, "报名尚未开始");
        if (now > a.signupEnd) throw new Fail(FAILED, "报名已截止");
        if (a.signed.size() >= a.limit) throw new Fail(FAILED, "报名人数已满");
        if (u.nickName.isEmpty() || u.birthday.isEmpty() || u.gender == 0) throw new Fail(NEED_PROFILE, "请先完善资料");
        JsonObject p = u.profile;
        if ((a.authedRealName == 1 && authed(p, "authed_real_name")) || (a.authedAvatar == 1 && authed(p, "authed_avatar"))
                || (a.authedEducation == 1 && authed(p, "authed_education")) || (a.authedWork == 1 && authed(p, "authed_work"))) {
            throw new Fail(NEED_VERIFY, "请先完成认证");
        }
        if (join && a.cost > 0) throw new Fail(NEED_PAY, "请先支付报名费");   // no order is ever paid here
    }

    /** A resident ID number: 17 digits and the check character of their weighted sum (GB 11643). */
    private static boolean idCardValid(String no) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            if (!Character.isDigit(no.charAt(i))) return false;
            sum += (no.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    private static boolean authed(JsonObject p, String key) {
        return !p.has(key) || p.get(key).getAsInt() != 2;
    }

    private Object deleteActivity(Req r, boolean byPublisher) throws Fail {
        Activity a = activityById(r.l("activity_id"));
        if (byPublisher) {
            if (a.matchmaker != r.uid) throw new Fail(FAILED, "不是活动发布者");
            if (a.status(now()) != 4) throw new Fail(FAILED, "活动未结束");
            a.deleted = true;
        } else {
            // a participant removes an activity from their own list
            if (!a.signed.remove(r.uid) && !a.collectors.remove(r.uid)) throw new Fail(NOT_FOUND, "活动不在你的列表中");
        }
        return null;
    }

    private JsonObject activity(Activity a, long viewer) {
        long now = now();
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.add("matchmaker", user(st.accounts.get(a.matchmaker), viewer));
        o.addProperty("title", a.title);
        o.addProperty("status", a.status(now));
        Media img = st.media.get(a.imgId);
        o.addProperty("img_id", a.imgId);
        o.addProperty("img_path", img == null ? "" : img.url);
        o.addProperty("color", a.color);
        o.addProperty("signup_count", a.signed.size());
        // the rules as the detail reads them: a JSON array of IntroItem, a text item holding an IntroString
        JsonArray rules = new JsonArray();
        if (!a.rule.isEmpty()) rules.add(obj("type", 1, "align", "left", "content", obj("format", "t1", "text", a.rule).toString()));
        o.addProperty("rule", rules.toString());
        o.addProperty("start_time", a.startTime);
        o.addProperty("signup_start_time", a.signupStart);
        o.addProperty("signup_end_time", a.signupEnd);
        o.addProperty("is_charge", a.cost > 0 ? 1 : 0);
        o.addProperty("cost", a.cost);
        o.addProperty("authed_real_name", a.authedRealName);
        o.addProperty("authed_avatar", a.authedAvatar);
        o.addProperty("authed_education", a.authedEducation);
        o.addProperty("authed_work", a.authedWork);
        o.addProperty("signup_condition", a.condition);
        o.addProperty("area_id", a.areaId);
        o.addProperty("area_name", a.areaName);
        o.addProperty("create_time", a.createTime);
        o.addProperty("update_time", a.createTime);
        JsonArray users = new JsonArray();
        a.signed.stream().limit(6).forEach(id -> users.add(user(st.accounts.get(id), viewer)));
        o.add("users", users);
        o.addProperty("user_count", a.signed.size());
        // as the screens read it: 0 not signed up, 1 signed up and awaiting the matchmaker's audit, 2 passed
        o.addProperty("has_signed", !a.signed.contains(viewer) ? 0 : a.audits.getOrDefault(viewer, 0) == 1 ? 2 : 1);
        o.addProperty("has_collected", a.collectors.contains(viewer) ? 1 : 0);
        o.addProperty("current_time", now);
        o.addProperty("is_toplimit", a.signed.size() >= a.limit ? 1 : 0);
        o.addProperty("ready_time", a.startTime);
        o.addProperty("before_ready_tip_minutes", 5);
        return o;
    }

    private JsonObject activities(Predicate<Activity> which, Comparator<Activity> order, Req r, boolean counts) {
        List<Activity> all = st.activities.values().stream().filter(which).sorted(order).collect(Collectors.toList());
        List<Object> list = new ArrayList<>();
        for (Activity a : all) list.add(activity(a, r.uid));
        JsonObject page = page(list, r);
        if (counts) {
            long now = now();
            page.addProperty("start_count", all.stream().filter(a -> a.status(now) == 3).count());
            page.addProperty("finish_count", all.stream().filter(a -> a.status(now) == 4).count());
            page.addProperty("unstart_count", all.stream().filter(a -> a.status(now) == 1).count());
        }
        return page;
    }

    /** The matchmaker of the activity gets the sign-up as a card to audit. */
    private void notifyApplication(Activity a, Account u) {
        Notify n = new Notify();
        n.uid = a.matchmaker;
        n.type = 3;
        n.snapType = 6;
        n.title = u.nickName + " 报名了「" + a.title + "」";
        long id = st.ids.incrementAndGet();
        JsonObject card = obj("type", 1, "content", n.title, "user_uid", u.uid, "user_avatar", u.avatarUrl, "user_nick_name", u.nickName,
                "user_age", Store.age(u.birthday), "user_constellation", Store.constellation(u.birthday), "user_gender", u.gender,
                "user_work_area", u.profile.has("work_area") ? u.profile.getAsJsonObject("work_area").get("name").getAsString() : "",
                "sys_notify_id", id, "activity_audit_status", 0, "activity_id", a.id);
        n.content = card.toString();
        n.id = id;
        n.publishTime = now();
        st.notifies.add(n);
    }

    // =================================================================== labels

    private Object saveLabel(Req r) throws Fail {
        Account a = account(r.uid);
        int cate = r.i("cate");
        JsonObject category = null;
        for (JsonElement e : st.labelCategories) {
            if (e.getAsJsonObject().get("category").getAsInt() == cate) category = e.getAsJsonObject();
        }
        if (category == null) throw new Fail(FAILED, "标签分类不存在");
        long used = a.labels.stream().filter(id -> st.labels.get(id).cate == cate).count();
        if (used >= category.get("max").getAsInt()) throw new Fail(FAILED, "该分类标签已达上限");
        Label l = new Label();
        l.id = st.ids.incrementAndGet();
        l.uid = a.uid;
        l.cate = cate;
        l.type = r.i("type");
        l.title = r.s("title");
        l.text = r.s("text");
        l.imgId = r.l("img_id");
        l.videoId = r.l("video_id");
        st.labels.put(l.id, l);
        a.labels.add(l.id);
        return obj("user_label", label(l));
    }

    private Label label(Req r) throws Fail {
        Label l = st.labels.get(r.l("id"));
        if (l == null || l.uid != r.uid) throw new Fail(NOT_FOUND, "标签不存在");
        return l;
    }

    private Object labels(Req r) throws Fail {
        Account a = account(target(r));
        List<Object> list = new ArrayList<>();
        for (long id : a.labels) list.add(label(st.labels.get(id)));
        JsonObject page = page(list, r);
        page.addProperty("min_id", a.labels.isEmpty() ? 0 : a.labels.stream().min(Long::compare).get());
        JsonArray unused = new JsonArray();
        for (JsonElement e : st.labelCategories) {
            int cate = e.getAsJsonObject().get("category").getAsInt();
            long used = a.labels.stream().filter(id -> st.labels.get(id).cate == cate).count();
            unused.add(obj("category", cate, "remain_count", Math.max(0, e.getAsJsonObject().get("max").getAsInt() - used)));
        }
        page.add("unused_labels", unused);
        return page;
    }

    private JsonObject label(Label l) {
        JsonObject o = obj("id", l.id, "uid", l.uid, "titile", l.title, "cate", l.cate, "type", l.type, "text", l.text);
        if (l.imgId > 0) o.add("image", image(l.imgId));
        if (l.videoId > 0) o.add("video", video(l.videoId));
        return o;
    }

    // =================================================================== notifications, mutual messages

    private void notifyUser(long uid, int type, String title, String content) {
        Notify n = new Notify();
        n.uid = uid;
        n.type = type;
        n.title = title;
        n.content = content;
        addNotify(n);
    }

    /** The helper's question number i of stubs/server/data/questions.json, asked in the user's system conversation. */
    private Notify ask(long uid, int i) {
        Notify n = new Notify();
        n.uid = uid;
        n.type = 1;
        n.snapType = 101;
        n.question = st.questions.get(i).getAsJsonObject().deepCopy();
        n.title = n.question.get("question").getAsString();
        addNotify(n);
        n.question.addProperty("question_id", i + 1);
        n.question.addProperty("has_options", 1);
        n.question.addProperty("answered", 0);
        n.question.addProperty("create_time", n.publishTime);
        n.question.addProperty("end", i == st.questions.size() - 1);
        return n;
    }

    private void addNotify(Notify n) {
        n.id = st.ids.incrementAndGet();
        n.publishTime = now();
        st.notifies.add(n);
    }

    private List<Notify> notifies(long uid, int type) {
        // the user's replies show in the conversation they answer
        return st.notifies.stream().filter(n -> n.uid == uid && (n.type == type || (n.type == 2 && n.chat == type)))
                .sorted(Comparator.comparingLong(n -> n.id)).collect(Collectors.toList());
    }

    private JsonObject notify(Notify n) {
        JsonObject o = new JsonObject();
        o.addProperty("notify_id", n.id);
        o.addProperty("type", n.type);
        o.addProperty("snap_type", n.snapType);
        o.addProperty("title", n.title);
        o.addProperty("content", n.content);
        o.addProperty("link_url", n.linkUrl);
        o.addProperty("publish_time", n.publishTime);
        o.addProperty("local_id", n.localId);
        if (n.imageId > 0) o.add("image", image(n.imageId));
        if (n.voiceId > 0) {
            Media m = st.media.get(n.voiceId);
            if (m != null) o.add("voice", obj("id", m.id, "voice_url", m.url, "mime_type", m.mime, "size", m.bytes.length, "duration", seconds(m.bytes)));
        }
        if (n.videoId > 0) o.add("video", video(n.videoId));
        if (n.location != null) o.add("location", n.location);
        if (n.question != null) o.add("question", n.question);
        return o;
    }

    private JsonObject mutual(Mutual m, long viewer) {
        Account actor = st.accounts.get(m.actor);
        Channel c = st.channels.get(m.channelId);
        JsonArray members = new JsonArray();
        members.add(user(actor, viewer));
        JsonObject o = obj("id", m.id, "uid", m.uid, "type", m.type, "aggregate_count", 1, "update_time", m.updateTime,
                "content", m.content, "target_uid", m.actor, "sub_type", 0, "channel_name", c == null ? "" : c.name);
        o.add("members", members);
        o.add("target_member", user(actor, viewer));
        if (c != null) o.add("channel", channel(c, viewer));
        return o;
    }

    // =================================================================== media

    private JsonObject image(long id) {
        Media m = st.media.get(id);
        if (m == null) return obj("id", id, "img_url", "", "width", 0, "height", 0);
        return obj("id", m.id, "img_url", m.url, "width", m.width, "height", m.height);
    }

    private JsonObject video(long id) {
        Media m = st.media.get(id);
        if (m == null) return obj("id", id, "video_url", "", "cover_url", "", "duration", 0, "width", 0, "height", 0);
        return obj("id", m.id, "video_url", m.url, "cover_url", "", "duration", 0, "width", m.width, "height", m.height);
    }

    /** A recording's length in whole seconds, from its MP4/3GP movie header (duration over time scale); 0 without one. */
    static int seconds(byte[] b) {
        for (int i = 4; i + 36 <= b.length; i++) {
            if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(b, i + 4, b.length - i - 4);
                boolean wide = header.get() == 1;   // version 1: 64-bit times and duration
                header.position(header.position() + 3 + (wide ? 16 : 8));
                long scale = Integer.toUnsignedLong(header.getInt());
                long length = wide ? header.getLong() : Integer.toUnsignedLong(header.getInt());
                return scale == 0 ? 0 : (int) (length / scale);
            }
        }
        return 0;
    }

    private JsonObject gif(Media m) {
        return obj("id", m.id, "img_url", m.url, "width", m.width, "height", m.height);
    }

    private Media mediaByUrl(String url) {
        for (Media m : st.media.values()) {
            if (m.url.equals(url)) return m;
        }
        return null;
    }

    /** A Qiniu-shaped upload token (access key, signature, url-safe Base64 of the put policy). */
    private String uploadToken(String kind, long deadline) {
        String policy = obj("scope", "glance-" + kind, "deadline", deadline / 1000).toString();
        String encoded = java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String sign = java.util.Base64.getUrlEncoder().encodeToString(Store.etag(encoded.getBytes(java.nio.charset.StandardCharsets.UTF_8)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return "glance-local:" + sign + ":" + encoded;
    }

    /** The media kind a token was issued for (its policy's scope), or null for a token not issued here. */
    static String tokenKind(String token) {
        try {
            // The token's signature part is never read here: any token whose policy decodes to a
            // glance- scope and an unexpired deadline is accepted. Qiniu's upload service, by
            // contrast, checks the signature against the account's secret key and rejects a token
            // that does not match.
            String[] parts = token.split(":");
            JsonObject policy = JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(parts[2]), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() * 1000 < System.currentTimeMillis()) return null;
            String scope = policy.get("scope").getAsString();
            return scope.startsWith("glance-") ? scope.substring(7) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Stores an upload and answers what QiniuUploader reads (data.img / data.video / data.voice) plus Qiniu's key and hash. */
    synchronized JsonObject upload(String token, String key, String mime, byte[] bytes) {
        String kind = tokenKind(token);
        if (kind == null) return null;
        Media m = st.addMedia(kind, key, mime, bytes, baseUrl);
        JsonObject o = obj("code", 0, "msg", "", "key", m.key, "hash", m.hash, "url", m.url);
        o.add("data", obj(kind, obj("id", m.id, "url", m.url), "img", obj("id", m.id, "url", m.url)));   // QiniuUploader reads data.img for every kind
        return o;
    }

    synchronized Media file(String key) {
        return st.mediaByKey.get(key);
    }

    // =================================================================== helpers

    private static long now() {
        return System.currentTimeMillis();
    }

    private static List<Long> idList(String ids) {
        List<Long> list = new ArrayList<>();
        for (String s : ids.split(",")) {
            try {
                if (!s.trim().isEmpty()) list.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
                // skip a malformed id
            }
        }
        return list;
    }

    /** One page of a list: records, page, has_more, total (RspRecordsParams). */
    private static JsonObject page(Collection<?> all, Req r) {
        List<?> list = new ArrayList<>(all);
        int size = r.size(), page = r.page();
        int from = Math.min(list.size(), (page - 1) * size), to = Math.min(list.size(), from + size);
        JsonObject o = new JsonObject();
        o.add("records", Store.GSON.toJsonTree(list.subList(from, to)));
        o.addProperty("page", page);
        o.addProperty("has_more", to < list.size());
        o.addProperty("total", list.size());
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : Store.GSON.toJsonTree(v));
        }
        return o;
    }
}
