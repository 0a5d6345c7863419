// The agent's calls of the stand-in server: the dashboard, performance, cash-out and payout
// accounts, customers, posters and the QR code. An agent's customers are the users bound to its invite code
// (union_user_id = its id); its earnings are seed.json's "agent" rate of its customers' paid orders (status 2)
// in the core's `orders`. Withdrawals are kept here; each lowers the agent's balance (`price`).
package com.belsara.racar.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Works only through its constructor, which rewrites the seeded order times and then puts each
 * handler into the core's routes and files maps. Every reply is computed from the core's users and
 * orders at call time, so a new order or user shows on the next call. Its only state of its own is
 * the withdrawal list.
 */
final class AgentRoutes {
    /**
     * Rows per page for page(); page 2 holds rows 10 to 19 of the full list.
     */
    static final int PAGE = 10;
    /**
     * Text in this pattern sorts in time order, which the string comparisons in sum, earnings and
     * performanceList rely on.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final StubServer s;
    /**
     * The agent's share of a paid order's price, read once from seed.json; an order of 100 at a
     * rate of 0.1 earns "10.00".
     */
    private final double rate;
    /**
     * Withdrawals of all agents, newest first, since present adds at the front. A copy-on-write
     * list lets a listing iterate while present adds.
     */
    private final List<JsonObject> presents = new CopyOnWriteArrayList<>();

    AgentRoutes(StubServer s) {
        this.s = s;
        JsonObject conf = s.seed.getAsJsonObject("agent");
        rate = conf.get("rate").getAsDouble();
        // seeded orders carry "ago": [months back, day of that month, 0 for today's] and times alone, so the periods
        // have entries on any date; a plan's end_time is a year on
        for (JsonObject o : s.orders) {
            // Orders without "ago" keep their times as seeded. Removing the key leaves the order
            // with only the rewritten times.
            if (!o.has("ago")) continue;
            JsonArray ago = o.remove("ago").getAsJsonArray();
            // ago[0] months back from today. A day of 0 keeps today's day of month; [1, 15] gives
            // the 15th of the month before.
            LocalDate d = LocalDate.now().minusMonths(ago.get(0).getAsInt());
            if (ago.get(1).getAsInt() > 0) d = d.withDayOfMonth(ago.get(1).getAsInt());
            // Each of these four fields must be present; its time text gains the date and a space
            // in front.
            for (String k : new String[] {"created_at", "updated_at", "payed_at", "start_time"}) o.addProperty(k, d + " " + o.get(k).getAsString());
            // An empty end_time stays empty; otherwise it gets the date one year later.
            if (!o.get("end_time").getAsString().isEmpty()) o.addProperty("end_time", d.plusYears(1) + " " + o.get("end_time").getAsString());
        }
        // MainActivity builds the proxy page for every user, so a learner asks too: no customers, zeros
        s.routes.put("api/agent/agentPersonal", c -> s.withUser(c, this::personal));
        // Every route below except agentPersonal goes through agent(), so a user whose is_agent is
        // not 1 gets the "not an agent" failure.
        s.routes.put("api/agent/myPerformance", c -> agent(c, this::performance));
        s.routes.put("api/agent/myPerformanceList", c -> agent(c, u -> performanceList(c, u)));
        s.routes.put("api/agent/present", c -> agent(c, u -> present(c, u)));
        // Keeps only this agent's withdrawals, in the newest-first order of presents, with no
        // extra fields beside lists.
        s.routes.put("api/agent/presentRecord", c -> agent(c, u -> page(c, filter(presents, p -> p.get("user_id").getAsInt() == id(u)), new JsonObject())));
        // "name:bank_username" reads the form parameter name and stores it as bank_username; the
        // rest use the same name for both.
        s.routes.put("api/agent/bindBank", c -> agent(c, u -> bind(c, u, "name:bank_username", "bank_number", "bank_name", "bank_mobile")));
        s.routes.put("api/agent/bindAli", c -> agent(c, u -> bind(c, u, "ali_name", "ali_number")));
        s.routes.put("api/agent/bindWx", c -> agent(c, u -> bind(c, u, "wx_number")));
        s.routes.put("api/agent/extendDetail", c -> agent(c, this::extendDetail));
        s.routes.put("api/agent/extendList", c -> agent(c, u -> extendList(c, u)));
        s.routes.put("api/agent/shareImage", c -> agent(c, u -> {
            JsonObject d = new JsonObject();
            d.add("image_path", conf.get("posters"));
            return StubServer.ok(d);
        }));
        // an image, not JSON: QRCodeActivity's Glide loads it with the token in the query
        s.files.put("api/agent/coachQrcode", c -> c.user() != null && c.user().get("is_agent").getAsInt() == 1 ? "static/qrcode.png" : "static/none");
    }

