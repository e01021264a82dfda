// Part of the SDK server stand-in (see SdkServer): the account endpoints (account/network/
// AccountNetwork, commonlogin/network/CommonNetwork). Accounts live in memory; an SMS code that the
// server "sends" is printed ("sdkserver: SMS ..."). It checks what the account server checks:
// passwords, codes and their expiry, tokens, ID numbers, coin balance.
package sdkserver;

import com.nortator.games.sdk.core.utils.AESUtils;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the account server's state for one SdkServer in three maps: accounts by id, the last SMS
 * code per mobile, and one-time grant tokens that carry a multi-step flow from one request to the
 * next. The static register(server) builds the instance, files it in APIS for of(server), and
 * routes every endpoint; sessions are the server's sessions map from sdktoken to account id, which
 * login fills and signedIn reads. Most flows run in order: send a code, check it to get an
 * authcode, then commit or log in with that authcode. Changes to a signed-in account go through
 * precheck, an SMS check when a phone is bound, and a safetytoken.
 */
public final class AccountApi {

    /** One pass account. */
    public static final class Account {
        /**
         * Given as 100000 + accounts.size() + 1 by register, so the first account is 100001; it is
         * also the key in accounts and the value kept in sessions.
         */
        public final int id;
        /**
         * account(...) matches this as well as mobile, so a login name can be either; it starts as
         * the mobile and may later be a chosen username.
         */
        public String refid;
        public String mobile = "";
        public String password = "";
        public String nick;
        public int gender = 2;
        public String avatar = "1";
        public String avatarurl;
        /**
         * The starting balance that paid nickname changes are taken from.
         */
        public int coin = 200;
        /**
         * Millis of the last nickname change; 0 means never, which makes the next change free.
         */
        public long nickChangedAt;
        public String realName = "";
        public String idNumber = "";
        /**
         * 0 until realName succeeds, then 1; adult() and antiIndulgence read it together with
         * idNumber.
         */
        public int realNameStatus;
        /**
         * Replaced by each login, bind, password change and refid setup, so only the newest quick
         * token logs in; the empty start value never matches, because quicklogin rejects an empty
         * token.
         */
        public String quickToken = "";
        /**
         * Seconds since the epoch, as text, taken when the account object is made.
         */
        public String createTime = String.valueOf(System.currentTimeMillis() / 1000);

        Account(int id) {
            this.id = id;
            refid = "";
            nick = "玩家" + id;
        }

        /**
         * Digits 6-9 of the ID are the birth year, 10-11 the month and 12-13 the day; the day 18
         * years later is the adult day. Calendar months start at 0, hence the -1, and the other
         * fields keep the current time of day, so someone is adult on the 18th birthday itself. An
         * ID that is not 18 characters long, such as the empty one before real name, counts as not
         * adult.
         */
        boolean adult() {
            if (idNumber.length() != 18) return false;
            Calendar adultDay = Calendar.getInstance();
            adultDay.set(Integer.parseInt(idNumber.substring(6, 10)) + 18, Integer.parseInt(idNumber.substring(10, 12)) - 1,
                    Integer.parseInt(idNumber.substring(12, 14)));
            return !adultDay.after(Calendar.getInstance());
        }
    }

    /**
     * A sent code with its absolute expiry in millis, fixed when the code is sent.
     */
    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * One api per server; of(server) gives null until register(server) has run for it.
     */
    private static final Map<SdkServer, AccountApi> APIS = new ConcurrentHashMap<>();
    /**
     * Weights of the 17 leading ID digits; the weighted sum mod 11 picks the check character from
     * ID_CHECK_CODES.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    // Settings (a test sets them on the instance).
    /** How long an SMS code holds, in milliseconds. */
    public volatile long codeLifetimeMillis = 5 * 60 * 1000;
    /** 2: a login without real name must do it first; 0 or 1: it may skip it. */
    public volatile int realNameLevel = 2;
    /** Play time a minor has left today, in seconds. */
    public volatile int minorSecondsLeft = 3600;
    /** Coins a nickname change costs after the free one, and the days until it is free again. */
    public volatile int nickCost = 100;
    /**
     * Read on every request through nickWaitSeconds, so a test change shows in the next answer.
     */
    public volatile int nickFreeDays = 30;

