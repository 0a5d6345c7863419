// The VIP plans, member orders and their payment parameters, on the core's shared `orders` list.
//
// An order (an entry of `orders`, and of seed.json's "orders"), in the shape of the app's MyOrderModel and
// HelpOrderModel.Order:
//   {"id": 1, "order_number": "RC1766000000000001",
//    "user_id": the buyer (the user the plan is for), "pay_user_id": who pays: the buyer himself, the agent
//      who made it by HELP_PAY, 0 while a "find someone to pay" (pay_type 3) order has no payer,
//    "member_id", "member_name", "member_type", "member_type_name", "buy_length", "price": from the plan
//      (seed.json "vip" "plans": id, name, type, type_name, price),
//    "pay_type": 1 WeChat, 2 Alipay, 3 asked someone to pay, "status": 1 unpaid, 2 paid, "status_name",
//    "money_payed": "0.00" until paid, "payed_at", "start_time", "end_time": "" until paid,
//    "created_at", "updated_at": "yyyy-MM-dd HH:mm:ss",
//    "title", "intro", "url", "image": the share data of a pay_type 3 order ("" otherwise)}
// Answers add "user" and "pay_user" (id, nickname, mobile, avatar of user_id and pay_user_id), "user_mobile"
// and "user_name" (the buyer's). MY_ORDER_LIST type 1: user_id and pay_user_id are the caller; type 2:
// user_id is the caller and pay_type 3; type 3: pay_user_id is the caller and user_id another user.
// Nothing here marks an order paid (status 2 comes only from seed.json or a test).
package com.belsara.racar.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

class VipRoutes {
    private final StubServer s;
    private final JsonObject vip;
    private final AtomicInteger seq = new AtomicInteger();

    VipRoutes(StubServer s) {
        this.s = s;
        vip = s.seed.getAsJsonObject("vip");
        for (JsonObject o : s.orders) if (o.has("id")) seq.set(Math.max(seq.get(), o.get("id").getAsInt()));
        s.routes.put("api/member/memberConfig", c -> StubServer.ok(memberConfig()));
        s.routes.put("api/member/submitMemberOrder", c -> s.withUser(c, u -> submit(c, u, u)));
        s.routes.put("api/member/helpPay", c -> s.withUser(c, u -> u.get("is_agent").getAsInt() != 1 ? StubServer.fail("您不是代理")
                : userById(c.get("pay_user_id")) == null ? StubServer.fail("用户不存在") : submit(c, userById(c.get("pay_user_id")), u)));
        s.routes.put("api/order/getOrder", c -> s.withUser(c, u -> withOrder(c, o -> {
            JsonObject d = new JsonObject();
            d.add("order", shown(o));
            return StubServer.ok(d);
        })));
        s.routes.put("api/order/myOrderList", c -> s.withUser(c, u -> myOrders(c, u)));
        s.routes.put("api/pay/wxPayOrder", c -> s.withUser(c, u -> unpaid(c, this::wxPay)));
        s.routes.put("api/pay/aliPayOrder", c -> s.withUser(c, u -> unpaid(c, this::aliPay)));
    }

