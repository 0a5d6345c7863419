// The study page's calls for subjects 2 and 3, from seed.json (their banners come from StudyRoutes): the
// learning videos (SUBJECT_CLASS_LIST, type 1 科二 / 2 科三), the voice drills (SUBJECT_VOICE, same types)
// and 科三's light simulation (LIGHT_TYPE_LIST, SUBJECT_LIGHT by light type).
// The covers, audio and video they name are files under static/.
package com.belsara.racar.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SubjectRoutes {
    private final StubServer s;

    SubjectRoutes(StubServer s) {
        this.s = s;
        s.routes.put("api/study/subjectClassList", c -> s.withUser(c, u -> lists("subject_videos", "type", c.get("type"))));
        s.routes.put("api/study/subjectVoice", c -> s.withUser(c, u -> lists("subject_voices", "type", c.get("type"))));
        s.routes.put("api/study/lightTypeList", c -> s.withUser(c, u -> lists("light_types", null, null)));
        s.routes.put("api/study/subjectLight", c -> s.withUser(c, u -> StubServer.byId(s.seed.getAsJsonArray("light_types"),
                c.get("subject_three_light_type_id")) == null ? StubServer.fail("灯光类型不存在")
                : lists("lights", "subject_three_light_type_id", c.get("subject_three_light_type_id"))));
    }

    /** {lists: the seed's entries under key whose field equals value (all of them when field is null)}. */
    private StubServer.Reply lists(String key, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray(key))
            if (field == null || e.getAsJsonObject().get(field).getAsString().equals(value)) out.add(e);
        JsonObject d = new JsonObject();
        d.add("lists", out);
        return StubServer.ok(d);
    }
}