    /**
     * Looked up by id directly; a lookup by mobile or refid scans every value.
     */
    public final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    /**
     * One code per mobile: a new send replaces the old one, and a matching check removes it.
     */
    private final Map<String, SmsCode> codes = new ConcurrentHashMap<>();
    /** Pending steps: authcode (after a code check) or safety token -> mobile or account id. */
    private final Map<String, String> grants = new ConcurrentHashMap<>();
    /**
     * Shared by sendCode and the random-nick route.
     */
    private final Random random = new Random();
    private final SdkServer server;

    private AccountApi(SdkServer server) {
        this.server = server;
    }

    public static AccountApi of(SdkServer server) {
        return APIS.get(server);
    }

    /** The last code sent to this mobile, as the user reads it from the SMS. */
    public String lastCode(String mobile) {
        // Empty once checkCode has taken the code or when none was ever sent.
        SmsCode sms = codes.get(mobile);
        return sms == null ? "" : sms.code;
    }

    /**
     * Gives the first account, in map order, whose mobile or refid equals the argument, or null;
     * the SMS routes use non-null to mean the number is registered.
     */
    public Account account(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile) || account.refid.equals(mobile)) return account;
        }
        return null;
    }

    /** A registered account (as the register flow makes it), without real name. */
    public Account register(String mobile, String password) {
        // Duplicates aren't checked here; the calling routes check first. Ids stay unique because
        // no route here removes an account.
        Account account = new Account(100000 + accounts.size() + 1);
        account.mobile = mobile;
        account.refid = mobile;
        account.password = password;
        accounts.put(account.id, account);
        return account;
    }

    /**
     * Each call makes a fresh api, replaces the APIS entry and routes every path again, so earlier
     * accounts stay with the old instance.
     */
    public static void register(final SdkServer server) {
        final AccountApi api = new AccountApi(server);
        APIS.put(server, api);
        // SMS codes: register, find password, login; the guest upgrade needs a signed-in guest
        for (final String path : new String[]{"/sdk/register/user/verifycode", "/sdk/mobile/findpwd/verifycode", "/sdk/nortator/verifycode/login/code"}) {
            server.route(path, new SdkServer.Handler() {
                @Override
                public Object handle(SdkServer.Request request) throws Exception {
                    String mobile = plain(request, "mobilenum");
                    // Eleven digits starting with 1; the value is the decrypted parameter (see
                    // plain).
                    if (!mobile.matches("1\\d{10}")) return failure(130300, "手机号格式不正确");
                    boolean known = api.account(mobile) != null;
                    if (path.startsWith("/sdk/register") && known) return failure(130101, "该手机号已注册，请直接登录");
                    if (path.startsWith("/sdk/mobile") && !known) return failure(130002, "该手机号未注册");
                    return api.sendCode(mobile);
                }
            });
        }
        // register: the code and the password give an authcode; the commit (with real name) creates the account
        server.route("/sdk/register/user/verify", api.codeChecked((request, mobile) -> {
            String password = plain(request, "password");
            if (password.length() < 6 || password.length() > 16) return failure(130003, "密码长度为6-16位");
            return ok().put("authcode", api.grant(mobile + "\n" + password)).put("status", "1");
        }));
        server.route("/sdk/register/user/commit", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                // The authcode is taken out first, so it is spent even when this commit fails.
                String grant = api.grants.remove(request.param("authcode"));
                String mobile = plain(request, "mobilenum");
                // The prefix ties the authcode to the same mobile, and what follows the newline is
                // the password. The account is made before real name is checked, so a bad name or
                // ID still leaves an unverified account.
                if (grant == null || !grant.startsWith(mobile + "\n")) return failure(130304, "验证信息已失效，请重新获取验证码");
                Account account = api.register(mobile, grant.substring(mobile.length() + 1));
                JSONObject error = api.realName(account, plain(request, "name"), plain(request, "id"));
                return error != null ? error : ok();
            }
        });
        // account + password login
        server.route("/sdk/nortator/login", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                // The user field may hold a mobile or a refid.
                Account account = api.account(plain(request, "user"));
                if (account == null) return failure(130002, "账号不存在");
                if (!account.password.equals(plain(request, "password"))) return failure(130001, "账号或密码错误");
                return api.login(account);
            }
        });
        server.route("/sdk/quicklogin", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                String token = request.param("quicklogintoken");
                // A linear scan; an empty token never matches, so accounts that have no quick
                // token yet can't be reached this way.
                for (Account account : api.accounts.values()) {
                    if (!token.isEmpty() && token.equals(account.quickToken)) return api.login(account);
                }
                return failure(131501, "登录已过期，请重新登录");
            }
        });
        server.route("/sdk/autologin", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                // An existing session gets a full new login answer with a new session; the old
                // sdktoken stays in sessions.
                Account account = api.signedIn(request);
                return account == null ? failure(-124, "登录已失效，请重新登录") : api.login(account);
            }
        });
        // phone + SMS code login: status 1 asks for real name first (a new or unverified account)
        server.route("/sdk/nortator/verifycode/login/verify", api.codeChecked((request, mobile) -> {
            Account account = api.account(mobile);
            // With realNameLevel 2, a new or unverified account gets status "1", telling the
            // client to collect name and ID for the login call; levels 0 and 1 always give "0".
            boolean needRealName = api.realNameLevel > 1 && (account == null || account.realNameStatus == 0);
            return ok().put("authcode", api.grant(mobile)).put("status", needRealName ? "1" : "0");
        }));
        server.route("/sdk/nortator/verifycode/login", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                String mobile = plain(request, "mobilenum");
                // The grant is removed before it is compared, so any attempt spends the authcode;
                // an unknown authcode gives null, which never equals the mobile.
                if (!mobile.equals(api.grants.remove(request.param("authcode")))) return failure(130304, "验证信息已失效，请重新获取验证码");
                Account account = api.account(mobile);
                // A number seen for the first time gets an account without a password, and
                // userInfo then reports supportpassword 0.
                if (account == null) account = api.register(mobile, "");
                String name = plain(request, "name");
                // An empty name skips real name, even when verify answered status "1".
                if (!name.isEmpty()) {
                    JSONObject error = api.realName(account, name, plain(request, "id"));
                    if (error != null) return error;
                }
                return api.login(account);
            }
        });
        // find password: code -> authcode -> new password
        server.route("/sdk/mobile/findpwd/forgetpwd", api.codeChecked((request, mobile) ->
                ok().put("authcode", api.grant(mobile)).put("userid", api.account(mobile).id)));
        server.route("/sdk/mobile/findpwd/resetpwd", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                String mobile = plain(request, "mobilenum");
                if (!mobile.equals(api.grants.remove(request.param("authcode")))) return failure(130304, "验证信息已失效，请重新获取验证码");
                // The grant holds the mobile that passed the find-password code check, which ties
                // the reset to that number.
                api.account(mobile).password = plain(request, "password");
                return ok();
            }
        });
        // real name of the signed-in user
        server.route("/sdk/realname/auth", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.signedIn(request);
                if (account == null) return failure(-124, "登录已失效，请重新登录");
                JSONObject error = api.realName(account, plain(request, "name"), plain(request, "id"));
                if (error != null) return error;
                // The real-name info becomes the answer itself, with code and message added to it.
                return api.realNameInfo(account).put("code", 0).put("message", "ok").put("antiindulgenceinfo", api.antiIndulgence(account));
            }
        });
        server.route("/sdk/antiindulgence/info", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.signedIn(request);
                if (account == null) return failure(-124, "登录已失效，请重新登录");
                return api.antiIndulgence(account).put("code", 0).put("message", "ok");
            }
        });
        // account safety: a bound phone confirms a change by SMS (safety type 1)
        server.route("/sdk/account/safety/precheck", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.signedIn(request);
                if (account == null) return failure(-124, "登录已失效，请重新登录");
                boolean bound = !account.mobile.isEmpty();
                // The action is echoed back as an int. A bound phone gets a verifytoken
                // "id:action" for the SMS step; an account without a phone gets a safetytoken
                // straight away and skips the SMS.
                JSONObject answer = ok().put("action", Integer.parseInt(request.param("action"))).put("safetytype", bound ? 1 : 0);
                return bound ? answer.put("verifytoken", api.grant(account.id + ":" + request.param("action")))
                        : answer.put("safetytoken", api.grant("safety:" + account.id));
            }
        });
        server.route("/sdk/account/safety/verifycode", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.signedIn(request);
                if (account == null) return failure(-124, "登录已失效，请重新登录");
                // The verifytoken is checked but not spent, so a code can be sent again with the
                // same token; it always goes to the bound mobile.
                if (!api.grants.getOrDefault(request.param("verifytoken"), "").startsWith(account.id + ":")) return failure(130304, "验证信息已失效");
                return api.sendCode(account.mobile);
            }
        });
        server.route("/sdk/account/safety/verify", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.signedIn(request);
                if (account == null) return failure(-124, "登录已失效，请重新登录");
                String grant = api.grants.getOrDefault(request.param("verifytoken"), "");
                if (!grant.startsWith(account.id + ":")) return failure(130304, "验证信息已失效");
                JSONObject error = api.checkCode(account.mobile, request.param("verifycode"));
                if (error != null) return error;
                // The token is removed only after the code holds, so a wrong code can be retried
                // after a new send.
                api.grants.remove(request.param("verifytoken"));
                // The action follows the colon of the grant: "100001:3" gives 3.
                return ok().put("safetytoken", api.grant("safety:" + account.id))
                        .put("action", Integer.parseInt(grant.substring(grant.indexOf(':') + 1)));
            }
        });
        server.route("/sdk/account/mobile/bind/verifycode", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                // The safety token is only checked here; bind spends it after the code holds.
                Account account = api.safety(request, false);
                if (account == null) return failure(130304, "验证信息已失效");
                String mobile = plain(request, "mobile");
                if (!mobile.matches("1\\d{10}")) return failure(130300, "手机号格式不正确");
                if (api.account(mobile) != null) return failure(130101, "该手机号已绑定其他账号");
                // The pending number sits under the fixed key "bind:<id>", so a second send for
                // another number replaces it.
                api.grants.put("bind:" + account.id, mobile);
                return api.sendCode(mobile);
            }
        });
        server.route("/sdk/account/mobile/bind", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.safety(request, false);
                String mobile = account == null ? null : api.grants.get("bind:" + account.id);
                // Also covers a null account, which leaves mobile null, so account is non-null
                // below.
                if (mobile == null) return failure(130304, "验证信息已失效");
                JSONObject error = api.checkCode(mobile, request.param("verifycode"));
                if (error != null) return error;
                api.safety(request, true);
                api.grants.remove("bind:" + account.id);
                // The refid follows the phone only while it was the old phone or empty; a chosen
                // username stays.
                if (account.refid.equals(account.mobile) || account.refid.isEmpty()) account.refid = mobile;
                account.mobile = mobile;
                // A new quick token replaces the old one, so earlier quick logins stop working.
                return ok().put("mobile", mask(mobile)).put("quicklogintoken", api.newQuickToken(account));
            }
        });
        server.route("/sdk/account/password/modify", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                String password = plain(request, "password");
                // The length is checked before safety(..., true), so a bad password leaves the
                // safety token usable.
                if (password.length() < 6 || password.length() > 16) return failure(130003, "密码长度为6-16位");
                Account account = api.safety(request, true);
                if (account == null) return failure(130304, "验证信息已失效");
                account.password = password;
                return ok().put("quicklogintoken", api.newQuickToken(account));
            }
        });
        server.route("/sdk/account/refid/setup", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.safety(request, false);
                if (account == null) return failure(130304, "验证信息已失效");
                String refid = request.param("refid");
                // A letter, then 5 to 15 letters or digits, 6-16 characters in all: "abc123"
                // passes, "1abcde" fails.
                if (!refid.matches("[a-zA-Z][a-zA-Z0-9]{5,15}")) return failure(130102, "用户名格式不正确");
                // account() matches both refids and mobiles, and the account's own current refid
                // counts as used too.
                if (api.account(refid) != null) return failure(130101, "该用户名已被使用");
                if (!account.password.equals(plain(request, "password"))) return failure(130001, "密码错误");
                // The safety token is spent only after every check has passed.
                api.safety(request, true);
                account.refid = refid;
                return ok().put("quicklogintoken", api.newQuickToken(account));
            }
        });
        // profile
        server.route("/sdk/userinfo", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.signedIn(request);
                if (account == null) return failure(-124, "登录已失效，请重新登录");
                return api.userInfo(account).put("code", 0).put("message", "ok");
            }
        });
        server.route("/sdk/random/nick", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                return ok().put("nick", "棋手" + (1000 + api.random.nextInt(9000)));
            }
        });
        server.route("/sdk/modify/info", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.signedIn(request);
                if (account == null) return failure(-124, "登录已失效，请重新登录");
                // A request with a gender changes only the gender, free of charge; one without a
                // gender changes the nickname.
                if (!request.param("gender").isEmpty()) {
                    account.gender = Integer.parseInt(request.param("gender"));
                } else {
                    int cost = api.nickCostNow(account);
                    // The client sends the cost it showed; if the window opened or closed since,
                    // they differ and it must reload. Within nickFreeDays of the last change the
                    // cost is nickCost (100), otherwise 0.
                    if (!String.valueOf(cost).equals(request.param("cost"))) return failure(130402, "修改费用已变化，请重新打开");
                    // A free change (cost 0) passes even at 0 coins.
                    if (account.coin < cost) return failure(130401, "多乐币不足");
                    account.coin -= cost;
                    account.nick = request.param("nick");
                    // Starts the paid window: for the next nickFreeDays days a further change
                    // costs nickCost.
                    account.nickChangedAt = System.currentTimeMillis();
                }
                // Time and cost are worked out after the change, so right after a change time is
                // about nickFreeDays * 86400 seconds and cost is nickCost.
                return ok().put("nick", account.nick).put("gender", account.gender).put("time", api.nickWaitSeconds(account))
                        .put("cost", api.nickCostNow(account)).put("balance", account.coin);
            }
        });
        server.route("/sdk/modify/avatar/internal", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.signedIn(request);
                if (account == null) return failure(-124, "登录已失效，请重新登录");
                account.avatar = request.param("avatar");
                // The URL is built from the server URL and the chosen avatar value.
                account.avatarurl = server.url() + "/avatar/system/" + account.avatar + ".png";
                return ok().put("avatar", account.avatar).put("avatarurl", account.avatarurl);
            }
        });
        server.route("/sdk/modify/avatar/custom", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.signedIn(request);
                if (account == null) return failure(-124, "登录已失效，请重新登录");
                // URL-safe Base64 after trimming; malformed input makes decode throw out of the
                // handler.
                byte[] jpeg = java.util.Base64.getUrlDecoder().decode(request.param("avatardata").trim());
                // Accepts only data of 3 or more bytes that starts with the JPEG start-of-image
                // bytes FF D8.
                if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) return failure(130501, "图片格式不正确");
                account.avatar = "0";
                // The URL is built from the id and the byte count; the image bytes are not kept.
                account.avatarurl = server.url() + "/avatar/custom/" + account.id + "-" + jpeg.length + ".jpg";
                return ok().put("avatar", account.avatar).put("avatarurl", account.avatarurl);
            }
        });
        // pages: account cancellation, feedback, authorised H5 login
        for (final String path : new String[]{"/sdk/account/cancel", "/sdk/feedback/info"}) {
            server.route(path, new SdkServer.Handler() {
                @Override
                public Object handle(SdkServer.Request request) throws Exception {
                    Account account = api.signedIn(request);
                    if (account == null) return failure(-124, "登录已失效，请重新登录");
                    // The path picks which of the two pages, routed at the end of register, the
                    // URL points at.
                    String page = path.endsWith("cancel") ? "/page/cancel.html" : "/page/feedback.html";
                    return ok().put("url", server.url() + page + "?uid=" + account.id + "&game=" + request.param("attachgameid"));
                }
            });
        }
        server.route("/sdk/h5/login/auth/precheck", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                if (api.signedIn(request) == null) return failure(-124, "登录已失效，请重新登录");
                // Any URI starting with "http", which covers https, is allowed.
                boolean allowed = request.param("redirecturi").startsWith("http");
                return ok().put("status", allowed ? 1 : 0).put("message", allowed ? "ok" : "暂不支持该账号授权");
            }
        });
        server.route("/sdk/h5/login/auth", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                Account account = api.signedIn(request);
                if (account == null) return failure(-124, "登录已失效，请重新登录");
                String uri = request.param("redirecturi");
                // The code is a grant holding the account id; a URI without '?' gets "?code=", one
                // that has a query gets "&code=".
                return ok().put("redirecturi", uri + (uri.contains("?") ? "&" : "?") + "code=" + api.grant(String.valueOf(account.id)));
            }
        });
        // Served by this same server as the targets of the cancel and feedback URLs above; uid
        // comes from their query.
        for (final String page : new String[]{"/page/cancel.html", "/page/feedback.html"}) {
            server.route(page, new SdkServer.Handler() {
                @Override
                public Object handle(SdkServer.Request request) {
                    String title = page.contains("cancel") ? "账号注销" : "意见反馈";
                    return "<html><body><h3>" + title + "</h3><p>用户 " + request.param("uid") + "</p></body></html>";
                }
            });
        }
    }

    /** The answer of an SMS-code check, given the request and its mobile once the code held. */
    private interface CodeAnswer {
        JSONObject answer(SdkServer.Request request, String mobile) throws Exception;
    }

    /** A handler that checks the code sent to the request's mobilenum before it answers. */
    private SdkServer.Handler codeChecked(final CodeAnswer answer) {
        // checkCode runs before the answer is built, so the code is spent even when the answer
        // then fails; for example, a too-short register password needs a fresh code.
        return new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                String mobile = plain(request, "mobilenum");
                JSONObject error = checkCode(mobile, request.param("verifycode"));
                return error != null ? error : answer.answer(request, mobile);
            }
        };
    }

    /** Sends (prints) a new code to this mobile; the answer of a send request. */
    private JSONObject sendCode(String mobile) throws Exception {
        // Zero-padded six digits from 0 to 999999: 42 becomes "000042".
        String code = String.format("%06d", random.nextInt(1000000));
        // Replaces any earlier code for this mobile; the expiry uses codeLifetimeMillis as it is
        // at the time of sending.
        codes.put(mobile, new SmsCode(code, System.currentTimeMillis() + codeLifetimeMillis));
        System.out.println("sdkserver: SMS to " + mobile + ": 验证码 " + code);
        return ok();
    }

    /** Null when the code is the one sent to this mobile and still valid; it holds once. */
    private JSONObject checkCode(String mobile, String code) throws Exception {
        SmsCode sms = codes.get(mobile);
        // A wrong code leaves the stored one in place, so the user may try again until it expires.
        if (sms == null || !sms.code.equals(code)) return failure(130301, "验证码错误");
        // A matching code is removed before the expiry test, so a second try after 130302 gets
        // 130301.
        codes.remove(mobile);
        if (System.currentTimeMillis() > sms.expiresAt) return failure(130302, "验证码已过期，请重新获取");
        return null;
    }

    private String grant(String value) {
        // A 32-character hex token; it stays in grants until some route removes it.
        String token = UUID.randomUUID().toString().replace("-", "");
        grants.put(token, value);
        return token;
    }

    private Account signedIn(SdkServer.Request request) {
        // No session for the token, including an empty one, gives null, which every caller turns
        // into -124.
        String uid = server.sessions.get(request.param("sdktoken"));
        return uid == null ? null : accounts.get(Integer.parseInt(uid));
    }

    /** The signed-in account whose safety token is valid (used up when consume). */
    private Account safety(SdkServer.Request request, boolean consume) {
        Account account = signedIn(request);
        String token = request.param("safetytoken");
        // The token must map to exactly "safety:<id>" of the same signed-in account, so one
        // account's token can't act on another.
        if (account == null || !("safety:" + account.id).equals(grants.get(token))) return null;
        if (consume) grants.remove(token);
        return account;
    }

    private JSONObject realName(Account account, String name, String idNumber) throws Exception {
        // Two to fifteen CJK characters or middle dots.
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) return failure(130701, "请输入正确的姓名");
        if (!validIdNumber(idNumber)) return failure(130702, "身份证号码不正确");
        account.realName = name;
        // Stored in upper case, so a trailing x becomes X.
        account.idNumber = idNumber.toUpperCase();
        account.realNameStatus = 1;
        return null;
    }

    static boolean validIdNumber(String id) {
        // Seventeen digits, then a digit or X/x.
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        // Example: seventeen 1s weigh 100 in all; 100 % 11 = 1, which picks '0', so
        // "11111111111111111" followed by "0" passes.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    private String newQuickToken(Account account) {
        account.quickToken = UUID.randomUUID().toString().replace("-", "");
        return account.quickToken;
    }

    private int nickWaitSeconds(Account account) {
        // Long arithmetic: 30 days is 2,592,000,000 ms, more than an int can hold, hence the L.
        long free = account.nickChangedAt + nickFreeDays * 86400000L - System.currentTimeMillis();
        // Whole seconds left in the paid window; 0 after it has passed or when the nickname was
        // never changed.
        return account.nickChangedAt == 0 || free <= 0 ? 0 : (int) (free / 1000);
    }

    private int nickCostNow(Account account) {
        // nickCost while a wait is running, free otherwise.
        return nickWaitSeconds(account) > 0 ? nickCost : 0;
    }

    private JSONObject realNameInfo(Account account) throws Exception {
        // The ID keeps its first four and last four characters around ten stars; the name keeps
        // its first character and adds "*".
        return new JSONObject().put("id", account.idNumber.isEmpty() ? "" : account.idNumber.substring(0, 4) + "**********" + account.idNumber.substring(14))
                .put("name", account.realName.isEmpty() ? "" : account.realName.charAt(0) + "*")
                .put("freshtime", "").put("status", account.realNameStatus).put("desc", account.realNameStatus == 1 ? "认证成功" : "未认证")
                .put("times", 5).put("adult", account.adult());
    }

    private JSONObject antiIndulgence(Account account) throws Exception {
        // Only a verified account that is not adult counts as a minor; an unverified one gets
        // status 0.
        boolean minor = account.realNameStatus == 1 && !account.adult();
        return new JSONObject().put("status", minor ? 1 : 0).put("interval", minor ? 60 : 0)
                .put("lefttime", minor ? minorSecondsLeft : 0).put("desc", minor ? "未成年玩家每日游戏时长受限" : "");
    }

    private JSONObject userInfo(Account account) throws Exception {
        return new JSONObject().put("id", account.id).put("nick", account.nick).put("avatarurl", account.avatarurl == null ? "" : account.avatarurl)
                .put("idtype", 1).put("refid", account.refid).put("gender", account.gender).put("avatar", account.avatar)
                .put("coin", account.coin).put("createtime", account.createTime).put("userinfotime", nickWaitSeconds(account))
                .put("userinfocost", nickCostNow(account)).put("supportpassword", account.password.isEmpty() ? 0 : 1)
                .put("userinfopunishstatus", 0);
    }

    /** A login answer: new session and quick token, user, bindings, real name, anti-addiction. */
    private JSONObject login(Account account) throws Exception {
        // The session token is a grant too (value "session"); server.sessions maps it to the
        // account id that signedIn reads.
        String sdkToken = grant("session");
        server.sessions.put(sdkToken, String.valueOf(account.id));
        JSONObject mobile = new JSONObject().put("mobilenum", account.mobile.isEmpty() ? "" : mask(account.mobile)).put("mobiletime", 0);
        JSONObject realName = new JSONObject().put("realnamelevel", realNameLevel).put("realnameinfo", realNameInfo(account));
        // Every login also issues a new quick token, replacing the one held before.
        return ok().put("verifytoken", grant("verify:" + account.id)).put("sdktoken", sdkToken).put("optoken", grant("op"))
                .put("loginid", String.valueOf(System.currentTimeMillis())).put("quicklogintoken", newQuickToken(account))
                .put("userinfo", userInfo(account)).put("bindinfo", new JSONObject().put("mobile", mobile).put("realname", realName))
                .put("antiindulgenceinfo", antiIndulgence(account));
    }

    static String mask(String mobile) {
        // Eleven digits become first three + "****" + last four: 13800000000 gives 138****0000;
        // any other length is returned as it is.
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    /** A parameter the SDK sends AES-encrypted (AESUtils), in plain text. */
    private static String plain(SdkServer.Request request, String name) {
        String value = request.param(name);
        String decoded = value.isEmpty() ? "" : AESUtils.decode(value);
        // When decoding gives null or empty, the raw value is used, so a parameter sent in plain
        // text is taken as it is.
        return decoded == null || decoded.isEmpty() ? value : decoded;
    }

    private static JSONObject ok() throws Exception {
        // The base of each success answer; routes add their fields to it.
        return new JSONObject().put("code", 0).put("message", "ok");
    }

    private static JSONObject failure(int code, String message) throws Exception {
        // All endpoints share LauncherApi's failure format.
        return LauncherApi.failure(code, message);
    }
}
