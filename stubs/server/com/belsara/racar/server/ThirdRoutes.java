// WeChat/QQ sign-in of the stand-in server: THIRD_LOGIN logs in the user a known third-party id (type 2 WeChat,
// 1 QQ) was bound to, and answers an unknown one with a user whose is_user is 0 (the app then asks for a phone);
// BIND_MOBILE checks the phone's SMS code as the code login does, logs that phone's user in (made if new, named by
// the nickname) and binds the third-party id to it. The bindings are kept here.
package com.belsara.racar.server;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ThirdRoutes {
    private final StubServer s;
    /** "type:id" of a third-party account -> the phone of the user it is bound to. */
    private final Map<String, String> bound = new ConcurrentHashMap<>();

    ThirdRoutes(StubServer s) {
        this.s = s;
        s.routes.put("api/user/thirdLogin", this::thirdLogin);
        s.routes.put("api/user/bindMobile", this::bindMobile);
    }

    private StubServer.Reply thirdLogin(StubServer.Call c) {
        String phone = bound.get(c.get("type") + ":" + c.get("code"));
        if (phone == null) {
            JsonObject nobody = s.seed.getAsJsonObject("new_user").deepCopy();
            nobody.addProperty("is_user", 0);
            return new StubServer.Reply(0, "请绑定手机号", nobody);
        }
        JsonObject u = s.user(phone);
        s.usersByToken.values().remove(u);
        String token = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("access_token", token);
        s.usersByToken.put(token, u);
        return new StubServer.Reply(0, "登录成功", u);
    }

    private StubServer.Reply bindMobile(StubServer.Call c) {
        if (c.get("thirdCode").isEmpty()) return StubServer.fail("缺少第三方账号");
        boolean isNew = s.user(c.get("mobile")) == null;
        Map<String, String> login = new HashMap<>();
        login.put("user_phone", c.get("mobile"));
        login.put("code", c.get("code"));
        StubServer.Reply r = s.routes.get("api/user/codeLogin").apply(s.new Call(login));
        if (r.code != 0) return r;
        JsonObject u = r.data.getAsJsonObject();
        if (isNew && !c.get("nickname").isEmpty()) u.addProperty("display_name", c.get("nickname"));
        if (u.get("avatar").getAsString().isEmpty()) u.addProperty("avatar", c.get("avatar"));
        bound.put(c.get("type") + ":" + c.get("thirdCode"), c.get("mobile"));
        return r;
    }
}
