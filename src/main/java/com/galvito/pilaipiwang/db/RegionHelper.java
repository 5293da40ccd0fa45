/*
 * Keeps a region database (rows with region_id, parent_id and a name) in the app's databases
 * folder and answers lookups against it. After init stores a context, copyRegionDbToSdcard creates
 * the preferences store and starts a background task. That task compares a locally stored version
 * number with the server's and then uses the existing file, copies the bundled asset or requests
 * server data; the resulting file is assigned to dbFile on the UI thread. Every query goes through
 * getDao, which opens one shared connection lazily once dbFile exists, so until that task finishes
 * the lookups answer null, false or an empty string. The single instance is reached through
 * getInstance.
 */
package com.galvito.pilaipiwang.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.galvito.pilaipiwang.UserSwitchManager;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.utils.rxutil.RxListener;
import com.sydato.ppbase.utils.rxutil.RxUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 省市城市帮助类
 * <p>
 * 使用该工具必须先调用init
 *
 * @method getProvinces 获取省份
 */

public class RegionHelper {
    /**
     * Preferences key holding the region database version last recorded from a server response;
     * read in copyRegionDBToDatabases and written only in loadRegionDB.
     */
    private static final String NEW_FIELD_VERSION = "new_field_version";//最新version存储Key
    /**
     * Parent id of every province row; getFullRegionName also stops climbing the parent chain when
     * it reaches a row with this id.
     */
    private static final int CHINA_ID = 2;
    /**
     * Created only in copyRegionDbToSdcard; copyRegionDBToDatabases and loadRegionDB read it, so
     * they rely on that call having run first.
     */
    private SharedPreferencesHelper mHelper;
    /**
     * Static so init can set it before or after getInstance; copyRegionDbToSdcard does nothing
     * while it is null.
     */
    private static Context mContext;
    private static final String REGION = "region_cache";

    /**
     * 查询数据帮助类
     */
    private AndroidConnectionSource connectionSource;
    /**
     * Set only by CopyDbFile on the UI thread; while it is null or the file is missing on disk,
     * getConnectionSource returns null.
     */
    private File dbFile;
    /**
     * Used both as the asset name inside the package and as the file name under the databases
     * folder.
     */
    private static final String DB_NAME = "region.db";
    private static final String TAG = "RegionHelper";

    /**
     * 保存上下文
     *
     * @param context
     */
    public static void init(Context context) {
        // Must run before copyRegionDbToSdcard, which skips all work while this context is null.
        mContext = context;
    }

    public static RegionHelper getInstance() {
        return SingleInstance.instance;
    }

    private RegionHelper() {
    }

    public void copyRegionDbToSdcard() {
        if (mContext != null) {
            mHelper = new SharedPreferencesHelper(mContext, REGION);
            // The empty string is only the value handed through RxListener; CopyDbFile ignores it
            // and uses the weakly held context instead.
            RxUtil.execute(new CopyDbFile(mContext, ""));
        }

    }

