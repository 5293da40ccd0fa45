/*
 * Runs two background threads that upload goods images to OSS and then submit each goods record to
 * the server, reporting progress, errors and success by broadcast. The first call to init builds
 * the singleton and starts both threads, and getInstance returns null before that. loadGoodsInfo
 * and dispatchImageInfo read stored rows from UploadDB and feed the image queue, or the goods
 * queue when a goods has no images left to send. The image thread uploads one image at a time and
 * queues the goods once none of its images remain pending. The goods thread submits it; on success
 * the stored rows are deleted and the first stored goods is dispatched next.
 */
package com.galvito.pilaipiwang.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.db.UploadDB;
import com.galvito.pilaipiwang.model.release.ReleaseResult;
import com.galvito.pilaipiwang.model.upload.GoodsInfo;
import com.galvito.pilaipiwang.model.upload.ImageInfo;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.activity.release.HomeGoodsManager;
import com.galvito.pilaipiwang.util.OssManager;
import com.galvito.util.ImageUtils2;
import com.galvito.util.LogUtil;
import com.galvito.util.NetworkUtil;
import com.galvito.util.ToastUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.cos.model.StsInfo;
import com.sydato.app.lib.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 商品及图片的上传队列管理
 */
public class UploadQuqueManager {
	
	/**
	 * Loop condition for both worker threads; while it stays true they keep blocking on their
	 * queues for more work.
	 */
	private boolean start = true;
	private Context mContext;
	private UploadImageInfoThread mImageInfoThread;
	private UploadGoodsInfoThread mGoodsInfoThread;
	private LinkedBlockingQueue<ImageInfo> mImageInfoQueue;
	private LinkedBlockingQueue<GoodsInfo> mGoodsInfoQueue;
	private StoreServerApi mStoreServerApi;
	private GoodsServerApi mGoodsServerApi;
	private static final String TAG = "UploadQuqueManager";
	private static UploadQuqueManager instance = null;
	public static final String P_ACTION_UPDATE_ERROR="com.galvito.pilaipiwang.goodsmanager.error";
	public static final String P_VALUE_OBJECT_GOODS_ID="object_goods_id";
	public static final String P_ACTION_UPDATE_ING="com.galvito.pilaipiwang.goodsmanager.update";
	public static final String P_ACTION_UPDATE_SUCCESS="com.galvito.pilaipiwang.goodsmanager.success";
	public static final String P_ACTION_UPDATE_LOGIN="com.galvito.pilaipiwang.goodsmanager.login";
	public static final String UPLOAD_QUEUE_PERCENT="upload_percent";
	/**
	 * new Handler() binds to the looper of the constructing thread, so init must run on a thread
	 * with a looper for the toast posted on ClientException to reach the UI.
	 */
	private Handler handler = new Handler();
	/**
	 * Both threads start at once and block in take() until something is queued.
	 */
	private UploadQuqueManager(Context context) {
		mContext = context;
		mStoreServerApi = new StoreServerApi(context);
		mGoodsServerApi = new GoodsServerApi(context);
		mImageInfoQueue = new LinkedBlockingQueue<ImageInfo>();
		mGoodsInfoQueue = new LinkedBlockingQueue<GoodsInfo>();
		mGoodsInfoThread = new UploadGoodsInfoThread();
		mImageInfoThread = new UploadImageInfoThread();
		mGoodsInfoThread.start();
		mImageInfoThread.start();
	}

	/**
	 * Only the first call builds the manager; later calls, even with another context, keep the
	 * first instance.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new UploadQuqueManager(context);
		}
	}

	public static UploadQuqueManager getInstance() {
		return instance;
	}
	/**
	 * 从数据库读取信息加入上传队列
	 */
	public static void loadGoodsInfo() {
		// Goods the current user has stored but with no image rows are deleted and skipped, so
		// only goods with images get dispatched.
		AccountManager accountManager = AccountManager.getInstance();
		if (accountManager != null) {
			User user = accountManager.getUser();
			if (user != null) {
				List<GoodsInfo> goodsInfos = UploadDB.getGoodsInfos(user.getUserId());
				UploadQuqueManager ququeManager = UploadQuqueManager.getInstance();
				if (goodsInfos == null || goodsInfos.size() == 0 || ququeManager == null) {
					return;
				}
				for (int i = 0; i < goodsInfos.size(); i++) {
					GoodsInfo goodsInfo = goodsInfos.get(i);
					List<ImageInfo> imageInfos = UploadDB.getImageInfos(goodsInfo.getGoodsId());
					if (imageInfos == null || imageInfos.size() == 0) {
						UploadDB.deleteGoodsInfo(goodsInfo.getGoodsId());
						continue;
					}
					ququeManager.dispatchImageInfo(goodsInfo);
				}

			}
		}
	}