    private JsonObject memberConfig() {
        JsonObject d = new JsonObject();
        d.add("lists", vip.get("plans"));
        d.add("prompt", vip.get("prompt"));
        return d;
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private JsonObject userById(String id) {
        for (JsonObject u : s.usersByPhone.values()) if (u.get("id").getAsString().equals(id)) return u;
        return null;
    }

    /** Stores an unpaid order of the chosen plan for the buyer, paid by the payer (none for pay_type 3). */
    private StubServer.Reply submit(StubServer.Call c, JsonObject buyer, JsonObject payer) {
        JsonObject plan = StubServer.byId(vip.getAsJsonArray("plans"), c.get("member_id"));
        if (plan == null) return StubServer.fail("请选择充值规格");
        String payType = c.get("pay_type");
        if (!payType.matches("[123]")) return StubServer.fail("请选择支付方式");
        int id = seq.incrementAndGet();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_number", String.format("RC%d%03d", System.currentTimeMillis(), id % 1000));
        o.add("user_id", buyer.get("id"));
        o.addProperty("pay_user_id", payType.equals("3") ? 0 : payer.get("id").getAsInt());
        o.add("member_id", plan.get("id"));
        o.add("member_name", plan.get("name"));
        o.add("member_type", plan.get("type"));
        o.add("member_type_name", plan.get("type_name"));
        o.add("buy_length", plan.get("type_name"));
        o.add("price", plan.get("price"));
        o.addProperty("pay_type", Integer.parseInt(payType));
        o.addProperty("status", 1);
        o.addProperty("status_name", "待支付");
        o.addProperty("money_payed", "0.00");
        for (String k : new String[] {"payed_at", "start_time", "end_time", "title", "intro", "url", "image"}) o.addProperty(k, "");
        o.addProperty("created_at", now());
        o.addProperty("updated_at", now());
        if (payType.equals("3")) {
            vip.getAsJsonObject("share").entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            o.addProperty("url", "racerruleforhtml://racerruleorder?type=2&order_number=" + o.get("order_number").getAsString());
        }
        s.orders.add(o);
        StubServer.log("order " + o.get("order_number").getAsString() + " (unpaid) for user " + buyer.get("id").getAsString());
        JsonObject d = new JsonObject();
        if (!payType.equals("3")) d.add("order_number", o.get("order_number"));
        else for (String k : new String[] {"title", "intro", "url", "image"}) d.add(k, o.get(k));
        return StubServer.ok(d);
    }

    private StubServer.Reply withOrder(StubServer.Call c, java.util.function.Function<JsonObject, StubServer.Reply> then) {
        for (JsonObject o : s.orders) if (o.get("order_number").getAsString().equals(c.get("order_number"))) return then.apply(o);
        return StubServer.fail("订单不存在");
    }

    private StubServer.Reply unpaid(StubServer.Call c, java.util.function.Function<JsonObject, StubServer.Reply> then) {
        return withOrder(c, o -> o.get("status").getAsInt() == 2 ? StubServer.fail("该订单已支付") : then.apply(o));
    }

    private static JsonObject brief(JsonObject u) {
        JsonObject b = new JsonObject();
        if (u == null) return b;
        b.add("id", u.get("id"));
        b.add("nickname", u.get("display_name"));
        b.add("mobile", u.get("user_phone"));
        b.add("avatar", u.get("avatar"));
        return b;
    }

    /** The order as answered: with its buyer and payer. */
    private JsonObject shown(JsonObject o) {
        JsonObject d = o.deepCopy(), buyer = userById(o.get("user_id").getAsString());
        d.add("user", brief(buyer));
        d.add("pay_user", brief(userById(o.get("pay_user_id").getAsString())));
        d.addProperty("user_mobile", buyer == null ? "" : buyer.get("user_phone").getAsString());
        d.addProperty("user_name", buyer == null ? "" : buyer.get("display_name").getAsString());
        return d;
    }

    private StubServer.Reply myOrders(StubServer.Call c, JsonObject u) {
        int me = u.get("id").getAsInt(), page = c.get("page").matches("\\d+") ? Integer.parseInt(c.get("page")) : 1;
        String type = c.get("type");
        JsonArray all = new JsonArray();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            JsonObject o = s.orders.get(i);
            int buyer = o.get("user_id").getAsInt(), payer = o.get("pay_user_id").getAsInt();
            if (type.equals("1") ? buyer == me && payer == me : type.equals("2") ? buyer == me && o.get("pay_type").getAsInt() == 3
                    : type.equals("3") && payer == me && buyer != me) all.add(shown(o));
        }
        JsonArray lists = new JsonArray();
        for (int i = (page - 1) * 10; i >= 0 && i < all.size() && i < page * 10; i++) lists.add(all.get(i));
        JsonObject d = new JsonObject();
        d.add("lists", lists);
        return StubServer.ok(d);
    }

    private StubServer.Reply wxPay(JsonObject o) {
        JsonObject d = vip.getAsJsonObject("wxpay").deepCopy();
        d.addProperty("prepayid", "wx" + o.get("order_number").getAsString());
        d.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        d.addProperty("timestamp", System.currentTimeMillis() / 1000);
        d.addProperty("sign", "stub");
        return StubServer.ok(d);
    }

    /** Alipay's signed order string (made up: no Alipay here), which the app hands to PayTask.payV2. */
    private StubServer.Reply aliPay(JsonObject o) {
        JsonObject biz = new JsonObject();
        biz.add("out_trade_no", o.get("order_number"));
        biz.add("total_amount", o.get("price"));
        biz.add("subject", o.get("member_name"));
        String info = "app_id=" + vip.get("alipay_app_id").getAsString() + "&biz_content="
                + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0&sign=stub";
        return new StubServer.Reply(0, "成功", new com.google.gson.JsonPrimitive(info));
    }
}
