/*
 * Stand-in for the SDK's own backend server (not the real service): a small HTTP server on a free
 * loopback port that answers the SDK's form-encoded POSTs with JSON {"ret":1,"msg":...} from
 * in-memory state (accounts, sessions, phone codes, notices, gift codes, orders, reports, uploads).
 * It "sends" phone codes by printing them, as an SMS gateway log would, and pays nothing: every
 * order stays unpaid. The start runner and the tests start it and point the SDK at it through the
 * system property solmetra.server.
 */
package com.solmetra.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Requests enter through handle, which holds the server's lock while building each reply, as the
 * synchronized test methods do. The two image paths get generated PNGs, other GETs get the HTML
 * pages that replies link to (404 when none matches), and non-GET requests merge query and body
 * forms and go to dispatch. Dispatch picks a handler by the do field, by op for payment steps, or
 * by path for reports and uploads. A handler that throws Reply yields ret 0 with its message.
 * Logins map a phpsessid token to the account, reusing the caller's token when it already maps
 * there.
 */
public class SdkServer {
    /** Form names of the common parameters the client adds to every request. */
    static final String SESSION = "phpsessid", DEVICE = "device_id";
    static final String PHONE = "1[3-9]\\d{9}";

    public static class Account {
        public final String uid;
        public String uname, pwdMd5, phone, idcard, truename;
        public int fcm, adult;
        /** Named by the server (quick registration or phone login) and not yet upgraded. */
        public boolean quick;
        Code bindCode, upCode;

        Account(String uid, String uname, String pwd) {
            this.uid = uid;
            this.uname = uname;
            this.pwdMd5 = md5(pwd);
        }
    }

    static class Code {
        final String phone, code, purpose;
        final Account account;

        Code(String phone, String code, String purpose, Account account) {
            this.phone = phone;
            this.code = code;
            this.purpose = purpose;
            this.account = account;
        }
    }

    public static class Notice {
        public final int id;
        public final String title, content, date;
        final Set<Account> readBy = new HashSet<>();

