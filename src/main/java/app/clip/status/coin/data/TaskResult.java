package app.clip.status.coin.data;

import org.json.JSONObject;

/**
 * The answer to a coin task's "do" (/coin_task/v1/app/45/type/{type}/do): whether it paid
 * (success), the coins it paid (read as coins, amount or points), how often the task was done
 * today, whether today's quota is used up (completed) or the task can still pay (active), and the
 * server's day number (zero). A refused request (quota reached 4101, no such task 4104, ...) keeps
 * the server's code and message.
 */
public class TaskResult {
    public boolean success;
    public int code = -1;
    public String message;
    public int coins;
    public int amount;
    public long points;
    public int count;
    public int quota;
    public boolean completed;
    public boolean active;
    public int zero = -1;
    public boolean isSuccess;
    public int coinCount;
    public int raldaDorCount;
    public boolean isFinished;
    public boolean showError = true;

    /** A failed request that never got an answer. */
    public static TaskResult failure(String message) {
        TaskResult result = new TaskResult();
        result.message = message;
        return result;
    }

    public static TaskResult parse(JSONObject response) {
        TaskResult result = new TaskResult();
        result.code = response.optInt("ret", response.optInt("code", -1));
        result.message = response.optString("msg");
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            result.coins = data.optInt("coin");
            result.count = data.optInt("count");
            result.quota = data.optInt("count_quota");
            result.completed = data.optBoolean("is_finish");
            result.zero = data.optInt("zero", -1);
        }
        result.success = result.code == 0;
        if (!result.success) {
            result.coins = 0;
        }
        result.amount = result.coins;
        result.points = result.coins;
        result.active = result.success && !result.completed;
        result.isSuccess = result.success;
        result.coinCount = result.coins;
        result.raldaDorCount = result.coins;
        result.isFinished = result.completed;
        result.showError = !result.success;
        return result;
    }
}
