/*
 * Shows one item's detail page. On start it requests the item named by the "goodsId" intent extra.
 * Each network response reaches onSuccess, is tagged by body type into a Message, and is handled
 * on the main thread by the handler, which fills the page (setGoods), marks the item collected
 * (setCollect) or picks the purchase path (setVipDialog). The page is a ListView: its header holds
 * the cover, seller and price, its rows are the item images, and its footer holds the description
 * and a recommendation grid. Buying goes from the buy button to an eligibility request, then
 * either straight to the download page or to the VIP dialog, whose callbacks goBuy and goVip act
 * on the label the dialog was given. An optional video plays in an embedded player that switches
 * between portrait and full-screen landscape, and a static counter ties the DLNA service's
 * lifetime to the number of open instances.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.adapter.GoodsDetailsAdapter;
import cn.cytara.adapter.GoodsRecommendAdapter;
import cn.cytara.lib.R;
import cn.cytara.lib.base.activity.BaseActivity;
import cn.cytara.lib.bean.CollectBean;
import cn.cytara.lib.bean.CommonBean;
import cn.cytara.lib.bean.GoodsDetailsBean;
import cn.cytara.lib.bean.GoodsImagesBean;
import cn.cytara.lib.bean.GoodsIsBuyBean;
import cn.cytara.lib.bean.GoodsOrderBean;
import cn.cytara.lib.bean.ShareBean;
import cn.cytara.lib.dialog.ShareDialog;
import cn.cytara.lib.dialog.VipDialog;
import cn.cytara.lib.listener.ShareListener;
import cn.cytara.lib.utils.Contact;

import com.android.tedcoder.wkvideoplayer.dlna.engine.DLNAContainer;
import com.android.tedcoder.wkvideoplayer.dlna.service.DLNAService;
import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.longtu.base.view.ScrollGridView;
import com.word.ppt.activity.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements VipDialog.VipListener so that the dialog's buy and recharge buttons call goBuy and
 * goVip, and ShareListener, registered with the share dialog and with WXEntryActivity in setDatas.
 */
public class GoodsDetailsActivity extends BaseActivity implements VipDialog.VipListener, ShareListener {
    private ListView lvDetails;
    private View headerView;
    private SimpleDraweeView ivCover, ivAvatar;
    private TextView tvBrowse, tvDown, tvCollect, tvUserName, tvType, tvAddress, tvGoodsTitle, tvGold, tvVip, tvReleaseTime, tvContent, tvPromotContent, tvDescribe, tvGoCollect, tvBuy;
    private View footerView;
    private ScrollGridView svGoods;
    private RelativeLayout rlCustom, rlCollect, rlPromat;
    /**
     * Item id from the launching intent, or 0 when the extra is absent. It is reused in every
     * request, order bean and share link.
     */
    private int goodsId;
    private GoodsDetailsBean goodsDetailsBean;
    private CollectBean collectBean;
    private CommonBean commonBean;
    private GoodsIsBuyBean goodsIsBuyBean;
    private VipDialog vipDialog;
    private GoodsDetailsAdapter goodsDetailsAdapter;
    private GoodsRecommendAdapter goodsRecommendAdapter;
    private Drawable ico_collect;
    private GoodsImagesBean goodsImagesBean;
    private List<GoodsImagesBean> listImages;
    private GoodsOrderBean goodsOrderBean;
    private ImageView ivPlay, ivShare;
    private ShareBean shareBean;
    /**
     * A fresh Message is created for each response and stored here, so a message still waiting in
     * the queue is never overwritten by a later response.
     */
    private Message msg;
    private ShareDialog shareDialog;
    private SuperVideoPlayer videoPlayer;
    private ArrayList<Video> videoArrayList;
    private FrameLayout flVideo;
    private RelativeLayout rlTop;
    private LinearLayout llBottom;

