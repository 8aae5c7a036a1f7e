/*
 * Plain holder of five public strings for display text and links, with no logic of its own.
 */
package app.config;

public class AppConfig {
    public String title;
    public String packageName;
    public String iconUrl;
    public String targetUrl;
    public String buttonText;
}
