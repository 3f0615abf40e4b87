/*
 * Composes a post from text, a visibility scope and up to six photos. Each photo comes from the
 * camera or the picker and passes through the system crop screen. The cropped bitmap is shown in
 * one of two thumbnail rows, written as JPEG to mFile and uploaded. Each upload id is held in
 * pendingUploadIds until the upload completes or fails, and each returned image id is appended to
 * mPicString. Publishing needs checkInput to pass and no upload pending; it then sends the text,
 * the id list and the scope with CreateDiatyTask, and one listener handles both task kinds by id
 * and closes the page when the post succeeds.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.CreateDiatyTask;
import com.torleren.diyiketang.task.UploadImage;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.GetImagePathUtil;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class FaRiZhiActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBack;
    private TextView mPubBtn;
    private ImageButton addPicButton;
    private LinearLayout addlayout;
    private LinearLayout addlayout2;
    private RelativeLayout mLimitLayout;
    private TextView mLimitText;
    /**
     * Visibility scope returned by ShareLimitActivity; checkInput refuses to publish while it is
     * empty.
     */
    private String scope;
    /**
     * Target file for the camera and source file for every upload; its name survives recreation
     * through onSaveInstanceState.
     */
    private File mFile;
    private Context mContext;
    /**
     * Request codes for onActivityResult; the scope picker uses the literal 5.
     */
    private static final int CAMERA_REQUEST = 0;
    private static final int CROP_REQUEST = 2;
    private static final int CHOOSE_REQUEST = 11;
    private static final String CAMERA_FILE = "diyiketang/img";
    PopupWindow popWindow;
    /**
     * Count of cropped photos so far: photos 1 to 3 go in the first row, 4 and up in the second,
     * and the add button is hidden at 6.
     */
    int start = 0;
    private String mLimitString;
    private EditText contentEdit;
    private String mContentEdit;
    /**
     * Holds only the latest upload id; tracking of pending uploads uses pendingUploadIds.
     */
    private int uploadImageTaskId = -1;
    /**
     * Ids of uploads queued but not yet finished; doPublish refuses to run while this set is
     * non-empty.
     */
    private final Set<Integer> pendingUploadIds = new HashSet<Integer>();
    /**
     * Image ids, each followed by ";"; e.g. two uploads returning a and b give "a;b;".
     */
    private String mPicString = "";
    /**
     * Id of the publish task, -1 until doPublish queues it; the shared listener uses it to tell
     * the post apart from uploads.
     */
    private int createTaskId = -1;
    private String local_url;

    /**
     * Shared by every upload task and by the publish task; the completion handler branches on
     * which id finished.
     */
    private TaskEventListener uploadImageListener = new ShowToastTaskEventListener(this) {
        @Override

        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);

            // Every queued upload id is tracked, so completions of earlier uploads are kept too.
            if (pendingUploadIds.remove(taskId)) {

                // Reads "imageId" from the JSON result; ids are appended in the order uploads
                // complete, not the order photos were added.
                String url = ((JSONObject) data).getString("imageId");
                mPicString += url + ";";

            } else if (taskId == createTaskId) {
                ToastUtil.showMessage(mContext, "发表成功!");
                finish();
            }

        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // A failed upload is dropped from the pending set so publishing is no longer blocked,
            // and its image id is never added to mPicString.
            pendingUploadIds.remove(taskId);
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.farizhi);

        mContext = this;

        File folder = EatShowSetting.getInstance(mContext).getDataFolder(
                CAMERA_FILE);

        // A single file named from the first creation time. The camera writes into it, and every cropped
        // bitmap overwrites it before upload.
        String fileName = savedInstanceState != null
                && savedInstanceState.getString("camera_file") != null
                ? savedInstanceState.getString("camera_file")
                : "IMG" + System.currentTimeMillis() + ".jpg";
        mFile = new File(folder, fileName);

        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the file name so that the camera result, which can arrive after the activity is
        // recreated, is read from the same file.
        outState.putString("camera_file", mFile.getName());
    }

    private void initView() {

        mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                finish();

            }
        });

        addPicButton = (ImageButton) findViewById(R.id.add_pic_btn);
        addlayout = (LinearLayout) findViewById(R.id.pic_list);
        addlayout2 = (LinearLayout) findViewById(R.id.pic_list2);
        addPicButton.setOnClickListener(this);

        mPubBtn = (TextView) findViewById(R.id.publish);
        mPubBtn.setOnClickListener(this);

        mLimitLayout = (RelativeLayout) findViewById(R.id.limit_layout);
        mLimitLayout.setOnClickListener(this);
        mLimitText = (TextView) findViewById(R.id.limit);
        contentEdit = (EditText) findViewById(R.id.jianjie_content);
        // Builds the photo-source popup once; its three buttons are routed to this activity's
        // onClick.
        initPopWindow();
    }

    private void initPopWindow() {
        View popView = LayoutInflater.from(mContext).inflate(
                R.layout.popwindow, null);
        Button mTakePhoto = (Button) popView.findViewById(R.id.takephoto);
        mTakePhoto.setOnClickListener(this);
        Button mChoosePhoto = (Button) popView.findViewById(R.id.choosephoto);
        mChoosePhoto.setOnClickListener(this);
        Button mCancle = (Button) popView.findViewById(R.id.cancle);
        mCancle.setOnClickListener(this);

        // Full-width popup shown at the bottom; it is focusable and touches outside it close it.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST:
                // Only a confirmed capture is used. It is taken from the file the camera was
                // told to write (EXTRA_OUTPUT), because the result intent may carry no data.
                if (resultCode == RESULT_OK && mFile.exists()) {
                    Uri uri = Uri.fromFile(mFile);
                    startPhotoZoom(uri);
                }
                break;

            case CHOOSE_REQUEST:
                // The picked content URI goes to the crop screen; a cancelled pick returns null
                // data and is ignored.
                if (data != null) {
                    Uri choose_uri = data.getData();
                    startPhotoZoom(choose_uri);
                }
                break;
            case CROP_REQUEST:
                if (data != null) {
                    // The crop screen returns the bitmap itself in the "data" extra because
                    // startPhotoZoom asks for return-data.
                    Bitmap mBitmap = data.getExtras().get("data") != null ? (Bitmap) data
                            .getExtras().get("data") : null;
                    // Counts this photo before placing it; e.g. the third photo fills the first
                    // row and moves the add button to the second row, and the sixth hides the
                    // button.
                    start++;

                    if (start <= 3) {
                        ImageView iv = new ImageView(mContext);
                        iv.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewUtil.dip2px(mContext, 100), ViewUtil
                                .dip2px(mContext, 100)));
                        iv.setPadding(10, 0, 0, 0);
                        iv.setImageBitmap(mBitmap);
                        addlayout.addView(iv);

                    }
                    if (start == 3) {

                        // The button is removed from the first row before being added to the
                        // second, since a view can have only one parent.
                        addlayout.removeView(addPicButton);
                        addlayout2.addView(addPicButton);
                    }
                    if (start > 3) {

                        ImageView iv = new ImageView(mContext);
                        iv.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewUtil.dip2px(mContext, 100), ViewUtil
                                .dip2px(mContext, 100)));
                        iv.setPadding(10, 0, 0, 0);
                        iv.setImageBitmap(mBitmap);
                        addlayout2.addView(iv);
                    }
                    if (start == 6) {
                        addPicButton.setVisibility(View.GONE);
                    }
                    // uplaod to server
                    BufferedOutputStream os = null;
                    // Overwrites mFile with the cropped bitmap as a JPEG at quality 80; if the
                    // file cannot be opened nothing is written.
                    try {
                        os = new BufferedOutputStream(
                                new FileOutputStream(mFile));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (mBitmap != null && os != null) {
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                    }
                    // 写完整个文件后再上传
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each cropped result is queued for upload, so pendingUploadIds gains one id
                    // per photo.
                    uploadImage(mFile.getAbsolutePath());

                }

                break;
            // Result from ShareLimitActivity: LIMIT is the label shown on the page and SCOPE is
            // the value sent with the post; control then falls into default, which does nothing.
            case 5:
                if (data != null) {
                    mLimitString = data.getExtras().getString("LIMIT");
                    scope = data.getExtras().getString("SCOPE");
                    mLimitText.setText(mLimitString);
                }

            default:

                break;
        }
    }

    private void uploadImage(String filePath) {
        UploadImage task = new UploadImage(filePath);

        task.addListener(uploadImageListener);

        uploadImageTaskId = getEatShowApp().getTaskManager().addTask(task);
        // The id goes into pendingUploadIds as soon as the task is queued, so doPublish treats the
        // upload as pending.
        pendingUploadIds.add(uploadImageTaskId);
    }

    private void doPublish() {

        if (!pendingUploadIds.isEmpty()) {
            Toast.makeText(mContext, "图片上传中，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the text captured by checkInput, so checkInput must run first; the post's result
        // arrives through the same listener as the uploads.
        CreateDiatyTask ctask = new CreateDiatyTask(mContentEdit, mPicString,
                scope);

        ctask.addListener(uploadImageListener);
        createTaskId = getEatShowApp().getTaskManager().addTask(ctask);
    }

    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");

        // On KitKat and later the URI is resolved to a file path through GetImagePathUtil and
        // passed to the crop screen as a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            local_url = GetImagePathUtil.getPath(mContext, uri);
            uri = Uri.fromFile(new File(local_url));
        }

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // Asks for a square crop with 300 × 300 output, returned inline as data rather than
        // written to a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish:
                if (checkInput()) {
                    doPublish();
                }
                break;
            // Hides the soft keyboard, then shows the photo-source popup at the bottom of the
            // screen.
            case R.id.add_pic_btn:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // add a pic
                popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.limit_layout:
                Intent cintent = new Intent(mContext, ShareLimitActivity.class);
                // Sends the current scope along; the chosen result comes back under request code
                // 5.
                cintent.putExtra("SCOPE", scope);
                startActivityForResult(cintent, 5);

                break;
            case R.id.takephoto:
                popWindow.dismiss();
                Intent cameraIntent = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                // The camera writes the full-size image into mFile, and onActivityResult reads it
                // from there.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(mFile));
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                break;
            case R.id.choosephoto:
                popWindow.dismiss();
                Intent choose_intent = new Intent();
                // Uses ACTION_OPEN_DOCUMENT on KitKat and later, and ACTION_GET_CONTENT before
                // that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    choose_intent
                            .setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    choose_intent.setAction(Intent.ACTION_GET_CONTENT);
                }
                choose_intent.setType("image/*");
                startActivityForResult(choose_intent, CHOOSE_REQUEST);
                break;
            case R.id.cancle:
                popWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private boolean checkInput() {
        boolean valid = false;
        // Stores the text for doPublish; content is checked before scope, so only one message is
        // shown per attempt.
        mContentEdit = contentEdit.getText().toString();
        if (TextUtils.isEmpty(mContentEdit)) {
            Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(scope)) {
            Toast.makeText(mContext, "请选择朋友圈权限", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }

        return valid;
    }

}
