/*
 * Stores, reads and updates local account rows in the single SQLite table dl_sdk_acc, using
 * database handles from the shared Sqlite helper. Rows enter in one of two ways. insert writes the
 * full set of login data and sets login_state to 1. The two sync methods write a reduced set of
 * columns, with login_type 1 for common accounts and 5 for web accounts, and the list queries
 * later filter on those same two values. The column lists in Properties fix both the bind
 * positions of the INSERT statements and the cursor indexes of the reads, so they must change
 * together. Each database access runs while holding one lock of a per-instance read/write pair,
 * closes its handles through closeSafely in finally, and turns any exception into a log line plus
 * false, null, an empty list or no result.
 */
package com.nortator.games.sdk.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Access object for the account table. Each instance owns its own lock pair, so calls are only
 * ordered against other calls on the same AccSdkDao instance.
 */
public class AccSdkDao {
    /**
     * Table name concatenated into every SQL string below; the schema itself is not created here.
     */
    public static final String TABLE_NAME = "dl_sdk_acc";

    /**
     * 读写锁
     */
    private ReadWriteLock mLock;
    /**
     * Held by the query methods. Several threads can hold it at once, but never while another
     * thread holds the write lock.
     */
    private Lock mReadLock;
    /**
     * Exclusive lock taken by the insert, sync, delete and update methods, so no query on this
     * instance runs during a write.
     */
    private Lock mWriteLock;

    /**
     * Source of every database handle. contain and containWebcast ask for the read handle; all the
     * other methods use the write handle, even for queries.
     */
    private Sqlite mHelper;

    public AccSdkDao() {
        this.mLock = new ReentrantReadWriteLock();
        this.mReadLock = mLock.readLock();
        this.mWriteLock = mLock.writeLock();
        // Every instance shares the helper returned by Sqlite.getInstance(), while each keeps its
        // own locks.
        this.mHelper = Sqlite.getInstance();
    }

    /**
     * Column name constants, plus three comma-joined column lists whose order defines the cursor
     * indexes of the SELECT queries and the placeholder positions of insert.
     */
    public static class Properties {
        //id
        public static final String ID = "_id";
        //登录账号
        public static final String LOGIN_ACCOUNT = "login_account";
        //密码
        public static final String PWD = "password";
        //登录凭证
        public static final String SDK_TOKEN = "sdk_token";
        //用户id
        public static final String UID = "user_id";
        //登录类型
        public static final String LOGIN_TYPE = "login_type";
        //refid
        public static final String REF_ID = "ref_id";
        //性别
        public static final String GENDER = "gender";
        //昵称
        public static final String NICK = "nick";
        //头像
        public static final String AVATAR = "avatar";
        //头像
        public static final String AVATAR_URL = "avatar_url";
        //积分
        public static final String COIN = "coin";
        //创建时间
        public static final String CREATE_TIME = "create_time";
        //用户信息剩余修改时间
        public static final String USER_INFO_TIME = "user_info_time";
        //用户信息修改消耗的积分
        public static final String USER_INFO_COST = "user_info_cost";
        //绑定手机号
        public static final String MOBILE_NUMBER = "mobile_number";
        //换绑手机剩余冷却时间
        public static final String MOBILE_TIME = "mobile_time";
        /**
         * 用户实名信息
         */
        //实名信息manage
        public static final String REAL_NAME_LEVEL = "real_name_level";
        //身份证号码
        public static final String ID_NUMBER = "id_number";
        //姓名
        public static final String NAME = "name";
        //上次更新实名时间
        public static final String FRESH_TIME = "fresh_time";
        //实名注册状态
        public static final String STATUS = "status";
        //实名message
        public static final String DESC = "desc_message";
        //实名信息提交次数
        public static final String TIMES = "times";
        //实名信息 是否成年
        public static final String ADULT = "adult";
        //用户信息处罚状态
        public static final String USER_INFO_PUNISH_STATUS = "user_info_punish_status";
        /**
         * 防沉迷实体对象
         */
        //防沉迷状态
        public static final String ANTI_ADDICTION_STATUS = "anti_addiction_status";
        //防沉迷 下次触发时间
        public static final String ANTI_ADDICTION_INTERVAL = "anti_addiction_interval";
        //防沉迷 剩余游戏时间
        public static final String ANTI_ADDICTION_LEFT_TIME = "anti_addiction_lefttime";
        //防沉迷 防沉迷文案
        public static final String ANTI_ADDICTION_DESC = "anti_addiction_desc";
        /**
         * 辅助信息 登录
         */
        //登录状态
        public static final String LOGIN_STATE = "login_state";
        //上次登录时间
        public static final String LOGIN_TIME = "login_now_time";

