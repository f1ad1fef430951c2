/*
 * One-method callback handed an OAID string. MainActivity only logs it.
 */
package rendavik.cs.com.rendavik.util;

public interface CSOAIDCallBack {
    void getOAIDSuccess(String oaid);
}
