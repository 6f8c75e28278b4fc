/*
 * FTP upload with resume (断点续传) over commons-net FTPClient: binary, passive mode; makes the
 * remote folders, continues a partly uploaded remote file from its size, and reports the percent
 * sent to the UploadCallBack. stopUpload aborts a running transfer.
 */
package net.dravator.upload;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * One instance holds one FTP session: call connect, then upload, then disconnect. stop is volatile
 * so that stopUpload, called from another thread, is seen by the copy loop.
 */
public class ContinueFTP {

	private FTPClient ftpClient = new FTPClient();
	private volatile boolean stop;

	/**
	 * 连接并登录 FTP 服务器, 失败时抛出异常
	 */
	public void connect(String hostname, int port, String username, String password) throws IOException {
		ftpClient.connect(hostname, port);
		// The server's greeting is checked right after connecting; a reply outside the 2xx range
		// closes the socket, and the reply text goes into the exception.
		if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			ftpClient.disconnect();
			throw new IOException("FTP refused: " + ftpClient.getReplyString());
		}
		if (!ftpClient.login(username, password)) {
			ftpClient.disconnect();
			throw new IOException("FTP login failed: " + ftpClient.getReplyString());
		}
		// Passive mode and binary type are set after login and apply to every later transfer;
		// binary mode sends the media bytes unchanged.
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
	}

	/**
	 * 上传本地文件到远程路径, 远程目录不存在时逐级创建; 远程已有部分文件时续传
	 */
	public FtpUploadStatus upload(String local, String remote, UploadManager.UploadCallBack callBack)
			throws IOException {
		// Clears any stop left over from an earlier upload, so each call starts out able to run.
		stop = false;
		String remoteFileName = remote;
		// For "a/b/c.mp4" the folder "a/b/" is created and entered, and c.mp4 is then handled
		// relative to it; a path without a slash uses the current directory.
		int index = remote.lastIndexOf("/");
		if (index >= 0) {
			remoteFileName = remote.substring(index + 1);
			if (!createDirectory(remote.substring(0, index + 1))) {
				return FtpUploadStatus.CREATE_DIRECTORY_FAIL;
			}
		}

		File localFile = new File(local);
		// Listing by the bare name works because createDirectory has already changed into the
		// target folder; exactly one match is taken as the partly uploaded file.
		FTPFile[] files = ftpClient.listFiles(remoteFileName);
		if (files.length == 1) {
			long remoteSize = files[0].getSize();
			// Equal sizes leave nothing to send, and a larger remote copy cannot be continued from
			// the local file, so both cases return without transferring.
			if (remoteSize == localFile.length()) {
				return FtpUploadStatus.FILE_EXISTS;
			} else if (remoteSize > localFile.length()) {
				return FtpUploadStatus.REMOTE_BIGGER_LOCAL;
			}
			if (uploadFile(remoteFileName, localFile, remote, remoteSize, callBack)) {
				return FtpUploadStatus.UPLOAD_FROM_BREAK_SUCCESS;
			}
			return FtpUploadStatus.UPLOAD_FROM_BREAK_FAILED;
		}
		if (uploadFile(remoteFileName, localFile, remote, 0, callBack)) {
			return FtpUploadStatus.UPLOAD_NEW_FILE_SUCCESS;
		}
		return FtpUploadStatus.UPLOAD_NEW_FILE_FAILED;
	}

	/**
	 * 从 remoteSize 处开始传送, 进度变化时回调 callBack(false, remote, 百分比)
	 */
	private boolean uploadFile(String remoteFileName, File localFile, String remote, long remoteSize,
			UploadManager.UploadCallBack callBack) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(localFile, "r");
		OutputStream out;
		if (remoteSize > 0) {
			// Skips the bytes the server already holds and appends the rest: with 400 of 1000
			// bytes on the server, bytes 400 to 999 are sent.
			raf.seek(remoteSize);
			out = ftpClient.appendFileStream(remoteFileName);
		} else {
			out = ftpClient.storeFileStream(remoteFileName);
		}
		if (out == null) {
			raf.close();
			return false;
		}
		long total = localFile.length();
		long done = remoteSize;
		// The resumed part counts toward the start: 400 of 1000 bytes starts at 40 percent, so the
		// first callback reports 41. An empty file starts at 0.
		int percent = total > 0 ? (int) (done * 100 / total) : 0;
		byte[] bytes = new byte[1024];
		int c;
		while (!stop && (c = raf.read(bytes)) != -1) {
			out.write(bytes, 0, c);
			done += c;
			int now = (int) (done * 100 / total);
			// The callback fires only when the whole percent changes, so percent values from the
			// start up to 100 are each reported at most once.
			if (now != percent) {
				percent = now;
				if (callBack != null) {
					callBack.callBack(false, remote, percent);
				}
			}
		}
		out.flush();
		out.close();
		raf.close();
		// completePendingCommand reads the server's final reply after the stream is closed; a
		// stopped upload returns false even if the server accepted what was sent.
		return ftpClient.completePendingCommand() && !stop;
	}

	/**
	 * 逐级进入远程目录, 不存在的就创建
	 */
	private boolean createDirectory(String directory) throws IOException {
		// An absolute path is walked from the root, a relative one from the current directory.
		if (directory.startsWith("/")) {
			ftpClient.changeWorkingDirectory("/");
		}
		for (String dir : directory.split("/")) {
			if (dir.length() == 0) {
				continue;
			}
			// Each segment is entered if it exists, or created and then entered otherwise; empty
			// segments, such as the one before a leading slash, are skipped.
			if (!ftpClient.changeWorkingDirectory(dir)) {
				if (!ftpClient.makeDirectory(dir) || !ftpClient.changeWorkingDirectory(dir)) {
					return false;
				}
			}
		}
		return true;
	}

	public void stopUpload() {
		stop = true;
	}

	public void disconnect() throws IOException {
		if (ftpClient.isConnected()) {
			ftpClient.disconnect();
		}
	}
}
