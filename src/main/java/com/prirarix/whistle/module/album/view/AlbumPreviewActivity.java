/*
 * Shows a full-screen, swipeable pager of images in one of three modes, chosen by the
 * "previewType" intent string: the images currently selected in the local album, the image paths
 * inside a notice message's JSON, or a serialized list of gift image paths. onCreate reads the
 * intent extras, fills either localImages or imagePaths, and builds the adapter, which makes one
 * preview fragment per page. It then attaches the adapter and the page listener, which keeps the
 * counter text, the selection icon and the fragments' visibility in step with the current page.
 * saveImage copies the current page's file into a storage folder, asking for storage permission
 * first. In local-album mode the right-hand icon adds or removes images in the application's
 * shared selector, and finish returns RESULT_OK.
 */
package com.prirarix.whistle.module.album.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Type;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.album.preview.AlbumPreviewPermissionHandler;
import app.common.widget.CustomToast;
import app.common.widget.PhotoPreviewFragment;
import app.ui.PermissionUtils;
import app.util.AppLogger;
import app.util.FileSizeFormatter;
import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片预览界面.
 *
 */
public class AlbumPreviewActivity extends IphoneTitleBarActivity {
    public static final String TAG = AlbumPreviewActivity.class.getSimpleName();
    public ViewPager pager;
    public TextView positionText;
    /**
     * Starting page index. The intent key differs by mode: "position" for LOCALALBUM, "item" for
     * NOTICEIMAGE and "SHOW_ITEM" for GIFT_IMAGE.
     */
    public int position;
    /**
     * Size of the list for the active mode; when it is 1, the counter text is empty and hidden.
     */
    public int imageCount;

    /**
     * 图片预览Adapter
     */
    public PreviewPagerAdapter adapter;

    /**
     * Copy of the shared selection taken in onCreate. Toggling flips isSelected on these same
     * objects, so a deselected image stays here and can be selected again after swiping back.
     */
    public ArrayList<LocalImageInfo> localImages = new ArrayList<LocalImageInfo>();
    /**
     * Filled only in NOTICEIMAGE and GIFT_IMAGE modes; getCount and saveImage read this field, not
     * the adapter's imageUrls.
     */
    public ArrayList<String> imagePaths;
    public TextView saveButton;

    /**
     * Only makes the save button visible when true; nothing here hides it.
     */
    public boolean canSave = false;
    public boolean canLongPress;
    /**
     * Set once in onCreate; decides which list getCount, getItem and saveImage read.
     */
    public PreviewType previewType;
    public ImageView selectIcon;

    public String message;

    public class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> imageUrls;
        public ArrayList<LocalImageInfo> localImages;
        /**
         * Filled in getItem and emptied in destroyItem, so it holds only the fragments the pager
         * currently keeps; any other position maps to null.
         */
        public HashMap<Integer, PhotoPreviewFragment> fragments = new HashMap<>();

        /**
         * LOCALALBUM constructor; imageUrls stays null.
         */
        public PreviewPagerAdapter(FragmentManager fm, ArrayList<LocalImageInfo> localImages) {
            super(fm);
            this.localImages = localImages;
        }

        /**
         * 获取当前Fragment
         *
         * @param position fragment对应位置
         * @return PhotoPreviewFragment
         */
        public PhotoPreviewFragment getFragment(int position) {
            // Returns null for positions outside the map, including -1 and getCount(), which the
            // page listener relies on.
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            // For example, 3 selected local images give 3 pages; an unmatched type gives an empty
            // pager.
            if (previewType == PreviewType.LOCALALBUM) {
                return localImages.size();
            }
            if (previewType == PreviewType.NOTICEIMAGE || previewType == PreviewType.GIFT_IMAGE) {
                return imagePaths.size();
            }
            return 0;
        }