        /**
         * 账号安全
         */
        //身份类型
        public static final String ID_TYPE = "id_type";
        /**
         * Column order read by selectAccList: login_account(0), password(1), user_id(2), nick(3),
         * avatar_url(4), sdk_token(5), login_type(6). The AccountInfo built there takes indexes 0
         * to 5.
         */
        public static final String SYNC_ACCOUNT = LOGIN_ACCOUNT + "," + PWD + "," + UID + "," + NICK + "," + AVATAR_URL + "," + SDK_TOKEN + "," + LOGIN_TYPE;
        /**
         * Thirty-two columns. insert binds positions 1 to 32 in this order and getAllData reads
         * indexes 0 to 31. For example, index 24 is login_type, 25 is login_state and 26 is
         * login_now_time. WEBCAST_ACCOUNT below moves ref_id to index 0 and login_account to index
         * 6, so that selectWebcastAccList can compare the two.
         */
        public static final String ALl = LOGIN_ACCOUNT + "," + PWD + "," + SDK_TOKEN + "," + UID + "," + ID_TYPE + ","
                + REF_ID + "," + GENDER + "," + NICK + "," + AVATAR + "," + AVATAR_URL + "," + COIN + ","
                + CREATE_TIME + "," + USER_INFO_TIME + "," + USER_INFO_COST + "," + MOBILE_NUMBER + ","
                + MOBILE_TIME + "," + REAL_NAME_LEVEL + "," + ID_NUMBER + "," + NAME + "," + FRESH_TIME + ","
                + STATUS + "," + DESC + "," + TIMES + "," + ADULT + "," + LOGIN_TYPE + "," + LOGIN_STATE + "," + LOGIN_TIME + "," + USER_INFO_PUNISH_STATUS + ","
                + ANTI_ADDICTION_STATUS + "," + ANTI_ADDICTION_INTERVAL + "," + ANTI_ADDICTION_LEFT_TIME + "," + ANTI_ADDICTION_DESC;
        //绑定Web登录信息
        public static final String WEBCAST_ACCOUNT = REF_ID + "," + PWD + "," + UID + "," + NICK + "," + AVATAR_URL + "," + SDK_TOKEN + "," + LOGIN_ACCOUNT + "," + LOGIN_TYPE;
    }

    /**
     * 获取所有用户信息
     */
    public List<LoginBean> getAllData() {
        // The lock is taken before try, so the unlock in finally always matches a lock that was
        // actually acquired.
        mReadLock.lock();
        List<LoginBean> mList = new ArrayList<LoginBean>();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            // No WHERE and no ORDER BY, so every row of every login type is returned, in whatever
            // order SQLite yields.
            Cursor cursor = db.rawQuery("SELECT " + Properties.ALl + " FROM " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                // Indexes follow Properties.ALl directly: 4 id_type, 6 gender and 10 coin are read
                // as longs. Indexes 24 to 26 (login type, login state, login time) are selected
                // but not passed, so the bean receives 29 values. login_account at index 0 is
                // passed as stored, without AESUtils.decode.
                mList.add(new LoginBean(
                                cursor.getString(0),
                                cursor.getString(1),
                                cursor.getString(2),
                                cursor.getString(3),
                                cursor.getLong(4),
                                cursor.getString(5),
                                cursor.getLong(6),
                                cursor.getString(7),
                                cursor.getString(8),
                                cursor.getString(9),
                                cursor.getLong(10),
                                cursor.getString(11),
                                cursor.getLong(12),
                                cursor.getLong(13),
                                cursor.getString(14),
                                cursor.getLong(15),
                                cursor.getLong(16),
                                cursor.getString(17),
                                cursor.getString(18),
                                cursor.getString(19),
                                cursor.getLong(20),
                                cursor.getString(21),
                                cursor.getLong(22),
                                cursor.getString(23),
                                cursor.getLong(27),
                                cursor.getLong(28),
                                cursor.getLong(29),
                                cursor.getLong(30),
                                cursor.getString(31)
                        )
                );
            }
        } catch (Exception e) {
            AccLog.e("getAllData(),Exception:" + e.toString());
        } finally {
            // rawQuery creates no SQLiteStatement, so only the database handle is passed for
            // closing.
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return mList;
    }

