/*
 * Holds one order's details as plain strings filled through setters. Only order id, pay way,
 * money, product name and product number can be read back through getters; currency, game coin,
 * login account, game name, game id and pay time have setters only.
 */
package rendavik.cs.com.rendavik.beans;

public class ReportOrder {

    /**
     * Every value, including money, time and counts, is a string, so nothing here parses, checks
     * or formats it.
     */
    private String currency;
    private String game_coin;
    private String login_account;
    private String order_id;
    private String pay_game_name;
    private String pay_game_id;
    private String pay_time;
    private String pay_way;
    /**
     * Stored exactly as given; no unit or format is enforced.
     */
    private String pay_money;
    private String product_name;
    private String product_number;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGame_coin(String game_coin) {
        this.game_coin = game_coin;
    }

    public void setLogin_account(String login_account) {
        this.login_account = login_account;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPay_game_name(String pay_game_name) {
        this.pay_game_name = pay_game_name;
    }

    public void setPay_game_id(String pay_game_id) {
        this.pay_game_id = pay_game_id;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
    }
}
