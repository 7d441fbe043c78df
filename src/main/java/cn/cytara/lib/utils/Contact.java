/*
 * Holds process-wide static state shared across screens: the push client id, category lists, the
 * base settings that CytaraApplication sets, and the logged-in user, which is loaded lazily from
 * SharedUtils. It adds small helpers for phone numbers, image file names and app checks. The state
 * lives only as long as the process, except the login, which is restored from storage.
 */
package cn.cytara.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.cytara.lib.bean.BaseBean;
import cn.cytara.lib.bean.CategoryChildListsBean;
import cn.cytara.lib.bean.CategoryHotsBean;
import cn.cytara.lib.bean.UserLoginBean;

import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** The app's shared state and small helpers. */
public class Contact {
    /** The push client id, set when the push service hands it over; login sends it. */
    public static String clientId;
    /**
     * Shared and mutable; any screen that fills it changes it for all the others.
     */
    public static List<CategoryChildListsBean.Category> listpptcategorys = new ArrayList<>();
    public static CategoryHotsBean categoryHotsBean;
    private static BaseBean baseBean;
    private static UserLoginBean userLoginBean;

    /**
     * matches needs the whole string: 11 digits, 1 then 3-9 then nine more, so 13800000000 passes
     * and 12800000000 fails; mobiles must not be null.
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles.matches("1[3-9]\\d{9}");
    }

    public static BaseBean getBaseBean() {
        return baseBean;
    }

    public static void setBaseBean(BaseBean bean) {
        baseBean = bean;
    }

    /** The logged-in user, read back from the stored login JSON after a restart; null if none. */
    public static UserLoginBean getUserLoginBean(Context context) {
        // The stored JSON is parsed only while nothing is cached, so later stored changes show
        // only after setUserLoginBean.
        if (userLoginBean == null) {
            String json = SharedUtils.getUserLogin(context);
            if (!StringUtils.isEmpty(json)) {
                userLoginBean = new Gson().fromJson(json, UserLoginBean.class);
            }
        }
        return userLoginBean;
    }

    public static void setUserLoginBean(UserLoginBean bean) {
        userLoginBean = bean;
    }

    /** The file name at the end of an image URL, e.g. "a/b/c.jpg" gives "c.jpg". */
    public static String getImgUrlName(String url) {
        // With no slash, lastIndexOf gives -1, so the whole string comes back.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Reports whether the package named in the call is installed; getPackageInfo throws
     * NameNotFoundException when it is not.
     */
    public static boolean isQQClientAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
