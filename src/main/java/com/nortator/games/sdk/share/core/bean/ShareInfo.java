/*
 * Holds share request parameters as a string-keyed map of loose values, with typed getters and
 * setters that all go through set and get under fixed key names. get fills in defaults for missing
 * numeric, boolean and map values. Numeric and boolean getters therefore return 0 or false for
 * unset fields, while string and list getters return null. toMap exposes the backing map itself,
 * which DLShare logs.
 */
package com.nortator.games.sdk.share.core.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享请求参数
 */
@SuppressWarnings("WeakerAccess, unused")
/**
 * 分享信息类
 * 负责管理和操作分享相关的参数信息
 */
public class ShareInfo {

    // 定义用于分享信息的键常量
    protected static final String TITLE = "title";
    protected static final String TEXT = "text";
    protected static final String DESC = "desc";
    protected static final String URL = "url";
    /**
     * Holds a Boolean; a missing entry reads back as false.
     */
    protected static final String IS_SHARE_TO_PUBLISH = "isShareToPublish";
    /**
     * Holds the int from setShareContentType; the ShareContentType constants, 1 for text through 5
     * for video, are the codes defined for it.
     */
    protected static final String SHARE_TYPE = "shareType";
    protected static final String IMAGE_PATH = "imagePath";
    protected static final String VIDEO_PATH = "videoPath";
    protected static final String IMAGE_URL = "imageUrl";
    protected static final String IMAGE_PATH_LIST = "imagePathList";
    protected static final String HASH_TAG_LIST = "hashTagList";
    protected static final String WX_MINIPROGRAM_USER_NAME = "wxUserName";
    protected static final String WX_MINIPROGRAM_PATH = "wxPath";
    protected static final String WX_MINIPROGRAM_MINIPROGRAM_TYPE = "wxMiniProgramType";
    protected static final String WX_MINIPROGRAM_WITH_SHARETICKET = "wxWithShareTicket";


    // 用于存储分享信息的哈希映射
    private HashMap<String, Object> params = new HashMap<>();


    /**
     * 默认构造函数
     */
    public ShareInfo() {
    }

    /**
     * 构造函数，接受一个HashMap参数，用于初始化ShareInfo对象
     *
     * @param params 用于初始化的参数哈希映射
     */
    public ShareInfo(HashMap<String, Object> params) {
        this();
        if (params != null) {
            // Copies the given entries into the fresh empty map with putAll, so later changes to
            // the caller's map do not reach this object; a null map gives an empty ShareInfo.
            this.params.putAll(params);
        }
    }

    /**
     * 设置指定键的值
     *
     * @param key   要设置的键
     * @param value 与键关联的值
     */
    public void set(String key, Object value) {
        // Overwrites any earlier value for the key; a null value behaves like a missing one in
        // get, which then returns the type's default.
        params.put(key, value);
    }

    /**
     * 根据键获取对应的值，并将其转换为特定类型
     *
     * @param key  要获取值的键
     * @param type 期望的类型
     * @param <T>  泛型类型参数，确保类型安全
     * @return 转换后的值；值为null时，基本类型及其包装类型返回默认值，HashMap/Map返回空映射，其他类型返回null
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        // A value stored under another type makes type.cast throw ClassCastException, for example
        // a String under shareType read as Integer.
        Object obj = this.params.get(key);
        if (obj != null) {
            return type.cast(obj);
        } else {
            // 如果值为null，根据类型返回默认值
            if (Byte.class.equals(type) || byte.class.equals(type)) {
                // Defaults for a missing or null value are zero for numeric wrappers, false for
                // Boolean and a fresh empty HashMap for HashMap or Map; other types, including
                // String and ArrayList, fall through to null.
                return type.cast(new Byte((byte) 0));
            } else if (Short.class.equals(type) || short.class.equals(type)) {
                return type.cast(new Short((short) 0));
            } else if (Integer.class.equals(type) || int.class.equals(type)) {
                return type.cast(new Integer(0));
            } else if (Long.class.equals(type) || long.class.equals(type)) {
                return type.cast(new Long(0));
            } else if (Float.class.equals(type) || float.class.equals(type)) {
                return type.cast(new Float(0));
            } else if (Double.class.equals(type) || double.class.equals(type)) {
                return type.cast(new Double(0));
            } else if (Boolean.class.equals(type) || boolean.class.equals(type)) {
                return type.cast(false);
            } else if (HashMap.class.equals(type) || Map.class.equals(type)) {
                // A new map is made on each call, so filling it in stores nothing in params.
                return type.cast(new HashMap());
            } else {
                return null;
            }
        }
    }

    /**
     * 将ShareInfo转换为Map集合
     *
     * @return 包含ShareInfo信息的Map集合
     */
    public HashMap<String, Object> toMap() {
        if (this.params == null) {
            return new HashMap<>();
        }
        // Returns the backing map itself, not a copy, so changes made through it change this
        // ShareInfo.
        return this.params;
    }

    /**
     * 设置分享标题
     *
     * @param title 分享标题
     */
    public void setTitle(String title) {
        this.set(TITLE, title);
    }

    /**
     * 获取分享标题
     *
     * @return 分享标题
     */
    public String getTitle() {
        // Returns null when no title was set, since String has no default in get.
        return this.get(TITLE, String.class);
    }

    /**
     * 设置分享文本
     *
     * @param text 分享文本
     */
    public void setText(String text) {
        this.set(TEXT, text);
    }

    /**
     * 获取分享文本
     *
     * @return 分享文本
     */
    public String getText() {
        return this.get(TEXT, String.class);
    }

    /**
     * 设置分享描述
     *
     * @param text 分享描述
     */
    public void setDesc(String text) {
        this.set(DESC, text);
    }

