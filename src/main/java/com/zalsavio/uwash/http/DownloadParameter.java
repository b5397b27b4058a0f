/*
 * Plain mutable holder for a download's final save path and its temporary path. Nothing checks or
 * fills the values, so each getter returns null until its setter has been called.
 */
package com.zalsavio.uwash.http;

public class DownloadParameter {
	private String saveFilePath;
	private String tempFilePath;
	
	
	/**
	 * @return the saveFilePath
	 */
	public String getSaveFilePath() {
		return saveFilePath;
	}
	/**
	 * @param saveFilePath the saveFilePath to set
	 */
	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}
	/**
	 * @return the tempFilePath
	 */
	public String getTempFilePath() {
		return tempFilePath;
	}
	/**
	 * @param tempFilePath the tempFilePath to set
	 */
	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}
	
	
}
