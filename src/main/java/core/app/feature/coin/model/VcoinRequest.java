package core.app.feature.coin.model;

/**
 * The parameters of a coin task request (RaldadorManager's requester): the push whose gift is
 * claimed (task "38"), empty for the tasks that need none (shares "29", "37").
 */
public class VcoinRequest {
    public String pushId;
}
