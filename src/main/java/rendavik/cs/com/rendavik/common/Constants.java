package rendavik.cs.com.rendavik.common;

/**
 * Build switches, pay ids and the platform's addresses. Not final where a test or the start sets them.
 */
public class Constants {
    /** true: the H5-page build; false: the game-page build. */
    public static boolean ISH5PAGESDK = true;
    /** 1: signed in with QQ. */
    public static int LOGIN_TYPE = 0;
    /** The channel id, set by the start. */
    public static String CHANNID = "";

    /**
     * Pay ids come in pairs. H5PAGE_ ids belong to the H5-page build and GAMEPAGE_ ids to the
     * game-page build.
     */
    public static String H5PAGE_ALIPAYID = "126";
    public static String GAMEPAGE_ALIPAYID = "283";
    public static String H5PAGE_WXID = "125";
    public static String GAMEPAGE_WXID = "282";

    public static String SERVICE_URL = "http://wvw.portal-one.example/api/service.php";
    public static String ALIPAYURL = "http://wvw.portal-one.example/api/pay.php";
    public static String URL_GET_GAMEURL = "http://wvw.portal-one.example/api/filter_data.php";
    public static String URL_COMMIT_LOG = "http://wvw.portal-one.example/api/log.php";
    public static String SDK_ORDER_REPORT = "http://wvw.portal-two.example/api/sdk_order.php";
    public static String URL_QQ_GROUP = "https://wvw.portal-two.example/api/qq_group.php?game=";
    public static String URL_PAY_GATEWAY = "https://paya.swiftpass.cn/pay/gateway";

    /**
     * 60 * 1000 = 60000 ms, one minute.
     */
    public static long INTERVAL_MILLIS_CHECK_ORDER = 60 * 1000;
}