	/**
	 * 分发图片用于上传
	 * 
	 * @param goodsInfo
	 */
	public void dispatchImageInfo(GoodsInfo goodsInfo) {
		// 取出目标为空的图片
		List<ImageInfo> imageInfos = UploadDB.getImageInfosIsNull(goodsInfo.getGoodsId());
		// Images whose target is still empty are queued one by one; only when there are none, and
		// no images are returned by object lookup either, is the goods queued for submission.
		if (imageInfos != null && imageInfos.size() != 0) {
			for (int i = 0; i < imageInfos.size(); i++) {
				ImageInfo imageInfo = imageInfos.get(i);
				addImageInfoQueue(imageInfo);
			}
		} else {
			// 通过ObjectId关联GoodsInfo和ImageInfo
			List<ImageInfo> tempInfos = UploadDB.getImageInfosByObject(goodsInfo.getGoodsId());
			if (tempInfos == null || tempInfos.size() == 0) {
				addGoodsInfoQueue(goodsInfo);
			} 
		}
	}

	/**
	 * 将图片加入上传队列
	 * 
	 * @param imageInfo
	 */
	private void addImageInfoQueue(ImageInfo imageInfo) {
		// Offline, the image is dropped rather than kept, so it is only retried on a later
		// dispatch; contains() relies on ImageInfo equality to skip duplicates, and offer on this
		// unbounded queue does not refuse.
		if (NetworkUtil.isConnected(mContext) && !mImageInfoQueue.contains(imageInfo)) {
			mImageInfoQueue.offer(imageInfo);
		}
	}

