/*
 * Unlike the shop replies it has no code or msg, only the upload token.
 */
package cn.cytara.lib.bean;

/** Qiniu's token reply: {uptoken}. */
public class QiniuUserTokenBean {
    private String uptoken;

    public String getUptoken() { return uptoken; }
}
