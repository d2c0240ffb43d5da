/*
 * Shows the photos of one album from the application-wide AlbumImageSelector in a three-column
 * grid, and lets the user pick one image (mode 111) or several (mode 222). onCreate reads the
 * intent extras, wires the cancel, album, preview and finish buttons, and asks the selector to
 * load albums. The load callback fills the shared images list from the album at albumPosition, and
 * refreshImageList then puts a camera cell at index 0 when the album is "recent_list" in
 * multi-select mode. ImageGridAdapter binds that cell to the camera and every other cell to a
 * selection toggle that updates both the selector and the action buttons. Picking another album
 * through AlbumListActivity reloads the list in onActivityResult.
 */
package com.prirarix.whistle.module.album.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.store.AlbumImageSelector;
import app.util.AppLog;
import app.util.ViewUtils;
import app.common.widget.CustomToast;
import app.common.widget.ViewHolderAdapter;
import app.common.widget.ViewHolderHost;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AlbumInfo;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片界面
 */
public class SelectPhotoActivity extends IphoneTitleBarActivity {
	/**
	 * Log tag for the AppLog.debug calls in this class.
	 */
	public static final String TAG = SelectPhotoActivity.class.getSimpleName();

	public GridView gridView;
	/**
	 * The adapter is built on the same images list instance, so changing images and then calling
	 * notifyDataSetChanged is enough to redraw the grid.
	 */
	public ImageGridAdapter adapter;

	public TextView previewButton, finishButton;

	// 相册
	public AlbumImageSelector imageSelector;

	// 当前图片的列表
	public List<LocalImageInfo> images = new ArrayList<LocalImageInfo>();

	/**
	 * Stays "recent_list" until the first album load; while it equals "recent_list" in
	 * multi-select mode, grid position 0 is the camera cell.
	 */
	public String albumId = "recent_list";
	/**
	 * Index into the album list from loadAlbums. It comes from the "position" extra, or from
	 * AlbumListActivity's result, and must be within that list's range.
	 */
	public int albumPosition;

	public AnanLoadingView loadingView;

	// 111: single-select mode, 222: grid multi-select mode
	public int selectMode;
	
	/**
	 * From the "can_rechoose" extra. When true, cancel and single-select taps hand control back
	 * without cancelling the selection or closing pages.
	 */
	public boolean canRechoose;

	/**
	 * Request code that onActivityResult uses to recognise the album picker's result.
	 */
	private static final int ALBUM_SELECT_CODE = 10000;

	/**
	 * Request code that onActivityResult uses to recognise the preview screen's result.
	 */
	private static final int PREVIEW_SELECT_CODE = 10001;
	
	/**
	 * Default texts for the finish button; the optional "completeBtnTextId" extra replaces both.
	 */
	public int completeTextId = R.string.ok;
	public int finishCountTextId = R.string.finish_count;

