/*
 * Stand-in for the platform's QQ / WeChat login SDK (a sign-in service, not to be had here): a QQ user.
 */
package cs.wexin.sdk;

public class QQInfo {
    private final String access_token;

    public QQInfo(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }
}
