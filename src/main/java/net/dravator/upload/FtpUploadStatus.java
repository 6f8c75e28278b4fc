/*
 * Outcomes of ContinueFTP.upload.
 */
package net.dravator.upload;

public enum FtpUploadStatus {
	/** 远程目录创建失败 */
	CREATE_DIRECTORY_FAIL,
	/** 远程文件已存在且大小相同 */
	FILE_EXISTS,
	/** 远程文件大于本地文件 */
	REMOTE_BIGGER_LOCAL,
	/** 断点续传成功 */
	UPLOAD_FROM_BREAK_SUCCESS,
	/** 断点续传失败 */
	UPLOAD_FROM_BREAK_FAILED,
	/** 新文件上传成功 */
	UPLOAD_NEW_FILE_SUCCESS,
	/** 新文件上传失败 */
	UPLOAD_NEW_FILE_FAILED
}
