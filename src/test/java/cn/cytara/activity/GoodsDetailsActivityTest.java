/*
 * Drives the goods details screen against the ShopServer. Each test opens the screen for a goods
 * id and waits until the details list is built. It then clicks views, or feeds replies straight
 * into onSuccess, and checks toasts, dialogs, started activities and view state. Helpers read the
 * list's header and footer rows, and the simple class name of the next started activity; most
 * assertions rest on these.
 */
package cn.cytara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.cytara.lib.bean.GoodsIsBuyBean;
import cn.cytara.lib.bean.ShareBean;
import cn.cytara.lib.bean.UserLoginBean;
import cn.cytara.lib.dialog.VipDialog;
import cn.cytara.lib.utils.Contact;

import com.android.tedcoder.wkvideoplayer.dlna.service.DLNAService;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.word.ppt.activity.R;
import com.word.ppt.activity.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Response;
import shopserver.ShopServer;

public class GoodsDetailsActivityTest extends AppTestCase {
    /**
     * The application records started activities and services, which the shadow checks below take
     * from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<GoodsDetailsActivity> controller(int goodsId) {
        // setup runs the screen through create, start and resume, so its first request is already
        // sent when this returns. The goods id travels as the goodsId extra.
        return Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent(app, GoodsDetailsActivity.class).putExtra("goodsId", goodsId)).setup();
    }

    private GoodsDetailsActivity open(int goodsId) throws InterruptedException {
        GoodsDetailsActivity goods = controller(goodsId).get();
        waitFor(() -> loaded(goods));
        return goods;
    }

    /** The details have arrived: the list has its image rows between header and footer. */
    private static boolean loaded(GoodsDetailsActivity goods) {
        // ListView wraps its adapter in HeaderViewListAdapter only when header or footer views
        // exist at setAdapter time, so this becomes true once the screen has built them.
        return ((ListView) goods.findViewById(R.id.lvDetails)).getAdapter() instanceof HeaderViewListAdapter;
    }

