/*
 * Public fields read by ShareDialog, where url, title and SUMMARY form the WeChat web-page
 * message.
 */
package cn.cytara.lib.bean;

public class ShareBean {
    public String title;
    public String SUMMARY;
    public String IMAGE_URL;
    public String url;
}