    /**
     * withUser supplies the caller; this adds only the is_agent check before then runs.
     */
    private StubServer.Reply agent(StubServer.Call c, Function<JsonObject, StubServer.Reply> then) {
        return s.withUser(c, u -> u.get("is_agent").getAsInt() != 1 ? StubServer.fail("您还不是代理") : then.apply(u));
    }

    static int id(JsonObject u) { return u.get("id").getAsInt(); }

    /**
     * Always two decimals with a dot, whatever the device locale: 3.5 gives "3.50".
     */
    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    /**
     * Keeps the order of all and returns a new list, so callers may sort it without touching the
     * source.
     */
    static <T> List<T> filter(List<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (p.test(t)) out.add(t);
        return out;
    }

    /** The users bound to this agent's code, in id order. */
    private List<JsonObject> customers(JsonObject agent) {
        // union_user_id is text and is compared with the agent's id as text, so id 7 matches only
        // "7". The users come from a map, hence the sort by id after.
        List<JsonObject> out = filter(new ArrayList<>(s.usersByPhone.values()), u -> u.get("union_user_id").getAsString().equals(String.valueOf(id(agent))));
        out.sort((a, b) -> id(a) - id(b));
        return out;
    }

    private List<JsonObject> paidOrders(int userId) {
        // Status 2 is a paid order; every other status earns nothing.
        return filter(s.orders, o -> o.get("status").getAsInt() == 2 && o.get("user_id").getAsInt() == userId);
    }

