package cn.cytara.lib.bean;

/**
 * Gson reply of user/login, also stored as JSON and parsed again by Contact; token is what
 * BaseActivity sends once it is saved through SharedUtils.
 */
public class UserLoginBean extends CommonBean {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private int id;
        private String token;
        private int vipType;

        public int getId() { return id; }

        public String getToken() { return token; }

        public int getVipType() { return vipType; }
    }
}
