/*
 * Holds the data for one callback as a mutable bean. It groups purchase fields, device and app
 * fields, and generic key, name, status, type and extra fields, each with a plain getter and
 * setter, plus a toString that prints every field. No setter validates input or keeps related
 * fields in step, so callers must set related values together. Unset int and float fields read as
 * -1, text fields as empty strings, flags as false and the long quantity fields as 0.
 */
package com.nortator.games.sdk.page.bean;

public class DLCallbackInfo {

    /**
     * 充值参数
     */
    private String goodsId = "";
    /**
     * -1 marks an unset value for this and the other int fields, so a real 0 stays distinguishable
     * from "not set".
     */
    private int payment = -1;       // SDK调用支付的代次，默认-1
    private int coin = -1;          // 支付后钻石数量
    /**
     * Defaults to -1 like coin; nothing derives it from coin, so it holds only what a caller sets.
     */
    private int coinChg = -1;
    /**
     * price and priceFen are stored separately and never converted: setting price to 6 leaves
     * priceFen at -1 until it is also set to 600.
     */
    private int price = -1;         // 金额，单位：元
    private int priceFen =-1;       // 金额，单位：分

    /**
     * Text fields start as empty strings rather than null, so getters and toString see null only
     * if a setter passes it in.
     */
    private String goodsName = ""; // 商品名称

    private String channel = ""; // 渠道号

    private String logicVersion = ""; // 游戏逻辑版本

    private String nortatorGameId = ""; // 游戏在朵乐侧游戏ID

    private String appName = ""; // 游戏名称

    private String reportEventVersion = ""; // 上报时事件版本id

    private String clientVersion = ""; // 客户端版本

    private String device = "";     // 设备品牌

    private String model = "";      // 设备型号

    private String deviceName = ""; // 设备名称，例如xxx的手机

    /**
     * Both flags default to false, so an unset flag reads the same as a real "no".
     */
    private boolean emulator = false; // 是否模拟器

    private boolean notch = false;    // 是否刘海屏

    private String systemVersion = ""; // 系统版本号

    /**
     * The -1 default shows no width has been set; the field accepts any float, and toString prints
     * it as -1.0.
     */
    private float deviceWidth = -1;     // 屏幕宽度

    private float deviceHeight = -1;    // 屏幕高度

    /**
     * The -1 default lies outside the listed codes, so an unset type is not confused with 0
     * (UnKnown).
     */
    private int netType = -1;         // 网络类型，0：UnKnown, 1：Cellular, 2：Wifi, 3：ethernet, 4：noNetwork， 5：无代理连接

    /**
     * The -1 default separates an unset level from a real reading of 0.
     */
    private float batteryLevel = -1;    // 电池电量百分比

    private String packageName = "";    // 包名

    private String shopPackageName = ""; // 商店包id

    /**
     * 其他参数
     */
    private String key = ""; // 参数名可不传，例如：震动开关传开/关
    private String name = ""; // 方法名

    /**
     * The -1 default marks that no status has been set; the code gives no other value a meaning.
     */
    private int status = -1;
    private String type = "";
    private String extra = "";// 参数可不传，例如：某个业务开关状态等；

    /**
     * The long quantity fields default to 0, unlike the int fields, so an unset count and a real
     * zero read the same.
     */
    private long goodsNum = 0; // 商品数量，50钻石要传50
    private long goodsTotalNum = 0; // 商品总数量，当前库存要传
    private long giveNum = 0; // 赠送数量，只有特价送东西才传
    /**
     * Stored on its own; nothing checks it against goodsNum or goodsTotalNum.
     */
    private long goodsNumChg = 0; // 增减量（也就是改变量），可与goodsNum相同

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Stores the argument as given; passing null replaces the empty-string default, and toString
     * then prints null for this field.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCoinChg() {
        return coinChg;
    }

    public void setCoinChg(int coinChg) {
        this.coinChg = coinChg;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceFen() {
        return priceFen;
    }

    /**
     * Does not update price: for 1 yuan, pass 100 here and 1 to setPrice separately.
     */
    public void setPriceFen(int priceFen) {
        this.priceFen = priceFen;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLogicVersion() {
        return logicVersion;
    }

    public void setLogicVersion(String logicVersion) {
        this.logicVersion = logicVersion;
    }

    public String getNortatorGameId() {
        return nortatorGameId;
    }

    public void setNortatorGameId(String nortatorGameId) {
        this.nortatorGameId = nortatorGameId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getReportEventVersion() {
        return reportEventVersion;
    }

    public void setReportEventVersion(String reportEventVersion) {
        this.reportEventVersion = reportEventVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isEmulator() {
        return emulator;
    }

    public void setEmulator(boolean emulator) {
        this.emulator = emulator;
    }

    public boolean isNotch() {
        return notch;
    }

    public void setNotch(boolean notch) {
        this.notch = notch;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public float getDeviceWidth() {
        return deviceWidth;
    }

    public void setDeviceWidth(float deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public float getDeviceHeight() {
        return deviceHeight;
    }

    public void setDeviceHeight(float deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public int getNetType() {
        return netType;
    }

    /**
     * Accepts any int; nothing restricts it to the listed codes 0 to 5.
     */
    public void setNetType(int netType) {
        this.netType = netType;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getShopPackageName() {
        return shopPackageName;
    }

    public void setShopPackageName(String shopPackageName) {
        this.shopPackageName = shopPackageName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getGoodsNum() {
        return goodsNum;
    }

    /**
     * Keeps any long, including negatives; for a 50-diamond item pass 50 here and set goodsNumChg
     * separately.
     */
    public void setGoodsNum(long goodsNum) {
        this.goodsNum = goodsNum;
    }

    public long getGoodsTotalNum() {
        return goodsTotalNum;
    }

    public void setGoodsTotalNum(long goodsTotalNum) {
        this.goodsTotalNum = goodsTotalNum;
    }

    public long getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(long giveNum) {
        this.giveNum = giveNum;
    }

    public long getGoodsNumChg() {
        return goodsNumChg;
    }

    public void setGoodsNumChg(long goodsNumChg) {
        this.goodsNumChg = goodsNumChg;
    }

    @Override
    public String toString() {
        // Builds a single line listing every field in declaration order. Each String field except
        // type is wrapped in single quotes. A null String prints as null.
        return "DLCallbackInfo{" +
                "goodsId='" + goodsId + '\'' +
                ", payment=" + payment +
                ", coin=" + coin +
                ", coinChg=" + coinChg +
                ", price=" + price +
                ", priceFen=" + priceFen +
                ", goodsName='" + goodsName + '\'' +
                ", channel='" + channel + '\'' +
                ", logicVersion='" + logicVersion + '\'' +
                ", nortatorGameId='" + nortatorGameId + '\'' +
                ", appName='" + appName + '\'' +
                ", reportEventVersion='" + reportEventVersion + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", device='" + device + '\'' +
                ", model='" + model + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", emulator=" + emulator +
                ", notch=" + notch +
                ", systemVersion='" + systemVersion + '\'' +
                ", deviceWidth=" + deviceWidth +
                ", deviceHeight=" + deviceHeight +
                ", netType=" + netType +
                ", batteryLevel=" + batteryLevel +
                ", packageName='" + packageName + '\'' +
                ", shopPackageName='" + shopPackageName + '\'' +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", type=" + type +
                ", extra='" + extra + '\'' +
                ", goodsNum=" + goodsNum +
                ", goodsTotalNum=" + goodsTotalNum +
                ", giveNum=" + giveNum +
                ", goodsNumChg=" + goodsNumChg +
                '}';
    }
}