    /**
     * Created on the main thread, so view updates from network responses run here. The what values
     * 1, 2 and 3 are assigned by onSuccess according to body type; any other value, including 0
     * for an unrecognised body, falls through every case and is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goodsDetailsBean = (GoodsDetailsBean) msg.obj;
                    // Code 1 marks a successful details response; any other code leaves the page
                    // unfilled.
                    if (goodsDetailsBean != null && goodsDetailsBean.getCode() == 1) {
                        setGoods();
                    }
                    break;
                case 2:
                    collectBean = (CollectBean) msg.obj;
                    // The server message is toasted for every code, but the collected state is
                    // applied only on code 1.
                    if (collectBean != null) {
                        ToastUtils.show(GoodsDetailsActivity.this, collectBean.getMsg());
                        if (collectBean.getCode() == 1) {
                            setCollect();
                        }
                    }
                    break;
                case 3:
                    goodsIsBuyBean = (GoodsIsBuyBean) msg.obj;
                    if (goodsIsBuyBean != null) {
                        setVipDialog();
                    }
                    break;
            }

        }
    };

    /**
     * Chooses the purchase path from the eligibility code. The buy-button label set here is the
     * string goBuy compares against, so these labels and goBuy must stay in step. Codes not listed
     * do nothing.
     */
    private void setVipDialog() {
        switch (goodsIsBuyBean.getCode()) {
            case 1://直接下载
                goDown();
                break;
            case 10008://没有登录
                Jump(LoginActivity.class);
                break;
            case 10015://非vip
                vipDialog.setTvTitle("非会员用户");
                vipDialog.setTvContent("充值会员，全网资源免费使用");
                vipDialog.setTvGoodsBuy("购买模板");
                vipDialog.setTvVipRecharge("充值会员");
                vipDialog.show();
                break;
            case 10017://已经买过达到最大次数
                // The limit message depends on the logged-in user's VIP type: type 1 shows a
                // six-download daily limit, type 2 a ten-download limit, and any other type gets a
                // busy notice with the recharge button hidden.
                if (Contact.getUserLoginBean(GoodsDetailsActivity.this).getData().getVipType() == 1) {
                    vipDialog.setTvContent("今日6次下载已使用完毕");
                    vipDialog.setTvGoodsBuy("购买模板");
                } else if (Contact.getUserLoginBean(GoodsDetailsActivity.this).getData().getVipType() == 2) {
                    vipDialog.setTvContent("今日10次下载已使用完毕");
                    vipDialog.setTvGoodsBuy("购买模板");
                } else {
                    vipDialog.setTvContent("服务器繁忙，请等待");
                    vipDialog.setTvGoodsBuy("确认");
                    vipDialog.setVipVisibility(View.GONE);
                }
                vipDialog.setTvTitle("会员用户提醒");
                vipDialog.setTvVipRecharge("升级会员");
                vipDialog.show();
                break;
            // Membership expiry warning: getData() supplies the day count shown, and the button
            // label sends goBuy straight to the download.
            case 10018:
                vipDialog.setTvTitle("会员到期提醒");
                vipDialog.setTvContent("您的会员将于" + goodsIsBuyBean.getData() + "天后到期");
                vipDialog.setTvGoodsBuy("应用模板");
                vipDialog.setTvVipRecharge("续费会员");
                vipDialog.show();
                break;
            // Same busy notice as the fallback branch of the previous case, with the recharge
            // button hidden.
            case 10029:
                vipDialog.setTvContent("服务器繁忙，请等待");
                vipDialog.setTvGoodsBuy("确认");
                vipDialog.setVipVisibility(View.GONE);
                vipDialog.setTvTitle("会员用户提醒");
                vipDialog.show();
                break;
        }
    }

    /**
     * Mirrors the server state locally by setting the bean's collect flag, and disables the
     * collect row so it cannot send another request.
     */
    private void setCollect() {
        goodsDetailsBean.getData().setCollect(true);
        tvGoCollect.setText("已收藏");
        tvGoCollect.setCompoundDrawables(ico_collect, null, null, null);
        rlCollect.setEnabled(false);

    }

