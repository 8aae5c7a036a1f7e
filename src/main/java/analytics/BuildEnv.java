package analytics;

/**
 * The environment this build reports from: "release" for the store build, "alpha" for test
 * builds (ReportUtils.getDeviceId checks it). Set with the system property app.build.env.
 */
public final class BuildEnv {

    public static String env = System.getProperty("app.build.env", "release");

    private BuildEnv() {
    }
}