    /** The list's header (0), image rows, and footer (last). */
    private static View row(GoodsDetailsActivity goods, int position) {
        ListView list = goods.findViewById(R.id.lvDetails);
        // A negative position selects the last row. For example, with a count of 4, -1 gives
        // position 3, the footer. getView builds the row afresh because no view is passed for
        // reuse.
        return list.getAdapter().getView(position < 0 ? list.getAdapter().getCount() - 1 : position, null, list);
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Drops everything up to the last dot so assertions can compare simple class names.
        // Returns null when nothing was started. Each call takes one entry off the shadow's queue.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void detailsFillTheScreen() throws Exception {
        GoodsDetailsActivity goods = open(101);
        View header = row(goods, 0);
        // The header texts are joined with single spaces so that one assertion covers title,
        // release line, price and tags.
        assertEquals("商务汇报PPT模板 日期：2026-11-20 ¥12.5 #PPT  #A4  #24页  #16:9", text(header, R.id.tvGoodsTitle) + " "
                + text(header, R.id.tvReleaseTime) + " " + text(header, R.id.tvGold) + " " + text(header, R.id.tvContent));
        assertEquals(View.VISIBLE, header.findViewById(R.id.tvVip).getVisibility());
        assertEquals("模板工坊 杭州 企业认证 320 88 41", text(header, R.id.tvUserName) + " " + text(header, R.id.tvAddress) + " "
                + text(header, R.id.tvType) + " " + text(header, R.id.tvBrowse) + " " + text(header, R.id.tvDown) + " " + text(header, R.id.tvCollect));
        // Four rows are the header, two image rows and the footer.
        assertEquals(4, ((ListView) goods.findViewById(R.id.lvDetails)).getAdapter().getCount());
        View footer = row(goods, -1);
        assertEquals("蓝色商务风格，适合年终汇报。", text(footer, R.id.tvDescribe));
        // The footer's grid holds the recommended goods; there are two for this goods.
        assertEquals(2, ((GridView) footer.findViewById(R.id.svGoods)).getAdapter().getCount());
        SuperVideoPlayer player = goods.findViewById(R.id.videoPlayer);
        // Goods 101 has a video, so the player starts on load and its frame is visible.
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, goods.findViewById(R.id.flVideo).getVisibility());
    }

    @Test
    public void freeGoodsShowFreeLabelsAndTheirTags() throws Exception {
        GoodsDetailsActivity free = open(102);
        // For a free goods the price text changes, the video frame stays gone and there is a
        // single image row: header, one row and footer make 3.
        assertEquals("免费 #PPT  #A4  #18页  ", text(row(free, 0), R.id.tvGold) + " " + text(row(free, 0), R.id.tvContent));
        assertEquals(View.GONE, free.findViewById(R.id.flVideo).getVisibility());
        assertEquals(3, ((ListView) free.findViewById(R.id.lvDetails)).getAdapter().getCount());
        GoodsDetailsActivity vipFree = open(103);
        // Goods 103 carries a third price label, for goods that are free to members.
        assertEquals("会员免费 #docx  #A4  #1页  ", text(row(vipFree, 0), R.id.tvGold) + " " + text(row(vipFree, 0), R.id.tvContent));
    }

    @Test
    public void collectNeedsLoginThenMarksCollected() throws Exception {
        GoodsDetailsActivity goods = open(101);
        goods.findViewById(R.id.rlCollect).performClick();
        // Without a session the click only toasts and opens the login screen; it sends no request.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginActivity", started());
        login("13800000001");
        goods.findViewById(R.id.rlCollect).performClick();
        // After login the click sends the collect request. The toast appears only once the reply
        // has arrived, so the test waits for it.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已收藏", text(goods, R.id.tvGoCollect));
        // Once collected, the button is disabled so the request cannot be sent twice.
        assertFalse(goods.findViewById(R.id.rlCollect).isEnabled());
        // A fresh screen for the same goods gets the collected state from the server's details
        // reply.
        GoodsDetailsActivity again = open(101);
        assertEquals("已收藏", text(again, R.id.tvGoCollect));
    }

    @Test
    public void buyByServerReplyOpensOrderOrDownload() throws Exception {
        GoodsDetailsActivity goods = open(101);
        goods.findViewById(R.id.tvBuy).performClick();
        assertEquals("LoginActivity", started());
        login("13800000001");
        goods.findViewById(R.id.tvBuy).performClick();
        // This user is not a member, so buying shows VipDialog; the dialog is checked only after
        // the reply arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipDialog);
        Dialog vip = ShadowDialog.getLatestDialog();
        // Dialog views are looked up under the dialog's content frame.
        assertEquals("非会员用户 充值会员，全网资源免费使用", text(vip.findViewById(android.R.id.content), R.id.tvTitle) + " " + text(vip.findViewById(android.R.id.content), R.id.tvContent));
        vip.findViewById(R.id.tvGoodsBuy).performClick();
        Intent order = shadowOf(app).getNextStartedActivity();
        // The intent from the dialog's buy button is built into a real OrderActivity, so the test
        // can check the title and price that screen shows.
        OrderActivity orderScreen = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        assertEquals("商务汇报PPT模板\n¥12", text(orderScreen, R.id.tvPlain));
        // A second user, who gets a different buy reply, is sent straight to the download page in
        // WebH5PayActivity with no dialog.
        login("13800000002");
        GoodsDetailsActivity vipGoods = open(101);
        vipGoods.findViewById(R.id.tvBuy).performClick();
        // peek leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        WebH5PayActivity download = Robolectric.buildActivity(WebH5PayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("商品下载", text(download, R.id.tvTitle));
        // The WebView shadow records the last URL loaded; that URL carries the goods id as a query
        // parameter.
        assertEquals("http://api.shop.example/download/newdown.html?goodsId=101", shadowOf((WebView) download.findViewById(R.id.wvPay)).getLastLoadedUrl());
    }

    @Test
    public void vipDialogFollowsReplyCodeAndItsButtonLabels() throws Exception {
        GoodsDetailsActivity goods = open(104);
        Gson gson = new Gson();
        // Each row holds a reply code, the user's vipType, and the expected dialog content, button
        // label and recharge-button visibility (0 is VISIBLE, 8 is GONE). The last entry is the
        // activity the button opens, or null when it opens none.
        String[][] cases = {
                {"10017", "1", "今日6次下载已使用完毕 购买模板 0", "VipWarnActivity"},
                {"10017", "2", "今日10次下载已使用完毕 购买模板 0", "VipWarnActivity"},
                {"10015", "0", "充值会员，全网资源免费使用 购买模板 0", "VipWarnActivity"},
                {"10018", "1", "您的会员将于3天后到期 应用模板 0", "WebH5PayActivity"},
                {"10017", "3", "服务器繁忙，请等待 确认 8", null},
                {"10029", "1", "服务器繁忙，请等待 确认 8", null}};
        for (String[] reply : cases) {
            // The user bean is replaced before each reply because the dialog text depends on
            // vipType. For example, code 10017 gives different text for vipType 1 and vipType 2.
            Contact.setUserLoginBean(gson.fromJson("{code: 1, data: {id: 2, vipType: " + reply[1] + "}}", UserLoginBean.class));
            // The reply is handed straight to onSuccess as a built Retrofit response, bypassing
            // the server. Every reply here passes 1 as the second argument.
            goods.onSuccess(Response.success(gson.fromJson("{code: " + reply[0] + ", data: 3}", GoodsIsBuyBean.class)), 1);
            // Idling runs whatever the callback posted, so the dialog is shown before it is read.
            shadowOf(goods.getMainLooper()).idle();
            View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            assertEquals(reply[2], text(dialog, R.id.tvContent) + " " + text(dialog, R.id.tvGoodsBuy) + " " + dialog.findViewById(R.id.tvVipRecharge).getVisibility());
            dialog.findViewById(R.id.tvGoodsBuy).performClick();
            assertEquals(reply[3], started());
            // Whatever the button opens, clicking it must also dismiss the dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // goVip is called directly and must open the recharge screen.
        goods.goVip();
        assertEquals("RechargeVipActivity", started());
        // Reply code 10008 sends the user to the login screen.
        goods.onSuccess(Response.success(gson.fromJson("{code: 10008}", GoodsIsBuyBean.class)), 1);
        shadowOf(goods.getMainLooper()).idle();
        assertEquals("LoginActivity", started());
    }

    @Test
    public void shareSendsThePageToWeChatAndItsReplyReachesTheListener() throws Exception {
        GoodsDetailsActivity goods = open(101);
        goods.findViewById(R.id.ivShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // shareBean is a private field of the dialog and is read by reflection. The summary is a
        // fixed promotion text joined with the goods' tags.
        ShareBean bean = ReflectionHelpers.getField(share, "shareBean");
        assertEquals("商务汇报PPT模板|关注示例公众号，海量模板免费获取！#PPT  #A4  #24页  #16:9|http://m.shop.example/goods/details?source=文档模板&id=101&categoryId=9",
                bean.title + "|" + bean.SUMMARY + "|" + bean.url);
        share.findViewById(R.id.btnWxFriend).performClick();
        // No WeChat app is installed under Robolectric, so the friend button only toasts.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        boolean[] shared = {false};
        // The reply is simulated by building WXEntryActivity and calling onResp with a fresh
        // response. Its error code is left at the default, which the test expects to count as
        // success.
        WXEntryActivity.setListener(() -> shared[0] = true);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(new SendMessageToWX.Resp());
        assertTrue(shared[0]);
    }

    @Test
    public void customerServiceOpensQqChatWhenInstalled() throws Exception {
        GoodsDetailsActivity goods = open(101);
        goods.findViewById(R.id.rlCustom).performClick();
        // Until a package with the chat app's name is installed, the button only toasts.
        // Afterwards it starts an intent whose data is a chat link with the service number.
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        goods.findViewById(R.id.rlCustom).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345678", shadowOf(goods).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoPlaysSwitchesClosesAndPausesWithTheScreen() throws Exception {
        ActivityController<GoodsDetailsActivity> controller = controller(101);
        GoodsDetailsActivity goods = controller.get();
        SuperVideoPlayer player = goods.findViewById(R.id.videoPlayer);
        // This test waits on playback rather than on the list, because the player starts once the
        // details name a video.
        waitFor(player::isPlaying);
        // Pausing and resuming the screen pauses and resumes playback.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
        // The test takes child 1 of the player as its control bar, whose first child toggles full
        // screen and whose second closes the player. It relies on this view order.
        ViewGroup bar = (ViewGroup) player.getChildAt(1);
        bar.getChildAt(0).performClick();
        // Expanding asks for landscape and switches the player to EXPAND.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, goods.getRequestedOrientation());
        assertEquals(MediaController.PageType.EXPAND, player.getPageType());
        // The rotation is applied by the test itself, through the qualifiers and
        // configurationChange. In landscape the top bar is hidden.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, goods.findViewById(R.id.rlTop).getVisibility());
        // Back while the player is expanded shrinks it and returns to portrait instead of
        // finishing the screen.
        goods.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(goods.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, goods.getRequestedOrientation());
        assertEquals(MediaController.PageType.SHRINK, player.getPageType());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, goods.findViewById(R.id.llBottom).getVisibility());
        // Expanding again and then closing leaves the screen in portrait and hides the player.
        // ivPlay brings the player back playing, with its control bar shown.
        bar.getChildAt(0).performClick();
        bar.getChildAt(1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, goods.getRequestedOrientation());
        assertEquals(View.GONE, player.getVisibility());
        goods.findViewById(R.id.ivPlay).performClick();
        assertTrue(player.isPlaying() && player.isShown() && bar.isShown());
    }

    @Test
    public void recommendAndPromotionOpenTheirScreens() throws Exception {
        GoodsDetailsActivity goods = open(101);
        GridView grid = row(goods, -1).findViewById(R.id.svGoods);
        // Item 1 of the grid is goods 104, which opens another details screen for that id.
        grid.performItemClick(null, 1, 1);
        assertEquals(104, shadowOf(app).getNextStartedActivity().getIntExtra("goodsId", 0));
        // The promotion row in the header opens the recharge screen.
        row(goods, 0).findViewById(R.id.rlPromat).performClick();
        assertEquals("RechargeVipActivity", started());
    }

    @Test
    public void failedLoadOffersRetryThatLoadsAgain() throws Exception {
        int port = server.getPort();
        // The server is stopped before the screen loads, so the first request fails and the screen
        // shows an AlertDialog.
        server.stop();
        GoodsDetailsActivity goods = controller(101).get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The new server reuses the old port because the proxy properties still point there. The
        // dialog's positive button then retries the load.
        server = new ShopServer(port);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> loaded(goods));
        assertEquals("商务汇报PPT模板", text(row(goods, 0), R.id.tvGoodsTitle));
    }

    @Test
    public void dlnaServiceStartsAndStopsWithTheScreen() {
        ReflectionHelpers.setStaticField(GoodsDetailsActivity.class, "dlnaScreens", 0); // screens of earlier tests stay open
        ActivityController<GoodsDetailsActivity> controller = controller(101);
        // With the counter reset, this screen is the only one counted, so creating it starts
        // DLNAService and destroying it stops the service.
        assertEquals(DLNAService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.destroy();
        assertEquals(DLNAService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
