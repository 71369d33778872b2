// Stand-in for the app's own HTTP backend (tests and the start only): its in-memory state and request handlers.
package com.fh.dodo.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toList;

/**
 * State (in memory) and request handlers of the backend stand-in; see DodoServer.
 */
final class Api {
    static final int PAGE = 10;
    /** Profile parameters M_XXX, stored and sent back as mXxx. */
    static final String[] PROFILE = {"NAME", "SIGN", "SEX", "JOB", "BIR", "HEIGHT", "WEIGHT", "COUNTRY", "LANGUAGES", "HOBBY"};

    /** A reply with a result code other than 01. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final List<String> files = new ArrayList<>(); // saved pictures of the multipart "file" parts
        Account me;

        String get(String k) {
            return p.getOrDefault(k, "");
        }
    }

    static final class Account {
        final String id;
        final Map<String, String> f = new LinkedHashMap<>(); // mName, mPic, mEmail, ... as the app reads them
        String pwd, token = "", vip = "0", signDay = "", transDay = "";
        LocalDate vipUntil = LocalDate.MIN;
        int transCount;
        double balance;
        final List<String> album = new ArrayList<>();
        final Set<String> follows = new LinkedHashSet<>(), friends = new LinkedHashSet<>(), asked = new LinkedHashSet<>();
        final Map<String, String> remarks = new HashMap<>();
        final List<String[]> gifts = new ArrayList<>(); // received {giver id, gift id}, newest first

        Account(String id) {
            this.id = id;
        }

        String get(String k) {
            return f.getOrDefault(k, "");
        }
    }

    static final class Post {
        final String id, author, text, time;
        final List<String> pics, likes = new ArrayList<>(); // likes: member ids, newest first
        final List<String[]> comments = new ArrayList<>(); // {member id, text}

        Post(String id, String author, String text, List<String> pics) {
            this.id = id;
            this.author = author;
            this.text = text;
            this.pics = pics;
            time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        }
    }

    static final class Order {
        final String id, type, typeId, payer, target;
        final double amount;
        boolean paid;

        Order(String id, String type, String typeId, String payer, String target, double amount) {
            this.id = id;
            this.type = type;
            this.typeId = typeId;
            this.payer = payer;
            this.target = target;
            this.amount = amount;
        }
    }

    final String prefix;
    final JsonObject cat;
    String appVersion, lastOrder;
    int seq = 10000;
    final Map<String, Account> members = new LinkedHashMap<>();
    final List<Post> posts = new ArrayList<>(); // newest first
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    final List<DodoServer.Mail> outbox = new ArrayList<>();
    final List<String> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    Api(String prefix, JsonObject cat) {
        this.prefix = prefix;
        this.cat = cat;
        appVersion = cat.get("appVersion").getAsString();
    }

    // ---- helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> reply(String code, Object... kv) {
        Map<String, Object> m = map("result", code);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        return reply("01", kv);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static Map<String, Object> pic(String url) {
        return map("picUrl", url, "thumbUrl", url);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    String savePicture(String fileName, byte[] data) {
        int dot = fileName.lastIndexOf('.');
        String path = "upload/" + (++seq) + (dot < 0 ? ".jpg" : fileName.substring(dot));
        pictures.put(path, data);
        return path;
    }

    /** The member whose token and sign the request carries, or null. */
    Account auth(Req r) {
        String id = r.p.containsKey("MEMBER_ID") ? r.get("MEMBER_ID") : r.get("member_id");
        String token = r.get("token");
        Account a = id.isEmpty() ? members.values().stream().filter(m -> m.token.equals(token)).findFirst().orElse(null)
                : members.get(id);
        return a != null && !token.isEmpty() && token.equals(a.token) && md5(token).equals(r.get("sign")) ? a : null;
    }