    /**
     * 判断用户是否已经存在该表中
     *
     * @param uid 用户id
     */
    public boolean contain(String uid) {
        // A null or empty uid returns false at once, without taking the lock or opening the
        // database.
        if (!TextUtils.isEmpty(uid)) {
            SQLiteDatabase db = null;
            SQLiteStatement stm = null;
            mReadLock.lock();
            try {
                db = mHelper.getReadDatabase();
                // COUNT query with the uid bound as a parameter. simpleQueryForLong reads the
                // single cell, so any count above zero gives true, including the case where one
                // uid has several rows.
                stm = db.compileStatement("SELECT COUNT (*) FROM " + TABLE_NAME + " WHERE " + Properties.UID + " = ?");
                stm.bindString(1, uid);
                // The finally block still runs before this value reaches the caller, so the lock
                // is released and the handles are closed first.
                return stm.simpleQueryForLong() != 0;

            } catch (Exception e) {
                AccLog.e("contain()-uid:" + uid + ",Exception:" + e.toString());

            } finally {
                mReadLock.unlock();
                closeSafely(db, stm);
            }
        }
        return false;
    }

    /**
     * 判断用户是否已经存在该表中
     *
     * @param pwd Web登录访问唯一凭证
     */
    public boolean containWebcast(String pwd) {
        // An empty credential returns false without a query. insert relies on this: a bundle
        // without an auth code calls this with "" and so passes the duplicate check.
        if (!TextUtils.isEmpty(pwd)) {
            SQLiteDatabase db = null;
            SQLiteStatement stm = null;
            mReadLock.lock();
            try {
                db = mHelper.getReadDatabase();
                // Matches on the password column, which is where the web sync path and insert
                // store the web credential.
                stm = db.compileStatement("SELECT COUNT (*) FROM " + TABLE_NAME + " WHERE " + Properties.PWD + " = ?");
                stm.bindString(1, pwd);
                return stm.simpleQueryForLong() != 0;

            } catch (Exception e) {
                AccLog.e("contain(),Exception:" + e.toString());

            } finally {
                mReadLock.unlock();
                closeSafely(db, stm);
            }
        }
        return false;
    }

    /**
     * 同步游戏内普通账号登录
     */
    public boolean syncCommonAccounts(AccountInfo bean) {
        // Skips a null bean, an empty uid or a uid that already has a row. contain runs and
        // releases its own read lock before the write lock is taken here.
        if (bean != null && !TextUtils.isEmpty(bean.getUserId()) && !contain(bean.getUserId())) {
            SQLiteDatabase db = null;
            SQLiteStatement stm = null;
            mWriteLock.lock();
            try {
                db = mHelper.getWriteDatabase();
                //插入
                stm = db.compileStatement("INSERT INTO " + TABLE_NAME + " (" + Properties.LOGIN_ACCOUNT + "," + Properties.PWD + "," + Properties.UID + ","
                        + Properties.NICK + "," + Properties.AVATAR_URL + "," + Properties.SDK_TOKEN + "," + Properties.LOGIN_TYPE
                        + ") VALUES (?,?,?,?,?,?,?)");
                // The login_account column receives AESUtils.encode of the refId rather than a
                // separate account name. selectAccList and getAccSafetyInfo decode it back.
                stm.bindString(1, AESUtils.encode(bean.getRefId()));
                stm.bindString(2, bean.getPassword());
                stm.bindString(3, bean.getUserId());
                stm.bindString(4, bean.getNickName());
                stm.bindString(5, bean.getAvatarUrl());
                String sdkToken = bean.getSdkToken();
                // bindString throws on null, so a missing token is stored as an empty string. The
                // other bound strings have no such guard; a null there throws, the catch logs it,
                // and the method returns false with no row written.
                if (TextUtils.isEmpty(sdkToken)) {
                    sdkToken = "";
                }
                stm.bindString(6, sdkToken);
                // login_type 1 marks a common account. selectAccList and getAccSafetyInfo return
                // only rows with this value.
                stm.bindLong(7, 1L);

                // executeInsert returns the new row id, and a nonzero id is reported as success.
                if (stm.executeInsert() != 0) {
                    return true;
                }
            } catch (Exception e) {
                AccLog.e("syncCommonAccounts(),Exception:" + e.toString());
            } finally {
                mWriteLock.unlock();
                closeSafely(db, stm);
            }
        }
        return false;
    }

