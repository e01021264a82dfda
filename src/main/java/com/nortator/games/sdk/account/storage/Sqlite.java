/*
 * Keeps the account store in one SQLite file under a "NortaTor/DB" folder of the platform root
 * directory, reached through a single lazily created instance. init must run first: it records the
 * folder, creates the table, applies column upgrades keyed by a version kept in shared settings,
 * and then closes its own handle. Afterwards getWriteDatabase and getReadDatabase each open a
 * fresh connection to the same file by that saved path.
 */
package com.nortator.games.sdk.account.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.File;

public class Sqlite {
    /**
     * Set only by init, so both getters below need init to have run first.
     */
    private static String databasePath;
    /**
     * Used only during init and updateTable, and closed before init returns.
     */
    private SQLiteDatabase mDatabase;

    public static final String DB_NAME = "dl_sdk_acc.db";
    /**
     * Compared with the version saved in shared settings; raising it needs a matching block in
     * updateTable, since the saved version moves up whenever updateTable returns true.
     */
    public static final int DB_VERSION = 3;

    /**
     * IF NOT EXISTS lets init run this on every start; a newly created table gets only these
     * columns, and updateTable adds the later ones.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS dl_sdk_acc ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +//自增
            "login_account TEXT default '',"+ //登录唯一标识
            "password TEXT default '',"+ //登录密码
            "sdk_token TEXT default ''," +
            "user_id TEXT default ''," +
            "id_type LONG," +
            "ref_id TEXT default '',"+
            "gender LONG,"+
            "nick TEXT default '',"+
            "avatar TEXT default ''," +
            "avatar_url TEXT default ''," +
            "coin LONG," +
            "create_time TEXT default '',"+//用户注册日期
            "user_info_time LONG,"+//设置用户信息生效时间
            "user_info_cost LONG," +//设置用户信息限制费用
            "mobile_number TEXT default '',"+//绑定的手机号
            "mobile_time LONG," +//最后一次获取验证码的时间
            "real_name_level LONG,"+
            "id_number TEXT default '',"+
            "name TEXT default '',"+
            "fresh_time TEXT default ''," +//存储时间
            "status LONG,"+
            "desc_message TEXT default '',"+
            "times LONG,"+
            "adult TEXT default '',"+
            "login_type LONG,"+//登录类型
            "login_state LONG,"+//登录状态
            "login_now_time LONG"+//登录当前时间
            " )";

    public void init(Context context) {
        try {
            String dir = PlatformUtils.getRootFile(context)+ File.separator+"NortaTor"+File.separator+"DB"+ File.separator;
            databasePath = dir;
            File file = new File(dir);
            if(!file.exists()){
                file.mkdirs();
            }
            SQLiteDatabase.CursorFactory cursorFactory = null;
            String databaseFilename = dir + Sqlite.DB_NAME;
            // Opens the file by its full path, creating it if absent.
            mDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, cursorFactory);
            if (mDatabase != null){
                mDatabase.execSQL(CREATE_TABLE);
            }

            int dbVersion = AccSharedUtils.getDBVersion(context);
            // Only upgrades. With a stored version of 1, both blocks in updateTable run, and the
            // saved version becomes 3 only if they all succeed, so a failed upgrade is tried again
            // on the next init.
            if(Sqlite.DB_VERSION > dbVersion){
                if(updateTable(dbVersion)){
                    AccSharedUtils.setDBVersion(context,Sqlite.DB_VERSION);
                }
            }

        } catch (SQLiteException e) {
            AccDataReport.sharedInstance().e("数据库初始化-异常","异常信息："+e.toString());
            AccLog.e("数据库初始化异常:"+e.toString());
        }finally {
            // The handle is closed after setup in every case, so later access goes through the
            // getters; updateTable may already have closed it, hence the isOpen check.
            if(mDatabase!=null&&mDatabase.isOpen()){
                mDatabase.close();
            }
        }
    }

    /**
     * Blocks apply by threshold: a stored version of 2 skips the first block and runs the second,
     * adding four columns. Each ALTER is guarded by hasColumn, so a rerun after a partial failure
     * doesn't stop on a column already added.
     */
    private boolean updateTable(int currentVersion){
        try {
            if(currentVersion<2){
                AccLog.i("数据库升级-增加修改昵称处罚状态,当前数据库版本号:"+currentVersion);
                if(!hasColumn("user_info_punish_status"))
                    mDatabase.execSQL("ALTER TABLE dl_sdk_acc ADD COLUMN user_info_punish_status LONG default 0");
            }
            if(currentVersion<3){
                AccLog.i("数据库升级-增加防沉迷字段,当前数据库版本号:"+currentVersion);
                if(!hasColumn("anti_addiction_status"))
                    mDatabase.execSQL("ALTER TABLE dl_sdk_acc ADD COLUMN anti_addiction_status LONG default 0");
                if(!hasColumn("anti_addiction_interval"))
                    mDatabase.execSQL("ALTER TABLE dl_sdk_acc ADD COLUMN anti_addiction_interval LONG default 0");
                if(!hasColumn("anti_addiction_lefttime"))
                    mDatabase.execSQL("ALTER TABLE dl_sdk_acc ADD COLUMN anti_addiction_lefttime LONG default 0");
                if(!hasColumn("anti_addiction_desc"))
                    mDatabase.execSQL("ALTER TABLE dl_sdk_acc ADD COLUMN anti_addiction_desc TEXT default '' ");
            }
            return true;
        }catch (Exception e){
            AccLog.e("数据库升级异常->"+e.toString());
            return false;
        }finally {
            if(mDatabase!=null&&mDatabase.isOpen()){
                mDatabase.close();
            }
        }
    }

    /**
     * A LIMIT 0 query returns no rows but still exposes the column names, and getColumnIndex gives
     * -1 when the name is absent.
     */
    private boolean hasColumn(String column){
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM dl_sdk_acc LIMIT 0", null);
        try {
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Opens a new connection on each call; nothing here keeps a reference to it, so the caller
     * closes it.
     */
    public SQLiteDatabase getWriteDatabase() {
        String databaseFilename = databasePath + Sqlite.DB_NAME;
        /* OPEN_READWRITE = 0x00000000; OPEN_READONLY = 0x00000001; */
        return SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public SQLiteDatabase getReadDatabase() {
        String databaseFilename = databasePath + Sqlite.DB_NAME;
        return SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.OPEN_READONLY);
    }

    private static class SingleHolder {
        private static Sqlite INSTANCE = new Sqlite();
    }

    public static Sqlite getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * While the holder class is still initializing, getInstance returns null here, so the single
     * instance is built; any later call, such as through reflection, finds it set and throws.
     */
    private Sqlite() {
        Sqlite temp = getInstance();
        if (temp != null) {
            throw new RuntimeException("禁止使用反射来创建 账号数据库Sqlite 对象!");
        }
    }

}
