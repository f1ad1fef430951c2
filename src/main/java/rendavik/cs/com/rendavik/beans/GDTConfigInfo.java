/*
 * Holds GDT settings as strings: app id, app key and is_switch.
 */
package rendavik.cs.com.rendavik.beans;

public class GDTConfigInfo {

    private String appId;
    private String appkey;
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

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getIs_switch() {
        return is_switch;
    }

    public void setIs_switch(String is_switch) {
        this.is_switch = is_switch;
    }
}