    /**
     * 同步游戏内Web登录账号
     */
    public boolean syncWebcastAccounts(AccountInfo bean) {
        // Duplicates are detected by the web credential, not by uid. One uid can therefore end up
        // with several web rows alongside a common row.
        if (bean != null && !TextUtils.isEmpty(bean.getUserId()) && !containWebcast(bean.getPassword())) {
            SQLiteDatabase db = null;
            SQLiteStatement stm = null;
            mWriteLock.lock();
            try {
                db = mHelper.getWriteDatabase();
                //插入
                stm = db.compileStatement("INSERT INTO " + TABLE_NAME + " (" + Properties.REF_ID + "," + Properties.PWD + "," + Properties.UID + ","
                        + Properties.NICK + "," + Properties.AVATAR_URL + "," + Properties.SDK_TOKEN + "," + Properties.LOGIN_ACCOUNT + "," + Properties.LOGIN_TYPE
                        + ") VALUES (?,?,?,?,?,?,?,?)");
                // ref_id and login_account (binding 7) receive the same encoded refId.
                // selectWebcastAccList treats equal values in these two columns as a sign that the
                // row came from this path, and decodes it.
                stm.bindString(1, AESUtils.encode(bean.getRefId()));
                stm.bindString(2, bean.getPassword());
                stm.bindString(3, bean.getUserId());
                stm.bindString(4, bean.getNickName());
                stm.bindString(5, bean.getAvatarUrl());
                String sdkToken = bean.getSdkToken();
                if (TextUtils.isEmpty(sdkToken)) {
                    sdkToken = "";
                }
                stm.bindString(6, sdkToken);
                stm.bindString(7, AESUtils.encode(bean.getRefId()));
                // login_type 5 marks a web account, which deleteWebcast and selectWebcastAccList
                // filter on.
                stm.bindLong(8, 5L);

                if (stm.executeInsert() != 0) {
                    return true;
                }
            } catch (Exception e) {
                AccLog.e("syncWebcastAccounts(),Exception:" + e.toString());
            } finally {
                mWriteLock.unlock();
                closeSafely(db, stm);
            }
        }
        return false;
    }

