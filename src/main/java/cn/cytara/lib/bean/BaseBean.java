/*
 * Holds the app's fixed settings, read by Gson from res/raw/base at start and served through
 * Contact to every screen.
 */
package cn.cytara.lib.bean;

/** The app's base settings, shipped as res/raw/base.json. */
public class BaseBean extends CommonBean {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private String appKey;
        /**
         * This is the prefix BaseActivity joins with a Qiniu key to form an image URL.
         */
        private String baseImagesUrl;
        private String middleImgSuffix;

        public String getAppKey() { return appKey; }

        public String getBaseImagesUrl() { return baseImagesUrl; }

        public String getMiddleImgSuffix() { return middleImgSuffix; }
    }
}
