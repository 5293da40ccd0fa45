/*
 * Static helpers over the local ORMLite database for pending goods uploads, covering GoodsInfo
 * rows and the ImageInfo rows linked to them through the goodsInfo_id column. Every method fetches
 * its DAO from MyApp.dbHelper() on each call. It catches any exception, prints the stack trace and
 * returns the value it started with: null for lookups and lists, 0 for delete counts. Callers
 * therefore see a failure the same way as "nothing found". The compound deletes look up a goods
 * row, remove its images first and then remove the row itself, so no image is left pointing at a
 * removed goods id.
 */
package com.galvito.pilaipiwang.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.upload.GoodsInfo;
import com.galvito.pilaipiwang.model.upload.ImageInfo;
import com.galvito.pilaipiwang.model.user.User;

import java.util.List;

public class UploadDB {

	/**
	 * 保存 goodsinfo 对象
	 */
	public static void saveGoodsInfo(GoodsInfo goodsInfo){
		try {
			Dao<GoodsInfo, Integer> dao = MyApp.dbHelper().getDao(GoodsInfo.class);
			dao.create(goodsInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取第一个指定状态的商品对象
	 */
	public static GoodsInfo getGoodsInfoByStatus(int status) {
		GoodsInfo goodsInfo = null;
		try {
			Dao<GoodsInfo, Integer> dao = MyApp.dbHelper().getDao(GoodsInfo.class);
			// queryForEq may match several rows, but only the first one in the order the database
			// returns is kept; an empty list leaves the result null.
			List<GoodsInfo> goodsInfos = dao.queryForEq("status", status);
			if (goodsInfos != null && goodsInfos.size() != 0) {
				goodsInfo = goodsInfos.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsInfo;
	}

    /**
     * 删除 goodsinfo 对象
     */
    @Deprecated
    public static int deleteGoodsInfo(int goodsId) {

        int digit = 0;
        try {
            Dao<GoodsInfo, Integer> dao = MyApp.dbHelper().getDao(GoodsInfo.class);
            // deleteById returns the number of rows removed, so 0 means no local row had this id.
            // This method is still what delete, deleteGoodsImage and clearGoodsInfo call to remove
            // the goods row itself.
            digit = dao.deleteById(goodsId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return digit;
    }

	/**
	 * Removes a goods row and all its images, found by the local goodsId rather than by the server
	 * id that delete takes. It returns the goods-row delete count, or 0 when no row has that id.
	 */
	public static int deleteGoodsImage(int goodsId){
		int digit = 0;
		GoodsInfo goodsInfo = findGoodsInfoByGoodsId(goodsId);
		if (goodsInfo != null) {
            // Images are deleted one by one before the goods row, using the id read back from the
            // found row.
            List<ImageInfo> imageInfos = getImageInfos(goodsInfo.getGoodsId());
            if (imageInfos != null && imageInfos.size() != 0) {
                for (int i = 0; i < imageInfos.size(); i++) {
                    deleteImageInfo(imageInfos.get(i));
                }
            }
			digit = deleteGoodsInfo(goodsInfo.getGoodsId());
		}
		return digit;
	}

    /**
     * 按服务端商品id查找 goodsinfo 对象
     */
    public static GoodsInfo findGoodsInfo(int serverGoodsId) {

        GoodsInfo goodsInfo = null;
        try {
            Dao<GoodsInfo, Integer> dao = MyApp.dbHelper().getDao(GoodsInfo.class);
            QueryBuilder<GoodsInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<GoodsInfo, Integer> where = queryBuilder.where();
            where.eq("serverGoodsId", serverGoodsId);
            queryBuilder.setWhere(where);
            // queryForFirst returns null when no row has this serverGoodsId, and the first match
            // when several do.
            goodsInfo = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return goodsInfo;
    }

    /**
     * 按本地商品id查找 goodsinfo 对象
     */
    public static GoodsInfo findGoodsInfoByGoodsId(int goodsId) {

        GoodsInfo goodsInfo = null;
        try {
            Dao<GoodsInfo, Integer> dao = MyApp.dbHelper().getDao(GoodsInfo.class);
            QueryBuilder<GoodsInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<GoodsInfo, Integer> where = queryBuilder.where();
            where.eq("goodsId", goodsId);
            queryBuilder.setWhere(where);
            goodsInfo = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return goodsInfo;
    }

	/**
	 * 删除商品下的所有 imageinfo 对象
	 */
	public static int deleteImageInfos(int goodsInfo_id){
		int digit = 0;
		try {
			Dao<ImageInfo, Integer> dao = MyApp.dbHelper().getDao(ImageInfo.class);
			DeleteBuilder<ImageInfo, Integer> deleteBuilder = dao.deleteBuilder();
			// Removes all images of one goods in a single DELETE ... WHERE goodsInfo_id = ?
			// statement. The return value is the number of image rows removed.
			deleteBuilder.where().eq("goodsInfo_id", goodsInfo_id);
			digit = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return digit;
	}

    /**
     * 删除商品及其图片
     */
    public static int delete(int serverGoodsId) {

        // Removes the goods row found by its server id, together with its images. It returns the
        // row delete count, which is also 0 when no local row carries that server id.
        int digit = 0;
        GoodsInfo goodsInfo = findGoodsInfo(serverGoodsId);
        if (goodsInfo != null) {
            List<ImageInfo> imageInfos = getImageInfos(goodsInfo.getGoodsId());
            if (imageInfos != null && imageInfos.size() != 0) {
                for (int i = 0; i < imageInfos.size(); i++) {
                    deleteImageInfo(imageInfos.get(i));
                }
            }
            digit = deleteGoodsInfo(goodsInfo.getGoodsId());
        }

        return digit;
    }

	/**
	 * 删除 imageinfo 对象
	 */
	public static void deleteImageInfo(ImageInfo imageInfo){
		try {
			Dao<ImageInfo, Integer> dao = MyApp.dbHelper().getDao(ImageInfo.class);
			dao.delete(imageInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存 imageinfo 对象
	 */
	public static void saveImageInfo(ImageInfo imageInfo){
		try {
			Dao<ImageInfo, Integer> dao = MyApp.dbHelper().getDao(ImageInfo.class);
			dao.create(imageInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取商品图片列表
	 */
	public static List<ImageInfo> getImageInfos(int goodsId) {

		List<ImageInfo> imageList = null;
		try {
			Dao<ImageInfo, Integer> dao = MyApp.dbHelper().getDao(ImageInfo.class);
			// goodsInfo_id holds the local goodsId of the owning GoodsInfo, which is why callers
			// pass getGoodsId() here.
			imageList = dao.queryForEq("goodsInfo_id", goodsId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageList;
	}

	 /**
     * 获取商品指定状态或未上传的图片列表
     */
    public static List<ImageInfo> getImageInfosByStatus(int goodsId, int status) {

        List<ImageInfo> imageList = null;
        try {
            Dao<ImageInfo, Integer> dao = MyApp.dbHelper().getDao(ImageInfo.class);
            Where<ImageInfo, Integer> where = dao.queryBuilder().where();
            where.and(where.eq("goodsInfo_id", goodsId), where.or(where.eq("status", status), where.isNull("object")));
            // The where built above reads goodsInfo_id = ? AND (status = ? OR object IS NULL), so
            // images with no object value are returned whatever their status. For example, with
            // status 2, an image at status 1 with a null object is still included.
            imageList = dao.query(where.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageList;
    }
    
    public static List<ImageInfo> getImageInfosByObject(int goodsId){
    	List<ImageInfo> imageList = null;
        try {
            Dao<ImageInfo, Integer> dao = MyApp.dbHelper().getDao(ImageInfo.class);
            Where<ImageInfo, Integer> where = dao.queryBuilder().where();
            where.eq("goodsInfo_id", goodsId).and().isNull("object");
            // Matches images of this goods whose object column is null.
            imageList = dao.query(where.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageList;
    }
    
    public static List<ImageInfo> getImageInfosIsNull(int goodsId){
    	List<ImageInfo> imageList = null;
        try {
            Dao<ImageInfo, Integer> dao = MyApp.dbHelper().getDao(ImageInfo.class);
            Where<ImageInfo, Integer> where = dao.queryBuilder().where();
            where.isNull("object").and().eq("goodsInfo_id", goodsId);
            // Same filter as getImageInfosByObject with the two conditions written in reverse
            // order; the matched rows do not depend on that order.
            imageList = dao.query(where.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageList;
    }

    /**
     * 获取商品状态为1的图片列表
     */
    public static List<ImageInfo> getSuccessImageInfos(int goodsId) {

        List<ImageInfo> imageList = null;
        try {
            Dao<ImageInfo, Integer> dao = MyApp.dbHelper().getDao(ImageInfo.class);
            Where<ImageInfo, Integer> where = dao.queryBuilder().where();
            where.eq("goodsInfo_id", goodsId).and().eq("status", ImageInfo.SUCCESS);
            // Only images whose status equals ImageInfo.SUCCESS are returned. A null list means
            // the query failed; an empty one means none matched.
            imageList = dao.query(where.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageList;
    }

	/**
	 * 获取商品对象列表
	 */
	public static List<GoodsInfo> getGoodsInfos(String userId) {

		List<GoodsInfo> goodsInfos = null;

		try {
			Dao<GoodsInfo, Integer> dao = MyApp.dbHelper().getDao(GoodsInfo.class);
			// Matches on the userId column as a string; a failed query returns null, not an empty
			// list.
			goodsInfos = dao.queryForEq("userId", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return goodsInfos;
	}

	/**
	 * 更新 imageinfo 对象
	 */
	public static void updateImageInfo(ImageInfo imageInfo){
		try {
			Dao<ImageInfo, Integer> dao = MyApp.dbHelper().getDao(ImageInfo.class);
			// update writes the row whose id matches the object's id field and does not insert a
			// missing row.
			dao.update(imageInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新 goodsinfo 对象
	 */
	public static void updateGoodsInfo(GoodsInfo goodsInfo){
		try {
			Dao<GoodsInfo, Integer> dao = MyApp.dbHelper().getDao(GoodsInfo.class);
			dao.update(goodsInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除 goodsinfo 对象
	 */
	public static void clearGoodsInfo(User user) {

		// Deletes every goods of this user together with their images. Images go through the bulk
		// deleteImageInfos before each goods row is removed by id.
		List<GoodsInfo> goodsInfos = getGoodsInfos(user.getUserId());

		if (goodsInfos != null && goodsInfos.size() != 0) {
			for (int i = 0; i < goodsInfos.size(); i++) {

				GoodsInfo goodsInfo = goodsInfos.get(i);
				deleteImageInfos(goodsInfo.getGoodsId());
				deleteGoodsInfo(goodsInfo.getGoodsId());
			}
		}
	}
	
}
