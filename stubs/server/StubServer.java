// Stands in for the app's server: HTTP on 127.0.0.1:838 and HTTPS on 127.0.0.1:8090 for
// every host the app names (stubs/hosts), answering each ResponseInfoAPI call it makes.
// Run from the project root: java stubs/server/StubServer.java [dataDir]   (default stubs/data)
// The data folder is read at start (each file's first lines give its layout); times there are
// written {Fn} (n minutes from the start) or {Fn@HHmm} (n days from the start, at HH:mm), F being
// t yyyyMMddHHmmss, d yyyy-MM-dd HH:mm:ss or c yyyy,M-1,dd,HH,mm,ss. What users do (users,
// favourites, comments, likes, avatars) goes to store.properties in that folder, and so does the
// text message with a phone's latest code (sms.<phone>), which only register and password reset check.
import com.sun.net.httpserver.*;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Loads the data folder once into static rows and properties, then answers every request through
 * one handler that merges query and form parameters, picks a result in route, and encodes it by
 * type: byte arrays go out raw, strings as text, maps and lists through the small JSON writer j.
 * Reads look in store before seed, while writes go only to store and rewrite store.properties at
 * once. A user is one pipe-joined row in the order of U; comments, SMS codes and avatars are
 * separate prefixed keys.
 */
public class StubServer {
    /**
     * Fixed once, so every placeholder in every data file resolves against the same start moment.
     */
    static final long T0 = System.currentTimeMillis();
    /**
     * Field order of a stored user row: user() reads by index and save() writes in this order, so
     * reordering or inserting breaks rows already in store.properties, and a stored row needs at
     * least this many fields.
     */
    static final String[] U = {"u_name", "u_pwd_md5", "phone", "realname", "sex", "remark", "imgurl", "up_time",
            "football_fav", "basketball_fav", "qq", "weixin", "sina", "diamond", "money"};
    static Path dir;
    /**
     * store starts empty so get() works when no store.properties exists yet.
     */
    static Properties conf, seed, store = new Properties();
    static List<String[]> zqLea, zq, zqCh, zqOddsCh, lqLea, lq, lqCh, news, videos;
    /**
     * Keyed by zip name; a new entry is added whenever the web folder's content changes, and old
     * ones stay.
     */
    static Map<String, byte[]> patches = new HashMap<>();
    /**
     * Kept only in memory, so the daily limit starts over when the server restarts; the key is the
     * phone followed by the ISO date.
     */
    static Map<String, Integer> sent = new HashMap<>();//验证码: 手机+日期 -> 次数