        /**
         * Used for NOTICEIMAGE and GIFT_IMAGE; localImages stays null here, so only the URL
         * branches may run with this adapter.
         */
        public PreviewPagerAdapter(FragmentManager fm, ArrayList<String> imageUrls, Type m) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public Fragment getItem(int position) {
            PhotoPreviewFragment photoPreviewFragment = new PhotoPreviewFragment();
            Bundle bundle = new Bundle();
            if (previewType == PreviewType.LOCALALBUM) {
                bundle.putString("key_url", localImages.get(position).imagePath);
                // In local mode a single tap does not close the preview, and long click is off
                // unless canLongPress turns it on below.
                bundle.putBoolean("key_single_tap_finish", false);
                bundle.putBoolean("key_long_click", false);
            }
            if (previewType == PreviewType.NOTICEIMAGE || previewType == PreviewType.GIFT_IMAGE) {
                bundle.putString("key_url", imageUrls.get(position));
                // For notice and gift images, a single tap closes the preview.
                bundle.putBoolean("key_single_tap_finish", true);
            }
            photoPreviewFragment.setArguments(bundle);
            // When long press is allowed, it is enabled in every mode. The save action ignores the
            // drawable it receives and saves whatever page the pager currently shows.
            if (canLongPress) {
                bundle.putBoolean("key_long_click", true);
                photoPreviewFragment.listener = new PhotoPreviewFragment.PreviewActionListener() {
                    @Override
                    public void onPreviewSaveImageViewClicked(Drawable drawable) {
                        saveImage(AlbumPreviewActivity.this);
                    }
                };
            }
            // Recorded so the page listener can reach this fragment until destroyItem removes it.
            fragments.put(position, photoPreviewFragment);
            return photoPreviewFragment;
        }

    }

    @Override
    public View createLeftView() {
        return super.generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // Starts checked because every entry in localImages comes from the selected list.
        selectIcon = new ImageView(this);
        selectIcon.setScaleType(ImageView.ScaleType.CENTER);
        selectIcon.setPadding(0, 0, ViewUtils.dpToPx(16.0F, AlbumPreviewActivity.this), 0);
        selectIcon.setImageResource(R.drawable.icon_select_checked);
        selectIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts on the pager's current page. For example, unchecking page 2 sets its
                // isSelected to false and removes it from selectedImages, and checking it again
                // adds it back.
                int currentPosition = pager.getCurrentItem();
                localImages.get(currentPosition).isSelected = !localImages.get(currentPosition).isSelected;
                ((ImageView) v).setImageResource(localImages.get(currentPosition).isSelected ? R.drawable.icon_select_checked
                    : R.drawable.icon_select_unchecked);
                if (localImages.get(currentPosition).isSelected) {
                    application.albumImageSelector.selectedImages.add(localImages.get(currentPosition));
                } else {
                    application.albumImageSelector.selectedImages.remove(localImages.get(currentPosition));
                }
            }
        });
        return selectIcon;
    }



    @Override
    public void finish() {
        // Only the local-album mode reports RESULT_OK to the caller; the other modes keep the
        // default result.
        if (previewType == PreviewType.LOCALALBUM) {
            setResult(RESULT_OK);
        }
        super.finish();
    };

    /**
     * 监听滑动事件来更新当前位置等信息
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int curPosition) {
            AppLogger.verbose(TAG, "onPageSelected " + curPosition);
            // 更新位置
            positionText.setText(imageCount == 1 ? "" : (curPosition + 1) + "/" + imageCount);
            if (previewType == PreviewType.LOCALALBUM) {
                // Shows the selection flag stored on the image, which may have been toggled
                // earlier.
                selectIcon.setImageResource(localImages.get(curPosition).isSelected ? R.drawable.icon_select_checked
                    : R.drawable.icon_select_unchecked);
            }
            // 更新各页面可见状态
            if (adapter.getFragment(curPosition) != null) {
                // Marks the current page visible and its two neighbours not visible; neighbours
                // missing from the map, such as -1 at the first page, are skipped.
                adapter.getFragment(curPosition).setUserVisible(true);
            }
            if (adapter.getFragment(curPosition - 1) != null) {
                adapter.getFragment(curPosition - 1).setUserVisible(false);
            }
            if (adapter.getFragment(curPosition + 1) != null) {
                adapter.getFragment(curPosition + 1).setUserVisible(false);
            }
        }

        // Scroll progress is not used.
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 从Intent获取预览参数
        previewType = PreviewType.createByValue((getIntent().getStringExtra("previewType")));
        canSave = getIntent().getBooleanExtra("canSave", false);
        canLongPress = getIntent().getBooleanExtra("CAN_LONG_PRESSED", false);
        setContentView(R.layout.activity_album_preview);
        setIphoneTitle(R.string.image_preview);
        pager = (ViewPager) findViewById(R.id.album_preview_pager);
        saveButton = (TextView) findViewById(R.id.img_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveImage(AlbumPreviewActivity.this);
            }
        });
        if (canSave) {
            saveButton.setVisibility(View.VISIBLE);
        }
        positionText = (TextView) findViewById(R.id.album_preview_text_position);
        // The title bar is hidden by default; only the local-album case shows it again.
        getIphoneTitleView().setVisibility(View.GONE);
        position = getIntent().getIntExtra("position", 0);
        switch (previewType) {
            case LOCALALBUM:
                // The snapshot is taken once, so later toggles change flags but never the page
                // count.
                localImages.addAll(application.albumImageSelector.selectedImages);
                adapter = new PreviewPagerAdapter(AlbumPreviewActivity.this.getSupportFragmentManager(), localImages);
                getIphoneTitleView().setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                imageCount = localImages.size();
                positionText.setVisibility(View.VISIBLE);
                if (imageCount == 1) {
                    positionText.setVisibility(View.GONE);
                }
                // For example, position 0 of 4 images shows "1/4".
                positionText.setText(imageCount == 1 ? "" : (position + 1) + "/" + imageCount);

                break;
            case NOTICEIMAGE:
                /** 如果图片来自消息, 将消息JSON解析为NoticeBean, 再转为NoticeContentBean */
                message = getIntent().getStringExtra("message");
                // The message is parsed in two steps: the message JSON becomes a NoticeBean, then
                // its msg_content string becomes a NoticeContentBean whose img_path list is cast
                // to ArrayList.
                NoticeBean noticeBean = WhistleUtils.gson.fromJson(message, NoticeBean.class);
                NoticeContentBean noticeContentBean = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(), NoticeContentBean.class);
                imagePaths = (ArrayList<String>) noticeContentBean.getImg_path();
                adapter = new PreviewPagerAdapter(this.getSupportFragmentManager(), imagePaths, null);
                adapter.notifyDataSetChanged();
                imageCount = imagePaths.size();
                positionText.setVisibility(View.VISIBLE);
                if (imageCount == 1) {
                    positionText.setVisibility(View.GONE);
                }
                // Replaces the "position" value read above with this mode's own start index.
                position = getIntent().getIntExtra("item", 0);
                positionText.setText(imageCount == 1 ? "" : (position + 1) + "/" + imageCount);
                break;
            case GIFT_IMAGE:
            	// The gift list arrives as a serializable extra and is cast directly to ArrayList.
            	imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("imageList");
            	adapter = new PreviewPagerAdapter(this.getSupportFragmentManager(), imagePaths,null);
            	imageCount = imagePaths.size();
            	positionText.setVisibility(View.VISIBLE);
            	if (imageCount == 1) {
            		positionText.setVisibility(View.GONE);
            	}
            	position = getIntent().getIntExtra("SHOW_ITEM", 0);
            	positionText.setText(imageCount == 1 ? "" : (position + 1) + "/" + imageCount);
        }
        // 根据集合长度和当前页面位置适配数据
        pager.setAdapter(adapter);
        // The listener is attached only after this jump, so onPageSelected does not run for the
        // start page; the counter text set above covers that first page.
        pager.setCurrentItem(position, false);
        pager.setOffscreenPageLimit(1);
        pager.setOnPageChangeListener(pageChangeListener);
    };

    /**
     * 保存图片
     *
     * @param mContext 当前预览界面
     */
    public static void saveImage(final AlbumPreviewActivity mContext) {
        // Without storage permission, the request goes to AlbumPreviewPermissionHandler with this
        // activity, and nothing is copied on this call.
        if (!PermissionUtils.hasStoragePermission(mContext)) {
            mContext.requestPermission(new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, new AlbumPreviewPermissionHandler(mContext));
            return;
        }
        // LOCALALBUM reads the local file path; NOTICEIMAGE and GIFT_IMAGE read imagePaths.
        File file;
        // A local image is read from its own path; other modes map the path string through
        // WhistleUtils.getImageFilePath.
        if (mContext.previewType == PreviewType.LOCALALBUM) {
            file = new File(mContext.localImages.get(mContext.pager.getCurrentItem()).imagePath);
        } else {
            String path = mContext.imagePaths.get(mContext.pager.getCurrentItem());
            file = new File(WhistleUtils.getImageFilePath(path));
        }

        // 以图片原名加后缀作为保存文件名
        String fileName;
        // The name before the last dot is kept and FileSizeFormatter's suffix is appended, e.g.
        // "a.b.jpg" keeps "a.b". A name with no dot is kept whole.
        if (file.getName().lastIndexOf(".") != -1) {
            fileName = file.getName().substring(0, file.getName().lastIndexOf(".")) + FileSizeFormatter.getFileSuffix(file);
        } else {
            fileName = file.getName() + FileSizeFormatter.getFileSuffix(file);
        }

        // The folder is created if needed; FileOutputStream overwrites a file with the same name
        // already there.
        File df = new File(WhistleUtils.getStorageDir() + "/whistle_Images");
        df.mkdirs();
        File desFile = new File(df, fileName);
        try {
            InputStream in = new FileInputStream(file);
            OutputStream out = new FileOutputStream(desFile);
            byte[] buffer = new byte[1024];
            int read;

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            mContext.getApplicationContext();
            // On success, the toast names the destination folder.
            CustomToast.prepare(mContext.getString(R.string.image_copy, df), Toast.LENGTH_SHORT).show();
            try {
                // If sending the folder broadcast throws, a scan request for just the copied file
                // is sent instead.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, WhistleUtils.getUri(df)));
            } catch (Exception e) {
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, WhistleUtils.getUri(desFile)));
            }
        } catch (IOException e) {
            // Any IOException during the copy, such as a missing source file, shows only the
            // failure toast.
            CustomToast.makeText(mContext.getApplicationContext(), R.string.image_copy_failure, Toast.LENGTH_SHORT).show();
        }
    }

    public static enum PreviewType {
        /**
         * Each value is the string passed in the "previewType" extra.
         */
        LOCALALBUM("local"), NOTICEIMAGE("noticeimage"),GIFT_IMAGE("giftImage");
        private String value;

        private PreviewType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear match on the stored string; null or unmatched input returns LOCALALBUM.
         */
        public static PreviewType createByValue(String value) {
            for (PreviewType type : values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            return LOCALALBUM;
        }
    }

    /**
     * @see IphoneTitleBarActivity#showEnterAnimation()
     */
    @Override
    public void showEnterAnimation() {
        // Reads the type straight from the intent; non-local previews scale in, and local ones
        // keep the default transition.
        PreviewType type = PreviewType.createByValue((getIntent().getStringExtra("previewType")));
        if (type != PreviewType.LOCALALBUM) {
            overridePendingTransition(R.anim.scale_in, R.anim.alpha);
        }
    }

    /**
     * @see IphoneTitleBarActivity#showExitAnimation()
     */
    @Override
    public void showExitAnimation() {
        PreviewType type = PreviewType.createByValue((getIntent().getStringExtra("previewType")));
        if (type != PreviewType.LOCALALBUM) {
            // Non-local previews close with no animation.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isFullScreenEnable() {
        // The preview always runs full screen.
        return true;
    }

    /**
     * Left empty, so no status bar styling is applied here.
     */
    @Override
    public void setStatusBar() {
    }
}
