/*
 * Declares no members; UrlRouter is the shown class that implements it.
 */
package app.dorveria;

public interface LinkHandler {
}
