package shared.basic.core.web.bridge;

/**
 * What a page's JavaScript talks to through a JsBridgeInterface: the native side of one web
 * view's bridge. JsBridgeImpl is the implementation.
 */
public interface JsBridge {
}
