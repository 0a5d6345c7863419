// The study page's calls: the subject home's skill news and banners, more skill news by page, and
// the free / sequential question lists, all from seed.json ("skills", "banners", "questions" by subject_type).
package com.belsara.racar.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StudyRoutes {
    /** How many questions the free trial (LOAD_FREE_LIST type 1) gives; skill news on the home and per page. */
    static final int FREE = 5, HOME = 3, PAGE = 5;
    private final StubServer s;

    StudyRoutes(StubServer s) {
        this.s = s;
        s.routes.put("api/study/homeData", c -> s.withUser(c, u -> lists(page(bySubject("skills", c), 1, HOME))));
        s.routes.put("api/study/moreSkill", c -> s.withUser(c, u -> lists(page(bySubject("skills", c), page(c), PAGE))));
        s.routes.put("api/study/broadList", c -> s.withUser(c, u -> lists(bySubject("banners", c))));
        s.routes.put("api/question/loadFreeList", c -> "2".equals(c.get("type"))
                ? s.member(c, u -> lists(bySubject("questions", c)))
                : s.withUser(c, u -> lists(page(bySubject("questions", c), 1, FREE))));
    }

    /** The seed list's entries whose subject_type is the call's, in seed order. */
    private JsonArray bySubject(String key, StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray(key))
            if (e.getAsJsonObject().get("subject_type").getAsString().equals(c.get("subject_type"))) out.add(e);
        return out;
    }

    private static int page(StubServer.Call c) {
        try { return Math.max(1, Integer.parseInt(c.get("page"))); } catch (NumberFormatException e) { return 1; }
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    /** Answers {lists: [...]}, the shape of the app's ListsModel / SkillDirectListModel / StudyBannerListModel. */
    static StubServer.Reply lists(JsonArray list) {
        JsonObject d = new JsonObject();
        d.add("lists", list);
        return StubServer.ok(d);
    }
}
