// The mock-exam calls of the stand-in server: a paper of the subject's questions (EXAM_LIST), the submitted
// results kept in the core's `exams` list (SUBMIT_EXAM; seeded from seed.json's "exams"), the user's results
// newest first (EXAM_CONFIG_LIST), one result's detail (SIMULATION_SECOND), and the wrong-question "移除"
// setting kept on the user (SET_ERROR_CONFIG). A result's level (name, intro) comes from seed.json's
// "exam_levels", the first whose min the score reaches.
package com.belsara.racar.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

final class ExamRoutes {
    private static final int PAGE_SIZE = 10;
    private final StubServer s;
    private final AtomicInteger nextId = new AtomicInteger(1);

    ExamRoutes(StubServer s) {
        this.s = s;
        if (s.seed.has("exams")) s.seed.getAsJsonArray("exams").forEach(e -> s.exams.add(e.getAsJsonObject().deepCopy()));
        for (JsonObject e : s.exams) nextId.set(Math.max(nextId.get(), e.get("id").getAsInt() + 1));
        s.routes.put("api/exam/examList", c -> s.member(c, u -> paper(c)));
        s.routes.put("api/exam/submitExam", c -> s.member(c, u -> submit(c, u)));
        s.routes.put("api/exam/examConfigList", c -> coach(c, u -> results(c, u)));
        s.routes.put("api/exam/simulationSecond", c -> coach(c, u -> detail(c, u)));
        s.routes.put("api/user/setErrorConfig", c -> s.member(c, u -> setErrorConfig(c, u)));
    }

    /** The results are the user's own: only the coach's code is asked for (999 without it), not membership. */
    private StubServer.Reply coach(StubServer.Call c, java.util.function.Function<JsonObject, StubServer.Reply> then) {
        return s.withUser(c, u -> u.get("union_user_id").getAsString().isEmpty() ? new StubServer.Reply(999, "请先绑定教练的系统码", null) : then.apply(u));
    }

    /** Points a right answer is worth, as the player counts them: 2 for subjects 2 and 4, else 1. */
    private static int rate(int subject) { return subject == 2 || subject == 4 ? 2 : 1; }

    private static String typeName(int subject, int type) {
        String name = subject == 1 ? "科目一" : subject == 2 || subject == 4 ? "科目四" : subject == 5 ? "满分学习" : subject == 6 ? "注销恢复" : "";
        return name + (type == 2 ? " 全真模拟" : " 模拟练习");
    }

    /** Type 1 (practice) and 2 (real) get the subject's questions, as many as a 100-point paper holds. */
    private JsonArray questions(int subject) {
        JsonArray lists = new JsonArray();
        for (JsonElement q : s.seed.getAsJsonArray("questions"))
            if (q.getAsJsonObject().get("subject_type").getAsInt() == subject && lists.size() < 100 / rate(subject)) lists.add(q);
        return lists;
    }

    private StubServer.Reply paper(StubServer.Call c) {
        JsonObject d = new JsonObject();
        d.add("lists", questions(Integer.parseInt(c.get("subject_type"))));
        return StubServer.ok(d);
    }

    private StubServer.Reply submit(StubServer.Call c, JsonObject u) {
        int subject = Integer.parseInt(c.get("subject_type")), type = Integer.parseInt(c.get("type"));
        int score = Integer.parseInt(c.get("correct_percent"));
        JsonObject e = new JsonObject();
        e.addProperty("id", nextId.getAndIncrement());
        e.addProperty("user_id", u.get("id").getAsInt());
        e.addProperty("subject_type", subject);
        e.addProperty("type", type);
        e.addProperty("type_name", typeName(subject, type));
        e.addProperty("score", score);
        e.addProperty("time", Long.parseLong(c.get("time")));
        e.addProperty("error_count", String.valueOf(Math.max(0, questions(subject).size() - score / rate(subject))));
        e.addProperty("surplus_count", 0);
        e.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonObject level = level(score);
        e.addProperty("name", level.get("name").getAsString());
        e.addProperty("intro", level.get("intro").getAsString());
        s.exams.add(e);
        StubServer.log("exam result " + e);
        return StubServer.ok(e);
    }

    private JsonObject level(int score) {
        JsonArray levels = s.seed.getAsJsonArray("exam_levels");
        for (JsonElement l : levels) if (score >= l.getAsJsonObject().get("min").getAsInt()) return l.getAsJsonObject();
        return levels.get(levels.size() - 1).getAsJsonObject();
    }

    /** The user's results of one subject, newest first, PAGE_SIZE a page. */
    private StubServer.Reply results(StubServer.Call c, JsonObject u) {
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonObject e : s.exams)
            if (e.get("user_id").getAsString().equals(u.get("id").getAsString()) && e.get("subject_type").getAsString().equals(c.get("subject_type"))) mine.add(e);
        mine.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        int page = c.get("page").isEmpty() ? 1 : Integer.parseInt(c.get("page"));
        JsonArray lists = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(mine.size(), page * PAGE_SIZE); i++) lists.add(mine.get(i));
        JsonObject d = new JsonObject();
        d.add("lists", lists);
        return StubServer.ok(d);
    }

    private StubServer.Reply detail(StubServer.Call c, JsonObject u) {
        for (JsonObject e : s.exams)
            if (e.get("id").getAsString().equals(c.get("simulation_id")) && e.get("user_id").getAsString().equals(u.get("id").getAsString()))
                return StubServer.ok(e);
        return StubServer.fail("成绩不存在");
    }

    private StubServer.Reply setErrorConfig(StubServer.Call c, JsonObject u) {
        u.addProperty("error_question_type", Integer.parseInt(c.get("error_question_type")));
        return StubServer.ok(u);
    }
}
