// Stand-in for the app's own HTTP backend (tests and the start only): the server; see the class comment.
package com.fh.dodo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's own HTTP backend (tests and the start only): an in-memory server on a free
 * port of 127.0.0.1 that answers every UrlConstant call from its own state and catalogue.json, and
 * serves the pictures catalogue.json names (placeholder files beside it) as it serves uploaded ones.
 * Members, posts and everything else come only from requests. Billing is not rebuilt: an order is
 * paid only by a test calling settle().
 * <pre>
 * DodoServer s = DodoServer.start();   s.prefix()  "http://127.0.0.1:port/" (set it as "dodo.server")
 * s.outbox()          mails it would have sent (to, text)
 * s.member(email)     the stored member (profile fields, memberId, mPwd, token, mBalance, isVip), or null
 * s.balance(id)       a member's balance
 * s.lastOrder()       id of the newest payment order;  s.settle(orderId) pays it (false if unknown or paid)
 * s.feedback()        feedback received ("memberId: content");  s.setAppVersion(v);  s.stop()
 * </pre>
 */
public final class DodoServer {
    /** A mail the server would have sent. */
    public static final class Mail {
        public final String to, text;

        Mail(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    private static final List<String> OPEN = Arrays.asList("app/version", "app/login", "app/register", "app/sendMail");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<Api.Req, Object>> routes = new HashMap<>();
    private final HttpServer http;
    private final Api api;

    private DodoServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        try (InputStream in = DodoServer.class.getResourceAsStream("catalogue.json")) {
            api = new Api(prefixOf(http), JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject());
        }
        for (String[] k : new String[][]{{"gifts", "gPic"}, {"countries", "COUNTRY_IMG"}}) {
            for (JsonObject o : api.list(k[0])) {
                try (InputStream in = DodoServer.class.getResourceAsStream(o.get(k[1]).getAsString())) {
                    api.pictures.put(o.get(k[1]).getAsString(), read(in));
                }
            }
        }
        routes.put("app/version", api::version);
        routes.put("app/login", api::login);
        routes.put("app/register", api::register);
        routes.put("app/sendMail", api::sendMail);
        routes.put("app/alterPassword", api::alterPassword);
        routes.put("app/feedback", api::saveFeedback);
        routes.put("member/my", api::memberMy);
        routes.put("member/other", api::memberOther);
        routes.put("member/update", api::updateMember);
        routes.put("member/uploadPic", api::uploadPic);
        routes.put("member/remark", api::remark);
        routes.put("member/all", api::allUser);
        routes.put("member/find", api::findMember);
        routes.put("follow/save", api::followSave);
        routes.put("follow/cancel", api::followCancel);
        routes.put("follow/followMe", api::followMe);
        routes.put("follow/meFollow", api::meFollow);
        routes.put("follow/mutual", api::mutual);
        routes.put("friend/apply", api::applyFriend);
        routes.put("friend/agree", api::agreeFriend);
        routes.put("friend/list", api::listFriend);
        routes.put("friend/recent", api::recentFriends);
        routes.put("circle/list", api::friendCircle);
        routes.put("circle/byId", api::friendCircleById);
        routes.put("circle/save", api::savePost);
        routes.put("circle/comment", api::comment);
        routes.put("circle/like", api::like);
        routes.put("circle/unlike", api::unlike);
        routes.put("circle/translate", api::translate);
        routes.put("gift/list", api::listGift);
        routes.put("gift/received", api::giftInfo);
        routes.put("pay/balance", api::balance);
        routes.put("pay/fromBalance", api::saveBalance);
        routes.put("pay/paypal", api::pay);
        routes.put("pay/card", api::creditCardPay);
        routes.put("pay/cropay", api::croPay);
        routes.put("pay/card3d", api::creditPay3D);
        routes.put("pay/countries", api::listCountry);
        routes.put("vip/prices", api::vipPrices);
        routes.put("sign/state", api::isSign);
        routes.put("sign/today", api::sign);
        http.createContext("/", this::handle);
    }

    private static String prefixOf(HttpServer http) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static DodoServer start() {
        try {
            DodoServer s = new DodoServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String prefix() {
        return api.prefix;
    }

    public void stop() {
        http.stop(0);
    }

    public List<Mail> outbox() {
        synchronized (api) {
            return new ArrayList<>(api.outbox);
        }
    }

    public Map<String, Object> member(String email) {
        synchronized (api) {
            Api.Account a = api.byEmail(email);
            if (a == null) {
                return null;
            }
            Map<String, Object> m = api.profile(a, a);
            m.putAll(Api.map("mPwd", a.pwd, "token", a.token, "mBalance", a.balance));
            return m;
        }
    }

    public double balance(String memberId) {
        synchronized (api) {
            return api.member(memberId).balance;
        }
    }

    public String lastOrder() {
        synchronized (api) {
            return api.lastOrder;
        }
    }

    /** Only a test's own call may make a payment succeed. */
    public boolean settle(String orderId) {
        synchronized (api) {
            return api.settle(orderId);
        }
    }

    public List<String> feedback() {
        synchronized (api) {
            return new ArrayList<>(api.feedback);
        }
    }

    public void setAppVersion(String version) {
        synchronized (api) {
            api.appVersion = version;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
        byte[] out;
        int status = 200;
        synchronized (api) {
            Api.Req r = parse(ex);
            Function<Api.Req, Object> h = routes.get(path);
            String html;
            if (h != null) {
                Object reply;
                try {
                    if (!OPEN.contains(path) && (r.me = api.auth(r)) == null) {
                        throw new Api.Fail("07");
                    }
                    reply = h.apply(r);
                } catch (Api.Fail f) {
                    reply = Api.reply(f.code);
                } catch (RuntimeException e) {
                    reply = Api.reply("00");
                }
                out = gson.toJson(reply).getBytes(UTF_8);
            } else if (api.pictures.containsKey(path)) {
                out = api.pictures.get(path);
                type = URLConnection.guessContentTypeFromName(path);
            } else if ((html = api.html(path, r.get("order"))) != null) {
                out = html.getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = "Not found".getBytes(UTF_8);
                type = "text/plain";
                status = 404;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Query string, then an urlencoded or multipart body; "file" parts are saved as pictures. */
    private Api.Req parse(HttpExchange ex) throws IOException {
        Api.Req r = new Api.Req();
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = read(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.startsWith("multipart/")) {
            form(r, new String(body, UTF_8));
            return r;
        }
        String boundary = ct.substring(ct.indexOf("boundary=") + 9);
        for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h), name = attr(head, "name"), file = attr(head, "filename");
            byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (file != null) {
                r.files.add(api.savePicture(file, data));
            } else if (name != null) {
                r.p.put(name, new String(data, UTF_8));
            }
        }
        return r;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void form(Api.Req r, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            r.p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }
}
