package base.clip.status.main;

/** Whether the main screen has finished (set on finish, cleared when it is created again). */
public class MainState {

    public static class Holder {
        public static final MainState INSTANCE = new MainState();
    }

    public volatile boolean finished;
}