    /**
     * Returns null both when no connection exists yet and when DaoManager throws, so most callers
     * below check for null before querying.
     */
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        if (getConnectionSource() != null) {
            try {
                return (D) DaoManager.createDao(getConnectionSource(), clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 释放数据库连接资源
     */
    public void close() {
        if (connectionSource != null) {
            connectionSource.close();
        }
    }

    /**
     * 获取连接源
     */
    private AndroidConnectionSource getConnectionSource() {
        // Opens the file read-write once and caches the source, so later calls reuse the same
        // connection until close.
        if (connectionSource == null && dbFile != null && dbFile.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            connectionSource = new AndroidConnectionSource(db);

        }
        return connectionSource;
    }



    /**
     * 是否有文件
     */
    public boolean hasDbFile() {
        if (dbFile == null) {
            return false;
        }
        if (dbFile.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 是否有数据
     */
    public boolean hasData() {
        try {
            Dao<Region, String> dao = getDao(Region.class);
            if (dao == null) {
                return false;
            }
            // The mapper returns the first column of the single result row, so res holds the row
            // count as text.
            GenericRawResults<String> results = dao.queryRaw(" select count(*) from region ", new RawRowMapper<String>() {
                @Override
                public String mapRow(String[] strings, String[] strings1) throws SQLException {
                    return strings1[0];
                }
            });
            String res = results.getFirstResult();
            // Fewer than 51 rows counts as no data: a count of 50 returns false, 51 returns true.
            if (res != null && res.length() > 0 && Integer.valueOf(res) > 50) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询省份信息
     */
    public ArrayList<Region> getProvinces() {
        try {
            Dao<Region, String> dao = getDao(Region.class);
            if (dao == null) {
                return null;
            }
            // Provinces are exactly the rows whose parent_id equals CHINA_ID.
            return (ArrayList<Region>) dao.queryForEq("parent_id", CHINA_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据城市id查询城市名称
     */
    public String getCityName(String cityId) {
        try {
            Dao<Region, String> dao = getDao(Region.class);
            if (dao == null) {
                return null;
            }
            List<Region> arr = (List<Region>) dao.queryForEq("region_id", cityId);

            // Null means the database is not ready; an empty string means the id matched no row or
            // the query failed.
            return arr != null && arr.size() > 0 ? arr.get(0).getName() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 根据城市id查询省份名称
     */
    public String getProvinceName(String cityId) {
        try {
            Dao<Region, String> dao = getDao(Region.class);
            if (dao == null) {
                return null;
            }
            List<Region> arr = (List<Region>) dao.queryForEq("region_id", cityId);
            Region region = (arr != null && arr.size() > 0 ? arr.get(0) : null);
            // Looks up the city row, then reuses getCityName on its parent_id, so the result is
            // the parent region's name; an unknown cityId gives an empty string.
            return region != null ? getCityName(region.getParentId() + "") : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * getCitys and getDowns run the same parent_id query; both return the direct children of the
     * given id.
     */
    public ArrayList<Region> getCitys(int parentId) {
        try {
            Dao<Region, String> dao = getDao(Region.class);
            if (dao == null) {
                return null;
            }
            return (ArrayList<Region>) dao.queryForEq("parent_id", parentId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<Region> getDowns(int cityId) {
        try {
            Dao<Region, String> dao = getDao(Region.class);
            if (dao == null) {
                return null;
            }
            return (ArrayList<Region>) dao.queryForEq("parent_id", cityId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Region getRegion(int downId) {
        try {
            Dao<Region, String> dao = getDao(Region.class);
            List<Region> arr = dao.queryForEq("region_id", downId);
            if (arr == null || arr.size() == 0)
                return null;
            // When several rows share the region_id, the first one returned is used.
            return arr.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到具体地址信息XX省 XX市 XX区 XX街道
     *
     * @param addressId addressId是二级id,例如,市级市,具体地址为XX市
     */
    public String getAddressDetailName(String addressId, String areaString) {
        try {
            Dao<Region, String> dao = getDao(Region.class);
            if (dao == null) {
                return null;
            }
            List<Region> arr = (List<Region>) dao.queryForEq("region_id", addressId);
            Region region = (arr != null && arr.size() > 0 ? arr.get(0) : null);
            String cityName = "";
            String provinceName = "";
            if (region != null) {
                cityName = region.getName();
                provinceName = getCityName(region.getParentId() + "");
            }
            // Joins parent name, region name and areaString with single spaces; for an unknown
            // addressId both names stay empty, so areaString "X" yields "  X".
            return provinceName + " " + cityName + " " + areaString;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getFullRegionName(String downId) {
        Region region = getRegion(downId);
        String des = "";
        // Walks up the parent chain, prepending each name, and stops at a missing row or at the
        // CHINA_ID row. For district D under city C under province P under id 2, des grows "D "
        // then "C D " then "P C D ", keeping a trailing space.
        while (region != null && region.getRegionID() != CHINA_ID) {
            des = String.format("%s %s", region.getName(), des);
            region = getRegion(region.getParentId());
        }
        return des;
    }

    /**
     * 根据ID获取类别
     *
     * @param downId id
     * @return Region
     */
    public Region getRegion(String downId) {


        try {
            // Null or empty ids return null without opening a query.
            if (TextUtils.isEmpty(downId))
                return null;
            Dao<Region, String> dao = getDao(Region.class);
            if (dao == null) {
                return null;
            }
            List<Region> arr = (List<Region>) dao.queryForEq("region_id", downId);
            return (arr != null && arr.size() > 0 ? arr.get(0) : null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清空并保存地区数据
     *
     * @param regions 地区列表
     */
    public void save(final ArrayList<Region> regions) {
        try {
            final Dao<Region, String> dao = getDao(Region.class);
            if (dao == null) {
                return;
            }
            // reset clears any where clause, so the prepared delete removes every row of the
            // region table before the new list is written.
            final DeleteBuilder<Region, String> builder = dao.deleteBuilder();
            builder.reset();
            // The delete and the inserts share one transaction, so a failed insert keeps the old rows.
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Dao<Region, String> dao1 = getDao(Region.class);
                    dao1.delete(builder.prepare());
                    // createOrUpdate replaces a row that shares a region's id instead of failing
                    // on the duplicate.
                    for (int i = 0, len = regions.size(); i < len; i++) {
                        dao1.createOrUpdate(regions.get(i));
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs copyRegionDBToDatabases on an IO thread and hands the resulting file to the UI thread;
     * the context is held weakly so a pending task does not keep it reachable.
     */
    private class CopyDbFile extends RxListener<String, File> {
        private WeakReference<Context> mReference;

        public CopyDbFile(Context context, String val) {
            super(val);
            mReference = new WeakReference<>(context);
        }

        @Override
        public File doInIOThread(String val) {
            // If the context has already been collected, no copy is attempted and null is passed
            // on.
            if (mReference != null && mReference.get() != null) {
                return RegionHelper.this.copyRegionDBToDatabases(mReference.get());
            }
            return null;
        }

        @Override
        public void doInUIThread(RxUtil.RxData<File> data) {
            if (data != null) {
                // Queries issued before this assignment find no connection source and return their
                // empty results.
                dbFile = data.data;
            }

        }

        /**
         * Errors are ignored, so dbFile keeps its previous value.
         */
        @Override
        public void onError(Throwable e) {

        }
    }

    /**
     * Holder class: the JVM creates the instance once, the first time getInstance touches this
     * class.
     */
    private static class SingleInstance {
        private static final RegionHelper instance = new RegionHelper();
    }

    /**
     * 将地址库从asset复制到databases文件夹
     *
     * @param context
     * @return 待查询的地址库文件
     */
    public File copyRegionDBToDatabases(Context context) {

        // version默认为0
        int currVersion = mHelper.getInt(NEW_FIELD_VERSION);
        // 服务器版本号为空时按0处理
        int serverVersion = 0;
        if (!TextUtils.isEmpty(UserSwitchManager.get().getRegionVersion())) {
            serverVersion = Integer.parseInt(UserSwitchManager.get().getRegionVersion());
        }

        PPLog.d("\u4fdd\u5b58\u672c\u5730\u5730\u5740\u6570\u636eRegionHelper", "\u672c\u5730\u7248\u672c\u53f7=" + currVersion + "  \u670d\u52a1\u5668\u7248\u672c\u53f7=" + serverVersion);
        File desFile = context.getDatabasePath(DB_NAME);

        // Four cases: equal versions reuse the file or copy the bundled asset if it is missing;
        // differing versions keep or copy the file and also request server data. Example: stored
        // 0, server "3", file present, so loadRegionDB(context, 3) runs and the existing file is
        // returned at once.
        if (currVersion == serverVersion) {
            if (desFile.exists()) {
                PPLog.d("\u4fdd\u5b58\u672c\u5730\u5730\u5740\u6570\u636eRegionHelper", "\u7248\u672c\u53f7\u76f8\u540c\u4e14\u5b58\u5728\u672c\u5730\u5730\u5740");
                return desFile;
            } else {
                PPLog.d("\u4fdd\u5b58\u672c\u5730\u5730\u5740\u6570\u636eRegionHelper", "\u7248\u672c\u53f7\u76f8\u540c\u4e14\u4e0d\u5b58\u5728\u672c\u5730\u5730\u5740");
                return createNewRegionDbFile(context);
            }

        } else {
            if (desFile.exists()) {
                PPLog.d("\u4fdd\u5b58\u672c\u5730\u5730\u5740\u6570\u636eRegionHelper", "\u7248\u672c\u53f7\u4e0d\u76f8\u540c\u4e14\u5b58\u5728\u672c\u5730\u5730\u5740");
                // The stored version changes only when the server answers, so until then every
                // start takes this differing branch again.
                loadRegionDB(context, serverVersion);
                return desFile;
            } else {
                PPLog.d("\u4fdd\u5b58\u672c\u5730\u5730\u5740\u6570\u636eRegionHelper", "\u7248\u672c\u53f7\u4e0d\u76f8\u540c\u4e14\u4e0d\u5b58\u5728\u672c\u5730\u5730\u5740");
                File dbFile = createNewRegionDbFile(context);
                loadRegionDB(context, serverVersion);
                return dbFile;
            }
        }
    }

    /**
     * 根据当前安装包的地址，进行导入region
     *
     * @param context
     */
    public File createNewRegionDbFile(Context context) {
        File desFile = context.getDatabasePath(DB_NAME);
        // Creates the databases folder if it is missing, since FileOutputStream does not create
        // parent directories.
        if (desFile != null && !desFile.getParentFile().exists()) {
            desFile.getParentFile().mkdirs();
        }
        InputStream is = null;
        OutputStream os = null;
        AssetManager assetManager = context.getAssets();
        try {
            is = assetManager.open(DB_NAME);
            os = new FileOutputStream(desFile);

            // Copies the asset in 128-byte chunks until read returns -1.
            byte[] b = new byte[128];
            int len;
            while ((len = is.read(b)) != -1) {
                os.write(b, 0, len);
            }
            PPLog.d("\u4fdd\u5b58\u672c\u5730\u5730\u5740\u6570\u636eRegionHelper", "\u5bfc\u5165\u672c\u5730\u5730\u5740\u6210\u529f");
        } catch (Exception e) {
            PPLog.d("\u4fdd\u5b58\u672c\u5730\u5730\u5740\u6570\u636eRegionHelper", "\u5bfc\u5165\u672c\u5730\u5730\u5740\u5931\u8d25" + e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // desFile is returned even when the copy threw, so callers get the path whether or not it
        // was written.
        return desFile;
    }

    /**
     * 从服务器下载地址库
     *
     * @param context
     * @param serviceVersion
     */
    private void loadRegionDB(Context context, final int serviceVersion) {
        UserServerApi api = new UserServerApi(context);
        // The response content is not read here; any onResponse call stores serviceVersion under
        // NEW_FIELD_VERSION, which makes the next copyRegionDBToDatabases call take the
        // equal-version branch.
        api.getRegion(new ApiListener<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
                // 保存最新数据库的version
                mHelper.saveInt(NEW_FIELD_VERSION, serviceVersion);
            }
        });
    }
}
