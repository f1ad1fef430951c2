/*
 * Holds three string settings (a secret key, an app id and a switch value) behind plain getters
 * and setters.
 */
package rendavik.cs.com.rendavik.beans;

public class BaiduConfigInfo {

    private String secret_key;
    private String appId;
    private String is_switch;

    public String getSecret_key() {
        return secret_key;
    }

    public void setSecret_key(String secret_key) {
        this.secret_key = secret_key;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIs_switch() {
        return is_switch;
    }

    public void setIs_switch(String is_switch) {
        this.is_switch = is_switch;
    }

    @Override
    public String toString() {
        // Example: is_switch "1", appId "a", secret_key "k" gives "1==a==k"; null fields print as
        // "null".
        return is_switch+"=="+appId+"=="+secret_key;
    }
}