    /**
     * 获取分享描述
     *
     * @return 分享描述
     */
    public String getDesc() {
        return this.get(DESC, String.class);
    }


    /**
     * 设置分享图片路径
     *
     * @param imagePath 图片路径
     */
    public void setImagePath(String imagePath) {
        this.set(IMAGE_PATH, imagePath);
    }

    /**
     * 获取分享图片路径
     *
     * @return 图片路径
     */
    public String getImagePath() {
        return this.get(IMAGE_PATH, String.class);
    }

    /**
     * 设置分享视频路径
     *
     * @param path 视频路径
     */
    public void setVideoPath(String path) {
        this.set(VIDEO_PATH, path);
    }

    /**
     * 获取分享视频路径
     *
     * @return 视频路径
     */
    public String getVideoPath() {
        return this.get(VIDEO_PATH, String.class);
    }

    /**
     * 设置是否分享到发布页面
     *
     * @param isShareToPublish 是否分享到发布页面
     */
    public void setShareToPublish(boolean isShareToPublish) {
        // Stored boxed as a Boolean, which is the type isShareToPublish reads back.
        this.set(IS_SHARE_TO_PUBLISH, isShareToPublish);
    }

    /**
     * 获取是否分享到发布页面
     *
     * @return 是否分享到发布页面
     */
    public boolean isShareToPublish() {
        // Unboxes the result, and get yields false for a missing entry, so an unset flag reads as
        // false.
        return this.get(IS_SHARE_TO_PUBLISH, Boolean.class);
    }

    /**
     * 设置分享图片路径列表
     *
     * @param imagePathList 图片路径列表
     */
    public void setImagePathList(ArrayList<String> imagePathList) {
        this.set(IMAGE_PATH_LIST, imagePathList);
    }

    /**
     * 获取分享图片路径列表
     *
     * @return 图片路径列表
     */
    public ArrayList<String> getImagePathList() {
        // Raw ArrayList type, so any ArrayList stored here is returned unchecked; a missing list
        // gives null, not an empty list.
        return this.get(IMAGE_PATH_LIST, ArrayList.class);
    }

    /**
     * 设置分享图片URL
     *
     * @param imageUrl 图片URL
     */
    public void setImageUrl(String imageUrl) {
        this.set(IMAGE_URL, imageUrl);
    }

    /**
     * 获取分享图片URL
     *
     * @return 图片URL
     */
    public String getImageUrl() {
        return this.get(IMAGE_URL, String.class);
    }

    /**
     * 获取分享链接
     *
     * @return 分享链接
     */
    public String getUrl() {
        return this.get(URL, String.class);
    }

    /**
     * 设置分享链接
     *
     * @param url 分享链接
     */
    public void setUrl(String url) {
        this.set(URL, url);
    }

    /**
     * 获取分享内容类型
     *
     * @return 分享内容类型
     */
    public int getShareContentType() {
        // Unboxes an Integer, and an unset value returns 0, which matches no ShareContentType
        // constant. Example: after setShareContentType(3) this returns 3.
        return this.get(SHARE_TYPE, Integer.class);
    }

    /**
     * 设置分享内容类型
     *
     * @param shareType 分享内容类型
     */
    public void setShareContentType(int shareType) {
        // Stored as an Integer through autoboxing, matching the Integer.class read in
        // getShareContentType.
        this.set(SHARE_TYPE, shareType);
    }

    /**
     * 获取小程序用户名
     *
     * @return 小程序用户名
     */
    public String getUserName() {
        return this.get(WX_MINIPROGRAM_USER_NAME, String.class);
    }

    /**
     * 设置小程序用户名
     *
     * @param userName 小程序用户名
     */
    public void setUserName(String userName) {
        this.set(WX_MINIPROGRAM_USER_NAME, userName);
    }

    /**
     * 获取小程序路径
     *
     * @return 小程序路径
     */
    public String getPath() {
        return this.get(WX_MINIPROGRAM_PATH, String.class);
    }

    /**
     * 设置小程序路径
     *
     * @param path 小程序路径
     */
    public void setPath(String path) {
        this.set(WX_MINIPROGRAM_PATH, path);
    }

    /**
     * 获取小程序类型
     *
     * @return 小程序类型
     */
    public int getMiniProgramType() {
        // An unset type returns 0 through get's Integer default.
        return this.get(WX_MINIPROGRAM_MINIPROGRAM_TYPE, Integer.class);
    }

    /**
     * 设置小程序类型
     *
     * @param miniProgramType 小程序类型
     */
    public void setMiniProgramType(int miniProgramType) {
        this.set(WX_MINIPROGRAM_MINIPROGRAM_TYPE, miniProgramType);
    }

    /**
     * 获取是否包含分享票据
     *
     * @return 是否包含分享票据
     */
    public Boolean getWithShareTicket() {
        // Boxed result; an unset flag yields false, not null.
        return this.get(WX_MINIPROGRAM_WITH_SHARETICKET, Boolean.class);
    }

    /**
     * 设置是否包含分享票据
     *
     * @param withShareTicket 是否包含分享票据
     */
    public void setWithShareTicket(boolean withShareTicket) {
        this.set(WX_MINIPROGRAM_WITH_SHARETICKET, withShareTicket);
    }

    /**
     * 设置分享标签列表
     *
     * @param hashTagList 分享标签列表
     */
    public void setHashTagList(ArrayList<String> hashTagList) {
        this.set(HASH_TAG_LIST, hashTagList);
    }

    /**
     * 获取分享标签列表
     *
     * @return 分享标签列表
     */
    public ArrayList<String> getHashTagList() {
        // A missing list gives null, as with getImagePathList.
        return this.get(HASH_TAG_LIST, ArrayList.class);
    }


    @Override
    public String toString() {
        return "";
    }
}
