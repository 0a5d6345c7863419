// The news tab's and the messages' calls of the stand-in server: the news types, each type's articles (paged) and
// banners, from seed.json's "news_types", "news" and "news_banners"; the notices from "notices", with each user's
// read ones kept here (reading a notice's detail marks it read for that user).
package com.belsara.racar.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class NewsRoutes {
    static final int PAGE_SIZE = 5;
    private final StubServer s;
    /** user id -> the ids of the notices that user has read. */
    private final Map<String, Set<String>> read = new ConcurrentHashMap<>();

    NewsRoutes(StubServer s) {
        this.s = s;
        s.routes.put("api/news/newsTypeList", c -> s.withUser(c, u -> {
            JsonObject d = new JsonObject();
            d.add("newsTypeList", s.seed.get("news_types"));
            return StubServer.ok(d);
        }));
        s.routes.put("api/news/newsList", c -> s.withUser(c, u -> {
            JsonObject d = page(ofType(s.seed.getAsJsonArray("news"), c.get("news_type_id")), c.get("page"));
            return StubServer.ok(d);
        }));
        s.routes.put("api/news/newsCarouselList", c -> s.withUser(c, u -> {
            JsonArray banners = new JsonArray();
            for (JsonElement e : ofType(s.seed.getAsJsonArray("news_banners"), c.get("news_type_id"))) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                JsonObject article = StubServer.byId(s.seed.getAsJsonArray("news"), b.get("href_id").getAsString());
                b.add("href_model", article);
                b.addProperty("href_title", article.get("title").getAsString());
                banners.add(b);
            }
            JsonObject d = new JsonObject();
            d.add("lists", banners);
            return StubServer.ok(d);
        }));
        s.routes.put("api/notice/noticeList", c -> s.withUser(c, u -> {
            JsonArray notices = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("notices")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.remove("content");
                n.addProperty("is_read", readBy(u).contains(n.get("id").getAsString()) ? 1 : 0);
                notices.add(n);
            }
            return StubServer.ok(page(notices, c.get("page")));
        }));
        s.routes.put("api/notice/noticeDetail", c -> s.withUser(c, u -> {
            JsonObject n = StubServer.byId(s.seed.getAsJsonArray("notices"), c.get("id"));
            if (n == null) return StubServer.fail("消息不存在");
            readBy(u).add(c.get("id"));
            JsonObject d = new JsonObject();
            d.add("notice", n);
            return StubServer.ok(d);
        }));
        s.routes.put("api/notice/noReadCount", c -> s.withUser(c, u -> {
            int count = 0;
            for (JsonElement e : s.seed.getAsJsonArray("notices"))
                if (!readBy(u).contains(e.getAsJsonObject().get("id").getAsString())) count++;
            JsonObject d = new JsonObject();
            d.addProperty("no_read_count", String.valueOf(count));
            return StubServer.ok(d);
        }));
    }

    private Set<String> readBy(JsonObject u) {
        return read.computeIfAbsent(u.get("id").getAsString(), k -> ConcurrentHashMap.newKeySet());
    }

    private static JsonArray ofType(JsonArray all, String typeId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) if (e.getAsJsonObject().get("news_type_id").getAsString().equals(typeId)) out.add(e);
        return out;
    }

    /** One page (from 1) of the list, as {is_load (1 while more follow), lists}. */
    private static JsonObject page(JsonArray all, String page) {
        int p = page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
        JsonArray lists = new JsonArray();
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(all.size(), p * PAGE_SIZE); i++) lists.add(all.get(i));
        JsonObject d = new JsonObject();
        d.addProperty("is_load", p * PAGE_SIZE < all.size() ? 1 : 0);
        d.add("lists", lists);
        return d;
    }
}
