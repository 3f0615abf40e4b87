/*
 * Screen for adding a new dish (FROM extra 1) or editing the dish passed in the DISHINFO extra
 * (FROM extra 2); with any other FROM value, including a missing one, it closes at once. A picture
 * is taken with the camera or picked from the gallery, sent to a crop activity that writes into
 * the single file mFile, shown, and then uploaded. The upload's returned imageId becomes
 * dishImageId. The submit button (add) or the save text (edit) validates the fields and queues an
 * add or edit task. All three tasks report to one listener, which tells them apart by the stored
 * task ids and closes the screen when an add or edit completes.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.CaiPinInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.DishAddTask;
import com.torleren.diyiketang.task.DishEditTask;
import com.torleren.diyiketang.task.UploadImage;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.GetImagePathUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.OnMultClickListener;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.ClearableEditText;
import com.torleren.diyiketang.weidget.MoneyInputEditText;

import java.io.File;
import java.io.IOException;

/**
 * 新增/编辑 菜品 界面
 */

public class CreateDishActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout titleLayout; //标题栏
    private TextView back;
    private TextView titleName;
    private TextView saveinfo;
    /**
     * 1 means a new dish and 2 means editing one; 0, the default when the extra is missing, makes
     * initView finish the activity.
     */
    private int from;
    private LinearLayout footLayout;      //底部提交栏
    private RelativeLayout headImgLayout;    //头像布局
    private TextView uploadImgText;       //上传菜品图片字样
    private RelativeLayout dishnameLayout;     //名字
    private RelativeLayout priceLayout;        //价格
    private TextView priceLeft;
    private MoneyInputEditText dishPrice;
    private RelativeLayout dishdescLayout;   //说明
    private TextView dishLeft;
    private ClearableEditText dishname;
    private TextView descLeft;
    private ClearableEditText dishDesc;
    private Context mContext;
    private PopupWindow popWindow;
    /**
     * One file is reused as both the camera output and the crop output; it is named once per
     * activity in onCreate and deleted when an upload completes.
     */
    private File mFile;
    private InputMethodManager im;
    private ImageView updateImg; //头像
    private ImageView dishImage;
    private static final String CAMERA_FILE = "diyiketang/img";//拍照图片存放
    private static final int CAMERA_REQUEST = 0;   //相机请求码
    private static final int CROP_REQUEST = 2;     //裁剪请求码
    private static final int CHOOSE_REQUEST = 11;  //选择图片请求
    private String dishImageId;    //上传图片后返回的图片id,作为提交信息中的图片参数
    private String dish_name;        //菜品名称
    private String dish_price;      //菜品价格
    private String dish_desc;      //菜品说明
    private String dishId;      //菜品id
    /**
     * Picture URL of an existing dish in edit mode; checkInput accepts it in place of a new
     * dishImageId.
     */
    private String dish_url;      //菜品图片连接
    Bitmap bitmap;
    private CaiPinInfo dishInfo;
    /**
     * Only assigned in startPhotoZoom on API 19 and above.
     */
    private String local_url;
    /**
     * Id of the running upload task, or -1 when none is running; uploadImage queues a new upload
     * only while it is -1, and the listener resets it on completion or error.
     */
    private int taskId = -1;
    /**
     * Like taskId, these ids let the shared listener tell an edit or add result apart from an
     * upload result.
     */
    private int updateTaskId = -1;
    private int createTaskId = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_dish);
        mContext = this;
        File folder = EatShowSetting.getInstance(mContext).getDataFolder(CAMERA_FILE);
        // The current time makes the name unique per activity instance, e.g.
        // IMG1700000000000.jpeg.
        String fileName = "IMG" + System.currentTimeMillis() + ".jpeg";
        mFile = new File(folder, fileName);
        initView();
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    private void initView() {
        //获取从详情页传过来的intent
        Intent intent = getIntent();
        if(intent != null){
            this.from = intent.getIntExtra("FROM", 0);           //获取FROM
            dishInfo = (CaiPinInfo) intent.getSerializableExtra("DISHINFO"); //获取DISHINFO实父类 CaiPinInfo
        }
        // finish() only schedules the close, so initView returns here without binding any views.
        if(from == 0){      //错误的FROM 则直接返回
            CreateDishActivity.this.finish();
        }else{
        //标题栏
        this.titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        this.back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        this.titleName = (TextView) findViewById(R.id.title_name);
        this.saveinfo = (TextView) findViewById(R.id.saveinfo);
        saveinfo.setOnClickListener(new OnMultClickListener() {
            @Override
            public void onMultClick(View v) {
                super.onMultClick(v);
                // Save is the edit-mode submit path: validation first, then the edit task.
                if(checkInput()){
                    doUpdateDish();
                }
            }
        });
        // footer bar
        this.footLayout = (LinearLayout) findViewById(R.id.foot_layout);
        findViewById(R.id.submit_btns).setOnClickListener(this);
        this.headImgLayout = (RelativeLayout) findViewById(R.id.head_img_layout);
        headImgLayout.setOnClickListener(this);
        this.uploadImgText = (TextView) findViewById(R.id.upload_img_text);
        this.updateImg = (ImageView) findViewById(R.id.update_img);
        this.dishImage = (ImageView) findViewById(R.id.dish_image);
        //名字
        this.dishname = (ClearableEditText) findViewById(R.id.dishname);
        //价格
        this.dishPrice = (MoneyInputEditText) findViewById(R.id.dish_price);
        this.dishPrice.setNumberStyle(true);
        this.dishPrice.setMoneyMaxInput(100000.00f);
        this.dishDesc = (ClearableEditText) findViewById(R.id.dish_desc);

        //初始化浮窗布局
        initPopWindow();
        //根据界面类型显示不同的页面
        if(from == 1){
            //新增界面
            dishImage.setVisibility(View.GONE);
            saveinfo.setVisibility(View.GONE);
            uploadImgText.setVisibility(View.VISIBLE);
            updateImg.setVisibility(View.VISIBLE);
            footLayout.setVisibility(View.VISIBLE);
        }else if(from ==2){
            //编辑界面
            dishImage.setVisibility(View.VISIBLE);
            saveinfo.setVisibility(View.VISIBLE);
            uploadImgText.setVisibility(View.GONE);
            updateImg.setVisibility(View.GONE);
            footLayout.setVisibility(View.GONE);
            // Edit mode reads dishInfo with no null check, so FROM 2 requires a DISHINFO extra.
            dishId = dishInfo.getDishId();
            dish_url = dishInfo.getDishBigLogo();
            ImageCache.getInstance(mContext).loadBitmapToView(dishImage, dish_url, null);
            dish_name = dishInfo.getDishName();
            // Puts the cursor after the last character; a 4-character name gives selection 4.
            if(dish_name != null){dishname.setText(dish_name);dishname.setSelection(dish_name.length());}
            dish_price = dishInfo.getPrice();
            if(dish_price != null){dishPrice.setText(dish_price);}
            dish_desc = dishInfo.getDDescription();
            if(dish_desc != null){dishDesc.setText(dish_desc);}
        }
        }
    }

    private void initPopWindow(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow, null);
        Button takePhotoBtn = (Button) view.findViewById(R.id.takephoto);// 拍照
        takePhotoBtn.setOnClickListener(this);
        Button choosePhotoBtn = (Button) view.findViewById(R.id.choosephoto);//选择图片
        choosePhotoBtn.setOnClickListener(this);
        Button cancelPhotoBtn = (Button) view.findViewById(R.id.cancle);//取消
        cancelPhotoBtn.setOnClickListener(this);
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//popwindow布局配置
        popWindow.setBackgroundDrawable(new ColorDrawable()); //背景
        popWindow.setFocusable(true); //获取焦点
        popWindow.setOutsideTouchable(true);//距离外无点击区域，关闭弹窗

    }

    //上传选中的图片
    private void uploadImage(String fileUrl){
        // While one upload runs, a later crop result is not uploaded, so dishImageId keeps the
        // first upload's id.
        if(taskId == -1){
            UploadImage mUploadImage = new UploadImage(fileUrl);
            mUploadImage.addListener(uploadImageListener);
            taskId = getEatShowApp().getTaskManager().addTask(mUploadImage);
        }
    }

    //新建菜品任务
    private void doCreateDish(){
        DishAddTask createDishTask = new DishAddTask(dishImageId,dish_price,dish_name,dish_desc);
        createDishTask.addListener(uploadImageListener);
        createTaskId  = getEatShowApp().getTaskManager().addTask(createDishTask);
    }

    private void doUpdateDish(){
        // dishImageId stays null if no new picture was uploaded; checkInput lets that through
        // because dish_url is set.
        DishEditTask updateDishTask = new DishEditTask(dishId,dishImageId,dish_price,dish_name,dish_desc);
        updateDishTask.addListener(uploadImageListener);
        updateTaskId  = getEatShowApp().getTaskManager().addTask(updateDishTask);
    }

    //创建菜品前的用户信息输入校验
    private boolean checkInput(){
        // The fields read here are the same ones the add and edit tasks send.
        dish_name = dishname.getText().toString(); //菜品名字
        dish_price = dishPrice.getText().toString();//菜品价格
        dish_desc = dishDesc.getText().toString();        //菜品描述
        // A picture is required first: either a freshly uploaded id or an existing URL. A new dish
        // with no upload has both empty and gets the image toast.
        if(ViewUtil.isNull(dishImageId) && ViewUtil.isNull(dish_url)){
            Toast.makeText(mContext,R.string.dishiamge_not_null,Toast.LENGTH_SHORT).show();
            return false;
        }else if(ViewUtil.isNull(dish_name) || ViewUtil.isNull(dish_price)){
            Toast.makeText(mContext,R.string.message_not_null,Toast.LENGTH_SHORT).show();
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.head_img_layout:
            // The keyboard is hidden so it does not cover the popup anchored at the bottom.
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            break;
        case R.id.submit_btns:
            if(checkInput()){
                doCreateDish();
            }
            break;
        case R.id.takephoto: //加载拍照浮窗布局
            popWindow.dismiss();
            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full photo into mFile rather than returning it in the result
            // intent.
            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
            startActivityForResult(camera_intent, CAMERA_REQUEST);
            break;
        case R.id.choosephoto: //加载选择图片浮窗布局
            popWindow.dismiss();
            Intent choose_intent = new Intent();
                // 如果是4.4及以上版本
                if (Build.VERSION.SDK_INT >= 19) {
                    choose_intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    choose_intent.setAction(Intent.ACTION_GET_CONTENT);
                }
            choose_intent.setType("image/*");
            startActivityForResult(choose_intent, CHOOSE_REQUEST);
            break;
        case R.id.cancle:     //取消
            popWindow.dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case CAMERA_REQUEST:
            // The camera result needs RESULT_OK and an existing mFile. A cancelled capture may
            // leave an older photo in mFile, so the file alone does not mean a new picture.
            if(resultCode == RESULT_OK && mFile.exists()){
                Uri uri = Uri.fromFile(mFile);
                startPhotoZoom(uri);
            }
            break;
        case CHOOSE_REQUEST:
            if(resultCode == RESULT_OK && data != null){
                Uri choose_uri = data.getData();
                startPhotoZoom(choose_uri);
            }
            break;
        case CROP_REQUEST:
            // Crop output is written to mFile, because EXTRA_OUTPUT points there and return-data
            // is false; the image is read from that file, not from data.
            if(resultCode == RESULT_OK && data != null){
                if(mFile.exists()){
                    try {
                        // The decoded bitmap is kept in a field so that onDestroy can recycle it.
                        bitmap = ViewUtil.revitionImageSize(mFile.getAbsolutePath());
                        if(bitmap != null){
                            dishImage.setVisibility(View.VISIBLE);
                            uploadImgText.setVisibility(View.GONE);
                            updateImg.setVisibility(View.GONE);
                            dishImage.setImageBitmap(bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The upload runs whenever the file exists, even if decoding failed or threw.
                    uploadImage(mFile.getAbsolutePath());  //上传图片
                }
            }
            break;
        // Result code 300 is only logged; nothing else happens.
        case 300:
            int resultcode = resultCode;
            PalLog.e("返回resultcode", resultcode+"");
            break;
        default:
            break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pixel memory is freed once the screen is gone; the guard skips a bitmap that was never
        // set or is already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }
    /**
     * 上传图片任务监听
     */
    private TaskEventListener uploadImageListener = new ShowToastTaskEventListener(this){
        // The upload, add and edit tasks all report here, and the stored ids decide which branch
        // runs. An upload stores the returned imageId and deletes mFile, so the next capture
        // writes to a fresh file at the same path. An add or edit closes the screen.
        @Override
        public void handleTaskCompleted(int taskid, int result, Object data) {
            super.handleTaskCompleted(taskid, result, data);
            if(taskid == taskId){
                taskId = -1;
                if(data !=null){
                    // The cast assumes an upload result arrives as a fastjson JSONObject holding
                    // an imageId key.
                    JSONObject json = (JSONObject) data;
                    dishImageId = json.getString("imageId");
                    PalLog.e("图片id", dishImageId);
                }
                // The file is deleted even when no data came back.
                if(mFile.exists()){
                    mFile.delete(); //上传成功后删除文件
                }
            }else if(taskid == updateTaskId){
                updateTaskId = -1;
                CreateDishActivity.this.finish();
            }else if(taskid == createTaskId){
                createTaskId = -1;
                CreateDishActivity.this.finish();
            }
        }
        @Override
        public void handleTaskError(int taskid, int errorCode, String errorMsg) {
            super.handleTaskError(taskid, errorCode, errorMsg);
            if(taskid == taskId){
                taskId = -1;
            }else if(taskid == updateTaskId){
                updateTaskId = -1;
            }else if(taskid == createTaskId){
                createTaskId = -1;
            }
        }
        @Override
        public void handleTaskMessage(int taskid, Object data) {
            super.handleTaskMessage(taskid, data);
        }
    };
    //裁剪头像
    public void startPhotoZoom(Uri uri) {
        // The crop requests a 3:2 aspect and a 750×500 output (750/500 = 1.5 = 3/2), written into
        // mFile. It overwrites a camera photo that is already in that file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above the picked URI is resolved to a path and rebuilt as a file URI;
            // local_url keeps that path.
            local_url= GetImagePathUtil.getPath(mContext, uri);
            uri = Uri.fromFile(new File(local_url));
        }
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 750);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        // With return-data false the crop result comes only through the EXTRA_OUTPUT file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        startActivityForResult(intent, CROP_REQUEST);
    }
}
