/*
 * Base of the shop replies that Gson fills; when a key is missing, code stays 0 and msg stays
 * null.
 */
package cn.cytara.lib.bean;

/** The frame of every shop reply: {code, msg, data}; code 1 is success. */
public class CommonBean {
    private int code;
    private String msg;

    public int getCode() { return code; }

    public String getMsg() { return msg; }
}
