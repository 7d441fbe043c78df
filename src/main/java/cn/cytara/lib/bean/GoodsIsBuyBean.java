/*
 * Gson reply of goods/isBuy; data is typed as a string even when it holds a number.
 */
package cn.cytara.lib.bean;

/** data holds the days left for code 10018. */
public class GoodsIsBuyBean extends CommonBean {
    private String data;

    public String getData() { return data; }
}
