/*
 * Carries one goods as a Serializable Intent extra from the screen that fills it to OrderActivity
 * and WebH5PayActivity; the fields are set one by one through setters.
 */
package cn.cytara.lib.bean;

import java.io.Serializable;

/** The goods an order or a download is for; it travels in an Intent. */
public class GoodsOrderBean implements Serializable {
    private int sellerId;
    private int type;
    private int goodsId;
    private String title;
    private String cover;
    /**
     * OrderActivity shows it as a whole number after ¥, so 30 shows as ¥30.
     */
    private int price;

    public int getGoodsId() { return goodsId; }

    public String getTitle() { return title; }

    public int getPrice() { return price; }

    public void setSellerId(int sellerId) { this.sellerId = sellerId; }

    public void setType(int type) { this.type = type; }

    public void setGoodsId(int goodsId) { this.goodsId = goodsId; }

    public void setTitle(String title) { this.title = title; }

    public void setCover(String cover) { this.cover = cover; }

    public void setPrice(int price) { this.price = price; }
}
