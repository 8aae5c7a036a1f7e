/*
 * Part of the stand-in backend (see StubServer): coin tasks (daily quota, coins paid into the
 * caller's balance, once per post/push/publish), the caller's coin config and the scratch-card
 * round (list, scratch, unlock, exchange, balance).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;

import stubserver.StubServer.ApiError;

final class CoinApi {
    static final String TASK_PREFIX = "/coin_task/v1/app/45/type/";
    private static final String CARD = "/coin_task/v1/app/45/card/";
    static final int QUOTA_REACHED = 4101;
    static final int NO_SUCH_TASK = 4104;
    static final int NOT_ENOUGH = 4001;
    static final int ALREADY_PAID = 4102;
    /** The parameters naming what a task pays for; each thing pays once per user and task. */
    private static final String[] RESOURCE_PARAMS = {"resource_id", "publish_id", "push_id"};

    private CoinApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route(CARD + "list", r -> cardList(st, r));
        s.route(CARD + "scratch", r -> scratch(st, r));
        s.route(CARD + "unlock", r -> unlock(st, r));
        s.route(CARD + "exchange", r -> exchange(st, r));
        s.route(CARD + "balance", r -> StubServer.ok(balance(st, st.user(r))));
        s.route("/coin_task/v1/app/45/config", r -> config(st, r));
    }

    /**
     * Every task's settings (value: on, version, limit, coin, times, minutes, count,
     * highlight_index) with the caller's state today (done, finished), and the caller's phone.
     */
    private static JsonObject config(Store st, Req r) throws ApiError {
        JsonObject u = st.user(r);
        long day = LocalDate.now(ZoneOffset.UTC).toEpochDay();
        JsonObject tasks = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : st.seed.getAsJsonObject("coin_tasks").entrySet()) {
            JsonObject cfg = e.getValue().getAsJsonObject();
            int quota = cfg.get("count_quota").getAsInt();
            int done = st.taskCounts.getOrDefault(Store.uid(u) + ":" + e.getKey() + ":" + day, 0);
            JsonObject t = new JsonObject();
            t.addProperty("value", !cfg.has("on") || cfg.get("on").getAsBoolean());
            t.addProperty("coin", cfg.get("coin").getAsLong());
            for (String name : new String[] {"version", "limit", "times", "minutes", "count", "highlight_index"}) {
                t.addProperty(name, cfg.has(name) ? cfg.get(name).getAsLong() : 0L);
            }
            t.addProperty("done", done);
            t.addProperty("finished", quota > 0 && done >= quota);
            tasks.add(e.getKey(), t);
        }
        JsonObject d = new JsonObject();
        d.add("tasks", tasks);
        d.addProperty("phone_bound", u.has("phone"));
        d.addProperty("country_code", u.has("country_code") ? u.get("country_code").getAsString() : "");
        return StubServer.ok(d);
    }

    /** /coin_task/v1/app/45/type/{type}/info and /do; steps reset every day (UTC). */
    static JsonObject task(Store st, Req r) throws ApiError {
        String[] parts = r.path.substring(TASK_PREFIX.length()).split("/");
        if (parts.length != 2 || !(parts[1].equals("info") || parts[1].equals("do"))) {
            throw new ApiError(404, "no such path: " + r.path);
        }
        JsonObject tasks = st.seed.getAsJsonObject("coin_tasks");
        if (!tasks.has(parts[0])) {
            throw new ApiError(NO_SUCH_TASK, "no such task: " + parts[0]);
        }
        JsonObject cfg = tasks.getAsJsonObject(parts[0]);
        JsonObject u = st.user(r);
        long day = LocalDate.now(ZoneOffset.UTC).toEpochDay();
        String key = Store.uid(u) + ":" + parts[0] + ":" + day;
        int quota = cfg.get("count_quota").getAsInt();
        int count = st.taskCounts.getOrDefault(key, 0);
        int reward = 0;
        if (parts[1].equals("do")) {
            if (count >= quota) {
                throw new ApiError(QUOTA_REACHED, "today's quota is used up", taskData(cfg, quota, count, day, 0, u));
            }
            for (String name : RESOURCE_PARAMS) {
                String id = r.param(name, "");
                if (!id.isEmpty() && !st.paidResources.add(Store.uid(u) + ":" + parts[0] + ":" + id)) {
                    throw new ApiError(ALREADY_PAID, "already paid for " + id, taskData(cfg, quota, count, day, 0, u));
                }
            }
            count++;
            st.taskCounts.put(key, count);
            reward = cfg.get("coin").getAsInt();
            u.addProperty("coin", coins(u) + reward);
        }
        return StubServer.ok(taskData(cfg, quota, count, day, reward, u));
    }

    private static JsonObject taskData(JsonObject cfg, int quota, int count, long day, int reward, JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("count_quota", quota);
        d.addProperty("count", count);
        d.addProperty("is_finish", count >= quota);
        d.addProperty("zero", day);
        d.addProperty("duration", cfg.has("duration") ? cfg.get("duration").getAsInt() : 0);
        d.addProperty("coin", reward);
        d.addProperty("balance", coins(u));
        return d;
    }

    private static long coins(JsonObject u) {
        return u.has("coin") ? u.get("coin").getAsLong() : 0L;
    }

    private static double num(JsonObject u, String name) {
        return u.has(name) ? u.get(name).getAsDouble() : 0;
    }

    /** The caller's round; a new one (next round number, fresh cards) once the last expired. */
    private static JsonObject round(Store st, JsonObject u) {
        JsonObject seed = st.seed.getAsJsonObject("cards");
        long now = System.currentTimeMillis() / 1000L;
        JsonObject round = st.cardRounds.get(Store.uid(u));
        if (round == null || round.get("expire_at").getAsLong() <= now) {
            int number = round == null ? seed.get("round").getAsInt() : round.get("round").getAsInt() + 1;
            round = new JsonObject();
            round.addProperty("round", number);
            round.addProperty("expire_at", now + seed.get("expire_after").getAsLong());
            JsonArray cards = seed.getAsJsonArray("cards").deepCopy();
            for (JsonElement e : cards) {
                JsonObject detail = e.getAsJsonObject().getAsJsonObject("detail");
                detail.addProperty("round", number);
                // A lotto card goes silent (no entry) silence_after s into the round and is
                // announced announce_after s into it; the list gives both as times too.
                for (String name : new String[] {"announce", "silence"}) {
                    if (detail.has(name + "_after")) {
                        detail.addProperty(name + "_at", now + detail.get(name + "_after").getAsLong());
                    }
                }
            }
            round.add("cards", cards);
            round.addProperty("issued", cards.size());
            st.cardRounds.put(Store.uid(u), round);
        }
        return round;
    }

    private static JsonObject cardList(Store st, Req r) throws ApiError {
        JsonObject u = st.user(r);
        JsonObject round = round(st, u);
        JsonObject seed = st.seed.getAsJsonObject("cards");
        JsonObject d = balance(st, u);
        d.addProperty("round", round.get("round").getAsInt());
        d.addProperty("cash_round", seed.get("cash_round").getAsInt());
        d.addProperty("expire_after", Math.max(0, round.get("expire_at").getAsLong() - System.currentTimeMillis() / 1000L));
        d.add("exchange_rate_map", seed.getAsJsonObject("exchange_rate_map"));
        d.addProperty("scratch_card_total", round.get("issued").getAsInt());
        JsonArray cards = new JsonArray();
        for (JsonElement e : round.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("prize");
            cards.add(c);
        }
        d.add("cards", cards);
        return StubServer.ok(d);
    }

    private static JsonObject card(JsonObject round, Req r, String name) throws ApiError {
        int id = r.intParam(name, r.intParam("id", -1));
        for (JsonElement e : round.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(4202, "no such card in this round: " + id);
    }

    /** Reveals a card's prize, pays it (type 1 coins, 2 rupees, 3 game coins) and removes it. */
    private static JsonObject scratch(Store st, Req r) throws ApiError {
        JsonObject u = st.user(r);
        JsonObject round = round(st, u);
        JsonObject c = card(round, r, "card_id");
        if (c.get("is_locked").getAsBoolean()) {
            throw new ApiError(4201, "card is locked");
        }
        JsonObject prize = c.getAsJsonObject("prize");
        double amount = prize.get("amount").getAsDouble();
        switch (prize.get("type").getAsInt()) {
            case 1:
                u.addProperty("coin", coins(u) + (long) amount);
                break;
            case 2:
                u.addProperty("rupee_total", num(u, "rupee_total") + amount);
                break;
            default:
                u.addProperty("diamond_total", (long) num(u, "diamond_total") + (long) amount);
                break;
        }
        round.getAsJsonArray("cards").remove(c);
        JsonObject d = balance(st, u);
        d.addProperty("card_id", c.get("id").getAsInt());
        d.add("prize", prize);
        return StubServer.ok(d);
    }

    /** card, type, num: type 1 pays num coins to unlock; any other type (a watched ad) is free. */
    private static JsonObject unlock(Store st, Req r) throws ApiError {
        JsonObject u = st.user(r);
        JsonObject c = card(round(st, u), r, "card");
        if (!c.get("is_locked").getAsBoolean()) {
            throw new ApiError(4203, "card is not locked");
        }
        if (r.intParam("type", 0) == 1) {
            long price = r.longParam("num", 0);
            if (price < 0 || price > coins(u)) {
                throw new ApiError(NOT_ENOUGH, "not enough coins");
            }
            u.addProperty("coin", coins(u) - price);
        }
        c.addProperty("is_locked", false);
        JsonObject d = balance(st, u);
        d.addProperty("card_id", c.get("id").getAsInt());
        d.addProperty("is_locked", false);
        return StubServer.ok(d);
    }

    /** amount of rupees (type 2) or game coins (type 3) into coins at the rate n/d of that type. */
    private static JsonObject exchange(Store st, Req r) throws ApiError {
        JsonObject u = st.user(r);
        int type = r.intParam("type", -1);
        long amount = r.longParam("amount", 0);
        JsonObject rates = st.seed.getAsJsonObject("cards").getAsJsonObject("exchange_rate_map");
        if (!rates.has(String.valueOf(type))) {
            throw new ApiError(400, "type must be 2 (rupee) or 3 (game coin)");
        }
        String field = type == 2 ? "rupee_total" : "diamond_total";
        if (amount <= 0 || amount > num(u, field)) {
            throw new ApiError(NOT_ENOUGH, "not enough to exchange");
        }
        JsonObject rate = rates.getAsJsonObject(String.valueOf(type));
        long gained = amount * rate.get("n").getAsLong() / rate.get("d").getAsLong();
        u.addProperty(field, type == 2 ? num(u, field) - amount : (long) num(u, field) - amount);
        u.addProperty("coin", coins(u) + gained);
        JsonObject d = balance(st, u);
        d.addProperty("type", type);
        d.addProperty("amount", amount);
        d.addProperty("coin", gained);
        d.addProperty("rupee", (int) num(u, "rupee_total"));
        return StubServer.ok(d);
    }

    /** coin_total (task coins), rupee_total, diamond_total (game coins), unscratched cards. */
    private static JsonObject balance(Store st, JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("coin_total", coins(u));
        d.addProperty("rupee_total", num(u, "rupee_total"));
        d.addProperty("diamond_total", (long) num(u, "diamond_total"));
        d.addProperty("unscratched", round(st, u).getAsJsonArray("cards").size());
        return d;
    }
}