    Account byEmail(String email) {
        return members.values().stream().filter(a -> a.get("mEmail").equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    Account member(String id) {
        Account a = members.get(id);
        if (a == null) {
            throw new Fail("08");
        }
        return a;
    }

    List<Account> ids(Collection<String> ids) {
        return ids.stream().map(members::get).filter(Objects::nonNull).collect(toList());
    }

    Stream<Account> others(Account me) {
        return members.values().stream().filter(a -> a != me);
    }

    void update(Account a, Req r) {
        for (String k : PROFILE) {
            if (r.p.containsKey("M_" + k)) {
                a.f.put("m" + k.charAt(0) + k.substring(1).toLowerCase(), r.p.get("M_" + k));
            }
        }
    }

    String vip(Account a) {
        return a.vipUntil.isBefore(LocalDate.now()) ? "0" : a.vip;
    }

    /** "0" none, "1" a asked v, "2" friends, "3" v asked a. */
    static String state(Account a, Account v) {
        return v.friends.contains(a.id) ? "2" : a.asked.contains(v.id) ? "1" : v.asked.contains(a.id) ? "3" : "0";
    }

    /** Member a as viewer v sees it. */
    Map<String, Object> profile(Account a, Account v) {
        Map<String, Object> p = new LinkedHashMap<>(a.f);
        if (a != v) {
            p.remove("mEmail");
        }
        Post last = posts.stream().filter(x -> x.author.equals(a.id)).findFirst().orElse(null);
        p.putAll(map("memberId", a.id, "isVip", vip(a), "isFollow", v.follows.contains(a.id) ? "1" : "0",
                "isFriend", v.friends.contains(a.id) ? "1" : "0", "state", state(a, v),
                "remark", v.remarks.getOrDefault(a.id, ""), "followCount", a.follows.size(),
                "friendCount", a.friends.size(), "giftCount", a.gifts.size(),
                "picList", a.album.stream().map(Api::pic).collect(toList()),
                "fcContext", last == null ? "" : last.text,
                "picUrl", last == null || last.pics.isEmpty() ? "" : last.pics.get(0)));
        return p;
    }

    List<Object> rows(List<Account> l, Account v) {
        return l.stream().map(a -> profile(a, v)).collect(toList());
    }

    /** One page of l under key, with currentPage and totalPage (== currentPage when the page is empty). */
    static Map<String, Object> page(Req r, String key, List<?> l) {
        int cur = r.get("currentPage").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.get("currentPage")));
        int from = (cur - 1) * PAGE;
        List<?> rows = from < l.size() ? l.subList(from, Math.min(l.size(), from + PAGE)) : Collections.emptyList();
        return ok(key, new ArrayList<>(rows), "currentPage", cur, "totalPage", rows.isEmpty() ? cur : (l.size() + PAGE - 1) / PAGE);
    }

    List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray(key)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    JsonObject find(String key, String idKey, String id) {
        return list(key).stream().filter(o -> o.get(idKey).getAsString().equals(id)).findFirst().orElse(null);
    }

    JsonObject gift(String id) {
        return find("gifts", "giftId", id);
    }

    JsonObject vipPrice(String id) {
        JsonObject o = find("commonPriceList", "vippriceId", id);
        return o != null ? o : find("advancedPriceList", "vippriceId", id);
    }

    /** Catalogue price of a gift ("7") or a VIP line ("9": per month times months). */
    double price(String type, String typeId) {
        JsonObject o = "7".equals(type) ? gift(typeId) : "9".equals(type) ? vipPrice(typeId) : null;
        if (o == null) {
            throw new Fail("14");
        }
        return "7".equals(type) ? o.get("gPrice").getAsDouble() : round(o.get("vipPrice").getAsDouble() * o.get("vipTime").getAsInt());
    }