    /** The agent's earnings, newest first: one per paid order of a customer, in PerformanceModel's shape. */
    private List<JsonObject> earnings(JsonObject agent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cu : customers(agent)) for (JsonObject o : paidOrders(id(cu))) {
            JsonObject e = new JsonObject();
            e.addProperty("id", o.get("id").getAsInt());
            e.addProperty("user_id", id(agent));
            e.addProperty("type", 1);
            e.addProperty("type_name", "推广会员：" + o.get("member_name").getAsString());
            // Stored as two-decimal text; sum parses it back, so totals add the rounded shares.
            e.addProperty("price", money(o.get("price").getAsDouble() * rate));
            e.addProperty("show_price", e.get("price").getAsString());
            e.addProperty("source_order_id", o.get("id").getAsInt());
            e.addProperty("source_user_id", id(cu));
            e.add("source_user", person(cu));
            // Both times come from payed_at, so periods count earnings by payment time, not order
            // time.
            e.addProperty("created_at", o.get("payed_at").getAsString());
            e.addProperty("updated_at", o.get("payed_at").getAsString());
            out.add(e);
        }
        // String order is time order here because every payed_at has the same date-time layout.
        out.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        return out;
    }

    /** A user as the agent's lists show one (the SourceUser/CustomerModel fields). */
    private JsonObject person(JsonObject u) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id(u));
        p.addProperty("nickname", u.get("display_name").getAsString());
        p.addProperty("mobile", u.get("user_phone").getAsString());
        p.addProperty("avatar", u.get("avatar").getAsString());
        p.addProperty("is_member", u.get("is_member").getAsInt());
        p.addProperty("union_user_id", u.get("union_user_id").getAsString());
        // A user without created_at gets empty text.
        p.addProperty("created_at", u.has("created_at") ? u.get("created_at").getAsString() : "");
        return p;
    }

    /**
     * A half-open range by string comparison. A bare date bound sorts before every time of that
     * day, since a prefix compares lower, so [today, tomorrow) takes all of today.
     */
    private static double sum(List<JsonObject> earnings, String from, String to) {
        double t = 0;
        for (JsonObject e : earnings) {
            String at = e.get("created_at").getAsString();
            if (at.compareTo(from) >= 0 && at.compareTo(to) < 0) t += e.get("price").getAsDouble();
        }
        return t;
    }

    /** [from, to) of a MY_PERFORMANCE_LIST type as date-time text: 1 today, 2 this month, 3 last month, 4 the month "yyyy-M". */
    private static String[] period(String type, String month) {
        LocalDate today = LocalDate.now();
        YearMonth m;
        switch (type) {
            case "1": return new String[] {today.toString(), today.plusDays(1).toString()};
            case "2": m = YearMonth.from(today); break;
            case "3": m = YearMonth.from(today).minusMonths(1); break;
            case "4": String[] p = month.split("-"); m = YearMonth.of(Integer.parseInt(p[0]), Integer.parseInt(p[1])); break;
            default: return null;
        }
        // The end is the first day of the next month, excluded by sum.
        return new String[] {m.atDay(1).toString(), m.plusMonths(1).atDay(1).toString()};
    }

    private double withdrawn(JsonObject agent) {
        double t = 0;
        for (JsonObject p : presents) if (p.get("user_id").getAsInt() == id(agent)) t += p.get("price").getAsDouble();
        return t;
    }

    private StubServer.Reply personal(JsonObject u) {
        List<JsonObject> e = earnings(u);
        List<JsonObject> cs = customers(u);
        String[] today = period("1", ""), month = period("2", ""), prev = period("3", "");
        JsonObject d = new JsonObject();
        d.addProperty("todayPrice", money(sum(e, today[0], today[1])));
        d.addProperty("monthPrice", money(sum(e, month[0], month[1])));
        d.addProperty("prevMonthPrice", money(sum(e, prev[0], prev[1])));
        // Every time text starts with a digit, which sorts after "" and before "~", so this counts
        // all earnings.
        d.addProperty("historyPrice", money(sum(e, "", "~")));
        d.addProperty("alreadyPresentPrice", money(withdrawn(u)));
        // The stored balance, not earnings minus withdrawals; present is the only code here that
        // lowers it.
        d.addProperty("noPresentPrice", money(u.get("price").getAsDouble()));
        d.addProperty("total_count", String.valueOf(cs.size()));
        // Customers with at least one paid order.
        d.addProperty("finish_count", String.valueOf(filter(cs, cu -> !paidOrders(id(cu)).isEmpty()).size()));
        return StubServer.ok(d);
    }

    private StubServer.Reply performance(JsonObject u) {
        List<JsonObject> e = earnings(u);
        String[] today = period("1", ""), month = period("2", "");
        JsonObject d = new JsonObject();
        // Rounded through money, but sent as a number rather than text, unlike personal.
        d.addProperty("todayPrice", Double.parseDouble(money(sum(e, today[0], today[1]))));
        d.addProperty("monthPrice", Double.parseDouble(money(sum(e, month[0], month[1]))));
        return StubServer.ok(d);
    }

    private StubServer.Reply performanceList(StubServer.Call c, JsonObject u) {
        String[] p;
        // Any exception from period, including a missing month for type 4, ends in the same
        // failure as an unknown type.
        try { p = period(c.get("type"), c.get("month")); } catch (RuntimeException bad) { p = null; }
        if (p == null) return StubServer.fail("时间参数不正确");
        String from = p[0], to = p[1];
        List<JsonObject> e = filter(earnings(u), x -> x.get("created_at").getAsString().compareTo(from) >= 0 && x.get("created_at").getAsString().compareTo(to) < 0);
        JsonObject d = new JsonObject();
        // e is already limited to [from, to), so sum's range test keeps every row.
        d.addProperty("total_price", Double.parseDouble(money(sum(e, from, to))));
        return page(c, e, d);
    }

    /** One page (`page` from 1, PAGE rows) of the list as `lists`, added to d. */
    private static StubServer.Reply page(StubServer.Call c, List<JsonObject> all, JsonObject d) {
        // Empty or non-digit text gives page 1 and 0 is raised to 1; a page past the end gives an
        // empty lists array.
        int page = c.get("page").matches("\\d+") ? Math.max(1, Integer.parseInt(c.get("page"))) : 1;
        JsonArray lists = new JsonArray();
        // With 25 rows, page 3 runs i from 20 to min(25, 30), so rows 20 to 24.
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) lists.add(all.get(i));
        d.add("lists", lists);
        return StubServer.ok(d);
    }

    /** Stores the named form fields on the user ("param:field" when they differ), so GET_USER returns them. */
    private StubServer.Reply bind(StubServer.Call c, JsonObject u, String... fields) {
        // Every field is checked before any is stored, so an incomplete form changes nothing.
        for (String f : fields) if (c.get(f.split(":")[0]).trim().isEmpty()) return StubServer.fail("请填写完整信息");
        // Values are stored trimmed, and the reply is the whole updated user.
        for (String f : fields) u.addProperty(f.contains(":") ? f.split(":")[1] : f, c.get(f.split(":")[0]).trim());
        return StubServer.ok(u);
    }

    /** A withdrawal over 1 and within the balance, to an account the user has bound: type 0 bank, 1 Alipay, 2 WeChat. */
    private synchronized StubServer.Reply present(StubServer.Call c, JsonObject u) {
        double price;
        try { price = Double.parseDouble(c.get("price")); } catch (NumberFormatException bad) { return StubServer.fail("请输入提现金额"); }
        String[] need;
        switch (c.get("type")) {
            case "0": need = new String[] {"bank_number", "bank_name", "bank_username", "bank_mobile"}; break;
            case "1": need = new String[] {"ali_number", "ali_name"}; break;
            case "2": need = new String[] {"wx_number"}; break;
            default: return StubServer.fail("提现方式不正确");
        }
        // need[0] is the account number or id that the remark shows.
        for (String f : need) if (u.get(f).getAsString().isEmpty()) return StubServer.fail("请先绑定提现账户");
        // The switch above has already limited type to 0, 1 or 2, so the index is in range.
        String to = new String[] {"银行卡 ", "支付宝 ", "微信 "}[Integer.parseInt(c.get("type"))] + u.get(need[0]).getAsString();
        // Exactly 1 is refused; 1.01 passes.
        if (price <= 1) return StubServer.fail("提现金额需大于1元");
        double balance = u.get("price").getAsDouble();
        // The small tolerance lets the whole balance go despite double rounding: a balance of
        // 50.00 and a price of 50 pass.
        if (price > balance + 1e-9) return StubServer.fail("余额不足");
        u.addProperty("price", money(balance - price));
        JsonObject p = new JsonObject();
        // Ids count up from 1 across all agents' withdrawals.
        p.addProperty("id", presents.size() + 1);
        p.addProperty("user_id", id(u));
        p.addProperty("type", Integer.parseInt(c.get("type")));
        p.addProperty("price", money(price));
        p.addProperty("remark", "提现到" + to);
        p.addProperty("is_published_name", "审核中");
        p.addProperty("created_at", LocalDateTime.now().format(TIME));
        presents.add(0, p);
        return StubServer.ok(p);
    }

    /** The customer groups: 1 all, 2 with a paid order, 3 without one. */
    private List<JsonObject> customersOfType(JsonObject agent, String type) {
        List<JsonObject> cs = customers(agent);
        switch (type) {
            // Any type other than "2" or "3", including a missing one, gives all customers.
            case "2": return filter(cs, cu -> !paidOrders(id(cu)).isEmpty());
            case "3": return filter(cs, cu -> paidOrders(id(cu)).isEmpty());
            default: return cs;
        }
    }

    private StubServer.Reply extendDetail(JsonObject u) {
        JsonArray d = new JsonArray();
        String[] names = {"全部客户", "成交客户", "未成交客户"};
        for (int t = 1; t <= 3; t++) {
            JsonObject g = new JsonObject();
            g.addProperty("type", t);
            g.addProperty("name", names[t - 1]);
            g.addProperty("count", String.valueOf(customersOfType(u, String.valueOf(t)).size()));
            d.add(g);
        }
        return StubServer.ok(d);
    }

    private StubServer.Reply extendList(StubServer.Call c, JsonObject u) {
        String word = c.get("word").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cu : customersOfType(u, c.get("type"))) {
            // With a word, only customers whose display name or phone contains it are kept.
            if (!word.isEmpty() && !cu.get("display_name").getAsString().contains(word) && !cu.get("user_phone").getAsString().contains(word)) continue;
            JsonObject r = person(cu);
            // The customer's own invitees, counted the same way as the agent's.
            List<JsonObject> theirs = customers(cu);
            double paid = 0;
            for (JsonObject o : paidOrders(id(cu))) paid += o.get("price").getAsDouble();
            r.addProperty("total_count", String.valueOf(theirs.size()));
            r.addProperty("finish_count", String.valueOf(filter(theirs, x -> !paidOrders(id(x)).isEmpty()).size()));
            r.addProperty("pay_price", money(paid));
            // What the agent earned from this customer, at the same rate as earnings.
            r.addProperty("total_income", money(paid * rate));
            rows.add(r);
        }
        return page(c, rows, new JsonObject());
    }
}
