package com.nortator.games.sdk.page.callback;

import java.util.List;

/**
 * What the page asks of the game: DLPageLayout calls these for the JS bridge methods and for
 * intercepted nortator:// links. Answers go back through the DLPage *Complete methods.
 */
public interface DLPageCallback {

    /**
     * Methods without a callId are answered against the latest call of their method, which
     * DWebView keeps by method name.
     */
    void canOpenApp(String packageName);

    void closePage();

    void getCopyText(boolean silent);

    void copyText(String text, boolean silent);

    void getSharingPlatform();

    void openApp(String packageName, String scheme);

    /**
     * Methods with a callId hand it back with the answer, so overlapping calls of one method each
     * reach their own page callback.
     */
    void shareImage(int platform, int imageType, String image, String callId);

    void shareLink(int platform, String link, String title, String content, String thumb, String callId);

    void getIsMusicOn();

    void getIsEffectMusicOn();

    void doInit(String gameId, String callId);

    void reportEvent(String appName, String channel, String version, String eventName, int type, String callId);

    void login(String callId);

    @Deprecated
    void buyCoin(int payment, String goodsId, int productType, String callId);

    void buyGoods(String type, String goodsId, String extra, String callId);

    void getMainGameInfo(String callId);

    void getDeviceInfo(String callId);

    @Deprecated
    void getCoinInfo(String callId);

    void getGoodsInfo(List<String> types, String callId);

    void getPayInfo(String callId);

    void gameEventInfo(String callId);

    void onInterceptURL(String url);
}