    /** What a payment takes: PAY_AMOUNT for a recharge or for a whole number of gifts (one or more), else the price. */
    double amount(Req r) {
        String type = r.get("PAY_TYPE");
        double price = "6".equals(type) ? 0 : price(type, r.get("TYPE_ID"));
        if ("9".equals(type)) {
            return price;
        }
        double amount = Double.parseDouble(r.get("PAY_AMOUNT"));
        long n = Math.round(amount / price);
        if ("7".equals(type) && (n < 1 || round(n * price) != round(amount))) {
            throw new Fail("00");
        }
        return amount;
    }

    /** What a payment buys: "6" recharge, "7" as many gifts from payer as the amount holds, "9" VIP months. */
    void apply(String type, String typeId, Account payer, Account t, double amount) {
        if ("6".equals(type)) {
            t.balance = round(t.balance + amount);
        } else if ("7".equals(type)) {
            for (long n = Math.round(amount / price(type, typeId)); n > 0; n--) {
                t.gifts.add(0, new String[]{payer.id, typeId});
            }
        } else {
            JsonObject row = vipPrice(typeId);
            LocalDate today = LocalDate.now();
            t.vipUntil = (t.vipUntil.isBefore(today) ? today : t.vipUntil).plusMonths(row.get("vipTime").getAsInt());
            t.vip = find("commonPriceList", "vippriceId", typeId) != null ? "2" : "1";
        }
    }

    // ---- accounts

    Object version(Req r) {
        return ok("version", map("appVersion", appVersion, "appUrl", cat.get("appUrl").getAsString()));
    }

    Object register(Req r) {
        String email = r.get("M_EMAIL").trim();
        if (email.isEmpty() || r.get("M_PWD").isEmpty()) {
            throw new Fail("00");
        }
        if (byEmail(email) != null) {
            throw new Fail("04");
        }
        Account a = new Account(String.valueOf(++seq));
        a.f.put("mEmail", email);
        a.f.put("mPic", "");
        for (String k : PROFILE) {
            a.f.put("m" + k.charAt(0) + k.substring(1).toLowerCase(), "");
        }
        update(a, r);
        a.pwd = r.get("M_PWD");
        a.balance = cat.get("registGold").getAsDouble();
        members.put(a.id, a);
        return ok("registGold", cat.get("registGold").getAsString());
    }

    Object login(Req r) {
        Account a = byEmail(r.get("M_EMAIL").trim());
        if (a == null) {
            throw new Fail("02");
        }
        if (!a.pwd.equals(r.get("M_PWD"))) {
            throw new Fail("03");
        }
        a.token = randomHex(16);
        Map<String, Object> m = profile(a, a);
        m.put("token", a.token);
        return ok("member", m);
    }

    Object alterPassword(Req r) {
        if (r.get("M_PWD").isEmpty()) {
            throw new Fail("00");
        }
        r.me.pwd = r.get("M_PWD");
        return ok();
    }

    Object sendMail(Req r) {
        Account a = byEmail(r.get("M_EMAIL").trim());
        if (a == null) {
            throw new Fail("02");
        }
        String pwd = randomHex(4);
        a.pwd = md5(pwd);
        outbox.add(new DodoServer.Mail(a.get("mEmail"), "Your new password: " + pwd));
        return ok();
    }

    // ---- profiles

    Object memberMy(Req r) {
        return ok("member", profile(r.me, r.me));
    }

    Object memberOther(Req r) {
        return ok("member", profile(member(r.get("TARGET_MEMBER_ID")), r.me));
    }

    Object updateMember(Req r) {
        update(r.me, r);
        return ok();
    }

    Object uploadPic(Req r) {
        if (r.files.isEmpty()) {
            throw new Fail("00");
        }
        String pic = r.files.get(0);
        r.me.f.put("mPic", pic);
        r.me.album.add(0, pic);
        return ok("mPic", pic);
    }

    Object remark(Req r) {
        r.me.remarks.put(member(r.get("TARGET_ID")).id, r.get("REMARK"));
        return ok();
    }

    // ---- members, follow, friends

