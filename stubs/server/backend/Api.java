// Stands in for the app server's /app/proc/... endpoints: accounts, pets, cameras, friends, sharing, locations and chat, kept in memory.
package backend;

import static backend.Backend.obj;

import backend.Backend.Fail;
import backend.Backend.Req;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Api {
    static class User {
        String uid, upw, name, phon, birth, sex, img = "", ltk = "", regid = "";
        String cctvLoc = "Y", myLoc = "Y", walk = "Y", homeLat = "0", homeLon = "0";
        double[] loc;
        String trav = "0", events = "";
        LocalDate reported; // the day the user last read a daily report
        final Set<String> friends = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(),
                noWalk = new LinkedHashSet<>(), shareTo = new LinkedHashSet<>();
    }

    static class Pet { String id, uid, type, sex, kind, kindId, birthday, name, img = ""; }

    static class Cam {
        String cid, owner, tutk, cname, wifiId, wifiPw, qr, reg, lastYn = "Y", music = "", volume = "5";
        final String[] alarm = {"", "", ""};
        final List<Stats.Reading> readings = new ArrayList<>();
        final List<Stats.Event> events = new ArrayList<>();
    }

    static class Room {
        String id, a, b;
        final List<Object[]> msgs = new ArrayList<>(); // {seq, uid, msg}
        final Map<String, String> push = new LinkedHashMap<>();

        String other(String uid) { return a.equals(uid) ? b : a; }
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String CCTV_VER = "1.0";
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> tokens = new LinkedHashMap<>();
    static final Map<String, Object[]> sms = new LinkedHashMap<>(); // key -> {code, issued Instant}
    static final Map<String, Pet> pets = new LinkedHashMap<>();
    static final Map<String, Cam> cams = new LinkedHashMap<>();
    static final Map<String, String[]> pending = new LinkedHashMap<>(); // token -> {owner, cid, wifi_id, wifi_pw, lat, lon}
    static final Map<String, Room> rooms = new LinkedHashMap<>();
    static final Random rnd = new Random();
    static int seq;

    static Object call(String path, Req r) throws Exception {
        switch (path) {
            case "account/login.php": return login(r);
            case "account/regist.php": return regist(r);
            case "account/sms.php": {
                String code = String.format("%06d", rnd.nextInt(1000000));
                sms.put(r.get("phon"), new Object[] {code, Instant.now()});
                return ok("auth_num", code);
            }
            case "account/find.php": {
                User u = users.get(r.get("uid"));
                if (u == null) throw new Fail("E0103");
                checkAuth(r.get("auth_num"), u.uid, u.phon);
                return ok("upw", u.upw);
            }
        }
        User me = users.get(tokens.get(r.get("ltk")));
        if (me == null) throw new Fail("E0101");
        switch (path) {
            case "account/edit.php": {
                if (!r.get("phon").equals(me.phon)) checkAuth(r.get("auth_num"), r.get("phon"));
                if (!r.get("upw").isEmpty()) me.upw = r.get("upw");
                me.name = r.get("name");
                me.birth = r.get("birth");
                me.phon = r.get("phon");
                me.sex = r.get("sex");
                me.img = Backend.save(r, me.img, "u" + ++seq);
                return ok("img_url", me.img, "name", name(me), "sex", me.sex, "phon", me.phon, "birth", me.birth);
            }
            case "friend/list.php": {
                List<Object> items = new ArrayList<>();
                for (String[] s : shares(me)) {
                    User f = users.get(s[0]);
                    items.add(obj("fuid", f.uid, "fname", name(f), "ftel", f.phon, "is_rcv", s[1]));
                }
                return list(items, items.size());
            }
            case "friend/search.php": {
                List<Object> items = new ArrayList<>();
                for (User f : search(me, r.get("search_name")))
                    items.add(obj("fuid", f.uid, "fname", name(f), "ftel", f.phon,
                            "is_friend", yn(me.shareTo.contains(f.uid), "1", "0"), "is_rcv", yn(f.shareTo.contains(me.uid), "1", "0")));
                items = page(items, r);
                return list(items, items.size());
            }
            case "friend/add.php": me.shareTo.add(user(r.get("fuid")).uid); return ok();
            case "friend/erase.php":
                if ("1".equals(r.get("is_rcv"))) user(r.get("fuid")).shareTo.remove(me.uid);
                else me.shareTo.remove(r.get("fuid"));
                return ok();
            case "pet/list.php": {
                List<Object> items = new ArrayList<>();
                for (Pet p : pets.values())
                    if (p.uid.equals(me.uid))
                        items.add(obj("pat_id", p.id, "type", p.type, "sex", p.sex, "kind", p.kind,
                                "birthday", p.birthday, "name", p.name, "img_url", p.img));
                return list(items, items.size());
            }
            case "pet/add.php": {
                Pet p = new Pet();
                p.id = String.valueOf(++seq);
                p.uid = me.uid;
                pet(p, r);
                pets.put(p.id, p);
                return ok("pat_id", p.id);
            }
            case "pet/edit.php": pet(myPet(me, r.get("pat_id")), r); return ok();
            case "pet/erase.php": pets.remove(myPet(me, r.get("pat_id")).id); return ok();
            case "pet/list_type.php": {
                List<Object> items = new ArrayList<>();
                String type = r.get("type");
                try (BufferedReader in = new BufferedReader(new InputStreamReader(
                        Api.class.getResourceAsStream("breeds.txt"), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        String[] t = line.split("\t");
                        if (t.length == 3 && t[0].equals(type)) items.add(obj("kind_id", t[1], "kind", t[2]));
                    }
                }
                return list(items, items.size());
            }
            case "cctv/list.php": {
                List<Object> items = new ArrayList<>();
                for (Cam c : cams.values())
                    if (c.owner.equals(me.uid) || users.get(c.owner).shareTo.contains(me.uid)) {
                        double[] v = c.readings.isEmpty() ? new double[5] : c.readings.get(c.readings.size() - 1).v;
                        items.add(obj("cname", c.cname, "reg_date", c.reg, "wifi_id", c.wifiId, "wifi_pw", c.wifiPw,
                                "qrcode", c.qr, "cid", c.cid, "tutk_id", c.tutk, "cctv_last_yn", c.lastYn,
                                "last_music", c.music, "last_volume", c.volume, "activity", "" + Stats.r1(v[0]),
                                "noise", "" + Stats.r1(v[1]), "temp", "" + Stats.r1(v[2]), "humidity", "" + Stats.r1(v[3]),
                                "dust", "" + Stats.r1(v[4]), "gubun", yn(c.owner.equals(me.uid), "1", "2"), "cctv_ver", CCTV_VER));
                    }
                return list(items, items.size());
            }
            case "cctv/erase.php": {
                Cam c = cam(me, r.get("cid"));
                if (!c.owner.equals(me.uid)) throw new Fail("E0201");
                cams.remove(c.cid);
                return ok();
            }
            case "cctv/state.php": {
                Cam c = cam(me, r.get("cid"));
                String arg = r.get("arg");
                switch (r.get("mode")) {
                    case "V": c.volume = String.valueOf(Math.max(0, Math.min(10, r.num("arg")))); break;
                    case "C": c.lastYn = "Y".equals(arg) ? "Y" : "N"; break;
                    case "M": c.music = arg; break;
                    default: throw new Fail("false");
                }
                return ok();
            }
            case "cctv/qrcode.php": {
                String cid = r.get("cid");
                if (cid.isEmpty() || "0".equals(r.get("is_edit"))) cid = String.valueOf(++seq);
                else if (!cam(me, cid).owner.equals(me.uid)) throw new Fail("E0201");
                String token = UUID.randomUUID().toString().replace("-", "");
                String text = token + "\n" + r.get("wifi_id") + "\n" + r.get("wifi_pw");
                pending.put(token, new String[] {me.uid, cid, r.get("wifi_id"), r.get("wifi_pw"),
                        r.get("latitude").trim(), r.get("longitude").trim(), r.get("cname")});
                return ok("img_url", Backend.qrPng(text, token));
            }
            case "cctv/list_share.php": {
                User f = user(r.get("fuid"));
                List<Object> items = new ArrayList<>();
                if (f.shareTo.contains(me.uid))
                    for (Cam c : cams.values())
                        if (c.owner.equals(f.uid))
                            items.add(obj("cid", c.cid, "cname", c.cname, "reg_date", c.reg, "tutk_id", c.tutk, "cctv_last_yn", c.lastYn));
                return list(items, items.size());
            }
            case "cctv_alarm/list.php": {
                Cam c = cam(me, r.get("cid"));
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < c.alarm.length; i++) items.add(obj("alarm_sel", String.valueOf(i + 1), "alarm_name", "알람 " + (i + 1), "alarm_music", c.alarm[i]));
                return list(items, items.size());
            }
            case "cctv_alarm/add.php": {
                Cam c = cam(me, r.get("cid"));
                int slot = r.num("alarm_sel");
                if (slot < 1 || slot > c.alarm.length) throw new Fail("false");
                c.alarm[slot - 1] = r.get("alarm_music");
                return ok();
            }
            case "cctv_evt/list.php": {
                Cam c = cam(me, r.get("cid"));
                List<Object> items = new ArrayList<>();
                for (int i = c.events.size() - 1; i >= 0; i--) {
                    Stats.Event e = c.events.get(i);
                    items.add(obj("eid", String.valueOf(e.id), "evt_code", e.code, "evt_time", e.t.format(TIME), "evt_file", e.file));
                }
                return list(page(items, r), items.size());
            }
            case "status/yearmonthday.php": return Stats.yearMonthDay(visible(me));
            case "status/period2.php": return Stats.period2(cam(me, r.get("cid")), r.get("type"), r.get("arr_date"));
            case "status/reportday.php": {
                Object reply = Stats.reportDay(cam(me, r.get("cid")));
                me.reported = LocalDate.now();
                return reply;
            }
            case "status/recent.php": return Stats.recent(cam(me, r.get("cid")));
            case "status/period.php": return Stats.period(cam(me, r.get("cid")), r.get("type"), r.get("start"), r.get("end"));
            case "location/location.php":
                if ("S".equals(r.get("event"))) me.loc = null;
                else me.loc = new double[] {Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude"))};
                me.trav = r.opt("trav_rang", "0");
                me.events += r.get("event");
                return ok();
            case "location/list.php": {
                List<Object> items = new ArrayList<>();
                for (User f : users.values()) {
                    if (f == me || !f.shareTo.contains(me.uid) || f.blocked.contains(me.uid) || me.blocked.contains(f.uid)) continue;
                    Pet p = firstPet(f);
                    boolean petLoc = "Y".equals(f.myLoc) && f.loc != null, home = "Y".equals(f.cctvLoc) && !"0".equals(f.homeLat);
                    items.add(obj("uid", f.uid, "pet_loc_yn", yn(petLoc, "Y", "N"),
                            "latitude", petLoc ? String.valueOf(f.loc[0]) : "0", "longitude", petLoc ? String.valueOf(f.loc[1]) : "0",
                            "petname", p == null ? "" : p.name, "petage", p == null ? "0" : months(p.birthday),
                            "fpath", f.img, "pet_fpath", p == null ? "" : p.img, "cctv_loc_yn", yn(home, "Y", "N"),
                            "homelat", f.homeLat, "homelon", f.homeLon, "sex", f.sex,
                            "fri_yn", yn(me.friends.contains(f.uid), "Y", "N"), "chat_id", roomId(me, f)));
                }
                return list(items, items.size());
            }
            case "location/mflgyn.php": {
                String yn = "Y".equals(r.get("loc_yn")) ? "Y" : "N";
                switch (r.get("code")) {
                    case "1": me.cctvLoc = yn; break;
                    case "2": me.myLoc = yn; break;
                    case "3": me.walk = yn; break;
                    default: throw new Fail("false");
                }
                return ok("cctv_loc_yn", me.cctvLoc, "my_loc_yn", me.myLoc, "walk_yn", me.walk);
            }
            case "sns/friend_list.php": {
                List<User> found = new ArrayList<>();
                if ("search".equals(r.get("gubun"))) found = search(me, r.get("search_name"));
                else for (User f : users.values()) if (me.friends.contains(f.uid) || f.friends.contains(me.uid)) found.add(f);
                List<Object> items = new ArrayList<>();
                for (User f : found) {
                    Pet p = firstPet(f);
                    items.add(obj("fri_uid", f.uid, "fri_name", name(f), "fri_age", p == null ? "0" : months(p.birthday),
                            "off_yn", yn(me.blocked.contains(f.uid), "Y", "N"), "walk_yn", yn(me.noWalk.contains(f.uid), "N", "Y"),
                            "fri_range", range(me, f), "fpath", f.img, "fri_yn", yn(me.friends.contains(f.uid), "Y", "N"),
                            "chat_id", roomId(me, f), "share_yn", yn(me.shareTo.contains(f.uid), "Y", "N")));
                }
                return list(page(items, r), items.size());
            }
            case "sns/add.php": me.friends.add(user(r.get("fri_uid")).uid); return ok();
            case "sns/delete.php": me.friends.remove(user(r.get("fri_uid")).uid); return ok();
            case "sns/block.php": flag(me.blocked, user(r.get("fri_uid")).uid, "Y".equals(r.get("off_yn"))); return ok();
            case "sns/walk_yn.php": flag(me.noWalk, user(r.get("fri_uid")).uid, "N".equals(r.get("walk_yn"))); return ok();
            case "sns/walk_send.php": {
                String msg = r.opt("msg", name(me));
                for (User f : users.values())
                    if (f.friends.contains(me.uid) && "Y".equals(f.walk) && !f.noWalk.contains(me.uid) && !f.blocked.contains(me.uid))
                        Backend.push(f.regid, "10", msg, "");
                return ok();
            }
            case "sns/share_list.php": {
                List<Object> items = new ArrayList<>();
                for (String[] s : shares(me)) items.add(obj("fri_uid", s[0], "fpath", users.get(s[0]).img, "is_rcv", s[1]));
                return list(items, items.size());
            }
            case "sns/share_state.php": {
                User f = user(r.get("fri_uid"));
                flag(me.shareTo, f.uid, "Y".equals(r.get("share_yn")));
                if (!"Y".equals(r.get("share_yn"))) f.shareTo.remove(me.uid); // ending a share ends it both ways
                return ok();
            }
            case "chat/list.php": {
                List<Object> items = new ArrayList<>();
                List<Room> mine = new ArrayList<>();
                for (Room m : rooms.values()) if ((m.a.equals(me.uid) || m.b.equals(me.uid)) && !m.msgs.isEmpty()) mine.add(m);
                mine.sort((x, y) -> Integer.compare((Integer) last(y)[0], (Integer) last(x)[0]));
                for (Room m : mine) {
                    User f = users.get(m.other(me.uid));
                    items.add(obj("chat_id", m.id, "tar_uid", f.uid, "chat_seq", String.valueOf(last(m)[0]), "msg", last(m)[2],
                            "tar_fpath", f.img, "recvyn", m.push.getOrDefault(me.uid, "Y"), "start_seq", String.valueOf(m.msgs.size() > 20 ? m.msgs.get(m.msgs.size() - 21)[0] : 0),
                            "fri_yn", yn(me.friends.contains(f.uid), "Y", "N")));
                }
                return list(page(items, r), items.size());
            }
            case "chat/send.php": {
                Room m = room(me, r.get("chat_id"), r.get("tar_uid"), true);
                String msg = r.get("msg");
                Object[] row = {++seq, me.uid, msg};
                m.msgs.add(row);
                User f = users.get(m.other(me.uid));
                if (!"N".equals(m.push.get(f.uid)) && !f.blocked.contains(me.uid)) Backend.push(f.regid, "20", name(me) + ": " + msg, "");
                return ok("chat_id", m.id, "chat_seq", String.valueOf(row[0]));
            }
            case "chat/receive.php": {
                Room m = room(me, r.get("chat_id"), r.get("tar_uid"), false);
                int from = r.num("chat_seq");
                boolean older = "ref".equals(r.get("gubun"));
                List<Object[]> rows = new ArrayList<>();
                if (m != null) for (Object[] row : m.msgs) if (older ? (Integer) row[0] < from : (Integer) row[0] > from) rows.add(row);
                if (older) rows = rows.subList(Math.max(0, rows.size() - r.num("LinePerPage")), rows.size());
                List<Object> items = new ArrayList<>();
                for (Object[] row : rows)
                    items.add(obj("chat_id", m.id, "chat_seq", String.valueOf(row[0]), "uid", row[1], "msg", row[2],
                            "chat_type", yn(me.uid.equals(row[1]), "1", "2"), "tar_fpath", users.get(m.other(me.uid)).img));
                return list(items, items.size());
            }
            case "chat/pushyn.php": {
                Room m = room(me, r.get("chat_id"), "", false);
                if (m == null) throw new Fail("false");
                m.push.put(me.uid, "N".equals(r.get("push_yn")) ? "N" : "Y");
                return ok();
            }
        }
        throw new Fail("false");
    }

    static Object login(Req r) {
        User u = users.get(r.get("uid"));
        if (u == null || !u.upw.equals(r.get("upw"))) throw new Fail("E0101");
        String regid = r.opt("regid", "");
        if (!u.regid.isEmpty() && !u.regid.equals(regid)) Backend.push(u.regid, "100", "logged in on another phone", "");
        tokens.remove(u.ltk);
        u.ltk = UUID.randomUUID().toString().replace("-", "");
        u.regid = regid;
        tokens.put(u.ltk, u.uid);
        return ok("ltk", u.ltk, "name", name(u), "img_url", u.img, "cctv_ver", CCTV_VER, "homelat", u.homeLat,
                "homelon", u.homeLon, "cctv_loc_yn", u.cctvLoc, "my_loc_yn", u.myLoc, "sex", u.sex, "phon", u.phon,
                "birth", u.birth, "walk_yn", u.walk, "sns_friend_cnt", String.valueOf(u.friends.size()),
                "report_alarm_yn", yn(LocalDate.now().equals(u.reported), "Y", "N"));
    }

    static Object regist(Req r) {
        String uid = r.get("uid");
        if (uid.isEmpty() || r.get("upw").isEmpty()) throw new Fail("false");
        if (users.containsKey(uid)) throw new Fail("E0102");
        checkAuth(r.get("auth_num"), r.get("phon"));
        User u = new User();
        u.uid = uid;
        u.upw = r.get("upw");
        u.name = r.get("name");
        u.birth = r.get("birth");
        u.phon = r.get("phon");
        u.sex = r.get("sex");
        u.img = Backend.save(r, "", "u" + ++seq);
        users.put(uid, u);
        return ok();
    }

    /** The code sent by sms.php to any of these keys, within 5 minutes; it is used up on success. */
    static void checkAuth(String code, String... keys) {
        for (String k : keys) {
            Object[] s = sms.get(k);
            if (s == null || !s[0].equals(code)) continue;
            if (Instant.now().isAfter(((Instant) s[1]).plusSeconds(300))) throw new Fail("E0122");
            sms.remove(k);
            return;
        }
        throw new Fail("E0121");
    }

    /** The camera scanned a QR made by qrcode.php: it is registered for the owner, who gets push 1. */
    static Object deviceQr(String text) {
        String[] p = pending.remove(text.split("\n")[0]);
        if (p == null) throw new Fail("false");
        User u = users.get(p[0]);
        Cam c = cams.get(p[1]);
        if (c == null) {
            c = new Cam();
            c.cid = p[1];
            c.owner = u.uid;
            // Unlike a real TUTK UID, which comes with the device, this one is the first 20 hex
            // digits of a name-based UUID of the cid, so the same cid always gets the same id.
            c.tutk = UUID.nameUUIDFromBytes(c.cid.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 20).toUpperCase();
            c.reg = LocalDateTime.now().format(TIME);
            c.cname = p[6].isEmpty() ? "CCTV " + c.cid : p[6];
            cams.put(c.cid, c);
        }
        c.wifiId = p[2];
        c.wifiPw = p[3];
        c.qr = Backend.HOST + "/qr/" + text.split("\n")[0] + ".png";
        if (!"0".equals(p[4]) && !"0".equals(p[5])) {
            u.homeLat = p[4];
            u.homeLon = p[5];
        }
        Backend.push(u.regid, "1", c.cname + " registered", c.cid);
        return ok("cid", c.cid, "tutk_id", c.tutk);
    }

    static Object deviceReport(Req r) {
        Cam c = cams.get(r.get("cid"));
        if (c == null) throw new Fail("false");
        double[] v = new double[5];
        String[] k = {"activity", "noise", "temp", "humidity", "dust"};
        for (int i = 0; i < 5; i++) v[i] = Double.parseDouble(r.get(k[i]));
        c.readings.add(new Stats.Reading(time(r.opt("date", "")), v));
        c.readings.sort((a, b) -> a.t.compareTo(b.t));
        return ok();
    }

    static final String[] EVENTS = {"", "no movement", "damage", "intrusion", "abnormal activity", "noise",
            "temperature high", "temperature low", "humidity high", "humidity low"};

    static Object deviceEvent(Req r) {
        Cam c = cams.get(r.get("cid"));
        if (c == null) throw new Fail("false");
        String code = r.get("evt_code");
        int n = Integer.parseInt(code);
        c.events.add(new Stats.Event(++seq, code, r.get("evt_file"), time(r.opt("evt_time", ""))));
        c.events.sort((a, b) -> a.t.compareTo(b.t));
        Backend.push(users.get(c.owner).regid, code, c.cname + ": " + (n == 99 ? "pet call" : n > 0 && n < 10 ? EVENTS[n] : "event " + code), c.cid);
        return ok("eid", String.valueOf(seq));
    }

    /** Any date text whose digits read yyyyMMdd[HH[mm[ss]]]; empty means now. */
    static LocalDateTime time(String s) {
        String d = s.replaceAll("\\D", "");
        if (d.isEmpty()) return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        d = (d + "000000").substring(0, 14);
        return LocalDateTime.parse(d, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("flag", "true");
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> list(List<Object> items, int total) { return ok("total", total, "items", items); }

    static List<Object> page(List<Object> all, Req r) {
        int lines = r.num("LinePerPage"), from = Math.min(all.size(), (Math.max(1, r.num("Page")) - 1) * lines);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + lines)));
    }

    static String yn(boolean b, String y, String n) { return b ? y : n; }

    static String name(User u) { return u.name == null || u.name.isEmpty() ? u.uid : u.name; }

    static User user(String uid) {
        User u = users.get(uid);
        if (u == null) throw new Fail("E0301");
        return u;
    }

    static void flag(Set<String> set, String uid, boolean on) {
        if (on) set.add(uid);
        else set.remove(uid);
    }

    static List<User> search(User me, String text) {
        List<User> out = new ArrayList<>();
        String t = text.toLowerCase();
        for (User f : users.values())
            if (f != me && !t.isEmpty() && (f.uid.toLowerCase().contains(t) || name(f).toLowerCase().contains(t) || f.phon.contains(t))) out.add(f);
        return out;
    }

    /** {uid, is_rcv}: "0" for those I share with, "1" for those sharing with me. */
    static List<String[]> shares(User me) {
        List<String[]> out = new ArrayList<>();
        for (String f : me.shareTo) out.add(new String[] {f, "0"});
        for (User f : users.values()) if (f.shareTo.contains(me.uid)) out.add(new String[] {f.uid, "1"});
        return out;
    }

    static void pet(Pet p, Req r) {
        if (!r.get("type").matches("[123]")) throw new Fail("false");
        p.type = r.get("type");
        p.sex = r.get("sex");
        p.kind = r.get("kind");
        p.birthday = r.get("birthday");
        p.kindId = r.get("kind_id");
        p.name = r.get("name");
        p.img = Backend.save(r, p.img, "p" + ++seq);
    }

    static Pet myPet(User me, String id) {
        Pet p = pets.get(id);
        if (p == null || !p.uid.equals(me.uid)) throw new Fail("E0201");
        return p;
    }

    static Pet firstPet(User u) {
        for (Pet p : pets.values()) if (p.uid.equals(u.uid)) return p;
        return null;
    }

    static String months(String birthday) {
        try {
            LocalDate b = LocalDate.parse(birthday.replaceAll("\\D", ""), DateTimeFormatter.BASIC_ISO_DATE);
            return String.valueOf(Math.max(0, ChronoUnit.MONTHS.between(b, LocalDate.now())));
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** Cameras the user owns or that their owner shares with the user. */
    static List<Cam> visible(User me) {
        List<Cam> out = new ArrayList<>();
        for (Cam c : cams.values()) if (c.owner.equals(me.uid) || users.get(c.owner).shareTo.contains(me.uid)) out.add(c);
        return out;
    }

    static Cam cam(User me, String cid) {
        Cam c = cams.get(cid);
        if (c == null || !visible(me).contains(c)) throw new Fail("E0201");
        return c;
    }

    static String range(User me, User f) {
        if (me.loc == null || f.loc == null) return "0";
        double dLat = Math.toRadians(f.loc[0] - me.loc[0]), dLon = Math.toRadians(f.loc[1] - me.loc[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(me.loc[0])) * Math.cos(Math.toRadians(f.loc[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return String.valueOf(Stats.r1(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))));
    }

    static Room room(User me, String chatId, String tar, boolean create) {
        if (!chatId.isEmpty()) {
            Room m = rooms.get(chatId);
            if (m == null || !(m.a.equals(me.uid) || m.b.equals(me.uid))) throw new Fail("E0201");
            return m;
        }
        User f = user(tar);
        for (Room m : rooms.values())
            if ((m.a.equals(me.uid) && m.b.equals(f.uid)) || (m.b.equals(me.uid) && m.a.equals(f.uid))) return m;
        if (!create) return null;
        Room m = new Room();
        m.id = String.valueOf(++seq);
        m.a = me.uid;
        m.b = f.uid;
        rooms.put(m.id, m);
        return m;
    }

    static String roomId(User me, User f) {
        Room m = room(me, "", f.uid, false);
        return m == null ? "" : m.id;
    }

    static Object[] last(Room m) { return m.msgs.get(m.msgs.size() - 1); }
}
