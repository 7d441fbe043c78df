/*
 * One image address of a goods, which GoodsDetailsAdapter loads through Fresco.
 */
package cn.cytara.lib.bean;

public class GoodsImagesBean {
    private String imageAddress;

    public String getImageAddress() { return imageAddress; }

    public void setImageAddress(String imageAddress) { this.imageAddress = imageAddress; }
}
