package common.app.core.request;

/**
 * Tags a request so that its caller can tell it apart.
 */
public class RequestTag {
}