    /** Members of the sex that M_SEX names (all when either is unset), as member/all and the square show them. */
    static Predicate<Account> sex(Req r) {
        String sex = r.get("M_SEX");
        return a -> sex.isEmpty() || a.get("mSex").isEmpty() || sex.equals(a.get("mSex"));
    }

    Object allUser(Req r) {
        List<Account> l = others(r.me).filter(sex(r)).collect(toList());
        if ("2".equals(r.get("TYPE"))) {
            Collections.reverse(l);
        } else {
            l.sort(Comparator.comparingLong(a -> -others(a).filter(x -> x.follows.contains(a.id)).count()));
        }
        return page(r, "memberList", rows(l, r.me));
    }

    Object findMember(Req r) {
        Predicate<Account> test;
        if (r.p.containsKey("TARGET_MEMBER_ID")) {
            String q = r.get("TARGET_MEMBER_ID").trim().toLowerCase();
            test = a -> a.id.equals(q) || a.get("mName").toLowerCase().contains(q);
        } else {
            String lang = r.get("M_LANGUAGES");
            int from = Integer.parseInt(r.get("BEGINAGE")), to = Integer.parseInt(r.get("ENDAGE"));
            test = a -> (lang.isEmpty() || lang.equals(a.get("mLanguages"))) && age(a) >= from && age(a) <= to;
        }
        return page(r, "list", rows(others(r.me).filter(test).collect(toList()), r.me));
    }

