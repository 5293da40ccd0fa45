/*
 * Turns upload queue broadcasts into runs of UploadService. The static send methods build a
 * broadcast with the queue action, a type and, unless it is -1, a goods id; onReceive reads them
 * back. Start and success ask the service to run again, which moves on to the next goods, while an
 * error may lead to a retry of the same goods.
 */
package com.galvito.pilaipiwang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvito.pilaipiwang.db.UploadDB;
import com.galvito.pilaipiwang.model.upload.GoodsInfo;
import com.galvito.pilaipiwang.model.upload.ImageInfo;
import com.galvito.pilaipiwang.model.upload.Upload;
import com.galvito.pilaipiwang.service.UploadService;
import com.galvito.util.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 该类是负责调度上传的队列接收消息，
 * 再分发给上传服务。
 * */
public class DispatchUploadQueueReceiver extends BroadcastReceiver {

	public static final String QUEUE_ACTION = "com.galvito.pilaipiwang.receiver.dispatch.upload";

	private static final String QUEUE_TYPE = "queue_type", QUEUE_GOODS_ID = "goods_id";

	public static final int QUEUE_TYPE_UPLOAD_START = 0,
			QUEUE_TYPE_UPLOAD_ERROR = 1, QUEUE_TYPE_UPLOAD_SUCCESS = 2;

	/**
	 * Upload entries keyed by goods id; startErrorUpload reads an entry here and stores it back
	 * after counting a retry.
	 */
	private HashMap<Integer, Upload> queue = new HashMap<Integer, Upload>();
	
	private int queueType;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts without a type extra are ignored, and a type other than the three constants
		// matches no case.
		boolean hasExtra = intent.hasExtra(QUEUE_TYPE);
		if (hasExtra) {
			queueType = intent.getIntExtra(QUEUE_TYPE, -1);
			if (action.equals(QUEUE_ACTION)) {
				 switch (queueType) {
				 case QUEUE_TYPE_UPLOAD_START:
					 startUpload(context);
					 break;
				 case QUEUE_TYPE_UPLOAD_ERROR:
					 /*上传失败，尝试重新上传*/
					 int goodsid = intent.getIntExtra(QUEUE_GOODS_ID, -1);
					 startErrorUpload(context,goodsid);
					 break;

				 case QUEUE_TYPE_UPLOAD_SUCCESS:
					 /**
					  * 上传成功了，继续上传
					  * */
					 startUpload(context);
					 break;
				 }

			}
		}
	}
	
	private void startErrorUpload(Context context,int goodsid){
		Upload upload = queue.get(goodsid);
		// Counts 0, 1 and 2 pass the check, so one entry is retried at most three times.
		if(upload !=null && upload.getErrorCount()<3){
			upload.addErrorCount();
			queue.put(goodsid, upload);
			GoodsInfo waitUpload = upload.getGoodsInfo();
			if(waitUpload!=null){
				List<ImageInfo> imageInfos = UploadDB.getImageInfos(waitUpload.getGoodsId());
				for(int i=0;i<imageInfos.size();i++){
					ImageInfo imageInfo = imageInfos.get(i);
					String imagePath = imageInfo.getImagePath();
					File path=new File(imagePath);
					// One missing image file is enough to drop the goods and all its image rows,
					// and no retry is started for it.
					if(!path.exists()){
						/**
						 * 为了让接下来的物品可以正常上传,需要 handle 这个问题。如果是本地文件不存在了，
						 * 那么该上传的物品就不需要这个东西了
						 * */
						UploadDB.deleteGoodsInfo(waitUpload.getGoodsId());
						UploadDB.deleteImageInfos(waitUpload.getGoodsId());
						return;
					}
				}
				waitUpload.setStatus(GoodsInfo.STATUS_UPLOADING);
				UploadDB.updateGoodsInfo(waitUpload);
				UploadService.sendUploadService(context);
			}
		}
	}
	

	
	private synchronized void startUpload(Context context){
		if (NetworkUtil.isConnected(context)) {
			UploadService.sendUploadService(context);
		}
	} 
	
	private static void sendAction(Context context,int queueType,int goodsId){
		Intent queueIntent = new Intent();
		queueIntent.setAction(QUEUE_ACTION);
		queueIntent.putExtra(QUEUE_TYPE, queueType);
		// -1 means no goods id, so start broadcasts carry only the type.
		if(goodsId !=-1){
			queueIntent.putExtra(QUEUE_GOODS_ID, goodsId);
		}
		context.sendBroadcast(queueIntent);
	}
	
	public static void sendStart(Context context){
		sendAction(context, QUEUE_TYPE_UPLOAD_START,-1);
	}
	
	public static void sendError(Context context,int goodsId){
		sendAction(context, QUEUE_TYPE_UPLOAD_ERROR,goodsId);
	}
	
	public static void sendSuccess(Context context,int goodsId){
		sendAction(context, QUEUE_TYPE_UPLOAD_SUCCESS,goodsId);
	}
}
