// The practice sets of the study page (技巧练习 type 1, 精选必考题 type 2, 分类练习 type 3, per subject) and a set's
// questions, from seed.json's "queue_plains" (each names its questions' ids in "ids") and "questions". Member-only.
package com.belsara.racar.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PracticeRoutes {
    private final StubServer s;

    PracticeRoutes(StubServer s) {
        this.s = s;
        s.routes.put("api/question/loadNewQueuePlain", c -> s.member(c, u -> plans(c.get("type"), c.get("subject_type"))));
        s.routes.put("api/question/loadNewQuestionList", c -> s.member(c, u -> questions(c.get("id"))));
    }

    /** NewQueuePlainModel rows of one type and subject. */
    private StubServer.Reply plans(String type, String subject) {
        JsonArray lists = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("queue_plains")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("type").getAsString().equals(type) || !p.get("subject_type").getAsString().equals(subject)) continue;
            JsonObject m = p.deepCopy();
            m.addProperty("type_name", new String[]{"", "技巧练习", "精选必考题", "分类练习"}[p.get("type").getAsInt()]);
            m.addProperty("subject_type_name", subjectName(p.get("subject_type").getAsInt()));
            m.addProperty("order_num", lists.size() + 1);
            m.addProperty("created_at", "");
            m.addProperty("updated_at", "");
            lists.add(m);
        }
        return StubServer.ok(wrap(lists));
    }

    /** The set's NewQuestion list, in the order of its ids. */
    private StubServer.Reply questions(String id) {
        JsonObject plan = StubServer.byId(s.seed.getAsJsonArray("queue_plains"), id);
        if (plan == null) return StubServer.fail("题库不存在");
        JsonArray lists = new JsonArray();
        for (String q : plan.get("ids").getAsString().split(",")) {
            JsonObject question = StubServer.byId(s.seed.getAsJsonArray("questions"), q);
            if (question != null) lists.add(question);
        }
        return StubServer.ok(wrap(lists));
    }

    static String subjectName(int subject) {
        switch (subject) {
            case 1: return "科目一";
            case 4: return "科目四";
            case 5: return "满分学习";
            case 6: return "注销恢复";
            default: return "";
        }
    }

    static JsonObject wrap(JsonArray lists) {
        JsonObject d = new JsonObject();
        d.add("lists", lists);
        return d;
    }
}
