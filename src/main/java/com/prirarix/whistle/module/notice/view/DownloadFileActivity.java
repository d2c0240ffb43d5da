/*
 * Shows a notice attachment's name, icon and size and downloads it when the toggle is checked.
 * onCreate parses the "file" extra as JSON into NoticeFileInfo, fills the views, wires
 * DownloadToggleListener and checks the toggle itself when the network check passes. startDownload
 * is static and takes the activity: it asks for storage permission first, then builds a target
 * path in the download folder, rejects any path that resolves outside it and starts a download
 * thread with DownloadFileCallback. finish asks an active download to stop and deletes its
 * "_downLoading" temporary file before closing.
 */
package com.prirarix.whistle.module.notice.view;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.notice.listener.DownloadFileCallback;
import app.notice.listener.DownloadFilePermissionCallback;
import app.notice.listener.DownloadToggleListener;
import app.util.AppLogger;
import app.util.FileDownloader;
import app.util.FileSizeFormatter;
import app.common.widget.CustomToast;
import app.ui.PermissionUtils;
import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.io.IOException;

/**
 * 下载文件的Activity
 * 
 */
public class DownloadFileActivity extends IphoneTitleBarActivity {

	// Attributes.
	public String msgId;
	public int jumpToDownloadFile;
	public String localPath;
	/**
	 * 是否正在下载
	 */
	public boolean isDownloading;
	/**
	 * 是否存在临时下载文件
	 */
	public boolean hasTempFile; 
	public FileDownloader downloader;
	public NoticeFileInfo fileInfo;

	public TextView nameView;
	public TextView sizeView;
	public ImageView iconView;
	public CheckBox downloadToggle;
	public ProgressBar progressBar;
	
	/**
	 * 文件大小
	 */
	public float sizeMb;

	// Methods
	/** {@inheritDoc} */
	@Override
	public View createLeftView() {
		return generateDefaultLeftView();
	}

	/** {@inheritDoc} */
	@Override
	public void finish() {
		// 1. 取消下载
		if (this.isDownloading) {
			if (this.downloader != null) {
				AppLogger.debug("nativedownload", "DownloadThread stopDownload");
				// Stopping only sets a flag the downloader checks; the thread is not waited for,
				// so finish returns while it may still be running.
				this.downloader.stopRequested = true;
			}
		}

		// 2. 删除临时文件
		if (hasTempFile) {
			// The temporary file is localPath plus "_downLoading", e.g. a.pdf_downLoading; a
			// failed delete is ignored.
			new File(StringHelper.concat(localPath, "_downLoading")).delete();
		}

		// 3. 执行默认操作
		super.finish();
	}

	// 主要方法
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_file_download);

		Bundle extras = getIntent().getExtras();
		// Defaults to "" so a missing extra leaves fileInfo null and falls into the error branch
		// below.
		String fileJson = extras.getString("file", "");
		this.msgId = extras.getString("MSG_ID");
		// getInt gives 0 when the extra is absent.
		this.jumpToDownloadFile = extras.getInt("JUMP_TO_DOWNLOAD_FILE");
		if (!TextUtils.isEmpty(fileJson)) {
			this.fileInfo = WhistleUtils.gson.fromJson(fileJson, NoticeFileInfo.class);
		}
		if (this.fileInfo != null) {
			setIphoneTitle(fileInfo.getName());
			iconView = (ImageView) findViewById(R.id.iv_file_icon);
			nameView = (TextView) findViewById(R.id.iv_file_name);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar_download);
			sizeView = (TextView) findViewById(R.id.iv_file_size);
			downloadToggle = (CheckBox) findViewById(R.id.cb_download_toggle);
			int logoId = FileSizeFormatter.getIconResource(this.fileInfo.getType());
			iconView.setImageResource(logoId);
			nameView.setText(fileInfo.getName());
			this.sizeMb = FileSizeFormatter.toMegabytes(fileInfo.getSize()); 
			// Starts at zero progress, e.g. "0MB/2.5MB" for a 2.5 MB file.
			sizeView.setText(StringHelper.newBuilderWith("0MB/").append(this.sizeMb).append("MB").toString());
			this.downloadToggle.setOnCheckedChangeListener(new DownloadToggleListener(this));
			// Checking the box fires DownloadToggleListener as if the user had tapped it, so the
			// download can begin as soon as the screen opens; without network only a toast is
			// shown.
			if(WhistleUtils.checkNetworkWithToastOnly(this)){
				downloadToggle.setChecked(true);
			}
		} else {
			CustomToast.prepare("获取附件信息失败！", Toast.LENGTH_SHORT).show();
			// With fileInfo null, finish finds no download and no temporary file, so it only
			// closes the screen.
			finish();
		}
	}
    
	/**
	 * 开始下载
	 */
	public static void startDownload(DownloadFileActivity aThis) {
		// 先判断是否有存储权限
		if (!PermissionUtils.hasStoragePermission(aThis)) {
			// 请求权限
			String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			// Nothing starts here; DownloadFilePermissionCallback takes over once the user
			// answers.
			aThis.requestPermission(permissions, new DownloadFilePermissionCallback(aThis));
		} else {
			if (!WhistleUtils.checkNetworkWithToastOnly(aThis)) {
				// Unchecking keeps the toggle in step with the fact that no download was started.
				aThis.downloadToggle.setChecked(false);
				return;
			}
			String downloadDir = String.valueOf(WhistleUtils.getDownloadDir());
			// The name comes from the parsed JSON and could contain separators or "..", so the
			// path is checked below before any use.
			String targetPath = WhistleUtils.getDownloadDir() + File.separator
					+ WhistleUtils.appendSuffixToFileName(aThis.fileInfo.getName(), aThis.msgId);
			if (!isInsideFolder(downloadDir, targetPath)) {
				CustomToast.prepare("获取附件信息失败！", Toast.LENGTH_SHORT).show();
				aThis.downloadToggle.setChecked(false);
				return;
			}
			// localPath is set only after the folder check passes, so finish deletes temporary
			// files only inside the download folder.
			aThis.localPath = targetPath;
			aThis.downloader =
					MiscUtilsKt.startDownloadThread(aThis.fileInfo.getPath(), aThis.localPath, new DownloadFileCallback(aThis), false);
		}
	}

	private static boolean isInsideFolder(String folder, String path) {
		try {
			// Canonical paths resolve ".." and symbolic links: with base /d/Download, the target
			// /d/Download/../x becomes /d/x and fails the prefix test.
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops a sibling such as /d/DownloadOther from passing as
			// inside /d/Download.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so the download is refused.
			return false;
		}
	}

}