    /**
     * 添加用户数据
     */
    public boolean insert(Context context, LoginBean bean, Bundle bundle) {
        if (bean != null) {
            boolean isWeb = false;
            // getString with a default of "" means a missing key is treated the same as an empty
            // code, leaving isWeb false.
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("WEBCAST_AUTH_CODE", ""))) {
                // Web授权登录数据缓存
                isWeb = true;
            }
            // Example: uid "u1" already stored with no bundle, so contain is true and isWeb is
            // false, and nothing is written (returns false). The same uid with WEBCAST_AUTH_CODE
            // "c" sets isWeb to true, and the code goes on to the credential check below.
            if (!TextUtils.isEmpty(bean.getUserId()) && (!contain(bean.getUserId()) || isWeb)) {
                // If the auth code is already stored in a password column, the method returns
                // false before taking the write lock. A bundle with no code passes, because
                // containWebcast("") is false.
                if (bundle != null && containWebcast(bundle.getString("WEBCAST_AUTH_CODE", ""))) {
                    return false;
                }
                SQLiteDatabase db = null;
                SQLiteStatement stmt = null;
                mWriteLock.lock();
                try {
                    db = mHelper.getWriteDatabase();
                    //插入
                    stmt = db.compileStatement("INSERT INTO " + TABLE_NAME + " (" + Properties.ALl + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    // login_account is encoded as in the sync methods, but ref_id at position 6 is
                    // bound as given. selectWebcastAccList returns a non-empty ref_id that differs
                    // from login_account unchanged.
                    stmt.bindString(1, AESUtils.encode(bean.getLoginAccount()));
                    //登陆密码
                    stmt.bindString(2, bean.getPassword());
                    //登陆凭证
                    stmt.bindString(3, bean.getSdkToken());
                    //用户id
                    stmt.bindString(4, bean.getUserId());
                    //身份类型
                    stmt.bindLong(5, bean.getIdType());
                    //refId
                    stmt.bindString(6, bean.getRefId());
                    //性别
                    stmt.bindLong(7, bean.getGender());
                    //昵称
                    stmt.bindString(8, bean.getNick());
                    //头像
                    stmt.bindString(9, bean.getAvatar());
                    stmt.bindString(10, bean.getAvatarUrl());
                    //积分
                    stmt.bindLong(11, bean.getCoin());
                    //账号创建时间
                    stmt.bindString(12, bean.getCreateTime());
                    //修改个人信息剩余时间
                    stmt.bindLong(13, bean.getUserInfoTime());
                    //修改个人信息花费积分
                    stmt.bindLong(14, bean.getUserInfoCost());
                    //手机号
                    stmt.bindString(15, bean.getMobilenum());
                    //换绑手机号剩余时间
                    stmt.bindLong(16, bean.getMobiletime());

                    //实名认证manage
                    stmt.bindLong(17, bean.getRealNameLevel());
                    //身份证号码
                    stmt.bindString(18, bean.getIdNumber());
                    //姓名
                    stmt.bindString(19, bean.getName());
                    //上次更新实名时间
                    stmt.bindString(20, bean.getFreshTime());
                    //实名认证状态
                    stmt.bindLong(21, bean.getStatus());
                    //实名认证message
                    stmt.bindString(22, bean.getDesc());
                    //实名认证 提交次数
                    stmt.bindLong(23, bean.getTimes());
                    //实名认证 是否成人
                    stmt.bindString(24, bean.getAdult());

                    //账号登录方式
                    stmt.bindLong(25, AccSharedUtils.getLoginType(context));
                    //当前登陆的 用户账号
                    stmt.bindLong(26, 1);
                    //用户登陆时间
                    stmt.bindLong(27, System.currentTimeMillis());
                    //用户信息处罚状态
                    stmt.bindLong(28, bean.getUserInfoPunishStatus());

                    //防沉迷状态
                    stmt.bindLong(29, bean.getAntiAddictionStatus());
                    //防沉迷 下次触发防沉迷的剩余时间
                    stmt.bindLong(30, bean.getAntiAddictionInterval());
                    //防沉迷 在游戏中对接剩余的时间
                    stmt.bindLong(31, bean.getAntiAddictionLeftTime());
                    //防沉迷 提示语
                    stmt.bindString(32, bean.getAntiAddictionDesc());

                    AccLog.i("insert(),success userId:" + bean.getUserId());
                    // Position 25 takes the login type from AccSharedUtils via context, position
                    // 26 fixes login_state at 1, and position 27 holds System.currentTimeMillis().
                    // A row written here therefore appears in selectAccList only when that stored
                    // type is 1. A nonzero row id means success.
                    if (stmt.executeInsert() != 0) {
                        return true;
                    }
                } catch (Exception e) {
                    AccLog.e("insert(),Exception:" + e.toString());
                } finally {
                    mWriteLock.unlock();
                    closeSafely(db, stmt);
                }
            }
        }
        return false;
    }

    /**
     * 删除用户数据
     *
     * @param uid 用户id
     */
    public void delete(String uid) {
        // An empty uid does nothing; there is no return value to signal whether a row was removed.
        if (!TextUtils.isEmpty(uid)) {
            SQLiteDatabase db = null;
            SQLiteStatement stmt = null;
            mWriteLock.lock();
            try {
                db = mHelper.getWriteDatabase();
                //删除
                stmt = db.compileStatement("DELETE FROM " + TABLE_NAME + " WHERE " + Properties.UID + " = ?");
                stmt.bindString(1, uid);
                stmt.execute();
                AccLog.i("delete(),success userId:" + uid);
            } catch (Exception e) {
                AccLog.e("delete(),Exception:" + e.toString());
            } finally {
                mWriteLock.unlock();
                closeSafely(db, stmt);
            }
        }
    }

    /**
     * 删除用户数据
     *
     * @param pwd Web登录访问唯一凭证
     */
    public void deleteWebcast(String pwd, String userId) {
        // Both the credential and the uid are required; if either is empty, nothing is deleted.
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(userId)) {
            SQLiteDatabase db = null;
            SQLiteStatement stmt = null;
            mWriteLock.lock();
            try {
                db = mHelper.getWriteDatabase();
                //删除
                stmt = db.compileStatement("DELETE FROM " + TABLE_NAME + " WHERE " + Properties.PWD + " = ?"
                        + " AND " + Properties.LOGIN_TYPE + " = 5"
                        + " AND " + Properties.UID + " = ?");
                stmt.bindString(1, pwd);
                stmt.bindString(2, userId);
                stmt.execute();
                AccLog.i("deleteWebcast(),success userId:" + userId);
            } catch (Exception e) {
                AccLog.e("delete(),Exception:" + e.toString());
            } finally {
                mWriteLock.unlock();
                closeSafely(db, stmt);
            }
        }
    }

    /**
     * 查找跟输入框相关的几个账号(Web接入登陆账号不显示)
     *
     * @param count 条数限制, -1 表示不限制
     */
    public List<AccountInfo> selectAccList(int count) {
        // Read lock held for the whole query and cursor loop.
        mReadLock.lock();
        List<AccountInfo> mList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            // Only common accounts (login_type 1), highest _id first.
            String sql = "SELECT " + Properties.SYNC_ACCOUNT + " FROM " + TABLE_NAME + " WHERE " + Properties.LOGIN_TYPE + " = 1 ORDER BY _id DESC";
            // -1 leaves the query unlimited. Any other value is appended, so 3 gives "LIMIT 3" and
            // 0 gives an empty list; SQLite treats other negative limits as no limit.
            if (count != -1) {
                sql = sql + " LIMIT " + count;
            }
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                // Only login_account is decoded; indexes 1 to 5 are passed as stored, and index 6
                // (login_type) is read but not used.
                mList.add(new AccountInfo(AESUtils.decode(cursor.getString(0)), cursor.getString(1)
                        , cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        } catch (Exception e) {
            AccLog.e("selectAccList(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return mList;
    }

    /**
     * 查找跟输入框相关的几个账号
     *
     * @param count 条数限制, -1 表示不限制
     */
    public List<AccountInfo> selectWebcastAccList(int count) {
        mReadLock.lock();
        List<AccountInfo> mList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            // Only web accounts (login_type 5), highest _id first, with the same count rule as
            // selectAccList.
            String sql = "SELECT " + Properties.WEBCAST_ACCOUNT + " FROM " + TABLE_NAME + " WHERE " + Properties.LOGIN_TYPE + " = 5 ORDER BY _id DESC";
            if (count != -1) {
                sql = sql + " LIMIT " + count;
            }
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                // 如果ref_id为空返回login_account
                // 同步写入的ref_id与login_account是同一密文,需解密;登录写入的ref_id是明文
                String refId = cursor.getString(0);
                // Example: a sync row holds encode(R) in both columns, so the two match and
                // decoding gives R. A row from insert holds plain "R" in ref_id and
                // encode(account) in login_account, so "R" is returned as is. An empty ref_id
                // falls back to decoding login_account.
                String loginAccount = TextUtils.isEmpty(refId) || refId.equals(cursor.getString(6)) ? AESUtils.decode(cursor.getString(6)) : refId;
                mList.add(new AccountInfo(loginAccount
                        , cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        } catch (Exception e) {
            AccLog.e("selectAccList(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return mList;
    }

    /**
     * 获取用户账号安全数据的bean
     *
     * @param uid 用户id
     */
    public AccountSafetyInfo getAccSafetyInfo(String uid) {
        // Returns the safety data of the first matching common account, or null when there is
        // none.
        mReadLock.lock();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            String[] allColumn1 = {
                    Properties.LOGIN_ACCOUNT, Properties.PWD, Properties.REF_ID, Properties.MOBILE_NUMBER,
                    Properties.MOBILE_TIME
            };
            // Filters on both uid and login_type 1, so a uid that has only web rows yields null. A
            // null uid makes the bind fail, which is logged and also yields null.
            Cursor cursor = db.query(TABLE_NAME, allColumn1, Properties.UID + " = ? AND " + Properties.LOGIN_TYPE + " = 1", new String[]{uid}, null, null, null);
            while (cursor.moveToNext()) {
                // The return inside the loop means only the first row is used. login_account is
                // decoded, and mobile_time is read as a long.
                return new AccountSafetyInfo(
                        AESUtils.decode(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getLong(4)
                );
            }
        } catch (Exception e) {
            AccLog.e("getAccSafetyInfo(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return null;
    }

    /**
     * 获取用户实名相关信息的bean
     *
     * @param uid 用户id
     */
    public RealNameInfo getRealNameInfo(String uid) {
        // Reads the real-name and anti-addiction columns for one uid.
        mReadLock.lock();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            String[] allColumn = {
                    Properties.ID_NUMBER, Properties.NAME, Properties.FRESH_TIME, Properties.STATUS,
                    Properties.DESC, Properties.TIMES, Properties.ADULT,

                    //防沉迷信息
                    Properties.ANTI_ADDICTION_STATUS, Properties.ANTI_ADDICTION_INTERVAL, Properties.ANTI_ADDICTION_LEFT_TIME,
                    Properties.ANTI_ADDICTION_DESC
            };

            // No login_type filter, so the first row with this uid is used, whichever way it was
            // written.
            Cursor cursor = db.query(TABLE_NAME, allColumn, Properties.UID + " = ?", new String[]{uid}, null, null, null);
            while (cursor.moveToNext()) {
                // The adult column can hold the string that insert binds, or the Boolean that
                // setRealNameInfo puts, which SQLite stores as 1 or 0. Both "true" and "1"
                // therefore count as adult; anything else, including null, becomes false.
                return new RealNameInfo(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getLong(3),
                        cursor.getString(4),
                        cursor.getLong(5),
                        "true".equals(cursor.getString(6)) || "1".equals(cursor.getString(6)),

                        cursor.getLong(7),
                        cursor.getLong(8),
                        cursor.getLong(9),
                        cursor.getString(10)
                );
            }
        } catch (Exception e) {
            AccLog.e("getRealNameInfo(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return null;
    }

    /**
     * 数据库存储实名信息
     *
     * @param info 实名信息
     * @param uid  用户id
     */
    public void setRealNameInfo(RealNameInfo info, String uid) {
        // The lock is taken before try, so the unlock in finally always pairs with it.
        mWriteLock.lock();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            ContentValues values = new ContentValues();
            // A null info throws here; the exception is caught and logged, and no update runs.
            values.put(Properties.ID_NUMBER, info.getIdNumber());
            //真实姓名
            values.put(Properties.NAME, info.getName());
            //上次修改时间
            values.put(Properties.FRESH_TIME, info.getDate());
            //实名认证状态
            values.put(Properties.STATUS, Long.valueOf(info.getStatus()));
            //实名认证状态描述
            values.put(Properties.DESC, info.getDesc());
            //实名认证次数
            values.put(Properties.TIMES, Long.valueOf(info.getTimes()));
            //实名认证是否成年
            values.put(Properties.ADULT, Boolean.valueOf(info.getAdult()));

            //防沉迷状态
            values.put(Properties.ANTI_ADDICTION_STATUS, Long.valueOf(info.getAntiAddictionStatus()));
            //防沉迷 下次触发防沉迷的剩余时间
            values.put(Properties.ANTI_ADDICTION_INTERVAL, Long.valueOf(info.getAntiAddictionInterval()));
            //防沉迷 在游戏中对接剩余的时间
            values.put(Properties.ANTI_ADDICTION_LEFT_TIME, Long.valueOf(info.getAntiAddictionLeftTime()));
            //防沉迷 提示语
            values.put(Properties.ANTI_ADDICTION_DESC, info.getAntiAddictionDesc());

            // Updates every row with this uid. The adult value put above is a Boolean and is
            // stored as 1 or 0, which getRealNameInfo accepts. The affected-row count is only
            // logged, and is 0 when no row matches.
            int result = db.update(TABLE_NAME, values, Properties.UID + " = ?", new String[]{uid});
            AccLog.d("更新数据库实名相关信息:" + result + " ,更新的信息: " + info.toString());
        } catch (Exception e) {
            AccLog.e("setRealNameInfo(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mWriteLock.unlock();
        }
    }

    /**
     * 修改登录密码用到的 DB操作
     *
     * @param uid         用户id
     * @param newPassword 新密码
     */
    public void changePassword(String uid, String newPassword) {
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        // Write lock held across compile, bind and execute.
        mWriteLock.lock();
        try {
            db = mHelper.getWriteDatabase();
            //修改
            stmt = db.compileStatement("UPDATE " + TABLE_NAME + " SET " + Properties.PWD + " = ?" + " WHERE " + Properties.UID + " = ?");
            // A null newPassword or uid makes bindString throw; the catch logs it and nothing is
            // changed.
            stmt.bindString(1, newPassword);
            stmt.bindString(2, uid);
            stmt.execute();
            AccLog.i("changePassword(),success userId:" + uid);
        } catch (Exception e) {
            AccLog.e("changePassword(),Exception:" + e.toString());
        } finally {
            closeSafely(db, stmt);
            mWriteLock.unlock();
        }
    }

    /**
     * 更新refId
     *
     * @param uid      用户id
     * @param newRefId 新的refId
     */
    public void changeRefId(String uid, String newRefId) {
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        // Write lock held across compile, bind and execute.
        mWriteLock.lock();
        try {
            db = mHelper.getWriteDatabase();
            //修改
            stmt = db.compileStatement("UPDATE " + TABLE_NAME + " SET " + Properties.REF_ID + " = ?" + " WHERE " + Properties.UID + " = ?");
            stmt.bindString(1, newRefId);
            stmt.bindString(2, uid);
            stmt.execute();
            AccLog.i("changeRefId(),success userId:" + uid + ",refId:" + newRefId);
        } catch (Exception e) {
            AccLog.e("changeRefId(),Exception:" + e.toString());
        } finally {
            closeSafely(db, stmt);
            mWriteLock.unlock();
        }
    }

    /**
     * 绑定手机号  更换手机号  操作数据库
     *
     * @param uid    用户id
     * @param mobile 手机号
     */
    public void bindMobile(String uid, String mobile) {
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        // Write lock held across compile, bind and execute.
        mWriteLock.lock();
        try {
            db = mHelper.getWriteDatabase();
            //修改
            stmt = db.compileStatement("UPDATE " + TABLE_NAME + " SET " + Properties.MOBILE_NUMBER + " = ?" + " WHERE " + Properties.UID + " = ?");
            stmt.bindString(1, mobile);
            stmt.bindString(2, uid);
            stmt.execute();
            AccLog.i("bindMobile(),success userId:" + uid + ",mob:" + mobile);
        } catch (Exception e) {
            AccLog.e("bindMobile(),Exception:" + e.toString());
        } finally {
            closeSafely(db, stmt);
            mWriteLock.unlock();
        }
    }

    /**
     * 获取修改个人信息界面相关的数据
     *
     * @param uid 用户id
     */
    public ChangeDataBean getChangeData(String uid) {
        // Returns the profile-edit data for one uid, or null when no row exists or the query
        // fails.
        mReadLock.lock();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            String[] allColumn = {
                    Properties.NICK, Properties.GENDER, Properties.USER_INFO_TIME, Properties.USER_INFO_COST,
                    Properties.USER_INFO_PUNISH_STATUS, Properties.COIN, Properties.AVATAR, Properties.AVATAR_URL
            };

            // No login_type filter; rows of any type for this uid qualify.
            Cursor cursor = db.query(TABLE_NAME, allColumn, Properties.UID + " = ?", new String[]{uid}, null, null, null);

            ChangeDataBean bean = null;
            // Only the first row is read, in the column order of allColumn: nick as a string, then
            // five longs, then avatar and avatar_url.
            if (cursor.moveToNext()) {
                bean = new ChangeDataBean(
                        cursor.getString(0),
                        cursor.getLong(1),
                        cursor.getLong(2),
                        cursor.getLong(3),
                        cursor.getLong(4),
                        cursor.getLong(5),
                        cursor.getString(6),
                        cursor.getString(7)
                );
            }
            // Logs bean even when it is null, which happens when no row matched.
            AccLog.i("getChangeData(),success userId:" + uid + ",info:" + bean);
            return bean;
        } catch (Exception e) {
            AccLog.e("getChangeData(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return null;
    }

    /**
     * 用户修改个人信息成功后更新DB数据库 变更的数据
     *
     * @param uid  用户id
     * @param info 个人信息
     */
    public void updateUserInfo(String uid, UserInfo info) {
        SQLiteDatabase db = null;
        // Write lock held across the update.
        mWriteLock.lock();
        try {
            db = mHelper.getWriteDatabase();
            // Seven profile columns are overwritten together, so any field the caller leaves empty
            // in info replaces the stored value.
            ContentValues values = new ContentValues();

            //昵称
            values.put(Properties.NICK, info.getNick());
            //性别
            values.put(Properties.GENDER, Long.valueOf(info.getGender()));
            //修改剩余冷却时间
            values.put(Properties.USER_INFO_TIME, Long.valueOf(info.getTime()));
            //修改消耗积分
            values.put(Properties.USER_INFO_COST, Long.valueOf(info.getCost()));
            //积分
            values.put(Properties.COIN, Long.valueOf(info.getCoin()));
            //更改默认头像
            values.put(Properties.AVATAR, info.getAvatar());
            //更改自定义头像
            values.put(Properties.AVATAR_URL, info.getAvatarUrl());

            // Applies to every row with this uid. The affected-row count is only logged.
            int result = db.update(TABLE_NAME, values, Properties.UID + " = ?", new String[]{uid});
            AccLog.i("修改个人信息后更新数据库结果:" + result);
        } catch (Exception e) {
            AccLog.e("updateUserInfo(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mWriteLock.unlock();
        }
    }

    /**
     * 修改了头像以后 更新数据库
     *
     * @param uid       用户id
     * @param avatar    默认头像
     * @param avatarUrl 自定义头像
     */
    public void updateAvatar(String uid, String avatar, String avatarUrl) {
        SQLiteDatabase db = null;
        // Write lock held across the update.
        mWriteLock.lock();
        try {
            db = mHelper.getWriteDatabase();
            ContentValues values = new ContentValues();
            // A null avatar or avatarUrl is put as SQL NULL and clears that column on every row
            // for the uid.
            values.put(Properties.AVATAR, avatar);
            values.put(Properties.AVATAR_URL, avatarUrl);

            int result = db.update(TABLE_NAME, values, Properties.UID + " = ?", new String[]{uid});
            AccLog.i("修改头像成功后更新数据库结果:" + result);
        } catch (Exception e) {
            AccLog.e("updateAvatar(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mWriteLock.unlock();
        }
    }

    /**
     * 获取第一个能解密的登录账号
     *
     * @param uid 用户id
     */
    public String getLoginAccount(String uid) {
        // Read lock held while walking the cursor.
        mReadLock.lock();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            String text = null;
            // Selects login_account from every row with this uid, of any login type.
            Cursor cursor = db.query(TABLE_NAME, new String[]{Properties.LOGIN_ACCOUNT}, Properties.UID + " = ?", new String[]{uid}, null, null, null);
            // Rows are tried in order until one decodes to a non-null value. If the first value
            // decodes to null, the next row is tried. If none decode, the method falls through to
            // null.
            while (cursor.moveToNext()) {
                text = cursor.getString(0);
                text = AESUtils.decode(text);
                if (text != null) {
                    return text;
                }
            }
        } catch (Exception e) {
            AccLog.e("getLoginAccount(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return null;
    }

    /**
     * Closes whichever handles were opened and skips null ones, so it can run in finally even when
     * opening or compiling failed early.
     */
    private void closeSafely(SQLiteDatabase db, SQLiteStatement stm) {
        if (db != null) {
            db.close();
        }
        if (null != stm) {
            stm.close();
        }
    }
}