    static int age(Account a) {
        try {
            return LocalDate.now().getYear() - Integer.parseInt(a.get("mBir").split("-")[0].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    Object followSave(Req r) {
        if (!r.me.follows.add(member(r.get("FOLLOW_MEM_ID")).id)) {
            throw new Fail("09");
        }
        return ok();
    }

    Object followCancel(Req r) {
        if (!r.me.follows.remove(member(r.get("FOLLOW_MEM_ID")).id)) {
            throw new Fail("10");
        }
        return ok();
    }

    Object followMe(Req r) {
        return page(r, "list", rows(others(r.me).filter(a -> a.follows.contains(r.me.id)).collect(toList()), r.me));
    }

    Object meFollow(Req r) {
        return page(r, "list", rows(ids(r.me.follows), r.me));
    }

    Object mutual(Req r) {
        return page(r, "list", rows(ids(r.me.follows).stream().filter(a -> a.follows.contains(r.me.id)).collect(toList()), r.me));
    }

    Object applyFriend(Req r) {
        Account t = member(r.get("TARGET_ID"));
        if (!"0".equals(state(t, r.me))) {
            throw new Fail("11");
        }
        r.me.asked.add(t.id);
        return ok();
    }

    Object agreeFriend(Req r) {
        Account t = member(r.get("TARGET_ID"));
        if (!t.asked.remove(r.me.id)) {
            throw new Fail("12");
        }
        r.me.friends.add(t.id);
        t.friends.add(r.me.id);
        return ok();
    }

    /** The friends, after the service contact (named in the catalogue) that the friend list shows first. */
    Object listFriend(Req r) {
        List<Object> l = rows(ids(r.me.friends), r.me);
        l.add(0, map("memberId", "service", "mName", cat.get("serviceName").getAsString(), "mPic", ""));
        return page(r, "list", l);
    }

    Object recentFriends(Req r) {
        return ok("recentFriends", ids(Arrays.asList(r.get("TARGET_ID").split(","))).stream()
                .map(a -> map("memberId", a.id, "mName", a.get("mName"), "mPic", a.get("mPic"))).collect(toList()));
    }

    // ---- posts

    Map<String, Object> post(Post p, Account v) {
        Account a = members.get(p.author);
        return map("friendCircleId", p.id, "memberId", a.id, "mName", a.get("mName"), "mPic", a.get("mPic"),
                "fcTime", p.time, "fcContext", p.text, "isLike", p.likes.contains(v.id) ? "1" : "0",
                "pics", p.pics.stream().map(Api::pic).collect(toList()),
                "likeIds", ids(p.likes).stream().map(x -> map("mPic", x.get("mPic"), "memberId", x.id)).collect(toList()),
                "comments", p.comments.stream().map(c -> map("mName", members.get(c[0]).get("mName"), "memberId", c[0],
                        "context", c[1])).collect(toList()));
    }

    Object posts(Req r, Predicate<Post> test) {
        return page(r, "fcs", posts.stream().filter(test).map(p -> post(p, r.me)).collect(toList()));
    }

    Object friendCircle(Req r) {
        boolean square = "1".equals(r.get("TYPE"));
        Predicate<Account> sex = sex(r);
        return posts(r, p -> square ? !p.author.equals(r.me.id) && sex.test(members.get(p.author))
                : p.author.equals(r.me.id) || r.me.friends.contains(p.author));
    }

    Object friendCircleById(Req r) {
        String id = member(r.get("TARGET_ID")).id;
        return posts(r, p -> p.author.equals(id));
    }

    Object savePost(Req r) {
        posts.add(0, new Post(String.valueOf(++seq), r.me.id, r.get("FC_CONTEXT"), r.files));
        return ok();
    }

    Post post(Req r) {
        return posts.stream().filter(p -> p.id.equals(r.get("FC_ID"))).findFirst().orElseThrow(() -> new Fail("14"));
    }

    Object comment(Req r) {
        post(r).comments.add(new String[]{r.me.id, r.get("CONTEXT")});
        return ok();
    }

    Object like(Req r) {
        Post p = post(r);
        p.likes.remove(r.me.id);
        p.likes.add(0, r.me.id);
        return ok();
    }

    Object unlike(Req r) {
        post(r).likes.remove(r.me.id);
        return ok();
    }

    /** A plain stand-in for machine translation; free a few times a day, unlimited for VIPs. */
    Object translate(Req r) {
        Account me = r.me;
        if ("0".equals(vip(me))) {
            String today = LocalDate.now().toString();
            if (!today.equals(me.transDay)) {
                me.transDay = today;
                me.transCount = 0;
            }
            if (me.transCount >= cat.get("freeTranslations").getAsInt()) {
                throw new Fail("13");
            }
            me.transCount++;
        }
        return ok("s", "[" + r.get("LANGUAGE") + "] " + r.get("QUERY"));
    }

    // ---- gifts, balance, VIP, sign, feedback

    Object listGift(Req r) {
        return page(r, "list", list("gifts").stream().filter(g -> g.get("gType").getAsString().equals(r.get("G_TYPE"))).collect(toList()));
    }

    Object giftInfo(Req r) {
        String lang = r.me.get("mLanguages");
        String key = lang.isEmpty() ? "" : "gName" + Character.toUpperCase(lang.charAt(0)) + lang.substring(1);
        return page(r, "giftInfo", r.me.gifts.stream().map(g -> {
            Account giver = members.get(g[0]);
            JsonObject gift = gift(g[1]);
            return map("giveMemberId", giver.id, "giveMemberName", giver.get("mName"), "mPic", giver.get("mPic"),
                    "giftName", gift.get(gift.has(key) ? key : "gNameEn").getAsString(), "giftPic", gift.get("gPic").getAsString());
        }).collect(toList()));
    }

    Object balance(Req r) {
        return ok("mBalance", r.me.balance);
    }

    Object saveBalance(Req r) {
        String type = r.get("PAY_TYPE");
        if ("6".equals(type)) {
            throw new Fail("00");
        }
        double price = amount(r);
        Account t = member(r.get("TARGET_ID"));
        if (r.me.balance < price) {
            throw new Fail("05");
        }
        r.me.balance = round(r.me.balance - price);
        apply(type, r.get("TYPE_ID"), r.me, t, price);
        return ok();
    }

    Object vipPrices(Req r) {
        return ok("commonPriceList", cat.get("commonPriceList"), "advancedPriceList", cat.get("advancedPriceList"));
    }

    Object isSign(Req r) {
        return ok("isSign", LocalDate.now().toString().equals(r.me.signDay) ? "1" : "0");
    }

    Object sign(Req r) {
        String today = LocalDate.now().toString();
        if (today.equals(r.me.signDay)) {
            throw new Fail("06");
        }
        r.me.signDay = today;
        r.me.balance = round(r.me.balance + cat.get("signGold").getAsDouble());
        return ok("signGold", cat.get("signGold").getAsString());
    }

    Object saveFeedback(Req r) {
        feedback.add(r.me.id + ": " + r.get("content"));
        return ok();
    }

    Object listCountry(Req r) {
        return page(r, "countryList", list("countries"));
    }

    // ---- orders (external payment stand-ins: nothing is paid unless DodoServer.settle is called)

    Order newOrder(Req r) {
        Account t = member(r.get("TARGET_ID"));
        Order o = new Order(String.valueOf(++seq), r.get("PAY_TYPE"), r.get("TYPE_ID"), r.me.id, t.id, amount(r));
        orders.put(o.id, o);
        lastOrder = o.id;
        return o;
    }

    Order order(String id) {
        Order o = orders.get(id);
        if (o == null) {
            throw new Fail("14");
        }
        return o;
    }

    boolean settle(String id) {
        Order o = orders.get(id);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        apply(o.type, o.typeId, members.get(o.payer), members.get(o.target), o.amount);
        return true;
    }

    Object pay(Req r) {
        return ok("payUrl", prefix + "appPay/page?order=" + newOrder(r).id);
    }

    Object creditCardPay(Req r) {
        Order o = newOrder(r);
        String title = "6".equals(o.type) ? "Recharge" : "9".equals(o.type) ? "VIP" : gift(o.typeId).get("gNameEn").getAsString();
        return ok("payInfo", map("AMOUNT", String.valueOf(o.amount), "BALANCE_ID", o.id, "TITLE", title,
                "TYPE_ID", o.typeId, "PAY_TYPE", o.type));
    }

    Object croPay(Req r) {
        return ok("payUrl", prefix + "cropay/3d?order=" + order(r.get("BALANCE_ID")).id);
    }

    Object creditPay3D(Req r) {
        if (!order(r.get("balanceId")).paid) {
            throw new Fail("00");
        }
        return ok();
    }

    /** The provider pages: PayPal-like page (its link succeeds once paid, else cancels) and the card 3-D check (its link returns to the app). */
    String html(String path, String id) {
        Order o = orders.get(id);
        String text = "Payment finished", link = null;
        if (o != null && path.equals("appPay/page")) {
            text = "Order " + o.id + ": $" + o.amount + (o.paid ? ". Paid." : ". This test server takes no payment.");
            link = prefix + (o.paid ? "appPay/success" : "appPay/cannel") + "?order=" + o.id;
        } else if (o != null && path.equals("cropay/3d")) {
            String status = o.paid ? "Y" : "N";
            text = "Card check of order " + o.id + ": " + status;
            link = prefix + "cropay/OrderReturn?merchant_id=dodo&merch_order_ori_id=" + o.id + "&merch_order_id=" + o.id
                    + "&price_currency=USD&price_amount=" + o.amount + "&order_remark=" + o.type + "&order_id=" + o.id
                    + "&status=" + status + "&message=" + (o.paid ? "paid" : "unpaid") + "&signature=" + md5(o.id + o.amount + status);
        } else if (!path.startsWith("appPay/") && !path.startsWith("cropay/")) {
            return null;
        }
        return "<html><body><p>" + text + "</p>" + (link == null ? "" : "<a href=\"" + link.replace("&", "&amp;") + "\">Continue</a>") + "</body></html>";
    }
}
