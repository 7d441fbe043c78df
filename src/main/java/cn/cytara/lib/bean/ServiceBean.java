/*
 * Gson reply of service; content is notice text of the kind ServiceDialog shows, and upgrading
 * stays false when its key is missing.
 */
package cn.cytara.lib.bean;

public class ServiceBean extends CommonBean {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private boolean upgrading;
        private String content;

        public boolean isUpgrading() { return upgrading; }

        public String getContent() { return content; }
    }
}
