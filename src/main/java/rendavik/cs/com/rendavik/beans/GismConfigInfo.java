/*
 * Holds Gism settings as strings: app id, app name and is_switch.
 */
package rendavik.cs.com.rendavik.beans;

public class GismConfigInfo {

    private String appId;
    private String appName;
    /**
     * Kept as a string rather than a boolean; this class does not interpret it.
     */
    private String is_switch;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIs_switch() {
        return is_switch;
    }

    public void setIs_switch(String is_switch) {
        this.is_switch = is_switch;
    }
}
