/*
 * Lets the user pick up to three pictures from the gallery or camera, add a title and text, and
 * queue them all for a background upload. Tapping a picture slot records the slot number, its
 * views and a new UploadItem, then opens a chooser. onActivityResult reads those same fields to
 * find the source file, shrink it into a per-slot compressed JPEG and show it in the slot.
 * Submitting queues one upload task per picture, then a post task holding the title, text, up to
 * three image references and the app's location, and starts the queue.
 */
package net.dravator.haining.paike;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.XHApp;
import net.dravator.base.utils.MsgBox;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.media.BitmapRotateUtil;
import net.dravator.media.MediaSDCardUtils;
import net.dravator.upload.UploadQueue;

public class PaiKeUploadActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Kept in the order pictures were picked, not by slot number; post() relies on this order to
     * fill its three image fields.
     */
    private ArrayList<UploadItem> uploadFileList = new ArrayList<UploadItem>();
    
    /**
     * Holds "1", "2" or "3" and names the per-slot files photoN.jpg and compressedN.jpg, so
     * picking again for a slot overwrites that slot's files.
     */
    private String curPhotoNum;
    /**
     * Set when a slot is tapped and read later by onActivityResult and compressImage, so it must
     * still refer to the tapped slot when the picker returns.
     */
    private UploadItem curUploadItem;
    private String curFilePath;
    private View curImgView;
    
    private EditText etTitle, etContent;
    private TextView tvInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paike_upload_activity);
        
        initTop();
        initWidgets();
        initData();
        
        // 选图或拍照时界面被回收后重建：恢复所点的那一格，结果回来时才有处可放
        if (savedInstanceState != null && savedInstanceState.getString("curPhotoNum") != null)
        {
            curPhotoNum = savedInstanceState.getString("curPhotoNum");
            int slot = Integer.parseInt(curPhotoNum) - 1;
            curImgView = findViewById(new int[] { R.id.ivPic1, R.id.ivPic2, R.id.ivPic3 }[slot]);
            curUploadItem = new UploadItem();
            curUploadItem.ivPic = curImgView;
            curUploadItem.ivClose = findViewById(new int[] { R.id.ivClose1, R.id.ivClose2, R.id.ivClose3 }[slot]);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("curPhotoNum", curPhotoNum);
    }
    
    /**
     * Starts this screen from any activity without extras; nothing is read from the intent.
     */
    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, PaiKeUploadActivity.class);
        activity.startActivity(intent);
    }
    
    private void initTop()
    {
        findViewById(R.id.ivTitleLeft).setOnClickListener(this);
        findViewById(R.id.ivTitleRight).setOnClickListener(this);
    }
    
    private void initWidgets()
    {
        initTop();
        findViewById(R.id.ivPic1).setOnClickListener(this);
        findViewById(R.id.ivPic2).setOnClickListener(this);
        findViewById(R.id.ivPic3).setOnClickListener(this);
        findViewById(R.id.ivClose1).setOnClickListener(this);
        findViewById(R.id.ivClose2).setOnClickListener(this);
        findViewById(R.id.ivClose3).setOnClickListener(this);
        findViewById(R.id.bUpload).setOnClickListener(this);
        
        etContent = (EditText) findViewById(R.id.etPaikeConent);
        etTitle = (EditText) findViewById(R.id.etTitle);
        
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        
        // Shows the current content length against 100, e.g. "37/100" after 37 characters.
        etContent.addTextChangedListener(new TextWatcher()
        {
            private CharSequence temp;
            private final int MAX_TEXT_LENGTH = 100;
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                temp = s;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}
            
            @Override
            public void afterTextChanged(Editable s)
            {
                tvInfo.setText(s.length() + "/" + MAX_TEXT_LENGTH);
            }
        });
        
        enterKeyMonitor(etContent);
        
        // Puts focus in the title field first when the screen opens.
        etTitle.setFocusable(true);
        etTitle.setFocusableInTouchMode(true);
        etTitle.requestFocus();
    }
    
    private void initData()
    {
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivTitleLeft:
                // 隐藏键盘
                InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Both fields are hidden separately because either one may hold the keyboard when
                // the screen closes.
                input.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                input.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                finish();
                break;
            
            case R.id.ivPic1:
                // Remembered so the compressed picture can be shown on this view once the picker
                // returns.
                curImgView = v;
                curPhotoNum = "1";
                selectPicture();
                
                // Built after the dialog is shown, which is fine because the dialog's choice only
                // runs on a later click; the close button's tag points to this item once a picture
                // is added for it.
                curUploadItem = new UploadItem();
                curUploadItem.ivPic = findViewById(R.id.ivPic1);
                curUploadItem.ivClose = findViewById(R.id.ivClose1);
                
                break;
            case R.id.ivClose1:
                findViewById(R.id.ivPic1).setBackgroundResource(R.drawable.photo_upload_add);
                v.setVisibility(View.GONE);
                // Removes the item tagged on this close button; if it was never added to the list,
                // the list stays unchanged.
                uploadFileList.remove(v.getTag());
                break;
            case R.id.ivPic2:
                curImgView = v;
                curPhotoNum = "2";
                selectPicture();
                
                curUploadItem = new UploadItem();
                curUploadItem.ivPic = findViewById(R.id.ivPic2);
                curUploadItem.ivClose = findViewById(R.id.ivClose2);
                
                break;
            case R.id.ivClose2:
                findViewById(R.id.ivPic2).setBackgroundResource(R.drawable.photo_upload_add);
                v.setVisibility(View.GONE);
                uploadFileList.remove(v.getTag());
                break;
            case R.id.ivPic3:
                curImgView = v;
                curPhotoNum = "3";
                selectPicture();
                
                curUploadItem = new UploadItem();
                curUploadItem.ivPic = findViewById(R.id.ivPic3);
                curUploadItem.ivClose = findViewById(R.id.ivClose3);
                
                break;
            case R.id.ivClose3:
                findViewById(R.id.ivPic3).setBackgroundResource(R.drawable.photo_upload_add);
                v.setVisibility(View.GONE);
                uploadFileList.remove(v.getTag());
                break;
            case R.id.bUpload:
                doSubmit();
                
                break;
            default:
                break;
        }
    }
    
    /**
     * Requires both a non-blank title and non-blank content, then at least one picture, before
     * queuing anything.
     */
    private void doSubmit()
    {
        if (TextUtils.isEmpty(etTitle.getText().toString().trim()) || TextUtils.isEmpty(etContent.getText().toString().trim()))
        {
            ToastView.showToast("请输入内容");
            return;
        }
        
        if (uploadFileList.size() > 0)
        {
            // The screen closes right after queuing, so the upload goes on in UploadQueue after
            // this activity is finished.
            uploadFile();
            ToastView.showToast("已经在后台上传您的拍客内容，成功后会在顶部通知栏通知");
            finish();
        } else
        {
            MsgBox.alert("请选择图片", this);
        }
    }
    
    /**
     * Stores the value returned by newUploadTask for each compressed file as its remotePath, and
     * only then builds the post so post() can read those values.
     */
    private void uploadFile()
    {
        for (UploadItem upload : uploadFileList)
            upload.remotePath = UploadQueue.getIns(this).newUploadTask(UploadQueue.ACTION_UPLOAD_PAIKE_FILE, upload.filePath);
        post();
    }
    
    /**
     * 提交拍客内容
     */
    private void post()
    {
        String imgUrl1 = "";
        String imgUrl2 = "";
        String imgUrl3 = "";
        int pos = 0;
        // Copies the first three items in pick order; for example, picking slot 3 and then slot 1
        // puts slot 3's picture in imgUrl1, and with only one picture imgUrl2 and imgUrl3 stay "".
        for (UploadItem item : uploadFileList)
        {
            if (pos == 0)
                imgUrl1 = item.remotePath;
            else if (1 == pos)
                imgUrl2 = item.remotePath;
            else if (2 == pos)
            {
                imgUrl3 = item.remotePath;
                break;
            }
            pos++;
        }
        // The location values from XHApp are turned into strings by concatenating them with "".
        UploadQueue.getIns(this).newTaskPostPaike(etTitle.getText().toString(), etContent.getText().toString(), imgUrl1, imgUrl2, imgUrl3,
                XHApp.getInstance().getLatitude() + "", XHApp.getInstance().getLongitude() + "", XHApp.getInstance().getAddress());
        // Starts the queue only after the post task is added, so it is queued behind the picture
        // tasks.
        UploadQueue.getIns(this).startUpload();
    }
    
    private void selectPicture()
    {
        // Item index 0 opens the gallery and index 1 the camera; the request codes 1 and 2 must
        // match the cases in onActivityResult.
        String[] item = { "相册", "拍照" };
        new AlertDialog.Builder(this).setItems(item, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case 0: // 从相册选择
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                        break;
                    case 1: // 拍照
                        // If checkSdcard() returns false, the camera choice does nothing and no
                        // result comes back.
                        if (MediaSDCardUtils.checkSdcard())
                        {
                            Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes straight to photoN.jpg, which is the path that
                            // request code 2 rebuilds in onActivityResult.
                            intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/photo" + curPhotoNum + ".jpg")));
                            startActivityForResult(intent_camera, 2);
                        }
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }
    
    /**
     * Returns the whole URI string with percent escapes decoded, e.g. "%20" becomes a space; it
     * does not resolve a content URI to a file path.
     */
    private String decodeUri(Uri mUri)
    {
        return Uri.decode(mUri.toString());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled picker changes nothing, so the slot keeps its earlier picture or the add
        // icon.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1:
                    curFilePath = decodeUri(data.getData());
                    Uri uri = data.getData();
                    String[] proj =
                    { MediaStore.Images.Media.DATA };
                    // The decoded URI string set above is overwritten here by the DATA column of
                    // the first row, which is the gallery image's file path.
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    curFilePath = actualimagecursor.getString(actual_image_column_index);
                    break;
                case 2:
                    // Depends on curPhotoNum being the same as when the camera was started.
                    curFilePath = Environment.getExternalStorageDirectory() + "/photo" + curPhotoNum + ".jpg";
                    break;
                default:
                    break;
            }
            
            if (!TextUtils.isEmpty(curFilePath))
            {
                // The target file is set before measureImage runs because compressImage writes to
                // curUploadItem.filePath.
                curUploadItem.filePath = Environment.getExternalStorageDirectory() + "/compressed" + curPhotoNum + ".jpg";
                // 换图时先去掉这一格原来的图，关闭按钮随后指向新图
                uploadFileList.remove(curUploadItem.ivClose.getTag());
                uploadFileList.add(curUploadItem);
                curUploadItem.ivClose.setTag(curUploadItem);
                measureImage(curFilePath);
                // The preview is decoded from the compressed copy, not from the source, so it
                // shows exactly what will be uploaded.
                Bitmap b = BitmapFactory.decodeFile(curUploadItem.filePath);
                curImgView.setBackgroundDrawable(new BitmapDrawable(b));
            }
            
            curUploadItem.ivClose.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 按比例采样读取图片，校正角度后压缩保存
     */
    private void measureImage(String srcPath)
    {
        // The first decode only fills outWidth and outHeight; no pixels are loaded.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        BitmapFactory.decodeFile(srcPath, newOpts);
        
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float ww = 600f;// 设置宽度为600f
        float hh = 1000f;// 设置高度为1000f
        int be = 1;
        // For example, a 3000x2000 picture gives 3000/600 = 5 and a 2000x3000 one gives 3000/1000
        // = 3; a square one is taken as landscape (a big square photo unshrunk runs out of memory or
        // stays over 200 KB at quality 0).
        if (w >= h && w > ww)
        {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh)
        {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        
        // The angle fix reads the source path, because the rotation information belongs to the
        // source file, not to the decoded bitmap.
        bitmap = BitmapRotateUtil.getInstance().checkBitmapAngleToAdjust(srcPath, bitmap);
        
        compressImage(bitmap);
    }
    
    /**
     * 压缩到200k以内并写入上传文件
     */
    private void compressImage(Bitmap image)
    {
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division means the loop stops once the size drops below 201 KB; for example,
        // 205,000 bytes gives 200 and ends the loop. Each pass encodes at the current quality and
        // then lowers it by 10, so the first pass repeats quality 100.
        while (baos.toByteArray().length / 1024 > 200)
        {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        
        BufferedOutputStream fbos;
        try
        {
            // Overwrites any earlier compressed file for this slot; a write failure is only
            // printed, and the item stays in the upload list.
            fbos = new BufferedOutputStream(new FileOutputStream(curUploadItem.filePath));
            fbos.write(baos.toByteArray());
            fbos.flush();
            fbos.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Ties one picked picture to its slot's views: filePath is the compressed local JPEG, and
     * remotePath is the value the upload queue returned for it.
     */
    class UploadItem
    {
        public String filePath, remotePath;
        public View ivClose, ivPic;
    }
    
}
