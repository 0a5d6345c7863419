// The mine page's and the settings' calls of the stand-in server: the study statistics of one subject, computed
// from the user's mock-exam results in the core's `exams` list (CALCULATION), the nickname (UPDATE_USERNAME), the
// avatar and feedback pictures (UPLOAD_USER_HEAD, UPLOAD_IMAGE: multipart "file", kept in the core's `uploads` and
// served back at the src answered), feedback (COMPLAINT_PROPOSAL: kept in the core's `feedback` and printed in the log) and the change
// of the bound phone (UPDATE_BIND_MOBILE: the codes sent to the old and to the new number are both checked).
package com.belsara.racar.server;

import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

final class MineRoutes {
    private final StubServer s;

    MineRoutes(StubServer s) {
        this.s = s;
        s.routes.put("api/user/calculation", c -> s.withUser(c, u -> calculation(c, u)));
        s.routes.put("api/user/updateUsername", c -> s.withUser(c, u -> updateUsername(c, u)));
        s.routes.put("api/user/uploadUserHead", c -> s.withUser(c, u -> upload(c, u, true)));
        s.routes.put("api/user/uploadImage", c -> s.withUser(c, u -> upload(c, u, false)));
        s.routes.put("api/user/complaintProposal", c -> s.withUser(c, u -> complaint(c, u)));
        s.routes.put("api/user/updateBindMobile", c -> s.withUser(c, u -> updateBindMobile(c, u)));
    }

    /**
     * count: the questions of the user's exams of this subject, correctCount: those answered right (score / the
     * points a right answer is worth: 2 for subjects 2 and 4, else 1), avg_score, answer_count: the exams taken.
     */
    private StubServer.Reply calculation(StubServer.Call c, JsonObject u) {
        int exams = 0, scores = 0, right = 0, wrong = 0;
        for (JsonObject e : s.exams) {
            if (!e.get("user_id").getAsString().equals(u.get("id").getAsString()) || !e.get("subject_type").getAsString().equals(c.get("subject_type"))) continue;
            int score = e.get("score").getAsInt(), rate = e.get("subject_type").getAsInt() == 2 || e.get("subject_type").getAsInt() == 4 ? 2 : 1;
            exams++;
            scores += score;
            right += score / rate;
            wrong += e.has("error_count") ? e.get("error_count").getAsInt() : 0;
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", String.valueOf(right + wrong));
        d.addProperty("correctCount", String.valueOf(right));
        d.addProperty("avg_score", String.valueOf(exams == 0 ? 0 : Math.round(scores / (double) exams)));
        d.addProperty("answer_count", exams);
        return StubServer.ok(d);
    }

    private StubServer.Reply updateUsername(StubServer.Call c, JsonObject u) {
        if (c.get("username").trim().isEmpty()) return StubServer.fail("昵称不能为空");
        u.addProperty("display_name", c.get("username").trim());
        return StubServer.ok(u);
    }

    /** Keeps the "file" sent and answers its src; the avatar's upload makes it the user's avatar. */
    private StubServer.Reply upload(StubServer.Call c, JsonObject u, boolean avatar) {
        StubServer.Upload f = c.files.get("file");
        if (f == null || f.bytes.length == 0) return StubServer.fail("请选择图片");
        String name = f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.')) : "";
        String src = "uploads/" + UUID.randomUUID().toString().replace("-", "") + name;
        s.uploads.put(src, f.bytes);
        if (avatar) u.addProperty("avatar", src);
        JsonObject d = new JsonObject();
        d.addProperty("src", src);
        return StubServer.ok(d);
    }

    private StubServer.Reply complaint(StubServer.Call c, JsonObject u) {
        if (c.get("content").trim().isEmpty()) return StubServer.fail("请输入您要反馈的问题");
        JsonObject f = new JsonObject();
        f.addProperty("id", s.feedback.size() + 1);
        f.addProperty("user_id", u.get("id").getAsInt());
        f.addProperty("content", c.get("content"));
        f.addProperty("contact_way", c.get("contact_way"));
        f.addProperty("image", c.get("image"));
        f.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.feedback.add(f);
        StubServer.log("feedback from " + u.get("user_phone").getAsString() + ": " + f);
        return StubServer.ok(f);
    }

    private StubServer.Reply updateBindMobile(StubServer.Call c, JsonObject u) {
        String old = c.get("oldMobile"), now = c.get("newMobile");
        if (!old.equals(u.get("user_phone").getAsString())) return StubServer.fail("请输入当前登录账号的手机号");
        if (!now.matches("1\\d{10}")) return StubServer.fail("手机号格式不正确");
        if (s.usersByPhone.containsKey(now)) return StubServer.fail("该手机号已被绑定");
        if (!c.get("oldCode").equals(s.smsCodes.get(old))) return StubServer.fail("旧手机验证码错误");
        if (!c.get("newCode").equals(s.smsCodes.get(now))) return StubServer.fail("新手机验证码错误");
        s.smsCodes.remove(old);
        s.smsCodes.remove(now);
        s.usersByPhone.remove(old);
        u.addProperty("user_phone", now);
        s.usersByPhone.put(now, u);
        StubServer.log("user " + u.get("id").getAsString() + " changed phone " + old + " -> " + now);
        return StubServer.ok(u);
    }
}
