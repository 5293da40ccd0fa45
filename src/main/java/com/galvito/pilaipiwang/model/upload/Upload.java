/*
 * Holds one queued goods record with a status code and a retry counter that the dispatch receiver
 * raises after each failed upload.
 */
package com.galvito.pilaipiwang.model.upload;

public class Upload {

	private GoodsInfo goodsInfo;
	
	private int currentStatus;
	
	private int errorCount;

	public Upload(GoodsInfo info) {
		goodsInfo=info;
	}

	public void addErrorCount(){
		errorCount++;
	}
	
	public int getErrorCount() {
		return errorCount;
	}
	
	public GoodsInfo getGoodsInfo() {
		return goodsInfo;
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}
}