	public void addGoodsInfoQueue(GoodsInfo goodsInfo) {
		// Same rules as the image queue: nothing is queued while offline, and an equal goods
		// already waiting is not added twice.
		if (NetworkUtil.isConnected(mContext) && !mGoodsInfoQueue.contains(goodsInfo)) {
			mGoodsInfoQueue.offer(goodsInfo);
		}
	}
	/**
	 * 更新最新的图片的提交状态
	 * 
	 * @param objectKey
	 */
	private void updateImageInfoSuccess(String objectKey, ImageInfo imageInfo) {
		// The object key and SUCCESS status are written back to UploadDB for this image.
		imageInfo.setObjectKey(objectKey);
		imageInfo.setStatus(ImageInfo.SUCCESS);
		UploadDB.updateImageInfo(imageInfo);
	}
	/**
	 * 发送登录提醒
	 */
	private void sendLoginInfo() {
		Intent intent = new Intent();
		intent.setAction(P_ACTION_UPDATE_LOGIN);
		mContext.sendBroadcast(intent);
	}
	/**
	 * 
	 * 上传图片队列服务
	 * 
	 */
	private class UploadImageInfoThread extends Thread {
		/**
		 * 执行任务
		 */
		@Override
		public void run() {
			try {
				// The catch sits outside the loop, so an interrupt ends this thread for good.
				while (start) {
					ImageInfo imageInfo = mImageInfoQueue.take();
					UploadQuqueManager.this.uploadImageInfo(imageInfo);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 进行图片上传
	 * 
	 * @param imageInfo
	 */
	private void uploadImageInfo(ImageInfo imageInfo) {
		// With no logged-in user the image is dropped and not put back on the queue.
		AccountManager accountManager = AccountManager.getInstance();
		User user = accountManager.getUser();
		if (user == null) {
			return;
		}
		if (imageInfo != null) {
			LogUtil.e(TAG, "开始上传...获取签名");
			// Compression writes a separate file whose path is returned; that copy is deleted
			// after upload and again below if still present.
			String imagePath = ImageUtils2.compressImage(mContext,imageInfo.getImagePath(),100);
			GoodsInfo goodsInfo = imageInfo.getGoodsInfo();
			StsInfo stsInfo = mStoreServerApi.getOssStsInfoSync(user, "goods");
			if (stsInfo != null && imagePath != null && goodsInfo != null) {
				OssManager ossManager = new OssManager(mContext.getApplicationContext(), stsInfo);
				try {
					// The object key is derived from the original image path, not from the
					// compressed copy.
					String object = stsInfo.getObject(imageInfo.getImagePath());
					ossManager.syncUpload(stsInfo.bucket, new File(imagePath), object);
					updateImageInfoSuccess(object, imageInfo);
					//删除压缩文件
					FileUtils.deleteFile(imagePath);
					List<ImageInfo> infos  = UploadDB.getImageInfosByObject(goodsInfo.getGoodsId());
					int imageCount =  UploadDB.getImageInfos(goodsInfo.getGoodsId()).size();
					// Example: 4 images stored for the goods and 1 still returned by object lookup
					// gives 3 uploaded, share 0.75, percent 75, sent as "75"; with 2 of 3 the cast
					// truncates 66.66 to "66".
					int uploadedCount =(imageCount-infos.size());
						
					double uploadedShare  =(double)uploadedCount/(double)imageCount;
					double percent=uploadedShare*100;
					LogUtil.i(TAG,"aaa:"+percent);
					// No images left pending, so the goods itself goes to the submission queue.
					if (infos!= null && infos.size()==0) {
						addGoodsInfoQueue(goodsInfo);
					}
					Intent intent=new Intent();
					intent.setAction(P_ACTION_UPDATE_ING);
					intent.putExtra(P_VALUE_OBJECT_GOODS_ID, goodsInfo.getGoodsId());
					intent.putExtra(UPLOAD_QUEUE_PERCENT, String.valueOf((int)percent));
					mContext.sendBroadcast(intent);
				} catch (FileNotFoundException e) {
					LogUtil.e(TAG, "FileNotFoundException");
					updataGoodsInfo(imageInfo,"图片异常，请删除后重新上传");
				} catch (IllegalArgumentException e) {
					LogUtil.e(TAG, "上传数据为null");
					updataGoodsInfo(imageInfo,"参数异常，请重新上传");
				} catch (ServiceException e) {
					e.printStackTrace();
					updataGoodsInfo(imageInfo,"网络异常，请稍后上传");
				} catch (ClientException e) {
					// A client failure only shows a toast on the handler's thread; the goods
					// status is left unchanged and the image is not requeued.
					handler.post(new Runnable(){

						@Override
						public void run() {
							ToastUtil.show(mContext, "您的网络缓慢，请切换稳定的网络");
						}
						
					});
					
				}catch (Exception e) {
					// Any other failure is only printed, leaving the goods and image rows as they
					// were.
					e.printStackTrace();
				}
			}
			// Removes the compressed copy when the upload was skipped or failed before the earlier
			// delete.
			if (imagePath != null && new File(imagePath).exists()) {
				FileUtils.deleteFile(imagePath);
			}
		}

	}
	/**
	 * Sets the goods status to STATUS_DATA_ERROR with the given message, stores it, and broadcasts
	 * the error with the goods id.
	 */
	private void updataGoodsInfo(ImageInfo imageInfo,String erroMsg){
		GoodsInfo goodsInfo =	imageInfo.getGoodsInfo();
		if(goodsInfo!=null){
			goodsInfo.setStatus(GoodsInfo.STATUS_DATA_ERROR);
			goodsInfo.setErrorMsg(erroMsg);
			UploadDB.updateGoodsInfo(goodsInfo);
			Intent intent=new Intent();
			intent.setAction(P_ACTION_UPDATE_ERROR);
			intent.putExtra(P_VALUE_OBJECT_GOODS_ID, goodsInfo.getGoodsId());
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 上传GoodsInfo
	 */
	private class UploadGoodsInfoThread extends Thread {
		@Override
		public void run() {
			// The catch is inside the loop, so a failed submission or an interrupt does not stop
			// this thread.
			while (start) {
				try {
					GoodsInfo goodsInfo = mGoodsInfoQueue.take();
					AccountManager accountManager = AccountManager.getInstance();
					User user = accountManager.getUser();
					if (user != null) {
						uploadGoodsInfo(user, goodsInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}
    /**
     * Goods ids already handed to the server by this manager, read and written on the goods
     * thread.
     */
    private ArrayList<Integer> ids = new ArrayList<Integer>(); 
	private void uploadGoodsInfo(User user, GoodsInfo goodsInfo) {
		// A goods id is submitted at most once while this manager lives, unless its submission did
		// not succeed. A repeat id is not sent again; the first stored goods is re-checked instead.
		if(ids.contains(goodsInfo.getGoodsId())){//保证只有一个goodsinfo
			addImageForQueue(user);
			return;
		}
		ids.add(goodsInfo.getGoodsId());
		// The submission runs synchronously on the goods thread, so the next goods waits until
		// this result is handled.
		ReleaseResult releaseResult = mGoodsServerApi.uploadGoodsInfo(user, goodsInfo);
		// With no home goods value the id is removed again, so the same goods can be submitted
		// later.
		if (releaseResult == null || releaseResult.getHomeGoods() == null || releaseResult.getHomeGoods().length() == 0) {
			ids.remove(Integer.valueOf(goodsInfo.getGoodsId()));
		}
		hanlerResult(releaseResult, goodsInfo);
	}

	/**
	 * Passes an error-free API response to hanlerResult for the goods it was built with.
	 */
	private class UploadHandler implements ApiListener<ReleaseResult> {
		private Context context;
		private GoodsInfo goodsInfo;

		public UploadHandler(Context context, GoodsInfo goodsInfo) {
			this.context = context;
			this.goodsInfo = goodsInfo;
		}

		@Override
		public void onResponse(ApiResponse<ReleaseResult> response) {
			if (!response.hasError()) {
				ReleaseResult releaseResult = response.get();
				hanlerResult(releaseResult, goodsInfo);
			}
		}
	}

	/**
	 * 将下一个商品的待上传图片加入队列
	 * 
	 * @param user
	 */
	private void addImageForQueue(User user) {
		// Only the first stored goods of the user is looked at: it is queued for submission when
		// it has no images with empty target, otherwise those images are queued.
		if (user != null) {
			List<GoodsInfo> goodsInfos = UploadDB.getGoodsInfos(user.getUserId());
			if (goodsInfos != null && goodsInfos.size() != 0) {
				GoodsInfo goodsInfo =goodsInfos.get(0);
				List<ImageInfo> imageInfos = UploadDB.getImageInfosIsNull(goodsInfo.getGoodsId());
				if (imageInfos != null && imageInfos.size() == 0) {
					addGoodsInfoQueue(goodsInfo);
				}
				if (imageInfos != null && imageInfos.size() != 0) {
					for (int i = 0; i < imageInfos.size(); i++) {
						addImageInfoQueue(imageInfos.get(i));
					}
				}
			} 
		}

	}

	/**
	 * 处理商品发布结果
	 * 
	 * @param releaseResult
	 */
	private void hanlerResult(ReleaseResult releaseResult, GoodsInfo goodsInfo) {
		// The success and error branches are checked independently, so a result carrying both a
		// home goods value and an error message runs both.
		if (releaseResult != null) {
			if (releaseResult.getHomeGoods() != null && releaseResult.getHomeGoods().length() != 0) {
				// The home goods string is parsed as an int; a non-numeric value throws before any
				// rows are deleted, and on the goods thread that exception is caught by its loop.
				HomeGoodsManager.getInstance(mContext).setCurrentCount(Integer.parseInt(releaseResult.getHomeGoods()));
				UploadDB.deleteGoodsInfo(goodsInfo.getGoodsId());
				UploadDB.deleteImageInfos(goodsInfo.getGoodsId());
				AccountManager accountManager = AccountManager.getInstance();
				User user = accountManager.getUser();
				Intent intent=new Intent();
				intent.setAction(P_ACTION_UPDATE_SUCCESS);
				intent.putExtra(P_VALUE_OBJECT_GOODS_ID, goodsInfo.getGoodsId());
				mContext.sendBroadcast(intent);
				// After a success the next stored goods is dispatched, which keeps the queue
				// moving without another call to loadGoodsInfo.
				addImageForQueue(user);
			}
			// A non-empty error message marks the goods as a data error in UploadDB and broadcasts
			// the error action with its id.
			if (releaseResult.getErrorMsg() != null && releaseResult.getErrorMsg().length() != 0) {
				goodsInfo.setErrorMsg(releaseResult.getErrorMsg());
				goodsInfo.setStatus(GoodsInfo.STATUS_DATA_ERROR);
				UploadDB.updateGoodsInfo(goodsInfo);
				Intent intent=new Intent();
				intent.setAction(P_ACTION_UPDATE_ERROR);
				intent.putExtra(P_VALUE_OBJECT_GOODS_ID, goodsInfo.getGoodsId());
				mContext.sendBroadcast(intent);
			}

		}
	}
}