    /**
     * Fills the whole page from goodsDetailsBean. It also writes into shareBean, so setDatas must
     * have created that object before the details response is handled.
     */
    private void setGoods() {
        // A non-empty video address loads a single-entry playlist with one 720P source and shows
        // the video frame; without an address the frame is hidden.
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getGoodsInfo().getVideoAddress())) {
            ivPlay.setVisibility(View.GONE);
            videoPlayer.setAutoHideController(true);

            Video video = new Video();
            VideoUrl videoUrl = new VideoUrl();
            videoUrl.setFormatName("720P");
            videoUrl.setFormatUrl(goodsDetailsBean.getData().getGoodsInfo().getVideoAddress().trim());
            ArrayList<VideoUrl> videoUrlList = new ArrayList<VideoUrl>();
            videoUrlList.add(videoUrl);


            //加载多个视频选集（同一个视频的不同播放地址，如分标清高清）
            video.setVideoUrl(videoUrlList);

            // The playlist is kept in a field so the play button can reload it after the player is
            // closed.
            videoArrayList = new ArrayList<Video>();
            videoArrayList.add(video);
            videoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
            flVideo.setVisibility(View.VISIBLE);
        } else {
            flVideo.setVisibility(View.GONE);
        }


        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getCover())) {
            // A focus point of (0,0) keeps the top-left of the cover in view when the image is
            // cropped to the view's size.
            PointF focusPoint = new PointF(0f, 0f);
            ivCover.getHierarchy().setActualImageFocusPoint(focusPoint);
            // The first attempt appends the middle-size suffix from the base config to the cover
            // address.
            Uri uri = Uri.parse(goodsDetailsBean.getData().getCover() + Contact.getBaseBean().getData().getMiddleImgSuffix());
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .setOldController(ivCover.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                        }

                        @Override
                        public void onFailure(String s, Throwable throwable) {
                            super.onFailure(s, throwable);
                            // On failure the cover is rebuilt from the base image url, the image
                            // name and a thumbnail-and-crop query. This second controller has no
                            // listener, so a second failure does not trigger another rebuild.
                            Uri uri = Uri.parse(Contact.getBaseBean().getData().getBaseImagesUrl() + Contact.getImgUrlName(goodsDetailsBean.getData().getCover()) + "?imageMogr2/thumbnail/960x/crop/x540");
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(uri)
                                    .setTapToRetryEnabled(true)
                                    .setOldController(ivCover.getController())
                                    .build();
                            ivCover.setController(controller);

                        }
                    })
                    .build();
            ivCover.setController(controller);
        }

        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getTitle())) {
            tvGoodsTitle.setText(goodsDetailsBean.getData().getTitle());
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getCreateTime())) {
            // Keeps the first ten characters of the creation time; a value shorter than ten
            // characters would throw here.
            tvReleaseTime.setText("日期：" + goodsDetailsBean.getData().getCreateTime().substring(0, 10));
        }
        if (goodsDetailsBean.getData().getVip() == 1) {
            tvVip.setVisibility(View.VISIBLE);
        } else {
            tvVip.setVisibility(View.GONE);
        }
        // Gold is shown divided by ten, e.g. 125 gives ¥12.5. Zero or less shows a free label,
        // worded as members-free when the item is VIP-only.
        if (goodsDetailsBean.getData().getGold() > 0) {
            tvGold.setText("¥" + (goodsDetailsBean.getData().getGold() / 10.0));
        } else {
            if (goodsDetailsBean.getData().getVip() == 1)
                tvGold.setText("会员免费");
            else tvGold.setText("免费");
        }

        // Clears the tag text and rebuilds it. For example, a category other than 9 with format
        // PPTX, size a4, 20 pages and scale 16:9 yields "#pptx  #A4  #20页  #16:9". Parent id 9
        // uses the mold instead of the format.
        tvContent.setText("");
        if (goodsDetailsBean.getData().getCategory().getParent_id() == 9) {
            if (!StringUtils.isEmpty(goodsDetailsBean.getData().getGoodsInfo().getGoodsMold())) {
                tvContent.append("#" + goodsDetailsBean.getData().getGoodsInfo().getGoodsMold() + "  ");
            }
        } else {
            if (!StringUtils.isEmpty(goodsDetailsBean.getData().getGoodsInfo().getGoodsFormat())) {
                tvContent.append("#" + goodsDetailsBean.getData().getGoodsInfo().getGoodsFormat().toLowerCase() + "  ");
            }
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getGoodsInfo().getGoodsSize())) {
            tvContent.append("#" + goodsDetailsBean.getData().getGoodsInfo().getGoodsSize().toUpperCase() + "  ");
        }
        // Unlike the other tags, the page-count tag is appended without an emptiness check.
        tvContent.append("#" + goodsDetailsBean.getData().getGoodsInfo().getPageNum() + "页" + "  ");
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getGoodsInfo().getGoodsScale())) {
            tvContent.append("#" + goodsDetailsBean.getData().getGoodsInfo().getGoodsScale());
        }


        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getUser().getAvatar())) {
            Uri uri = Uri.parse(goodsDetailsBean.getData().getUser().getAvatar());
            ivAvatar.setImageURI(uri);
        } else {
            // With no avatar address, the bundled default avatar is shown.
            ivAvatar.setImageResource(R.mipmap.ico_defalut_avatar);
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getUser().getName())) {
            tvUserName.setText(goodsDetailsBean.getData().getUser().getName());
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getUser().getAddress())) {
            tvAddress.setText(goodsDetailsBean.getData().getUser().getAddress());
        }

        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getGoodsInfo().getDescribe())) {
            tvDescribe.setText(goodsDetailsBean.getData().getGoodsInfo().getDescribe());
        } else {
            tvDescribe.setVisibility(View.GONE);
        }
        // Any exception in this block, for example from a null user type, is caught and ignored,
        // which leaves the later labels in the block unset.
        try {

            if (goodsDetailsBean.getData().isCollect()) {
                tvGoCollect.setText("已收藏");
                tvGoCollect.setCompoundDrawables(ico_collect, null, null, null);
                rlCollect.setEnabled(false);
            }

            tvBrowse.setText("" + goodsDetailsBean.getData().getBrowseNum());
            tvCollect.setText("" + goodsDetailsBean.getData().getCollectNum());
            tvDown.setText("" + goodsDetailsBean.getData().getDownNum());
            // User type PERSON and any unrecognised type show personal certification; FRIM shows
            // enterprise certification.
            if (goodsDetailsBean.getData().getUser().getUserType().equals("PERSON")) {
                tvType.setText("个人认证");
            } else if (goodsDetailsBean.getData().getUser().getUserType().equals("FRIM")) {
                tvType.setText("企业认证");
            } else {
                tvType.setText("个人认证");
            }
        } catch (Exception e) {

        }

        // The image list is never empty: when there are no gallery images, the cover alone becomes
        // the single row.
        listImages = new ArrayList<>();
        if (goodsDetailsBean.getData().getGoodsImages() != null && goodsDetailsBean.getData().getGoodsImages().size() > 0) {
            listImages.addAll(goodsDetailsBean.getData().getGoodsImages());
        } else {
            goodsImagesBean = new GoodsImagesBean();
            goodsImagesBean.setImageAddress(goodsDetailsBean.getData().getCover());
            listImages.add(goodsImagesBean);
        }


        // Both adapters are replaced on every call, so Refresh rebuilds the image rows and the
        // recommendation grid.
        goodsDetailsAdapter = new GoodsDetailsAdapter(listImages);
        lvDetails.setAdapter(goodsDetailsAdapter);

        goodsRecommendAdapter = new GoodsRecommendAdapter(goodsDetailsBean.getRecommends());
        svGoods.setAdapter(goodsRecommendAdapter);

        // The share title is read back from tvGoodsTitle, so it holds the title set above, or the
        // layout's text when the title was empty.
        shareBean.title = tvGoodsTitle.getText().toString();
        shareBean.SUMMARY = "关注示例公众号，海量模板免费获取！" + tvContent.getText().toString();
        shareBean.IMAGE_URL = Contact.getBaseBean().getData().getBaseImagesUrl() + Contact.getImgUrlName(goodsDetailsBean.getData().getCover()) + "?imageMogr2/thumbnail/800x/gravity/North/crop/450x450";
        // The share link carries the app name, goodsId and the category's parent id as query
        // parameters.
        shareBean.url = "http://m.shop.example/goods/details?source=" + getResources().getString(R.string.app_name) + "&id=" + goodsId + "&categoryId=" + goodsDetailsBean.getData().getCategory().getParent_id();
    }

    /**
     * Click dispatch for the views registered in setListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.word.ppt.activity.R.id.rlCustom:
                try {
                    // Opens a chat with the seller's online number when one is set, otherwise with
                    // the default number. Exceptions from building or starting the chat intent are
                    // caught and ignored.
                    if (Contact.isQQClientAvailable(GoodsDetailsActivity.this)) {
                        String qqNumber = "10000000";//在线客服

                        if (goodsDetailsBean != null && !StringUtils.isEmpty(goodsDetailsBean.getData().getUser().getOnlineQQ()))
                            qqNumber = goodsDetailsBean.getData().getUser().getOnlineQQ();
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else
                        ToastUtils.show(GoodsDetailsActivity.this, "未安装QQ");
                } catch (Exception e) {

                }
                break;
            case com.word.ppt.activity.R.id.rlCollect:
                // When the user is not logged in, this prompts and opens the login screen instead
                // of sending the request.
                if (Contact.getUserLoginBean(GoodsDetailsActivity.this) == null) {
                    ToastUtils.show(GoodsDetailsActivity.this, "请先登录");
                    Jump(LoginActivity.class);
                    break;
                }
                // The collect result comes back through onSuccess as what 2.
                Call<CollectBean> call = apiAskService.goodsCollect(Contact.getBaseBean().getData().getAppKey(), goodsId, getResources().getString(R.string.app_name) + "QQ");
                sendParams(call, 1);
                break;
            case com.word.ppt.activity.R.id.ivShare:
                shareDialog.setShare(shareBean);
                if (shareDialog != null)
                    shareDialog.show();
                break;
            case com.word.ppt.activity.R.id.tvBuy://购买
                if (Contact.getUserLoginBean(GoodsDetailsActivity.this) == null) {
                    ToastUtils.show(GoodsDetailsActivity.this, "请先登录");
                    Jump(LoginActivity.class);
                    break;
                }
                // The eligibility result comes back as what 3 and is routed by setVipDialog.
                Call<GoodsIsBuyBean> callbuy = apiAskService.goodsIsBuy(Contact.getBaseBean().getData().getAppKey());
                sendParams(callbuy, 1);
                break;
            // Reloads the stored playlist with the controller kept visible. videoArrayList is set
            // only by setGoods, and only when the item has a video.
            case com.word.ppt.activity.R.id.ivPlay://播放视频
                ivPlay.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setAutoHideController(false);
                videoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
                break;
            case com.word.ppt.activity.R.id.rlPromat:
                Jump(RechargeVipActivity.class);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(com.word.ppt.activity.R.layout.activity_goods_details);
    }

    @Override
    public void initViews() {
        // The header and footer are inflated without a parent and added to the list before any
        // adapter is set, which ListView requires on older platform versions.
        lvDetails = findViewById(com.word.ppt.activity.R.id.lvDetails);
        headerView = getLayoutInflater().inflate(com.word.ppt.activity.R.layout.goods_header, null);
        ivCover = headerView.findViewById(com.word.ppt.activity.R.id.ivCover);
        ivAvatar = headerView.findViewById(com.word.ppt.activity.R.id.ivAvatar);
        tvBrowse = headerView.findViewById(com.word.ppt.activity.R.id.tvBrowse);
        tvDown = headerView.findViewById(com.word.ppt.activity.R.id.tvDown);
        tvCollect = headerView.findViewById(com.word.ppt.activity.R.id.tvCollect);
        tvUserName = headerView.findViewById(com.word.ppt.activity.R.id.tvUserName);
        tvType = headerView.findViewById(com.word.ppt.activity.R.id.tvType);
        tvAddress = headerView.findViewById(com.word.ppt.activity.R.id.tvAddress);
        tvGoodsTitle = headerView.findViewById(com.word.ppt.activity.R.id.tvGoodsTitle);
        tvGold = headerView.findViewById(com.word.ppt.activity.R.id.tvGold);
        tvVip = headerView.findViewById(com.word.ppt.activity.R.id.tvVip);
        tvReleaseTime = headerView.findViewById(com.word.ppt.activity.R.id.tvReleaseTime);
        tvContent = headerView.findViewById(com.word.ppt.activity.R.id.tvContent);
        tvPromotContent = headerView.findViewById(com.word.ppt.activity.R.id.tvPromotContent);
        rlPromat = headerView.findViewById(com.word.ppt.activity.R.id.rlPromat);
        footerView = getLayoutInflater().inflate(com.word.ppt.activity.R.layout.goods_footer, null);
        tvDescribe = footerView.findViewById(com.word.ppt.activity.R.id.tvDescribe);
        svGoods = footerView.findViewById(com.word.ppt.activity.R.id.svGoods);
        rlCustom = findViewById(com.word.ppt.activity.R.id.rlCustom);
        rlCollect = findViewById(com.word.ppt.activity.R.id.rlCollect);
        tvGoCollect = findViewById(com.word.ppt.activity.R.id.tvGoCollect);
        tvBuy = findViewById(com.word.ppt.activity.R.id.tvBuy);
        videoPlayer = findViewById(com.word.ppt.activity.R.id.videoPlayer);
        ivPlay = findViewById(com.word.ppt.activity.R.id.ivPlay);
        flVideo = findViewById(com.word.ppt.activity.R.id.flVideo);
        rlTop = findViewById(com.word.ppt.activity.R.id.rlTop);
        llBottom = findViewById(com.word.ppt.activity.R.id.llBottom);
        ivShare = findViewById(com.word.ppt.activity.R.id.ivShare);
        lvDetails.addHeaderView(headerView);
        lvDetails.addFooterView(footerView);
    }

    @Override
    public void initDatas() {
        // A missing extra gives id 0, which is still sent to the server.
        goodsId = getIntent().getIntExtra("goodsId", 0);
        includeHeader.setTitle("商品详情");

        // The request is asynchronous, so the sizing below runs before its response is handled.
        getDetails();

        // The cover keeps a 16:9 box slightly narrower than the screen. For a width of 1080 it is
        // 1080 - 43 = 1037 wide and 1037 * 9 / 16 = 583 high.
        ViewGroup.LayoutParams params = ivCover.getLayoutParams();
        params.width = CytaraApplication.width - CytaraApplication.width / 25;
        params.height = (params.width * 9) / 16;

        // The portrait player is full width at 16:9; for a width of 1080 px the height is 607.5,
        // truncated to 607.
        float width = DensityUtil.getWidthInPx(this);
        float height = width * 9 / 16;
        videoPlayer.getLayoutParams().height = (int) height;
        videoPlayer.getLayoutParams().width = (int) width;
        videoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        // Bounds are set once here because setCompoundDrawables, used by setCollect and setGoods,
        // draws with the drawable's own bounds; without them the icon would have zero size.
        ico_collect = getResources().getDrawable(com.word.ppt.activity.R.mipmap.ico_collect_small_p);
        ico_collect.setBounds(0, 0, ico_collect.getMinimumWidth(), ico_collect.getMinimumHeight());

        //启动DLNA服务
        startDLNAService();
    }

    /**
     * Shared by initDatas and Refresh; the response is handled as what 1.
     */
    private void getDetails() {
        Call<GoodsDetailsBean> call = apiAskService.goodsDetails(Contact.getBaseBean().getData().getAppKey(), goodsId, getResources().getString(R.string.app_name) + "QQ");
        sendParams(call, 2);
    }

    @Override
    public void setDatas() {
        // The dialogs and shareBean are created here. The handler's use of vipDialog and setGoods'
        // writes to shareBean both depend on this having run first.
        vipDialog = new VipDialog(this);
        vipDialog.setVipListener(this);
        shareBean = new ShareBean();
        shareDialog = new ShareDialog(this, com.word.ppt.activity.R.style.loadingDialog);
        shareDialog.setListener(this);
        WXEntryActivity.setListener(this);
    }

    @Override
    public void setListener() {
        rlCustom.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        rlPromat.setOnClickListener(this);
        // Each recommendation opens a new instance of this activity with the recommended id. That
        // instance's initDatas starts the DLNA service again and raises the shared counter.
        svGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(GoodsDetailsActivity.this, GoodsDetailsActivity.class);
                // The position indexes getRecommends() directly, matching the list given to the
                // grid adapter in setGoods.
                intent.putExtra("goodsId", goodsDetailsBean.getRecommends().get(position).getId());
                Jump(intent);
            }
        });
    }

    @Override
    public void ResumeDatas() {
        if (videoPlayer != null) {
            videoPlayer.goOnPlay();
        }
    }

    /**
     * The no-argument callback is left empty; responses are handled by the two-argument overload.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onSuccess(Response response, int loading) {
        super.onSuccess(response, loading);
        msg = new Message();
        if (response.body() instanceof GoodsDetailsBean)
            msg.what = 1;
        else if (response.body() instanceof CollectBean)
            msg.what = 2;
        else if (response.body() instanceof GoodsIsBuyBean)
            msg.what = 3;
        msg.obj = response.body();
        // Posting to the handler moves the view work onto the main thread's queue.
        handler.sendMessage(msg);

    }

    @Override
    public void Refresh() {
        getDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses playback whenever the activity leaves the foreground.
        videoPlayer.pausePlay(true);
    }

    /**
     * Player callbacks: closing the video returns to the play button in portrait, and the
     * page-type switch toggles the orientation.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            videoPlayer.close();
            ivPlay.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            resetPageToPortrait();
        }

        @Override
        public void onSwitchPageType() {
            // The toggle tests the requested orientation, not the current one, so switching from
            // any request other than landscape asks for landscape.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onPlayFinish() {
        }
    };

    /**
     * Acts only when landscape was requested, so calling it in portrait does nothing. It is used
     * by onCloseVideo and by the back key in full screen.
     */
    private void resetPageToPortrait() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }

    /**
     * 启动DLNA服务
     */
    private void startDLNAService() {
        // Clears the shared device container before starting the service.
        DLNAContainer.getInstance().clear();
        // Counts this instance before the service is started; onDestroy decrements the count.
        dlnaScreens++;
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        startService(intent);
    }

    /** 已启动DLNA服务、尚未关闭的详情页数；服务为各详情页共用 */
    private static int dlnaScreens = 0;

    /**
     * 停止DLNA服务
     */
    private void stopDLNAService() {
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        stopService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is shared, so only the last open details screen stops it.
        if (--dlnaScreens == 0) {
            stopDLNAService();
        }
    }

    /**
     * True while landscape is shown. It is set and cleared in onConfigurationChanged and read by
     * onKeyDown.
     */
    private boolean fullScreen = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null) {
            // In landscape the player's height is the screen height and its width is the screen
            // width. Both bars are hidden to give the player the whole screen.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
                // FLAG_FULLSCREEN hides the status bar, and invalidating the decor view forces a
                // redraw without it.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.getHeightInPx(this);

                videoPlayer.getLayoutParams().height = (int) height;
                videoPlayer.getLayoutParams().width = (int) width;
                llBottom.setVisibility(View.GONE);
                rlTop.setVisibility(View.GONE);


                // fullScreen records landscape mode so that the back key returns to portrait
                // instead of finishing.
                fullScreen = true;
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                // 退出全屏
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
                // Back in portrait, the player returns to full width at 16:9 and the page bars
                // reappear.
                float width = DensityUtil.getWidthInPx(this);
                float height = width * 9 / 16;
                rlTop.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                videoPlayer.getLayoutParams().height = (int) height;
                videoPlayer.getLayoutParams().width = (int) width;

                fullScreen = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled here; repeated back events and all other
        // keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            // In full screen, back only requests portrait and returns false without finishing;
            // otherwise it finishes the activity.
            if (fullScreen) {
                resetPageToPortrait();
            } else {
                finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void goBuy() {
        if (vipDialog.getTvGoodsBuy().equals("购买模板")) {
            // Items with gold of 10 or more go to the order screen with a price of gold / 10;
            // below that, the user is sent to VipWarnActivity.
            if (goodsDetailsBean.getData().getGold() >= 10) {
                goodsOrderBean = new GoodsOrderBean();
                goodsOrderBean.setSellerId(goodsDetailsBean.getData().getUserId());
                goodsOrderBean.setType(0);
                goodsOrderBean.setGoodsId(goodsId);
                goodsOrderBean.setTitle(goodsDetailsBean.getData().getTitle());
                goodsOrderBean.setCover(goodsDetailsBean.getData().getCover());
                goodsOrderBean.setPrice(goodsDetailsBean.getData().getGold() / 10);

                intent = new Intent(GoodsDetailsActivity.this, OrderActivity.class);
                intent.putExtra("goodsOrder", goodsOrderBean);
                Jump(intent);
            } else {
                Jump(VipWarnActivity.class);
            }
        } else if (vipDialog.getTvGoodsBuy().equals("确认")) {

        } else if (vipDialog.getTvGoodsBuy().equals("应用模板")) {

            goDown();
        }
        // Every path ends by dismissing the dialog if it is showing.
        if (vipDialog != null && vipDialog.isShowing())
            vipDialog.dismiss();
    }

    /**
     * Builds the same order bean as goBuy and opens the download web page with it. It is used for
     * eligibility code 1 and for the apply label.
     */
    private void goDown() {
        intent = new Intent(GoodsDetailsActivity.this, WebH5PayActivity.class);
        intent.putExtra("title", "商品下载");
        goodsOrderBean = new GoodsOrderBean();
        goodsOrderBean.setSellerId(goodsDetailsBean.getData().getUserId());
        goodsOrderBean.setType(0);
        goodsOrderBean.setGoodsId(goodsId);
        goodsOrderBean.setTitle(goodsDetailsBean.getData().getTitle());
        goodsOrderBean.setCover(goodsDetailsBean.getData().getCover());
        goodsOrderBean.setPrice(goodsDetailsBean.getData().getGold() / 10);
        intent.putExtra("goodsOrder", goodsOrderBean);
        intent.putExtra("url", "http://api.shop.example/download/newdown.html");
        Jump(intent);
    }

    @Override
    public void goVip() {
        Jump(RechargeVipActivity.class);
        if (vipDialog != null && vipDialog.isShowing())
            vipDialog.dismiss();
    }

}