        Notice(int id, String title, String content, String date) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.date = date;
        }
    }

    public static class Gift {
        public final int id;
        public final String name, content, usage, endDate;
        public final LinkedList<String> pool = new LinkedList<>();
        final Map<Account, String> claims = new HashMap<>();

        Gift(int id, String name, String content, String usage, String endDate) {
            this.id = id;
            this.name = name;
            this.content = content;
            this.usage = usage;
            this.endDate = endDate;
        }

        public String claimedBy(String uname) {
            for (Map.Entry<Account, String> e : claims.entrySet())
                if (e.getKey().uname.equals(uname)) return e.getValue();
            return null;
        }
    }

    public static class Order {
        public final String id, product;
        public final Account account;
        public final double money;
        /** The creating request's form: product_id, server_id, server_name, role_id, role_name, role_level, extension. */
        public final Map<String, String> params;
        public final long time = System.currentTimeMillis();
        public String payDo;

        Order(String id, Account account, double money, Map<String, String> params) {
            this.id = id;
            this.account = account;
            this.money = money;
            this.product = params.get("product_name");
            this.params = params;
        }
    }

    static class Reply extends RuntimeException {
        Reply(String msg) {
            super(msg);
        }
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Account> channelUsers = new HashMap<>();
    private final Map<String, List<Account>> devices = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Set<String> generated = new HashSet<>();
    private final Set<Account> resetAllowed = new HashSet<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> uploads = new ArrayList<>();
    private int nextUid = 10001, nextOrder = 1;

    /** Server configuration; tests may change it. */
    public String platform = "1", wxPayDo = "w_htm", aliPayDo = "w_ym";
    public String marquee = "充值活动进行中，首充即送双倍元宝";
    public String kfPhone = "4000000000", kfQq = "800000000";
    public int showService = 1, shareQq = 1, shareWx = 1, shareWb = 1, realNameAtLogin = 1, realNameBeforePay = 1;
    private Map<String, Object> update;
    private int updateCode;

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        String today = day(0);
        addNotice("开服公告", "新服今日10点开启，欢迎各位玩家！", today);
        addNotice("维护公告", "本周四凌晨2点至6点停服维护。", today);
        String end = day(30);
        addGift("新手礼包", "元宝x100，金币x5000", "在游戏内设置-兑换码处输入", end, 5);
        addGift("每日礼包", "体力x50", "在游戏内设置-兑换码处输入", end, 3);
        addGift("限量礼包", "坐骑x1", "在游戏内设置-兑换码处输入", end, 1);
    }

    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- test-facing state ----

    public synchronized Account account(String uname) {
        return accounts.get(uname);
    }

    public synchronized Account addAccount(String uname, String pwd) {
        Account a = new Account(String.valueOf(nextUid++), uname, pwd);
        accounts.put(uname, a);
        return a;
    }

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Map<String, String>> uploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts);
    }

    private synchronized void addNotice(String title, String content, String date) {
        Notice n = new Notice(notices.size() + 1, title, content, date);
        notices.add(n);
    }

    private synchronized void addGift(String name, String content, String usage, String endDate, int codeCount) {
        Gift g = new Gift(gifts.size() + 1, name, content, usage, endDate);
        for (int i = 0; i < codeCount; i++) g.pool.add("SM" + token(10).toUpperCase(Locale.ROOT));
        gifts.add(g);
    }

    /** Offers an update to apps whose version code is below versionCode; updateType 1, 2 or 3. */
    public synchronized void setUpdate(int versionCode, String versionName, String updateType, String tip,
                                       String downloadPath, String downloadType) {
        updateCode = versionCode;
        update = map("updateTip", tip, "downloadPath", downloadPath, "sdkVersionName", versionName,
                "updateType", updateType, "downloadType", downloadType);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8", path = ex.getRequestURI().getPath();
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        synchronized (this) {
            if (path.endsWith("/share_bg.png") || path.endsWith("/qr_code.png")) {
                out = shareImage(path.endsWith("/qr_code.png"));
                type = "image/png";
            } else if ("GET".equals(ex.getRequestMethod())) {
                out = page(path, p).getBytes("UTF-8");
                type = "text/html; charset=utf-8";
            } else {
                p.putAll(form(new String(read(ex.getRequestBody()), "UTF-8")));
                Map<String, Object> r;
                try {
                    r = dispatch(path, p);
                } catch (Reply e) {
                    r = map("ret", 0, "msg", e.getMessage());
                }
                out = gson.toJson(r).getBytes("UTF-8");
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> dispatch(String path, Map<String, String> p) {
        String d = p.get("do");
        if (d == null && p.get("op") != null) return payOp(p);
        if (d == null) {
            if (path.endsWith("/index.php") || path.endsWith("/log.php") || path.endsWith("/sdkErrorLog.php")) {
                Map<String, String> u = new LinkedHashMap<>(p);
                u.put("path", path);
                uploads.add(u);
                return ok("上报成功");
            }
            if (!path.endsWith("/role.php")) throw new Reply("接口不存在");
            reports.add(new LinkedHashMap<>(p));
            return with(ok("上报成功"), "info", map("success", 1));
        }
        switch (d) {
            case "login": return login(p);
            case "getuuid": return getuuid(p);
            case "get_reg_user": case "fastreg": return regUser();
            case "reg": return reg(p);
            case "get_login_phone_code": return sendCode(p, "login", null);
            case "check_login_phone_code": return phoneLogin(p);
            case "third_login": return thirdLogin(p);
            case "unlogin":
                sessions.remove(p.get(SESSION));
                return ok("注销成功");
            case "password": return password(p);
            case "getpwd_mobile_code": return resetCode(p);
            case "getpwd_mobile_check": return resetCheck(p);
            case "getpwd_mobile_reset": return reset(p);
            case "bind_phone_code": return bindCode(p);
            case "bind_phone": return bindPhone(p);
            case "accountUpCode": return upCode(p);
            case "accountUp": return accountUp(p);
            case "setFcm": return setFcm(p);
            case "get_gg": return notices(p);
            case "notice_read": return noticeRead(p);
            case "gamecode": return giftList(p);
            case "get_gamecode": return claimGift(p);
            case "kf": return with(ok(null), "info", map("kft", kfPhone, "kfq", kfQq,
                    "kfq_url", "mqqwpa://im/chat?chat_type=wpa&uin=" + kfQq, "pyq_url", "0", "contactURL", url() + "/mpsw/kefu.php"));
            case "pmd": return with(ok(null), "info", map("title", marquee));
            case "get_yb_list": return payRecords(p);
            case "update": return update(p);
            case "create_order": return createOrder(p);
            case "pay":
                account(p.get("uname"), "用户不存在");
                return with(ok(null), "info", map("platform", platform));
            case "wx_switch": case "ali_switch":
                account(p.get("urN"), "用户不存在");
                return with(ok(null), "info", map("pay_do", d.equals("wx_switch") ? wxPayDo : aliPayDo));
            default: throw new Reply("接口不存在");
        }
    }

    // ---- accounts ----

    private Map<String, Object> login(Map<String, String> p) {
        String sid = p.get(SESSION), uname = p.get("uname");
        Account a = uname == null || uname.isEmpty() ? sessions.get(sid) : accounts.get(uname);
        if (a == null) throw new Reply("账号不存在");
        String pwd = p.get("pwd") == null ? "" : p.get("pwd");
        if (!a.pwdMd5.equals("2".equals(p.get("type")) ? pwd : md5(pwd))) throw new Reply("密码错误");
        return loginReply(a, p, sessions.get(sid) == a ? sid : null);
    }

    private Map<String, Object> loginReply(Account a, Map<String, String> p, String sid) {
        if (sid == null) {
            sid = token(26);
            sessions.put(sid, a);
        }
        List<Account> used = devices.computeIfAbsent(String.valueOf(p.get(DEVICE)), k -> new ArrayList<>());
        used.remove(a);
        used.add(a);
        Map<String, Object> info = map("uid", a.uid, "uname", a.uname, "p", a.pwdMd5, "fcm", a.fcm, "adult", a.adult,
                "bindPhone", a.phone == null ? 0 : 1, "isHaveAccountUpgrade", a.quick ? 1 : 0, "ys_wz_0001", map("login", realNameAtLogin, "ys_wz_0002", realNameBeforePay));
        return with(with(ok("登录成功"), "sessionid", sid), "info", info);
    }

    private Map<String, Object> getuuid(Map<String, String> p) {
        List<Object> data = new ArrayList<>();
        List<Account> used = devices.get(String.valueOf(p.get(DEVICE)));
        if (used != null) for (Account a : used) data.add(map("u", a.uname, "p", a.pwdMd5, "s", true));
        return with(ok(null), "data", data);
    }

    private Map<String, Object> regUser() {
        String name;
        do name = "sm" + (100000 + random.nextInt(900000)); while (accounts.containsKey(name) || generated.contains(name));
        generated.add(name);
        return with(ok(null), "info", map("uname", name, "pwd", token(8)));
    }

    private Map<String, Object> reg(Map<String, String> p) {
        String name = checkName(p.get("uname"));
        Account a = addAccount(name, checkPwd(p.get("pwd")));
        a.quick = generated.remove(name);
        Map<String, Object> r = loginReply(a, p, null);
        r.put("msg", "注册成功");
        r.put("info", map("uname", name, "pwd", p.get("pwd")));
        return r;
    }

    private String checkName(String name) {
        if (name == null || !name.matches("[A-Za-z0-9_]{4,20}")) throw new Reply("账号需为4-20位字母、数字或下划线");
        if (accounts.containsKey(name)) throw new Reply("该账号已被注册");
        return name;
    }

    private static String checkPwd(String pwd) {
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) throw new Reply("密码需为6-20位");
        return pwd;
    }

    private Account account(String uname, String error) {
        Account a = uname == null ? null : accounts.get(uname);
        if (a == null) throw new Reply(error);
        return a;
    }

    private Account me(Map<String, String> p) {
        Account a = sessions.get(p.get(SESSION));
        if (a == null) throw new Reply("请先登录");
        return a;
    }

    private Map<String, Object> password(Map<String, String> p) {
        Account a = account(p.get("uname"), "账号不存在");
        if (!a.pwdMd5.equals(md5(p.get("pwd") == null ? "" : p.get("pwd")))) throw new Reply("原密码错误");
        a.pwdMd5 = md5(checkPwd(p.get("newpwd")));
        return ok("密码修改成功");
    }

    // ---- phone codes ----

    private Map<String, Object> sendCode(Map<String, String> p, String purpose, Account a) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches(PHONE)) throw new Reply("请输入正确的手机号");
        Code c = send(phone, purpose, a);
        String sid = token(26);
        codes.put(sid, c);
        return with(ok("验证码已发送"), "sessionid", sid);
    }

    private Code send(String phone, String purpose, Account a) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        System.out.println("[sms] " + phone + " code " + code);
        lastCodes.put(phone, code);
        return new Code(phone, code, purpose, a);
    }

    /** The code sent under the phpsessid given. */
    private Code check(Map<String, String> p, String purpose) {
        String sid = p.get(SESSION);
        Code c = codes.get(sid);
        if (c == null || !c.purpose.equals(purpose)) throw new Reply("请先获取验证码");
        if (!c.code.equals(p.get("code"))) throw new Reply("验证码错误");
        codes.remove(sid);
        return c;
    }

    private Map<String, Object> phoneLogin(Map<String, String> p) {
        Code c = check(p, "login");
        Account a = byPhone(c.phone);
        if (a == null) {
            String name = c.phone;
            while (accounts.containsKey(name)) name = "m" + name;
            a = addAccount(name, token(8));
            a.phone = c.phone;
            a.quick = true;
        }
        return loginReply(a, p, null);
    }

    /** A channel SDK's user: the channel itself can't be asked here, so the account bound to its openid answers. */
    private Map<String, Object> thirdLogin(Map<String, String> p) {
        String openid = p.get("openid");
        if (openid == null || openid.isEmpty() || p.get("accesstoken") == null || p.get("accesstoken").isEmpty())
            throw new Reply("渠道登录参数错误");
        Account a = channelUsers.get(openid);
        if (a == null) {
            String name = "qd" + openid;
            while (accounts.containsKey(name)) name = "m" + name;
            a = addAccount(name, token(8));
            channelUsers.put(openid, a);
        }
        return loginReply(a, p, null);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    private Map<String, Object> resetCode(Map<String, String> p) {
        Account a = account(p.get("uname"), "账号不存在");
        if (a.phone == null) throw new Reply("该账号未绑定手机");
        if (!a.phone.equals(p.get("phone"))) throw new Reply("手机号与绑定手机不一致");
        return sendCode(p, "reset", a);
    }

    private Map<String, Object> resetCheck(Map<String, String> p) {
        Code c = check(p, "reset");
        resetAllowed.add(c.account);
        return ok("验证成功");
    }

    private Map<String, Object> reset(Map<String, String> p) {
        Account a = account(p.get("uname"), "账号不存在");
        if (!resetAllowed.contains(a)) throw new Reply("请先验证手机");
        a.pwdMd5 = md5(checkPwd(p.get("newpwd")));
        resetAllowed.remove(a);
        return ok("密码重置成功");
    }

    private Map<String, Object> bindCode(Map<String, String> p) {
        Account a = p.get("uname") != null ? account(p.get("uname"), "账号不存在") : me(p);
        String phone = p.get("phone");
        if (phone == null || !phone.matches(PHONE)) throw new Reply("请输入正确的手机号");
        if (a.phone != null) throw new Reply("该账号已绑定手机");
        if (byPhone(phone) != null) throw new Reply("该手机号已绑定其他账号");
        a.bindCode = send(phone, "bind", a);
        return ok("验证码已发送");
    }

    private Map<String, Object> bindPhone(Map<String, String> p) {
        Account a = me(p);
        if (a.bindCode == null) throw new Reply("请先获取验证码");
        if (!a.bindCode.code.equals(p.get("code"))) throw new Reply("验证码错误");
        if (byPhone(a.bindCode.phone) != null) throw new Reply("该手机号已绑定其他账号");
        a.phone = a.bindCode.phone;
        a.bindCode = null;
        return ok("绑定成功");
    }

    private Map<String, Object> upCode(Map<String, String> p) {
        Account a = me(p);
        if (!a.quick) throw new Reply("该账号无需升级");
        if (a.phone == null) throw new Reply("请先绑定手机");
        a.upCode = send(a.phone, "up", a);
        return ok("验证码已发送");
    }

    private Map<String, Object> accountUp(Map<String, String> p) {
        Account a = sessions.get(p.get(SESSION));
        if (a == null || p.get("uid") != null && !a.uid.equals(p.get("uid"))) throw new Reply("请先登录");
        if (!a.quick) throw new Reply("该账号无需升级");
        if (a.upCode == null) throw new Reply("请先获取验证码");
        if (!a.upCode.code.equals(p.get("phone_code"))) throw new Reply("验证码错误");
        String name = checkName(p.get("uname"));
        String pwd = checkPwd(p.get("pwd"));
        accounts.remove(a.uname);
        a.uname = name;
        a.pwdMd5 = md5(pwd);
        a.quick = false;
        a.upCode = null;
        accounts.put(name, a);
        return ok("账号升级成功");
    }

    private Map<String, Object> setFcm(Map<String, String> p) {
        Account a = account(p.get("uname"), "账号不存在");
        if (a.fcm == 1) throw new Reply("该账号已实名认证");
        String name = p.get("truename"), id = p.get("idcard");
        if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,20}")) throw new Reply("请输入正确的姓名");
        Calendar birth = idBirth(id);
        if (birth == null) throw new Reply("身份证号码格式不正确");
        birth.add(Calendar.YEAR, 18);
        a.fcm = 1;
        a.adult = birth.after(Calendar.getInstance()) ? 2 : 1;
        a.idcard = id.toUpperCase(Locale.ROOT);
        a.truename = name;
        return with(ok("认证成功"), "info", map("adult", a.adult));
    }

    /** Birth date of an 18-character mainland id number with a valid check digit, else null. */
    static Calendar idBirth(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return null;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        f.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(id.substring(6, 14)));
            return c.after(Calendar.getInstance()) ? null : c;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- notices and gifts ----

    private Map<String, Object> notices(Map<String, String> p) {
        Account a = sessions.get(p.get(SESSION));
        if ("1".equals(p.get("type"))) {
            List<Object> data = new ArrayList<>();
            for (int i = notices.size() - 1; i >= 0; i--) {
                Notice n = notices.get(i);
                data.add(map("notice_id", String.valueOf(n.id), "title", n.title, "tdate", n.date,
                        "URL", url() + "/mpsw/notice.php?id=" + n.id, "read", n.readBy.contains(a) ? 1 : 0));
            }
            return with(ok(null), "data", data);
        }
        int unread = 0;
        for (Notice n : notices) if (!n.readBy.contains(a)) unread++;
        return with(ok(null), "nums", unread);
    }

    private Notice notice(String id) {
        for (Notice n : notices) if (String.valueOf(n.id).equals(id)) return n;
        return null;
    }

    private Map<String, Object> noticeRead(Map<String, String> p) {
        Account a = me(p);
        Notice n = notice(p.get("notice_id"));
        if (n == null) throw new Reply("公告不存在");
        n.readBy.add(a);
        return ok(null);
    }

    private Map<String, Object> giftList(Map<String, String> p) {
        Account a = sessions.get(p.get(SESSION));
        List<Object> data = new ArrayList<>();
        for (Gift g : gifts) {
            String code = g.claims.get(a);
            data.add(map("hd", g.id, "name", g.name, "content", g.content, "usage", g.usage, "img", "",
                    "num", g.pool.size(), "total", g.pool.size(), "had", code == null ? 0 : 1, "e_date", g.endDate,
                    "code", code == null ? "" : code));
        }
        return with(ok(null), "data", data);
    }

    private Map<String, Object> claimGift(Map<String, String> p) {
        Account a = me(p);
        Gift gift = null;
        for (Gift g : gifts) if (String.valueOf(g.id).equals(p.get("giftbag_id"))) gift = g;
        if (gift == null) throw new Reply("礼包不存在");
        if (gift.claims.containsKey(a)) throw new Reply("您已领取过该礼包");
        if (gift.pool.isEmpty()) throw new Reply("礼包已领完");
        String code = gift.pool.removeFirst();
        gift.claims.put(a, code);
        return with(ok("领取成功"), "code", code);
    }

    // ---- orders and pay ----

    private Map<String, Object> createOrder(Map<String, String> p) {
        Account a = sessions.get(p.get(SESSION));
        if (a == null) a = account(p.get("uname"), "请先登录");
        double money;
        try {
            money = Double.parseDouble(p.get("money"));
        } catch (Exception e) {
            money = 0;
        }
        if (!(money > 0)) throw new Reply("订单金额错误");
        String id = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%04d", nextOrder++);
        orders.add(new Order(id, a, money, new LinkedHashMap<>(p)));
        return with(ok("下单成功"), "info", map("oi", id));
    }

    private Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    private Map<String, Object> payOp(Map<String, String> p) {
        Order o = order(p.get("oi"));
        if (o == null) throw new Reply("订单不存在");
        if ("Payquery".equals(p.get("op"))) return with(ok(null), "info", map("success", "0"));
        if (p.get("urN") != null && !o.account.uname.equals(p.get("urN"))) throw new Reply("订单信息不符");
        if (p.get("oiM") != null && !p.get("oiM").equals(String.valueOf((long) o.money))) throw new Reply("订单金额不符");
        o.payDo = p.get("op");
        return with(ok(null), "info", map("mll", url() + "/mpsw/cashier.php?oi=" + o.id, "now", 0,
                "token_id", token(32), "oi", o.id));
    }

    private Map<String, Object> payRecords(Map<String, String> p) {
        Account a = sessions.get(p.get(SESSION));
        if (a == null) a = account(p.get("uname"), "请先登录");
        Calendar c = Calendar.getInstance();
        String date = p.get("date");
        if (date != null && date.matches("\\d{4}-\\d{1,2}")) {
            String[] ym = date.split("-");
            c.set(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]) - 1, 1);
        }
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        List<Object> lists = new ArrayList<>();
        for (Order o : orders) {
            c.setTimeInMillis(o.time);
            if (o.account != a || c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) != month) continue;
            lists.add(map("prdN", o.product + "（未支付）", "date", f.format(new Date(o.time)), "oiM", amount(o.money)));
        }
        return with(with(ok(null), "info", map("date", year + "年" + (month + 1) + "月", "allM", amount(0))), "lists", lists);
    }

    private Map<String, Object> update(Map<String, String> p) {
        int version;
        try {
            version = Integer.parseInt(p.get("appVersionCode"));
        } catch (Exception e) {
            version = 0;
        }
        boolean offer = update != null && version < updateCode;
        Map<String, Object> share = map("qr_code_url", url() + "/mpsw/qr_code.png", "qr_code_bgimgurl", url() + "/mpsw/share_bg.png",
                "qr_code_status", "1", "qq_status", shareQq, "wx_status", shareWx, "wb_status", shareWb);
        return with(ok(null), "info", map("is_qg", offer ? "1" : "0", "config", map("sCus", showService),
                "share_info", share, "qg_info", offer ? update : map()));
    }

    // ---- web pages that replies link to ----

    private String page(String path, Map<String, String> p) {
        String title, text;
        if (path.endsWith("/notice.php") && notice(p.get("id")) != null) {
            Notice n = notice(p.get("id"));
            title = n.title;
            text = n.content + "<br>" + n.date;
        } else if (path.endsWith("/cashier.php") && order(p.get("oi")) != null) {
            Order o = order(p.get("oi"));
            title = "收银台";
            text = "订单 " + o.id + "<br>" + o.product + " ￥" + amount(o.money) + "<br>未支付<br><a href=\"#\">返回游戏</a>";
        } else if (path.endsWith("/kefu.php")) {
            title = "在线客服";
            text = "客服电话 " + kfPhone + "<br>客服QQ " + kfQq;
        } else {
            return "";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    /** The share background (one plain colour, the size the share screen scales it to) or the QR code's placeholder (a black square). */
    private static byte[] shareImage(boolean qr) throws IOException {
        BufferedImage img = qr ? new BufferedImage(180, 180, BufferedImage.TYPE_INT_ARGB) : new BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(qr ? Color.BLACK : new Color(0x3389EC));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static Map<String, Object> ok(String msg) {
        return map("ret", 1, "msg", msg == null ? "成功" : msg);
    }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Object amount(double v) {
        return v == Math.rint(v) ? (Object) (long) v : (Object) v;
    }

    private static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    private String token(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