	@Override
	public View createLeftView() {
		View view = generateTextLeftView(R.string.cancel);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With canRechoose, cancel only calls prepareFinish and goBack, and does nothing
				// when directReturn is set; otherwise the whole selection is cancelled.
				if (canRechoose) {
					AlbumImageSelector selector = imageSelector;
					if (!selector.directReturn) {
						selector.prepareFinish();
						selector.goBack();
					}
				} else {
					imageSelector.cancelSelection();
				}
			}
		});
		return view;
	}

	@Override
	public View createRightView() {
		View view = generateTextRightView(R.string.add_activity_albumSelect);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen album comes back through onActivityResult under ALBUM_SELECT_CODE.
				Intent intent = new Intent(SelectPhotoActivity.this, AlbumListActivity.class);
				startActivityForResult(intent, ALBUM_SELECT_CODE);
			}
		});
		return view;
	}

	/**
	 * Builds a fake entry whose imageId "place_holder" marks the camera cell; it has no file, so
	 * its path is empty and its size is zero.
	 */
	public final LocalImageInfo createPlaceholderImage() {
		LocalImageInfo placeholderInfo = new LocalImageInfo();
		placeholderInfo.isSelected = false;
		placeholderInfo.dateModified = String.valueOf(System.currentTimeMillis());
		placeholderInfo.imageId = "place_holder";
		placeholderInfo.imagePath = "";
		placeholderInfo.size = 0L;
		return placeholderInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		setIphoneTitle(R.string.photo);
		// Selection state lives in the application-held selector, which this activity reads and
		// updates rather than owning.
		imageSelector = application.albumImageSelector;
		// Cached as a string so the finish text can be formatted as a count out of the maximum.
		maxCountText = String.valueOf(imageSelector.maxCount);
		imageSelector.selectionListeners.add(selectionListener);

		albumPosition = getIntent().getIntExtra("position", 0);
		selectMode = getIntent().getIntExtra("select_mode", 222);
		canRechoose= getIntent().getBooleanExtra("can_rechoose", false);
		
		// When present, the array must have at least two entries: [0] is the plain finish text and
		// [1] is the count format.
		int[] completeBtnTextIds = getIntent().getIntArrayExtra("completeBtnTextId");
		if (completeBtnTextIds != null) {
			completeTextId = completeBtnTextIds[0];
			finishCountTextId = completeBtnTextIds[1];
		}
		
		// Single-select returns on the first tap, so the preview and finish panel is hidden.
		if(selectMode == 111) {
			findViewById(R.id.button_panel).setVisibility(View.GONE);
		}
		
		previewButton = (TextView) findViewById(R.id.preview_selected);
		previewButton.setText(getString(R.string.preview));
		previewButton.setEnabled(false);
		previewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectPhotoActivity.this, AlbumPreviewActivity.class);
				intent.putExtra("previewType", AlbumPreviewActivity.PreviewType.LOCALALBUM.getValue());
				startActivityForResult(intent, PREVIEW_SELECT_CODE);
			}
		});

        finishButton = (TextView) findViewById(R.id.finish_select);
        finishButton.setText(getString(completeTextId));
		finishButton.setEnabled(false);
		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlbumImageSelector selector = imageSelector;
				selector.prepareFinish();
				AlbumImageSelector.SelectionCallback callback = selector.selectionCallback;
				if (callback != null) {
					callback.onSelected(false, selector.selectedImages);
				}
				selector.closePages(selector.directReturn, false);
			}
		});

		gridView = (GridView) findViewById(R.id.select_photo_gridview);
		// 设置一下，去掉默认背景
		gridView.setSelector(new ColorDrawable(0));
		// Three columns with two gaps between them; for example, a 1080 px screen with 6 px
		// spacing gives (1080 - 12) / 3 = 356 px square cells.
		int itemSize = (int) ((ViewUtils.getScreenSize(this).x - gridView.getHorizontalSpacing() * 2) / 3f);
		adapter = new ImageGridAdapter(this, images, itemSize);
		gridView.setAdapter(adapter);

		loadingView = getAnanLoadingView();
		// images is still empty here because albums load later, so the empty state shows until
		// refreshImageList runs.
		if (images.isEmpty()) {
            loadingView.setStateWithImage(0, R.string.image_is_null, R.drawable.icon_app_or_file_empty);
		} else {
			loadingView.hide();
		}
		
		// 在图片滑动时，暂停加载新图片
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is AbsListView's idle state: loading resumes once scrolling stops and stays
				// paused while flinging or dragging.
				if (scrollState == 0) {
					ImageLoaderUtils.resumeImageLoader();
				} else {
					ImageLoaderUtils.pauseImageLoader();
				}
			}

			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		imageSelector.loadAlbums(true, new AlbumImageSelector.AlbumListCallback() {

			@Override
			public void onAlbumsLoaded(List<AlbumInfo> imageBucketList) {
				AppLog.debug(TAG, "on create get image bucket list");
				images.clear();
				// Rebuilds the list from scratch, so a repeated callback cannot duplicate entries.
				AlbumInfo selectedAlbum = imageBucketList.get(albumPosition);
				albumId = selectedAlbum.id;
				images.addAll(selectedAlbum.imageList);
				refreshImageList();
			}
		});
		imageSelector.observers.add(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageSelector != null) {
			imageSelector.selectionListeners.remove(selectionListener);
			imageSelector.observers.remove(this);
		}
	}

	/**
	 * Checking index 0 for "place_holder" keeps repeated calls, such as after preview or the
	 * camera, from adding a second camera cell.
	 */
	public final void refreshImageList() {
		AppLog.debug(TAG, "notify data set changed");
		if ("recent_list".equals(albumId)
                && selectMode != 111) {
			if (images.isEmpty()) {
				images.add(createPlaceholderImage());
			} else {
				if ("place_holder".equals(images.get(0).imageId)) {
					// 已经插入了空白格，直接通知adapter更新
				} else {
					images.add(0, createPlaceholderImage());
				}
			}
		}
		// In recent multi-select mode the placeholder keeps the list non-empty, so the empty state
		// only shows for other albums or in single-select mode.
		if (images.isEmpty()) {
            loadingView.setStateWithImage(0, R.string.image_is_null, R.drawable.icon_app_or_file_empty);
		} else {
			loadingView.hide();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called from onResume so the buttons reflect selection changes made while this screen was
	 * covered.
	 */
	public final void updateActionButtons() {
		if (imageSelector.selectedCount() == 0) {
			previewButton.setText(getString(R.string.preview));
			finishButton.setText(getString(completeTextId));
			previewButton.setEnabled(false);
			finishButton.setEnabled(false);
		} else {
			previewButton.setText(getString(R.string.preview_count));
			// For example, 3 selected out of 9 passes "3" and "9" into the finishCountTextId
			// format.
			finishButton.setText(getString(finishCountTextId, "" + imageSelector.selectedCount(), maxCountText));
			previewButton.setEnabled(true);
			finishButton.setEnabled(true);
		}
	}

	public String maxCountText;

	@Override
	public void onResume() {
		super.onResume();
		updateActionButtons();
	}

	/**
	 * Registered with the selector in onCreate and removed in onDestroy; it overrides nothing
	 * here.
	 */
	public AlbumImageSelector.SelectionListener selectionListener = new AlbumImageSelector.SelectionListener() {
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ALBUM_SELECT_CODE && resultCode == RESULT_OK) {
			albumPosition = data.getIntExtra("position", 0);
			// Clearing and notifying right away keeps the old album's images off the grid while
			// the new one loads.
			images.clear();
			adapter.notifyDataSetChanged();
			imageSelector.loadAlbums(false, new AlbumImageSelector.AlbumListCallback() {

				@Override
				public void onAlbumsLoaded(List<AlbumInfo> imageBucketList) {
					AlbumInfo album = imageBucketList.get(albumPosition);
					albumId = album.id;
					images.addAll(album.imageList);
					refreshImageList();
					AppLog.debug(TAG, "on activiyt result, notify data set changed");
				}
			});
		}
		// The preview screen can change selection flags, so the grid is redrawn.
		if (requestCode == PREVIEW_SELECT_CODE && resultCode == RESULT_OK) {
			refreshImageList();
		}
	}

	@Override
	public void onBackPressed() {
		// Unlike the cancel button, back always cancels the selection, whatever canRechoose is.
		application.albumImageSelector.cancelSelection();
		super.onBackPressed();
	}

	@Override
	public int getAnimType() {
		return 1;
	}

	/**
	 * Binds cells over the activity's images list, reading albumId, selectMode and the buttons
	 * from the enclosing activity.
	 */
	public class ImageGridAdapter extends ViewHolderAdapter<LocalImageInfo> {
		public int itemSize;

		public ImageGridAdapter(Context context, List<LocalImageInfo> elements, int itemSize) {
			super(context, elements, R.layout.image_grid_item);
			this.itemSize = itemSize;
		}

		@Override
		public void bindView(int position, View convertView, ViewHolderHost.ViewHolder holder) {
			final ImageView imageView = (ImageView) holder.findView(R.id.image_grid_item_image);
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			// Forces square cells of the size computed in onCreate.
			layoutParams.height = layoutParams.width = itemSize;
			final ImageView isSelectedButton = (ImageView) holder.findView(R.id.image_grid_item_isselected);
			final View bgLayout = holder.findView(R.id.image_grid_item_bg);
			// This condition must match refreshImageList's placeholder rule; otherwise a real
			// photo at index 0 would be drawn as the camera cell.
			if (position == 0 && "recent_list".equals(albumId)
					&& selectMode != 111) {
				isSelectedButton.setVisibility(View.GONE);
				// A recycled view may still have a pending image load, which would otherwise paint
				// a photo over the camera cell.
				ImageLoader.getInstance().cancelDisplayTask(imageView);
				imageView.setImageDrawable(null);
				bgLayout.setSelected(false);
				bgLayout.setBackgroundResource(R.drawable.btn_album_take_photo_sel);
				bgLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlbumImageSelector selector = imageSelector;
						int maxCount = selector.maxCount;
						// Blocks taking a photo once the limit is reached, because the new photo
						// would be auto-selected.
						if (selector.selectedImages.size() >= maxCount) {
							CustomToast.prepare(selector.context.getString(R.string.notice_pic_limit_count, maxCount), Toast.LENGTH_SHORT).show();
							return;
						}
						imageSelector.openCamera(SelectPhotoActivity.this, new AlbumImageSelector.ImagePathCallback() {
							
							@Override
							public void onImagePathReady(boolean isCancel, String imagePath) {
								if (!isCancel) {
									File file = new File(imagePath);
									LocalImageInfo localImageInfo = new LocalImageInfo();
									localImageInfo.isSelected = true;
									// Falls back to the current time, an empty id and name, and
									// zero size when no file exists at the returned path.
									localImageInfo.dateModified = String.valueOf(file.exists() ? file.lastModified() : System.currentTimeMillis());
									localImageInfo.imageId = file.exists() ? file.getName() : "";
									localImageInfo.name = file.exists() ? file.getName() : "";
									localImageInfo.imagePath = imagePath;
									localImageInfo.size = file.exists() ? file.length() : 0L;
									imageSelector.selectImage(localImageInfo);
									// The duplicate check relies on LocalImageInfo equality; index
									// 1 puts the new photo right after the camera cell.
									if(!images.contains(localImageInfo)){
										images.add(1,localImageInfo);
									}
									refreshImageList();
								}
							}
						});
					}
				});
			} else {
				// items is the activity's images list, so positions match what refreshImageList
				// arranged.
				final LocalImageInfo image = this.items.get(position);
				String imagePath = image.imagePath;
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), imageView,
						ImageLoaderUtils.defaultOptions);
				bgLayout.setBackgroundResource(R.drawable.album_photo_select_sel);
				isSelectedButton.setImageResource(image.isSelected ? R.drawable.selected_photo
						: R.drawable.unselected_photo);
				// Single-select taps return at once, so no selection mark is shown.
				isSelectedButton.setVisibility(selectMode == 111 ? View.GONE
						: View.VISIBLE);
				bgLayout.setSelected(image.isSelected);
				bgLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(selectMode == 111) {
							AlbumImageSelector selector = imageSelector;
							String path = image.imagePath;
							// With canRechoose a legal path is delivered without prepareFinish or
							// closePages, so this screen stays open.
							if (canRechoose) {
								if (!selector.isImageLegal(path)) {
									CustomToast.makeText(selector.context, R.string.image_illegal, Toast.LENGTH_SHORT).show();
								} else {
									AlbumImageSelector.ImagePathCallback callback = selector.imagePathCallback;
									if (callback != null) {
										callback.onImagePathReady(false, path);
									}
								}
							} else {
								if (!selector.isImageLegal(path)) {
									CustomToast.makeText(selector.context, R.string.image_illegal, Toast.LENGTH_SHORT).show();
								} else {
									selector.prepareFinish();
									AlbumImageSelector.ImagePathCallback callback = selector.imagePathCallback;
									if (callback != null) {
										callback.onImagePathReady(false, path);
									}
									selector.closePages(selector.directReturn, false);
								}
							}
						} else {
							// If selectImage returns false, the early return leaves isSelected and
							// the buttons unchanged.
							if (!image.isSelected) {
								boolean ok = imageSelector.selectImage(image);
								if (ok) {
									bgLayout.setSelected(true);
									previewButton.setEnabled(true);
									finishButton.setEnabled(true);
									previewButton.setText(getString(R.string.preview_count));
									finishButton
											.setText(getString(finishCountTextId, ""
													+ imageSelector.selectedCount(), maxCountText));
								} else {
									return;
								}
							} else {
								// Deselecting removes the image from selectedImages and records it
								// in removedImages.
								bgLayout.setSelected(false);
								AlbumImageSelector selector = imageSelector;
								selector.selectedImages.remove(image);
								selector.removedImages.add(image);
								int count = imageSelector.selectedCount();
								if (count == 0) {
									previewButton.setText(R.string.preview);
									finishButton.setText(completeTextId);
									previewButton.setEnabled(false);
									finishButton.setEnabled(false);
								} else {
									previewButton.setText(getString(R.string.preview_count));
									finishButton.setText(getString(finishCountTextId, "" + count,
											maxCountText));
									previewButton.setEnabled(true);
									finishButton.setEnabled(true);
								}
							}
							// Reached only after the selector has accepted the change, so the flag
							// and the check mark follow the selector's state.
							image.isSelected = !image.isSelected;
							isSelectedButton.setImageResource(image.isSelected ? R.drawable.selected_photo
									: R.drawable.unselected_photo);
						}
					}
				});
			}
		}

	}
}
