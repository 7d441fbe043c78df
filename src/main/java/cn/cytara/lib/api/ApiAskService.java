/*
 * Declares the shop's HTTP calls for Retrofit. BaseActivity builds the implementation against
 * api_url, each returned Call is queued through sendParams, and Gson maps the reply body into the
 * named bean.
 */
package cn.cytara.lib.api;

import cn.cytara.lib.bean.CategoryChildListsBean;
import cn.cytara.lib.bean.CategoryHotsBean;
import cn.cytara.lib.bean.CollectBean;
import cn.cytara.lib.bean.CommonBean;
import cn.cytara.lib.bean.GoodsDetailsBean;
import cn.cytara.lib.bean.GoodsIsBuyBean;
import cn.cytara.lib.bean.QiniuUserTokenBean;
import cn.cytara.lib.bean.ServiceBean;
import cn.cytara.lib.bean.UserLoginBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The shop's API. Paths are relative, so the same interface serves the service-notice host. */
public interface ApiAskService {
    /**
     * This is a form-encoded POST: appKey and every entry of params become fields, so an appKey
     * entry in params would go out as a second field.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<UserLoginBean> userLogin(@Field("appKey") String appKey, @FieldMap Map<String, String> params);

    /**
     * appKey and parentId go in the query string, and the reply holds that parent's child
     * categories.
     */
    @GET("category/childLists")
    Call<CategoryChildListsBean> categoryChildLists(@Query("appKey") String appKey, @Query("parentId") int parentId);

    @GET("qiniu/applogToken")
    Call<QiniuUserTokenBean> qiniuApplogToken(@Query("appKey") String appKey);

    @GET("category/hots")
    Call<CategoryHotsBean> categoryHots(@Query("appKey") String appKey);

    /**
     * This is the only call without appKey.
     */
    @GET("service")
    Call<ServiceBean> service();

    @FormUrlEncoded
    @POST("log/submit")
    Call<CommonBean> logSubmit(@Field("appKey") String appKey, @FieldMap Map<String, String> params);

    /**
     * source is passed through as given, both here and in goodsCollect.
     */
    @GET("goods/details")
    Call<GoodsDetailsBean> goodsDetails(@Query("appKey") String appKey, @Query("goodsId") int goodsId, @Query("source") String source);

    /**
     * This is a form-encoded POST whose three values go as fields, and the reply carries only code
     * and msg.
     */
    @FormUrlEncoded
    @POST("goods/collect")
    Call<CollectBean> goodsCollect(@Field("appKey") String appKey, @Field("goodsId") int goodsId, @Field("source") String source);

    @GET("goods/isBuy")
    Call<GoodsIsBuyBean> goodsIsBuy(@Query("appKey") String appKey);
}