    public static void main(String[] args) throws Exception {
        dir = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        conf = props("config.properties");
        seed = props("seed.properties");
        // Without a saved store, every lookup falls through to seed.
        if (Files.exists(dir.resolve("store.properties"))) store.load(Files.newBufferedReader(dir.resolve("store.properties")));
        // Separators differ per file ('^' for feeds, ',' for odds changes, '|' for news and
        // videos) and match what each feed sends on.
        zqLea = rows("zq_league.txt", "\\^");
        zq = rows("zq_match.txt", "\\^");
        zqCh = rows("zq_change.txt", "\\^");
        zqOddsCh = rows("zq_odds_change.txt", ",");
        lqLea = rows("lq_league.txt", "\\^");
        lq = rows("lq_match.txt", "\\^");
        lqCh = rows("lq_change.txt", "\\^");
        news = rows("news.txt", "\\|");
        videos = rows("videos.txt", "\\|");
        // The key store path is relative to the working directory, which is why the server runs
        // from the project root.
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream("stubs/server/keystore.p12"), pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only a server key is set up; the server asks for no client certificates.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Both servers share one handler, and handle() is synchronized, so HTTP and HTTPS requests
        // are served one at a time.
        for (HttpServer s : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 838), 0), https}) {
            s.createContext("/", StubServer::handle);
            s.start();
        }
        System.out.println("StubServer: http 838, https 8090, data " + dir.toAbsolutePath());
    }

    //===================数据===================
    static Properties props(String f) throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(read(f)));
        return p;
    }

    static String read(String f) throws IOException {
        // The sign is required, so {t5} stays as written; only {t+5} or {t-5} is replaced.
        Matcher m = Pattern.compile("\\{([tdc])([+-]\\d+)(?:@(\\d\\d)(\\d\\d))?}").matcher(Files.readString(dir.resolve(f)));
        return m.replaceAll(r -> {
            LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(T0), ZoneId.systemDefault());
            int n = Integer.parseInt(r.group(2));
            // Minute form keeps T0's seconds; day form sets hour and minute and zeroes seconds,
            // e.g. {d-1@2030} is the day before start at 20:30:00 and {t+30} is 30 minutes after
            // start.
            t = r.group(3) == null ? t.plusMinutes(n) : t.plusDays(n).withHour(Integer.parseInt(r.group(3)))
                    .withMinute(Integer.parseInt(r.group(4))).withSecond(0);
            return time(r.group(1), t);
        });
    }

    static String time(String f, LocalDateTime t) {
        // The c form has a zero-based month and unpadded year and month, e.g. the 5th of March at
        // 09:07:03 gives year,2,05,09,07,03.
        return f.equals("c") ? t.getYear() + "," + (t.getMonthValue() - 1) + t.format(DateTimeFormatter.ofPattern(",dd,HH,mm,ss"))
                : t.format(DateTimeFormatter.ofPattern(f.equals("t") ? "yyyyMMddHHmmss" : "yyyy-MM-dd HH:mm:ss"));
    }

    static List<String[]> rows(String f, String sep) throws IOException {
        // Blank and # lines are dropped; the -1 limit keeps trailing empty fields so column
        // indexes stay fixed when the last columns are empty.
        return read(f).lines().filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split(sep, -1))
                .collect(Collectors.toList());
    }

    static String get(String k) {
        // Per key, store wins over seed, so editing a seeded user writes a full copy to store.
        return store.getProperty(k, seed.getProperty(k));
    }

    static void put(String k, String v) throws IOException {
        store.setProperty(k, v);
        // The whole store is rewritten on each put, so a crash loses at most the write in
        // progress.
        try (Writer w = Files.newBufferedWriter(dir.resolve("store.properties"))) {
            store.store(w, "StubServer: what users did");
        }
    }

    static List<String> ids(String prefix) {
        // Suffixes must be integers or parseInt throws; they sort numerically, so ids 3 and 10
        // come as 3, 10, not 10, 3.
        return Stream.concat(seed.stringPropertyNames().stream(), store.stringPropertyNames().stream())
                .filter(k -> k.startsWith(prefix)).map(k -> k.substring(prefix.length())).distinct()
                .sorted(Comparator.comparingInt(Integer::parseInt)).collect(Collectors.toList());
    }

    static String next(String prefix) {
        List<String> l = ids(prefix);
        // One past the largest id, or 1 when none: with 3 and 10 it gives 11, and gaps are never
        // reused.
        return "" + (l.isEmpty() ? 1 : Integer.parseInt(l.get(l.size() - 1)) + 1);
    }

    //===================比分===================
    // 相对今天的天数, 如昨天 -1
    static long day(String yyyyMMddHHmmss) {
        // Only the date part counts, against today's date at call time rather than T0, so a match
        // dated yesterday gives -1.
        return Duration.between(LocalDate.now().atStartOfDay(),
                LocalDate.parse(yyyyMMddHHmmss.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay()).toDays();
    }

    // 联赛 $ [中间段 $] 比赛, 只带用到的联赛
    static String feed(List<String[]> lea, List<String[]> ms, String middle) {
        // Leagues are matched by their column 1 against each match's column 1; with no matches the
        // result is {"con":"$"}.
        Set<String> lids = ms.stream().map(m -> m[1]).collect(Collectors.toSet());
        return con(lea.stream().filter(l -> lids.contains(l[1])).map(l -> String.join("^", l)).collect(Collectors.joining("!"))
                + (middle == null ? "" : "$" + middle) + "$" + join(ms, "^"));
    }

    static String join(List<String[]> rows, String sep) {
        return rows.stream().map(r -> String.join(sep, r)).collect(Collectors.joining("!"));
    }

    static String con(String s) {
        // The text goes in unescaped, so feed data must not hold quotes or backslashes.
        return "{\"con\":\"" + s + "\"}";
    }

    // 即时: 今天的比赛和进行中的比赛
    static List<String[]> live(List<String[]> ms, int st, int t) {
        // Status above zero means in progress, so a match still running from yesterday stays in
        // the live feed.
        return ms.stream().filter(m -> day(m[t]) == 0 || num(m[st]) > 0).collect(Collectors.toList());
    }

    // 赛果(状态<0, n 天前)或赛程(状态 0, n 天后)
    static List<String[]> days(List<String[]> ms, int st, int t, boolean over, int n) {
        // Finished matches have negative status and look back n days; scheduled ones have status 0
        // and look ahead n days.
        return ms.stream().filter(m -> over ? num(m[st]) < 0 && day(m[t]) == -n : num(m[st]) == 0 && day(m[t]) == n)
                .collect(Collectors.toList());
    }

    static int num(String s) {
        // Empty counts as 0; any other non-numeric text throws.
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    static String odds(String[] m) {
        // Empty when column 17 is empty; otherwise six fields from columns 16 to 18 and 21 to 23.
        return m[17].isEmpty() ? "" : m[16] + "," + m[17] + "," + m[18] + "," + m[21] + "," + m[22] + "," + m[23];
    }

    static String scoreFeed(String page) {
        Matcher m = Pattern.compile("(result|saichen|lq_re|lq_sc)(\\d*)").matcher(page);
        if (!m.matches()) return null;
        // A missing number means today: "result" is today's results, "saichen2" the schedule two
        // days ahead.
        int n = m.group(2).isEmpty() ? 0 : Integer.parseInt(m.group(2));
        // "result" and "lq_re" both contain "re", so they are results; "saichen" and "lq_sc" are
        // schedules.
        boolean over = m.group(1).contains("re");
        // Columns 0, 1, 4, 3, 6 to 9 are picked, so basketball status (column 4) comes before its
        // time.
        if (m.group(1).startsWith("lq"))//篮球赛果/赛程: mid^lid^状态^时间^主队^客队^主队得分^客队得分
            return feed(lqLea, days(lq, 4, 3, over, n).stream().map(r -> new String[]{r[0], r[1], r[4], r[3], r[6], r[7], r[8], r[9]})
                    .collect(Collectors.toList()), null);
        // Football rows go out whole; results add the date n days back as the middle section, e.g.
        // "result1" carries yesterday's ISO date.
        return feed(zqLea, days(zq, 2, 3, over, n), over ? LocalDate.now().minusDays(n).toString() : null);
    }

    //===================用户===================
    static Map<String, String> user(String uid) {
        // Null or unknown uid gives null, which callers turn into an error reply.
        String r = uid == null ? null : get("user." + uid);
        if (r == null) return null;
        String[] v = r.split("\\|", -1);
        Map<String, String> u = new LinkedHashMap<>();
        u.put("uid", uid);
        for (int i = 0; i < U.length; i++) u.put(U[i], v[i]);
        return u;
    }

    static Map<String, String> find(String field, String value) {
        for (String id : ids("user.")) {
            Map<String, String> u = user(id);
            // Scan is in id order and the first match wins; a null value never equals a field, so
            // it finds nobody.
            if (u.get(field).equals(value)) return u;
        }
        return null;
    }

    // pid 为 uid_up_time
    static Map<String, String> byPid(String pid) {
        // Only the part before the first underscore is read, e.g. "7_123" gives user 7; the time
        // part is not compared here.
        return pid == null ? null : user(pid.split("_")[0]);
    }

    static void save(Map<String, String> u) throws IOException {
        // A '|' inside a value becomes a full-width bar, so the row still splits into exactly
        // U.length fields.
        put("user." + u.get("uid"), Arrays.stream(U).map(k -> u.get(k).replace("|", "｜")).collect(Collectors.joining("|")));
    }

    static Map<String, String> newUser() {
        Map<String, String> u = new LinkedHashMap<>();
        // The id is taken now but nothing is written until save or login.
        u.put("uid", next("user."));
        for (String k : U) u.put(k, "");
        u.put("diamond", "0");
        u.put("money", "0");
        return u;
    }

    // 新的登录: up_time 换新, 旧的 pid 不再能自动登录
    static Map<String, Object> login(Map<String, String> u) throws IOException {
        // Seconds, not milliseconds; the auto-login branch compares this exact value.
        u.put("up_time", "" + System.currentTimeMillis() / 1000);
        save(u);
        return userJson(u);
    }

    static Map<String, Object> userJson(Map<String, String> u) {
        Map<String, Object> j = new LinkedHashMap<>(u);
        // An empty up_time goes out as the number 0.
        j.put("up_time", Long.parseLong(u.get("up_time").isEmpty() ? "0" : u.get("up_time")));
        j.put("isSign", "1");
        j.put("inviteCode", "FB" + u.get("uid"));
        return j;
    }

    // 验证码: 该手机最近收到的那条短信里的码
    static boolean sentCode(Map<String, String> p) {
        String code = get("sms." + p.get("phone"));
        // Compares with the latest code sent to that phone; the code is not cleared after use, so
        // it stays valid until a new one is sent.
        return code != null && code.equals(p.get("code"));
    }

    static String md5(String s) throws Exception {
        // Lowercase hex padded to 32 digits, so a hash with leading zero bytes keeps its length.
        return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    static Object checkUser(Map<String, String> p) throws Exception {
        String act = p.getOrDefault("act", "");
        // Password reset finds the user by phone, fav by uid, all other acts by pid.
        Map<String, String> u = act.equals("updatePwd") ? find("phone", p.get("phone"))
                : act.equals("fav") ? user(p.get("uid")) : byPid(p.get("pid"));
        // Password reset reports failure in con; the other acts use result.
        if (u == null) return act.equals("updatePwd") ? m("con", "error") : m("result", "error");
        switch (act) {
            case "updatePwd":
                if (!sentCode(p)) return m("con", "yzm");
                u.put("u_pwd_md5", md5(p.get("uPwd")));
                save(u);
                return m("con", "su");
            case "updateName":
                Map<String, String> o = find("realname", p.get("content"));
                if (o != null && !o.get("uid").equals(u.get("uid"))) return m("con", m("state", 1, "result", "昵称已被使用"));
            // updateName falls through to here once the nickname is free or already the caller's.
            case "updateRemark":
            case "updateSex":
                u.put(act.equals("updateName") ? "realname" : act.equals("updateSex") ? "sex" : "remark",
                        act.equals("updateSex") ? p.get("sex") : p.get("content"));
                save(u);
                return m("con", m("state", 0, "result", "修改成功"));
            case "fav"://收藏或取消收藏: type 0 足球, 1 篮球
                String key = "1".equals(p.get("type")) ? "basketball_fav" : "football_fav";
                // An empty list splits to [""], which the next line removes.
                List<String> fav = new ArrayList<>(Arrays.asList(u.get(key).split(",")));
                fav.remove("");
                // Toggles: present ids are removed, others appended, so "3,8" with mid 8 becomes
                // "3" and with mid 5 becomes "3,8,5".
                if (!fav.remove(p.get("mid"))) fav.add(p.get("mid"));
                u.put(key, String.join(",", fav));
                save(u);
                return m("con", u.get(key));
        }
        // Any act not listed above gets an error.
        return m("result", "error");
    }

    //===================新闻 视频===================
    // 新闻: tid|频道|标题|来源|热度|时间|缩略图|内容  视频: vid|频道|标题|热度|时间|缩略图|内容
    static Map<String, Object> item(String[] r, boolean isNews) {
        // Video rows lack the source column, so their later columns sit one place left of news
        // rows.
        int o = isNews ? 0 : -1;
        Map<String, Object> j = m(isNews ? "tid" : "vid", r[0], "title", r[2], "view", r[4 + o], "datetime", r[5 + o],
                "thumbnail", r[6 + o], "pl_count", "" + comments(isNews, r[0]).size());
        if (isNews) j.put("from_name", r[3]);
        return j;
    }

    static List<Object> list(List<String[]> rows, String tit, String page) {
        int n = Integer.parseInt(page == null ? "1" : page), size = 6;
        // "最新" matches every row; other tabs match a channel in the comma list or a substring of
        // the title.
        return rows.stream().filter(r -> "最新".equals(tit) || Arrays.asList(r[1].split(",")).contains(tit) || r[2].contains(tit))
                .sorted((a, b) -> b[b.length - 3].compareTo(a[a.length - 3])).skip((n - 1L) * size).limit(size)
                .map(r -> item(r, rows == news)).collect(Collectors.toList());
    }

    static List<String> menu(List<String[]> rows) {
        // "最新" comes first, then each channel once in first-seen order.
        return Stream.concat(Stream.of("最新"), rows.stream().flatMap(r -> Arrays.stream(r[1].split(",")))).distinct()
                .collect(Collectors.toList());
    }

    static String[] byId(List<String[]> rows, String id) {
        return rows.stream().filter(r -> r[0].equals(id)).findFirst().orElse(null);
    }

    // 评论: pl.pid=类型|nid|uid|昵称|头像|时间|点赞数|内容
    static List<Object> comments(boolean isNews, String nid) {
        // The pid is prepended, so stored fields shift by one: index 6 is the time and 7 the
        // likes.
        return ids("pl.").stream().map(pid -> (pid + "|" + get("pl." + pid)).split("\\|", -1))
                .filter(c -> c[1].equals(isNews ? "news" : "video") && c[2].equals(nid))
                .sorted((a, b) -> b[6].compareTo(a[6])).map(c -> m("pid", c[0], "uname", c[4], "imgurl", c[5], "time", c[6],
                        "view", Integer.parseInt(c[7]), "con", c[8])).collect(Collectors.toList());
    }

    static Object detail(List<String[]> rows, String id, boolean txt) {
        String[] r = byId(rows, id);
        // An unknown id gives null, so the handler answers 404.
        if (r == null) return null;
        String contents = r[r.length - 1];
        if (txt) return m("contents", contents.replaceAll("<[^>]*>", ""));
        List<String> ch = Arrays.asList(r[1].split(","));
        // Up to three other rows sharing any channel, in file order.
        List<Object> top = rows.stream().filter(o -> o != r && Arrays.stream(o[1].split(",")).anyMatch(ch::contains)).limit(3)
                .map(o -> item(o, rows == news)).collect(Collectors.toList());
        List<Object> pl = comments(rows == news, id);
        return m("contents", contents, "top", top, "pl", pl, "pl_count", "" + pl.size());
    }

    //===================补丁包===================
    // 由 web 目录打包, 文件名随内容变化, 页面改了 App 就会重新下载
    static String patch() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CRC32 crc = new CRC32();
        Path web = dir.resolve("web");
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(web)) {
            // Files are sorted so the same content always gives the same CRC and name.
            for (Path f : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                byte[] b = Files.readAllBytes(f);
                // Entry names are relative to web with forward slashes on every platform.
                zip.putNextEntry(new ZipEntry(web.relativize(f).toString().replace('\\', '/')));
                zip.write(b);
                // The CRC covers file bytes only, so renaming a file without changing content
                // keeps the zip name.
                crc.update(b);
            }
        }
        String name = "web_" + Long.toHexString(crc.getValue()) + ".zip";
        patches.put(name, bytes.toByteArray());
        return name;
    }

    //===================请求===================
    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = x.getRequestURI().getRawQuery(), body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Body pairs come after query pairs, so a name in both takes the body's value; a pair
        // without '=' gets an empty value.
        for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
            String[] kv = s.split("=", 2);
            if (!kv[0].isEmpty()) p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return p;
    }

    /**
     * Synchronized so store read-modify-write steps never interleave between requests.
     */
    static synchronized void handle(HttpExchange x) throws IOException {
        try {
            Map<String, String> p = params(x);
            // /wap/x is served the same as /x.
            String path = x.getRequestURI().getPath().replaceFirst("^/wap/", "/");
            // Scheme and Host header build absolute URLs that point back at this server.
            String host = (x instanceof HttpsExchange ? "https://" : "http://") + x.getRequestHeaders().getFirst("Host");
            Object r = route(path, p, host);
            if (r instanceof byte[] b) reply(x, 200, path.endsWith(".zip") ? "application/zip"
                    : path.endsWith(".jpg") ? "image/jpeg" : URLConnection.guessContentTypeFromName(path), b);
            else if (r != null) reply(x, 200, (path.endsWith(".txt") ? "text/plain" : "application/json") + "; charset=utf-8",
                    (r instanceof String s ? s : j(r)).getBytes(StandardCharsets.UTF_8));
            else reply(x, 404, "text/plain", "not found".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            reply(x, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        // -1 tells HttpServer there is no body for an empty reply.
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static Object route(String path, Map<String, String> p, String host) throws Exception {
        Map<String, String> u;
        switch (path) {
            case "/txt/androidCon_v21.txt"://版本配置, version 低于 App 的版本即审核中
                // Each config request rebuilds the patch zip, so its name follows the web folder's
                // current content.
                return m("version", Integer.parseInt(conf.getProperty("version")), "remark", conf.getProperty("remark"),
                        "downUrl", host + conf.getProperty("downUrl"), "patchDownUrl", host + "/patch/" + patch(),
                        "splash_bg", conf.getProperty("splash_bg"));
            case "/txt/appsbmatch.txt":
                return feed(zqLea, live(zq, 2, 3), null);
            case "/txt/goal3app.txt"://mid,,让球,主水,客水,,大小球,大球水,小球水
                // Only live matches with odds appear, one comma row per match joined by '!'.
                return live(zq, 2, 3).stream().filter(m -> !m[17].isEmpty())
                        .map(m -> String.join(",", m[0], "", m[16], m[17], m[18], "", m[21], m[22], m[23])).collect(Collectors.joining("!"));
            case "/txt/time.txt":
                // Current clock time, not T0.
                return time("t", LocalDateTime.now());
            case "/txt/change.txt":
                return con(join(zqCh, "^"));
            case "/txt/ch_goal3app.txt":
                return con(join(zqOddsCh, ","));
            case "/txt/lqapp.txt":
                return feed(lqLea, live(lq, 4, 3), null);
            case "/txt/lqchangeapp.txt":
                return con(join(lqCh, "^"));
            case "/fav.php"://收藏的足球比赛: mid^开赛秒数^lid^联赛^颜色^主队^客队^主排名^客排名^比分^半场^状态^赔率
                u = user(p.get("uid"));
                if (u == null) return m("result", "error");
                List<String> fav = Arrays.asList(u.get("football_fav").split(","));
                return m("con", zq.stream().filter(z -> fav.contains(z[0])).map(z -> {
                    // A match whose league is missing gets empty league fields instead of failing.
                    String[] l = zqLea.stream().filter(a -> a[1].equals(z[1])).findFirst().orElse(new String[]{"", "", "", ""});
                    // Scores and half-time are sent only for matches whose status is not zero.
                    boolean on = num(z[2]) != 0;
                    // Kickoff as epoch seconds in the system time zone.
                    return String.join("^", z[0], "" + LocalDateTime.parse(z[3], DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                                    .atZone(ZoneId.systemDefault()).toEpochSecond(), z[1], l[0], l.length > 3 ? l[3] : "", z[5], z[6],
                            z[19], z[20], on ? z[7] + "-" + z[8] : "", on && !z[9].isEmpty() ? z[9] + "-" + z[10] : "", z[2], odds(z));
                }).collect(Collectors.toList()));
            case "/loginApp.php":
                // Auto login needs the stored hash and the exact up_time from the last login.
                if (p.containsKey("uptime")) {//自动登录
                    u = find("u_name", p.get("uName"));
                    return m("con", u != null && u.get("u_pwd_md5").equals(p.get("uPwdMd5")) && u.get("up_time").equals(p.get("uptime"))
                            ? userJson(u) : m("result", "error"));
                }
                u = find("u_name", p.get("uName"));
                // The login name may be either the user name or the phone.
                if (u == null) u = find("phone", p.get("uName"));
                return m("con", u != null && u.get("u_pwd_md5").equals(md5(p.getOrDefault("uPwd", ""))) ? login(u) : m("result", "error"));
            case "/regApp.php":
                if (!sentCode(p)) return m("con", "yzm");
                if (find("phone", p.get("phone")) != null) return m("con", "repeat");
                u = newUser();
                u.put("u_name", p.get("phone"));
                u.put("phone", p.get("phone"));
                // Default nickname uses the last four digits, or the whole phone when shorter.
                u.put("realname", "球迷" + p.get("phone").substring(Math.max(0, p.get("phone").length() - 4)));
                u.put("u_pwd_md5", md5(p.get("uPwd")));
                save(u);
                return m("con", "su");
            case "/user/verification.php"://每个手机每天 3 次
                String key = p.get("phone") + LocalDate.now();
                // Counted before the check, so the fourth and later requests that day are refused
                // and still counted.
                sent.merge(key, 1, Integer::sum);
                if (sent.get(key) > 3) return m("con", "repeat");
                // Six digits, zero-padded; stored for sentCode, never returned.
                put("sms." + p.get("phone"), String.format("%06d", new Random().nextInt(1000000)));//短信发到手机, 不在回复里
                return m("con", "su");
            case "/checkUser.php":
                return checkUser(p);
            case "/uploadimg.php":
                u = byPid(p.get("pid"));
                if (u == null) return m("con", m("state", 1, "imgUrl", ""));
                // Decoding only checks the text; invalid Base64 throws and the handler answers
                // 500.
                Base64.getDecoder().decode(p.get("img"));
                put("img." + u.get("uid"), p.get("img"));
                // A fresh timestamp gives a new URL per upload; the avatar route ignores that part
                // and serves the latest image.
                u.put("imgurl", host + "/avatar/" + u.get("uid") + "_" + System.currentTimeMillis() / 1000 + ".jpg");
                save(u);
                return m("con", m("state", 0, "imgUrl", u.get("imgurl")));
            case "/user/loginOut.php":
                // 0 when the token resolves to a user, 1 otherwise.
                return m("msg_code", byPid(p.get("token")) == null ? 1 : 0);
            case "/json/apiLogin.php"://第三方登录: rtype 1 QQ, 2 微信, 3 微博
                // rtype is taken modulo 4, so 1 is qq, 2 weixin, 3 sina, and 0, 4 or 5 fall back
                // to qq.
                String field = new String[]{"qq", "qq", "weixin", "sina"}[Integer.parseInt(p.getOrDefault("rtype", "1")) % 4];
                u = find(field, p.get("uid"));
                if (u == null) {
                    u = newUser();
                    u.put(field, p.get("uid"));
                    u.put("u_name", field + "_" + p.get("uid"));
                    u.put("realname", p.getOrDefault("name", ""));
                    u.put("imgurl", p.getOrDefault("iconurl", ""));
                    u.put("sex", p.getOrDefault("sex", ""));
                }
                // login() saves, so a first third-party login creates the stored user here.
                return m("result", login(u));
            case "/news/app_menu.php":
                return menu(news);
            case "/news/video_menu.php":
                return menu(videos);
            case "/news/news_list.php":
            case "/news/news_list_c.php":
                return list(news, p.getOrDefault("tit", "最新"), p.get("page"));
            case "/news/video_list.php":
            case "/news/video_list_c.php":
                return list(videos, p.getOrDefault("tit", "最新"), p.get("page"));
            case "/news/news_detail_c.php":
            case "/news/news_detail_txt.php":
                return detail(news, p.get("tid"), path.contains("txt"));
            case "/news/video_detail_c.php":
                return detail(videos, p.get("vid"), false);
            case "/news/mess.php"://评论
                u = user(p.get("uid"));
                if (u == null || p.getOrDefault("mess", "").isBlank()) return m("con", "error");
                String pid = next("pl.");
                // type is stored as sent; comments() only shows rows whose type is "news" or
                // "video".
                put("pl." + pid, String.join("|", p.get("type"), p.get("nid"), u.get("uid"),
                        u.get("realname").isEmpty() ? u.get("u_name") : u.get("realname"), u.get("imgurl"),
                        time("d", LocalDateTime.now()), "0", p.get("mess").replace("|", "｜").replace("\n", " ")));
                return m("con", "su", "pid", pid);
            case "/news/fav.php"://点赞
                String c = get("pl." + p.get("pid"));
                if (c == null) return m("con", "error");
                String[] f = c.split("\\|", -1);
                // In the stored row, without the pid, index 6 is the like count.
                f[6] = "" + (Integer.parseInt(f[6]) + 1);
                put("pl." + p.get("pid"), String.join("|", f));
                return m("con", "su", "view", Integer.parseInt(f[6]));
        }
        // /app/result1.txt gives page "result1"; names scoreFeed rejects give null and a 404.
        if (path.startsWith("/app/") && path.endsWith(".txt")) return scoreFeed(path.substring(5, path.length() - 4));
        // An unknown patch name gives null, so 404.
        if (path.startsWith("/patch/")) return patches.get(path.substring(7));
        Matcher a = Pattern.compile("/avatar/(\\d+)_\\d+\\.jpg").matcher(path);
        if (a.matches()) return get("img." + a.group(1)) == null ? null : Base64.getDecoder().decode(get("img." + a.group(1)));
        // A path that normalizes outside the files folder yields null and a 404.
        Path f = dir.resolve("files").resolve(path.substring(1)).normalize();//其余: files 目录下的文件, 如更新包、图片
        return f.startsWith(dir.resolve("files")) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    //===================JSON===================
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments are key, value pairs in order; an odd count throws.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String j(Object o) {
        // Keys pass through j too, so string keys are quoted.
        if (o instanceof Map<?, ?> m)
            return m.entrySet().stream().map(e -> j(e.getKey()) + ":" + j(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        if (o instanceof Collection<?> c) return c.stream().map(StubServer::j).collect(Collectors.joining(",", "[", "]"));
        // Numbers and booleans print as is, null as null.
        if (!(o instanceof String s)) return String.valueOf(o);
        // Only backslash, quote, newline, return and tab are escaped.
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "\"";
    }
}
