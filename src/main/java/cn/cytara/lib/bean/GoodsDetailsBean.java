/*
 * Gson reply of goods/details, mapped by field name, so field names must match the JSON keys. data
 * is the goods with its nested GoodsInfo, User, Category and images. recommends reuses the same
 * Data shape, which is what GoodsRecommendAdapter takes, and goodsImages is what
 * GoodsDetailsAdapter takes.
 */
package cn.cytara.lib.bean;

import java.util.List;

/** A goods with its seller and category, and the recommended goods of its category. */
public class GoodsDetailsBean extends CommonBean {
    private Data data;
    private List<Data> recommends;

    public Data getData() { return data; }

    public List<Data> getRecommends() { return recommends; }

    /**
     * The same shape serves the main goods and each entry of recommends; the adapters read only
     * cover, title and goodsImages.
     */
    public static class Data {
        private int id;
        private int userId;
        private String title;
        private String cover;
        private String createTime;
        /**
         * Missing numeric keys stay 0 and missing strings stay null, since Gson leaves Java
         * defaults.
         */
        private int vip;
        private int gold;
        /**
         * This is the only field with a setter, so a screen can flip it locally, for example after
         * a goods/collect reply, without loading the details again.
         */
        private boolean collect;
        private int browseNum;
        private int collectNum;
        private int downNum;
        private GoodsInfo goodsInfo;
        private User user;
        /**
         * It is the same Category type as the category lists, so getParent_id works here too.
         */
        private CategoryChildListsBean.Category category;
        private List<GoodsImagesBean> goodsImages;

        public int getId() { return id; }

        public int getUserId() { return userId; }

        public String getTitle() { return title; }

        public String getCover() { return cover; }

        public String getCreateTime() { return createTime; }

        public int getVip() { return vip; }

        public int getGold() { return gold; }

        public boolean isCollect() { return collect; }

        public void setCollect(boolean collect) { this.collect = collect; }

        public int getBrowseNum() { return browseNum; }

        public int getCollectNum() { return collectNum; }

        public int getDownNum() { return downNum; }

        public GoodsInfo getGoodsInfo() { return goodsInfo; }

        public User getUser() { return user; }

        public CategoryChildListsBean.Category getCategory() { return category; }

        public List<GoodsImagesBean> getGoodsImages() { return goodsImages; }
    }

    /**
     * Extra details of the goods, read as the server sends them; size and scale stay text, and
     * only pageNum is numeric.
     */
    public static class GoodsInfo {
        private String videoAddress;
        private String goodsMold;
        private String goodsFormat;
        private String goodsSize;
        private String goodsScale;
        private int pageNum;
        private String describe;

        public String getVideoAddress() { return videoAddress; }

        public String getGoodsMold() { return goodsMold; }

        public String getGoodsFormat() { return goodsFormat; }

        public String getGoodsSize() { return goodsSize; }

        public String getGoodsScale() { return goodsScale; }

        public int getPageNum() { return pageNum; }

        public String getDescribe() { return describe; }
    }

    /**
     * The goods' seller, with every field a plain string read unparsed.
     */
    public static class User {
        private String avatar;
        private String name;
        private String address;
        private String userType;
        private String onlineQQ;

        public String getAvatar() { return avatar; }

        public String getName() { return name; }

        public String getAddress() { return address; }

        public String getUserType() { return userType; }

        public String getOnlineQQ() { return onlineQQ; }
    }
}
