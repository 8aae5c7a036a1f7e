package app.feature.login.request;

/**
 * What AdReportUtils.processResponse makes of a login answer: its error code and message.
 */
public class LoginResponse {

    public RequestListener.ErrorResult error;
}
