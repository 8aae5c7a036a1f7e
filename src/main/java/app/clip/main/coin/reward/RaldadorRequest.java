package app.clip.main.coin.reward;

/**
 * The parameters of the publish coin task ("1"): the post just published, paid once.
 */
public class RaldadorRequest {
    public String publishId;
}
