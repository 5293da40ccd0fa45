/*
 * Deletes and reads ad analysis rows through the generic table base; SQL errors are printed, not
 * thrown, and turn into 0 or null.
 */
package com.galvito.pilaipiwang.db;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.galvito.pilaipiwang.model.datastatis.AdAnalyze;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * <p>广告分析数据表</p>
 *
 */
public class AdAnalyzeDB extends BaseDB<AdAnalyze, String> {

    /**
     * 根据日期，清除过去的广告数据
     *
     * @param endDate 结束日期
     * @return 删除的数量
     */
    public int clearPastDueData(Date endDate) {
        // ad_end_time is compared in seconds, so the millisecond date is divided by 1000:
        // 1,700,000,000,500 ms becomes 1,700,000,000, and rows ending at or before that second are
        // removed.
        int currentTimeSeconds = (int) (endDate.getTime() / 1000);

        try {
            DeleteBuilder<AdAnalyze, String> builder = getBaseDao().deleteBuilder();
            Where<AdAnalyze, String> where = builder.where();
            where.le("ad_end_time", currentTimeSeconds);

            builder.setWhere(where);
            return builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * No where clause is set, so this deletes every row in the table.
     */
    public void clear() {
        try {
            DeleteBuilder<AdAnalyze, String> builder = getBaseDao().deleteBuilder();
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<AdAnalyze> findByStoreId(String storeId) {
        try {
            return getBaseDao().queryForEq("store_id", storeId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null, not an empty list, means the query failed.
        return null;
    }
}
