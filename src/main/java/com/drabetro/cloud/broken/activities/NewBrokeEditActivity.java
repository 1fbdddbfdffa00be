/*
 * Lets a signed-in user compose a report with a title, body text, nickname, phone, report type,
 * public or anonymous mode, and attached images, videos and audio, then submit it. Pickers,
 * recorder, previews and the type selector are started for a result, and onActivityResult folds
 * each answer into parallel lists: entity or path lists for the pickers, and BrokeMediaIndex lists
 * (image type 2, audio 3, video 4) that feed three grid adapters. Sending runs submitBroke,
 * confirmSend, checkWifiThenSend, image compression signalled through the handler, then
 * uploadNextFile once per queued file, and finally sendBrokeReport. uploadedPaths and
 * uploadedFiles persist across failed or cancelled runs, so a later attempt only uploads files not
 * already uploaded. updateSendButton is re-run after every text change, type pick and activity
 * result to gate the send button.
 */
package com.drabetro.cloud.broken.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.broke.media.upload.FileUploadTask;
import app.broke.list.BrokeMediaAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.BrokePublish;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.helper.ReplyHelper;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.utils.DeviceUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.NewSpinner;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.widget.CustomDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.AESEncrypt;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.xjmty.ksdqrmtzx.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新爆料编辑话题界面
 */
public class NewBrokeEditActivity extends BaseActivity implements View.OnFocusChangeListener
        , TextWatcher, BrokeMediaAdapter.OnItemActionListener, BaseRecyclerAdapter.OnItemClickListener2 {
    /**
     * Backs the report type: sendBrokeReport sends the id of menuItems at the spinner's selected
     * position. With an empty menu it has no items and nothing is selected.
     */
    private NewSpinner typeSpinner;
    /**
     * Loaded in initData. initMenuSpinner treats it as possibly null or empty, and gives the
     * spinner its names only when every item has a non-empty name, so spinner positions index
     * straight into this list.
     */
    private List<BrokeMenuEntity.BrokeMenuItem> menuItems;
    /**
     * Indeterminate progress dialog built once in initData and reused: it is shown while images
     * are compressed and while the final report request is in flight.
     */
    private Dialog submitDialog;
    /**
     * Taken from the "menuItem" intent extra. Only openBrokeDetail reads it, for the brand id and
     * page source of the detail screen opened after a successful send.
     */
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    /**
     * Index lists behind the three adapters, tagged 3 for audio, 2 for image and 4 for video.
     * After a picker or camera result, the image and video lists end with an entry whose path is
     * null.
     */
    private ArrayList<BrokeMediaIndex> audioIndexes;
    private ArrayList<BrokeMediaIndex> imageIndexes;
    private ArrayList<BrokeMediaIndex> videoIndexes;
    /**
     * Rebuilt from the three lists at each submit, in the order images, videos, audio. That order
     * sets the order of the upload queue.
     */
    private ArrayList<BrokeMediaIndex> allIndexes;
    /**
     * Each adapter is bound to its index list in initRecyclerViews. When onActivityResult replaces
     * imageIndexes or videoIndexes with a new list object, setList must be called again to rebind.
     */
    private BrokeMediaAdapter audioAdapter;
    private BrokeMediaAdapter imageAdapter;
    private BrokeMediaAdapter videoAdapter;

    /**
     * Shows how many of the 36 allowed title characters remain, and is visible only while the
     * title has focus.
     */
    private TextView counterView;
    private TextView imageButton;
    private TextView audioButton;
    private TextView videoButton;
    private TextView sendButton;//发送按钮
    private TextView cleanButton;
    private TextView locationView;
    private TextView typeView;
    /**
     * Shows the body length as "n/1000". Nothing in this class stops input past 1000.
     */
    private TextView counterText;
    private TextView publicIconView;

    private EditText titleEdit;
    private EditText contentEdit;
    private EditText nicknameEdit;
    private EditText phoneEdit;
    private ImageView uploadAudioView;
    private ImageView uploadPicView;
    private ImageView uploadVideoView;

    private RecyclerView videoRecycler;// 视频容器
    private RecyclerView imageRecycler;// 图片容器

    /**
     * Sent as "1" or "0" in the report. Only the type-selector result (request 109) changes it.
     */
    private boolean isPublic = true;
    /**
     * Remember which option the user picked, so permissionCallback can resume the same action once
     * the permission prompt is answered.
     */
    private boolean cameraRequested;
    private boolean recordRequested;
    /**
     * File name only, set just before the camera opens. Request 103 joins it to
     * AppConfig.IMAGE_FLODER_PATH to find the photo.
     */
    private String cameraImageName = "";
    /**
     * Passed unchanged to sendReport; nothing here updates them.
     */
    private String reportWidth = "360";
    private String reportHeight = "360";

    private AccountEntity accountEntity;
    /**
     * Read from phoneEdit when send is clicked, or from a request-405 result, just before
     * submitBroke runs.
     */
    private String phone;
    /**
     * Built lazily by showUploadProgress and reused. The upload callbacks dismiss it on the last
     * success or on any failure.
     */
    private Dialog progressDialog;
    /**
     * Stays false until loadBlackList answers, and a failed lookup also leaves it false, so a
     * submit made before the answer is not blocked.
     */
    private boolean inBlackList = false;
    /**
     * Blocks a second submitBroke only while the send-confirmation dialog is open. Every way of
     * closing that dialog resets it, so it is not held during uploads.
     */
    private boolean submitting = false;
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressText;
    /**
     * Size of the queue when an upload run starts. It stays fixed while pendingUploads shrinks,
     * which is how onLoading works out overall progress.
     */
    private int totalUploadCount;
    /**
     * Upload queue whose head is the file in flight. An item leaves it only when its upload
     * succeeds, so after a failure the head is the file to retry.
     */
    private List<UploadFileEntity> pendingUploads;
    /**
     * Server results for finished uploads, each given its local path and type. Kept across runs so
     * later submits skip them and sendBrokeReport lists them all.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Paths handed to the uploader. The head path is added before its upload starts and removed
     * again if that upload fails.
     */
    private List<String> uploadedPaths;

    /**
     * Kept in step with the index lists: these are what the pickers are given and what delete and
     * preview actions look positions up in.
     */
    private ArrayList<VideoEntity> videoEntities;
    private List<AudioEntity> audioEntities;
    private ArrayList<String> selectedImagePaths;

    /**
     * 0 means a camera/gallery action is waiting on permission, 1 means a video action is;
     * permissionCallback switches on it.
     */
    private int permissionRequestType;

    /**
     * A Handler made without a looper binds to the looper of the thread that builds the activity,
     * so onCompressDone runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same value that startImageCompress passes to MediaUtils.startTransformImageTask
            // along with this handler.
            if (msg.what == 300) {
                onCompressDone();
            }
        }
    };

    /**
     * Registered with the base class in initView and called after a checkPerms request. An empty
     * list means nothing is missing, so the deferred action recorded in permissionRequestType
     * runs.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> permissions) {
            if (permissions.size() == 0) {
                if (permissionRequestType == 0) {
                    openCameraOrGallery(cameraRequested);
                } else if (permissionRequestType == 1) {
                    startVideoUpload(recordRequested);
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(NewBrokeEditActivity.this, permissions.get(0))) {
                ActivityUtils.showPermDialog(NewBrokeEditActivity.this, R.string.camera_perm_dialog_msg,
                        new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View v) {

                            }
                        });
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initMenuSpinner reads this list, so it has to be loaded before initView builds the
        // spinner.
        menuItems = AppData.getInstance().getBrokeMenu(this);
        if (getIntent() != null) {
            menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
        }
        audioIndexes = new ArrayList<>();
        imageIndexes = new ArrayList<>();
        videoIndexes = new ArrayList<>();
        allIndexes = new ArrayList<>();

        uploadedFiles = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        videoEntities = new ArrayList<>();
        audioEntities = new ArrayList<>();
        selectedImagePaths = new ArrayList<>();

        isPublic = true;
        accountEntity = AccountUtils.getAccountEntity(this);
        // Created once here; startImageCompress and sendBrokeReport both show it.
        submitDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        //查询黑名单
        loadBlackList();
        // Posts a SERVICE_RELEASE audio event on the default EventBus for whatever subscribes
        // elsewhere.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));

    }


    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.send_newsbroke);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);

        sendButton = findView(R.id.program_status);
        sendButton.setVisibility(View.VISIBLE);
        // Devices using icon buttons get the "cannot send" drawable. Others get a themed text
        // button, which updateSendButton later restyles in red once the form is complete.
        if (DeviceUtils.useIconButtons(this)) {
            sendButton.setBackgroundResource(R.drawable.broke_send_un_icon);
        } else {
            applyThemeButtonStyle(sendButton, true);
            sendButton.setText(R.string.send);
            sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        sendButton.setOnClickListener(this);
        titleEdit = findView(R.id.newsbrokeedit_title);
        titleEdit.setOnFocusChangeListener(this);
        nicknameEdit = findView(R.id.newsbrokeedit_nickname);
        publicIconView = findView(R.id.tv_public_icon);
        phoneEdit = findView(R.id.newsbrokeedit_phone);
        BgTool.setTextColorAndIcon(this, publicIconView, R.string.text_icon_success_tick,
                R.color.color_c80505, true);

        //设置昵称 和用户手机
        if (accountEntity != null) {
            // With cert_state 1 the nickname field is filled with the true name decrypted by
            // AESEncrypt.desEncrypt; otherwise the account nickname is used. The mobile number is
            // copied either way.
            if (accountEntity.getCert_state() == 1) {
                nicknameEdit.setText(AESEncrypt.desEncrypt(accountEntity.getTruename()));
            } else {
                nicknameEdit.setText(accountEntity.getNickname());
            }
            phoneEdit.setText(accountEntity.getMobile());
        }
        counterView = findView(R.id.title_left_sum);
        contentEdit = findView(R.id.newsbrokeedit_content);
        counterText = findView(R.id.tv_num);
        contentEdit.setOnFocusChangeListener(this);
        uploadAudioView = findView(R.id.iv_upload_audio);
        uploadPicView = findView(R.id.iv_upload_pic);
        int dipSpace = ActivityUtils.dip2px(this, 40);
        int width_screen = ScreenUtils.getScreenWidth(this);
        int iconWidth = (int) ((width_screen - dipSpace) / 3.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        uploadVideoView = findView(R.id.iv_upload_video);
        uploadAudioView.setOnClickListener(this);
        uploadVideoView.setOnClickListener(this);
        uploadPicView.setOnClickListener(this);

        videoRecycler = findView(R.id.newsbrokeedit_resource_layout_video);
        imageRecycler = findView(R.id.newsbrokeedit_resource_layout_image);
        locationView = findView(R.id.newsbrokeedit_location);
        typeView = findView(R.id.newsbrokeedit_type);
        typeView.setTextColor(ActivityUtils.getThemeColor(this));
        typeView.setOnClickListener(this);
        // The activity's own afterTextChanged keeps counterView in step with the title length.
        // afterViewInit adds a second title watcher for the clear button and the send gate.
        titleEdit.addTextChangedListener(this);
        cleanButton = findView(R.id.broke_edit_clean);
        BgTool.setTextColorAndIcon(this, cleanButton, R.string.text_icon_clear, R.color.color_dddddd, true);
        cleanButton.setOnClickListener(this);
        // Stays hidden until the title holds non-blank text; the title watcher in afterViewInit
        // toggles it.
        cleanButton.setVisibility(View.GONE);

        imageButton = findView(R.id.newsbrokeedit_image);
        imageButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, imageButton, R.string.text_icon_broke_edit_image, com.zt.player.R.color.color_999999, true);

        audioButton = findView(R.id.newsbrokeedit_audio);
        audioButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, audioButton, R.string.text_icon_comment_microphone, com.zt.player.R.color.color_999999, true);

        videoButton = findView(R.id.newsbrokeedit_video);
        videoButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, videoButton, R.string.text_icon_broke_edit_video, com.zt.player.R.color.color_999999, true);
        // initMenuSpinner needs menuItems from initData, and initRecyclerViews binds adapters to
        // the index lists created there.
        initMenuSpinner();
        initRecyclerViews();

        setPermissionCallback(permissionCallback);
    }

    /**
     * Records the request type and choice before checkPerms, because when a prompt appears the
     * action resumes later from permissionCallback instead of here. The camera permission is asked
     * for both recording and picking.
     */
    private void checkVideoPermission(boolean actTakeVideo) {
        permissionRequestType = 1;
        recordRequested = actTakeVideo;
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (checkPerms(permissions)) {
            startVideoUpload(actTakeVideo);
        }
    }

    /**
     * Passes the current entities and index list so the picker can show the existing selection,
     * with a limit of 9. Its answer comes back as request 101, where the returned list replaces
     * both.
     */
    private void startVideoUpload(boolean actTakeVideo) {
        Intent intent = new Intent(this, VideoUploadActivity.class);
        intent.putExtra("isRecord", actTakeVideo);
        intent.putExtra("isFromNewsBrokeEdit", true);
        intent.putParcelableArrayListExtra("list", videoEntities);
        intent.putExtra("mediaList", videoIndexes);
        intent.putExtra("videoCount", 9);
        startActivityForResult(intent, 101);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Checks run in order: blacklist, title length, then the re-entry guard. Only after all three
     * is the upload queue rebuilt from scratch and confirmation asked.
     */
    private void submitBroke() {
        if (inBlackList) {
            ToastUtils.show(this, getResources().getString(R.string.broke_in_black_list));
            return;
        }
        // 36 is the same limit that counterView counts down from in afterTextChanged.
        if (titleEdit.getText() != null && titleEdit.getText().length() > 36) {
            showToast(R.string.word_count_hint);
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        pendingUploads = new ArrayList<UploadFileEntity>();
        int imageIndex = 0, videoIndex = 0, audioIndex = 0;
        // Rebuilt on every attempt so deletions since the last attempt are reflected and nothing
        // is counted twice.
        allIndexes.clear();
        if (imageIndexes.size() > 0) {
            allIndexes.addAll(imageIndexes);
        }
        if (videoIndexes.size() > 0) {
            allIndexes.addAll(videoIndexes);
        }
        if (audioIndexes.size() > 0) {
            allIndexes.addAll(audioIndexes);
        }
        // A path is queued only if it was neither handed to the uploader nor recorded in
        // uploadedFiles. For example, with type-2 entries a and b where a is already in
        // uploadedPaths, only b is queued, with per-type index 0, so a later failure message for b
        // shows number 1.
        for (int i = 0; i < allIndexes.size(); i++) {
            int type = allIndexes.get(i).getType();
            String path = allIndexes.get(i).getPath();
            switch (type) {
                case 3:
                    if (!uploadedPaths.contains(path)
                            && !ReplyHelper.containsFilePath(uploadedFiles, path)) {
                        pendingUploads.add(new UploadFileEntity(path, "audio", audioIndex++));
                    }
                    break;
                case 2:
                    if (!uploadedPaths.contains(path)
                            && !ReplyHelper.containsFilePath(uploadedFiles, path)) {
                        pendingUploads.add(new UploadFileEntity(path, "image", imageIndex++));
                    }
                    break;
                case 4:
                    if (!uploadedPaths.contains(path)
                            && !ReplyHelper.containsFilePath(uploadedFiles, path)) {
                        pendingUploads.add(new UploadFileEntity(path, "video", videoIndex++));
                    }
                    break;
            }
        }
        // Nothing has been uploaded yet; confirmSend decides whether the queue is processed.
        confirmSend();
    }

    /**
     * The compress task gets the queue and this handler; when it finishes, message 300 reaches the
     * handler and calls onCompressDone.
     */
    private void startImageCompress() {
        submitDialog.show();
        MediaUtils.startTransformImageTask(pendingUploads, 300, handler);
    }

    /**
     * Swaps the indeterminate dialog for the percentage dialog starting at 0, then begins the
     * sequential upload. The queue is non-empty here because checkWifiThenSend sends directly when
     * it is empty.
     */
    private void onCompressDone() {
        submitDialog.dismiss();
        //显示上传进度
        showUploadProgress();
        uploadProgressBar.setProgress(0);
        uploadProgressText.setText(getString(R.string.aleady_upload) + 0 + "%");
        uploadNextFile();
    }

    /**
     * Turns every uploaded file into a content entry. Files identified as "image" carry id and
     * url, "audio" carries the vid, and any other identifier is sent as "video" with its vid.
     */
    private void sendBrokeReport() {
        submitDialog.show();
        //构造content
        List<BrokeDataInfoEntity> content = new ArrayList<>();
        for (FileEntity entity : uploadedFiles) {
            String fileIdentify = entity.getFile_identifier();
            if (fileIdentify.equals("image")) {
                BrokeImageDataEntity imageDataEntity = new BrokeImageDataEntity(entity.getId(), entity.getUrl());
                BrokeDataInfoEntity data = new BrokeDataInfoEntity("image", imageDataEntity);
                content.add(data);
            } else if (fileIdentify.equals("audio")) {
                BrokeDataInfoEntity data = new BrokeDataInfoEntity("audio", entity.getVid());
                content.add(data);
            } else {
                BrokeDataInfoEntity data = new BrokeDataInfoEntity("video", entity.getVid());
                content.add(data);
            }
        }
        // If JSON creation throws, the string keeps its initial value and the request is still
        // sent.
        String jsonMenuData = "";
        try {
            jsonMenuData = FastJsonTools.createJsonString(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Maps the spinner position to the menu id. updateSendButton keeps send disabled while the
        // position is -1.
        String typeMenuId=menuItems.get(typeSpinner.getSelectedItemPosition()).getId();
        CTMediaCloudRequest.getInstance().sendReport(phone, nicknameEdit.getText().toString()
                , titleEdit.getText().toString().trim(), contentEdit.getText().toString().trim(),
                accountEntity.getMemberid(), locationView.getText().toString(), reportWidth,
                reportHeight, isPublic == true ? "1" : "0", typeMenuId, jsonMenuData,
                BrokePublish.class, new ErrorInfoSubscriber<BrokePublish>(this) {
                    @Override
                    public void onSuccess(BrokePublish result) {
                        // A flag of 1 means the server accepted the report but noted sensitive
                        // words, so a different success toast is shown.
                        if (result != null && result.getHasSensitive() == 1) {
                            showToast(R.string.commit_reply_success_but_sensitive_words);
                        } else {
                            showToast(R.string.send_success);
                        }
                        submitDialog.dismiss();
                        // Posts BROKE_ADD on EventBus, closes this screen and then, if the server
                        // returned a result, opens its detail page.
                        EventBus.getDefault().post(ContentEditEnum.BROKE_ADD);
                        finishActi(NewBrokeEditActivity.this, 1);
                        if (result != null) {
                            openBrokeDetail(result);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Uploaded files stay in uploadedFiles, so sending again re-posts the
                        // report without uploading them again.
                        submitDialog.dismiss();
                        ReplyHelper.showError(NewBrokeEditActivity.this.activity, e);
                    }
                });
    }

    /**
     * Uploads only the queue head and, on success, calls itself for the next item, so files go up
     * one at a time in queue order. The head path is recorded first so the entry is marked as
     * handed over even before the server answers.
     */
    private void uploadNextFile() {
        uploadedPaths.add(pendingUploads.get(0).getPath());
        FileUploadTask task = new FileUploadTask(this,
                pendingUploads.get(0), 210, new UploadSubscriber<FileEntity>() {
            @Override
            public void onSuccess(FileEntity fileEntity) {
                // The local path and queue type are copied onto the server result:
                // removeUploadedPath matches on the path, and sendBrokeReport classifies by the
                // type.
                fileEntity.setPath(pendingUploads.get(0).getPath());
                fileEntity.setFile_identifier(pendingUploads.get(0).getType());
                uploadedFiles.add(fileEntity);
                // The head is removed only after success, so on failure it is still there for
                // showUploadFailDialog and a retry.
                pendingUploads.remove(0);
                if (pendingUploads.isEmpty()) {
                    progressDialog.dismiss();
                    // Once the queue is empty, MediaUtils.deleteBakFile runs before the report
                    // request.
                    MediaUtils.deleteBakFile();
                    sendBrokeReport();
                } else {
                    uploadNextFile();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressDialog.dismiss();
                // The last path is the head's, added at the start of this call, so a retry will
                // not skip it.
                uploadedPaths.remove(uploadedPaths.size() - 1);
                showUploadFailDialog();
            }

            @Override
            public void onLoading(long current, long total) {
                // current*100/(total*count) is long integer division, plus a share for finished
                // files. For example, with 4 files, 3 still queued, and 50 of 100 bytes sent,
                // 5000/400 gives 12 and 1*100/4 gives 25, showing 37%.
                float progress = current * 100 / (total * totalUploadCount)
                        + (totalUploadCount - pendingUploads.size()) * 100 / totalUploadCount;
                uploadProgressBar.setProgress((int) progress);
                uploadProgressText.setText(getString(R.string.aleady_upload) + (int) progress + "%");
            }
        });
        task.start();
    }

    /**
     * Names the failed file by type and its 1-based number among the queued files of that type.
     * Continue reopens the progress dialog and restarts from the same head; the other button only
     * closes the dialog and leaves the queue as it is.
     */
    private void showUploadFailDialog() {
        String type = pendingUploads.get(0).getType();
        int index = pendingUploads.get(0).getIndex() + 1;
        String msg;
        if (type.equals("image"))
            msg = String.format(getString(R.string.image_attach_upload_fail), index);
        else if (type.equals("audio")) {
            msg = String.format(getString(R.string.audio_attach_upload_fail), index);
        } else
            msg = String.format(getString(R.string.video_attach_upload_fail), index);
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, msg, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                showUploadProgress();
                uploadNextFile();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Any title text, body text or audio entry counts as unsaved input and triggers a confirmation
     * dialog; otherwise the screen closes at once.
     */
    private void confirmExit() {
        //已输入标题
        boolean isEmptyText = true;
        if (titleEdit.getText() != null && titleEdit.getText().length() > 0) {
            isEmptyText = false;
        }
        if (contentEdit.getText() != null && contentEdit.getText().length() > 0) {
            isEmptyText = false;
        }
        if (audioAdapter != null && audioAdapter.getItemCount() > 0) {
            isEmptyText = false;
        }

        if (isEmptyText) {
            finishActi(NewBrokeEditActivity.this, 1);
        } else {
            DialogUtils.getInstance(this).createAlertDialog(getString(R.string.cancle_newsbrokeedit),
                    getString(R.string.sure_exit_edit), null, null,
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            finishActi(NewBrokeEditActivity.this, 1);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Case-insensitive search by path. Returns 0 when the list is null, the path is empty, or
     * nothing matches, as well as for a match at position 0.
     */
    private int indexOfAudio(String path) {
        if (audioEntities == null || TextUtils.isEmpty(path))
            return 0;
        for (int i = 0; i < audioEntities.size(); i++) {
            if (audioEntities.get(i).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    private int indexOfImage(String path) {
        if (selectedImagePaths == null || TextUtils.isEmpty(path))
            return 0;
        for (int i = 0; i < selectedImagePaths.size(); i++) {
            if (selectedImagePaths.get(i).equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    private int indexOfVideo(String path) {
        if (videoEntities == null || TextUtils.isEmpty(path))
            return 0;
        for (int i = 0; i < videoEntities.size(); i++) {
            if (videoEntities.get(i).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Walks backwards so removing an element never shifts one not yet visited. Drops entries with
     * empty paths, such as the null-path entry added after picker results, so a fresh one can be
     * appended at the end; null elements are kept.
     */
    private void removeEmptyIndexes(List<BrokeMediaIndex> list) {
        if (list == null || list.size() == 0)
            return;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) != null && TextUtils.isEmpty(list.get(i).getPath())) {
                list.remove(i);
            }
        }

    }

    /**
     * Three 3-column grids with nested scrolling off. The audio grid gives audio entries a full
     * row, and the image and video grids give each cell one span.
     */
    private void initRecyclerViews() {
        RecyclerView audioRecycler = findView(R.id.newsbrokeedit_resource_layout);
        RecyclerView imageRecycler = findView(R.id.newsbrokeedit_resource_layout_image);
        RecyclerView videoRecycler = findView(R.id.newsbrokeedit_resource_layout_video);
        audioRecycler.setNestedScrollingEnabled(false);
        imageRecycler.setNestedScrollingEnabled(false);
        videoRecycler.setNestedScrollingEnabled(false);
        audioRecycler.setItemAnimator(new DefaultItemAnimator());
        imageRecycler.setItemAnimator(new DefaultItemAnimator());
        videoRecycler.setItemAnimator(new DefaultItemAnimator());

        audioAdapter = new BrokeMediaAdapter(this);
        imageAdapter = new BrokeMediaAdapter(this);
        videoAdapter = new BrokeMediaAdapter(this);

        GridLayoutManager audioLayoutMgr = new GridLayoutManager(this, 3);
        audioLayoutMgr.setSmoothScrollbarEnabled(true);
        audioLayoutMgr.setAutoMeasureEnabled(true);
        audioLayoutMgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 音频条目占满一整行
                if (audioAdapter.getList().get(position).getType() == 3) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        GridLayoutManager imageLayoutMgr = new GridLayoutManager(this, 3);
        imageLayoutMgr.setSmoothScrollbarEnabled(true);
        imageLayoutMgr.setAutoMeasureEnabled(true);
        imageLayoutMgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        GridLayoutManager videoLayoutMgr = new GridLayoutManager(this, 3);
        videoLayoutMgr.setSmoothScrollbarEnabled(true);
        videoLayoutMgr.setAutoMeasureEnabled(true);
        videoLayoutMgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        audioRecycler.setLayoutManager(audioLayoutMgr);
        imageRecycler.setLayoutManager(imageLayoutMgr);
        videoRecycler.setLayoutManager(videoLayoutMgr);

        // Adapters are given the field lists, so later in-place changes only need a notify call,
        // while replaced lists need setList again.
        audioAdapter.setList(this, audioIndexes);
        videoAdapter.setList(this, videoIndexes);
        imageAdapter.setList(this, imageIndexes);

        audioAdapter.setOnCellClickListener(this);
        imageAdapter.setOnCellClickListener(this);
        videoAdapter.setOnCellClickListener(this);

        audioAdapter.setOnItemActionListener(this);
        videoAdapter.setOnItemActionListener(this);
        imageAdapter.setOnItemActionListener(this);

        imageRecycler.setAdapter(imageAdapter);
        videoRecycler.setAdapter(videoAdapter);
        audioRecycler.setAdapter(audioAdapter);
    }

    /**
     * The spinner view is always looked up, but gets its list only when the menu is non-empty and
     * every name is non-empty. One blank name leaves it with no list at all, not a partial one.
     */
    private void initMenuSpinner() {

        typeSpinner = findView(R.id.spinner);
        if (menuItems == null || menuItems.size() < 1)
            return;
        List<String> menuItemStrings = new ArrayList<>();
        for (int i = 0; i < menuItems.size(); i++) {
            String title = menuItems.get(i).getName();
            if (TextUtils.isEmpty(title))
                return;
            menuItemStrings.add(title);
        }
        typeSpinner.setList(menuItemStrings);
        typeSpinner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A new report type can complete the form, so the send gate is re-checked.
                updateSendButton();
            }
        });
    }

    /**
     * Send stays disabled while any of these holds: empty title, no body text and no media of any
     * kind, no type selected, empty nickname, or empty phone. Only when all pass is it enabled and
     * restyled as the active button.
     */
    private void updateSendButton() {

        if (TextUtils.isEmpty(titleEdit.getText().toString())//没有标题
                || (TextUtils.isEmpty(contentEdit.getText().toString().trim())
                && selectedImagePaths.isEmpty() && audioEntities.isEmpty() && videoEntities.isEmpty())//没有内容（内容、音频、视频、图片全空）
                || typeSpinner.getSelectedItemPosition() == -1//话体类型未选中
                || TextUtils.isEmpty(nicknameEdit.getText().toString())//昵称为空
                || TextUtils.isEmpty(phoneEdit.getText().toString())) {
            sendButton.setEnabled(false);
            return;
        }

        sendButton.setEnabled(true);
        if (DeviceUtils.useIconButtons(this)) {
            sendButton.setBackgroundResource(R.drawable.broke_send_can_icon);
        } else {
            applyRedButtonStyle(sendButton, true);
        }


    }


    /**
     * Each media type has two triggers, the icon and the text button. Send copies the phone field
     * into phone before submitBroke, which sendBrokeReport later sends.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                confirmExit();
                break;
            case R.id.iv_upload_audio:
            case R.id.newsbrokeedit_audio:
                openAudioRecorder();
                break;
            case R.id.iv_upload_pic:
            case R.id.newsbrokeedit_image:
                showImageSourceDialog();
                break;
            case R.id.iv_upload_video:
            case R.id.newsbrokeedit_video:
                showVideoSourceDialog();
                break;
            case R.id.newsbrokeedit_type:
                openTypeSelector();
                break;
            case R.id.program_status:
                phone = phoneEdit.getText().toString();
                submitBroke();
                break;
            case R.id.broke_edit_clean:
                titleEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * With nothing to upload the report goes out at once. Otherwise the run size is fixed for
     * progress math, and on Wi-Fi compression starts directly; on other networks a dialog suggests
     * Wi-Fi, and only its positive button continues.
     */
    private void checkWifiThenSend() {
        if (pendingUploads.isEmpty()) {
            sendBrokeReport();
            return;
        }
        totalUploadCount = pendingUploads.size();
        if (AppUtil.isWifi(this)) {
            startImageCompress();
            return;
        }
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(
                null,
                getString(R.string.suggest_send_with_wifi),
                getString(R.string.lib_sureTitle),
                null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        startImageCompress();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Runs after the views exist and attaches every watcher that calls updateSendButton. It then
     * evaluates the gate once and shows the default public-publish label to match isPublic.
     */
    @Override
    protected void afterViewInit() {
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Whitespace-only titles count as empty here, so the clear button stays hidden for
                // them.
                if (titleEdit.getText().toString().trim().equals("")) {
                    cleanButton.setVisibility(View.GONE);
                } else {
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }

        });
        titleEdit.setOnFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the length after each change; for example, 12 characters displays
                // "12/1000".
                counterText.setText(s.length() + "/1000");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        closeKeyboard();
        updateSendButton();
        typeView.setText(R.string.type_public_publish);
    }

    /**
     * Title focus shows the remaining-character counter and body focus hides it. Losing focus
     * changes nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.newsbrokeedit_title:
                if (hasFocus) {
                    counterView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.newsbrokeedit_content:
                if (hasFocus) {
                    counterView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back is consumed and routed through confirmExit so unsaved input is not dropped without
     * asking.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Remaining title characters, clamped at 0: 10 characters shows "26", and 40 characters shows
     * "0".
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() <= 36) {
            counterView.setText(36 - s.length() + "");
        } else {
            counterView.setText(0 + "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_broke_edit_xml;
    }

    /**
     * Drops the path from uploadedPaths and the first uploaded file with that path. It loops over
     * a copy, but the index matches uploadedFiles too because the method returns right after its
     * only removal.
     */
    private void removeUploadedPath(String removePath) {
        uploadedPaths.remove(removePath);
        List<FileEntity> files = new ArrayList<>(uploadedFiles);
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getPath().equals(removePath)) {
                uploadedFiles.remove(i);
                return;
            }
        }
    }

    /**
     * Looks for the last entry with the path: type 2 searches images, 4 searches videos, and any
     * other type searches audio. It removes that entry and animates the removal.
     */
    private void removeMediaItem(String path, int type) {
        int position = -1;
        if (type == 2) {
            for (int i = imageIndexes.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(path) && path.equalsIgnoreCase(imageIndexes.get(i).getPath())) {
                    position = i;
                    break;
                }
            }
            imageIndexes.remove(position);
            imageAdapter.notifyItemRemoved(position);


        } else if (type == 4) {
            for (int i = videoIndexes.size() - 1; i >= 0; i--) {
                if (path.equalsIgnoreCase(videoIndexes.get(i).getPath())) {
                    position = i;
                    break;
                }
            }
            videoIndexes.remove(position);
            videoAdapter.notifyItemRemoved(position);
        } else {
            for (int i = audioIndexes.size() - 1; i >= 0; i--) {
                if (path.equalsIgnoreCase(audioIndexes.get(i).getPath())) {
                    position = i;
                    break;
                }
            }
            audioIndexes.remove(position);
            audioAdapter.notifyItemRemoved(position);
        }
    }


    /**
     * In the image and video grids the last position is the add cell, so it opens the source
     * dialog instead of deleting. Otherwise the entry is removed from its parallel entity or path
     * list, from the upload caches, and from the index list. Audio has no add cell.
     */
    @Override
    public void onItemAction(View view, int position, int type) {
        String deletePath = "";
        if (type == 2) {
            if (position == imageAdapter.getList().size() - 1) {
                showImageSourceDialog();
            } else {
                deletePath = imageAdapter.getList().get(position).getPath();
                int index = indexOfImage(imageAdapter.getList().get(position).getPath());
                selectedImagePaths.remove(index);
            }

        } else if (type == 4) {
            if (position == videoAdapter.getList().size() - 1) {
                showVideoSourceDialog();
            } else {
                deletePath = videoAdapter.getList().get(position).getPath();
                int index = indexOfVideo(videoAdapter.getList().get(position).getPath());
                videoEntities.remove(index);
            }
        } else {
            deletePath = audioAdapter.getList().get(position).getPath();
            int index = indexOfAudio(audioAdapter.getList().get(position).getPath());
            audioEntities.remove(index);
        }
        // Add-cell taps leave deletePath empty, so nothing further is removed.
        if (TextUtils.isEmpty(deletePath))
            return;
        removeUploadedPath(deletePath);
        removeMediaItem(deletePath, type);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Sets inBlackList from the server answer; a failed request clears it.
     */
    private void loadBlackList() {
        CTMediaCloudRequest.getInstance().requestBrokeBlackListData(accountEntity.getMemberid(),
                BrokePublish.class, new CmsSubscriber<BrokePublish>(this) {
                    @Override
                    public void onSuccess(BrokePublish brokePublish) {
                        if (brokePublish.isIs_in_blacklist()) {
                            inBlackList = true;
                        } else {
                            inBlackList = false;
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        inBlackList = false;
                    }
                }
        );
    }

    /**
     * Image taps open the preview on request 104, the same code as the gallery, so a preview
     * result replaces the image selection just like a gallery result. Video taps open the player
     * on 106, whose result deletes the video at the returned position. Audio taps do nothing here.
     */
    @Override
    public void onItemClick_type(View view, int position, int type) {
        if (type == 2) {
            if (position == imageAdapter.getList().size() - 1) {
                showImageSourceDialog();
            } else {
                Intent intent = new Intent(this, PicPreviewActivity.class);
                intent.putStringArrayListExtra("photoList", selectedImagePaths);
                intent.putExtra("index", indexOfImage(imageAdapter.getList().get(position).getPath()));
                intent.putExtra("isFromNewsBrokeEdit", true);
                intent.putExtra("mediaList", imageIndexes);
                startActivityForResult(intent, 104);
                AnimationUtil.setActivityAnimation(this, 0);
            }
        } else if (type == 4) {
            if (position == videoAdapter.getList().size() - 1) {
                showVideoSourceDialog();
            } else {
                Intent intent = new Intent(this, NewsBrokeVideoActivity.class);
                intent.putExtra("position", indexOfVideo(videoAdapter.getList().get(position).getPath()));
                intent.putExtra("path", videoAdapter.getList().get(position).getPath());
                startActivityForResult(intent, 106);
                AnimationUtil.setActivityAnimation(this, 0);
            }
        }
    }

    /**
     * Passes the current mode; the choice comes back as request 109.
     */
    private void openTypeSelector() {
        Intent intent = new Intent(this, BrokeEditTypeActivity.class);
        intent.putExtra("isPublic", isPublic);
        startActivityForResult(intent, 109);
    }

    /**
     * 是否发送
     */
    private void confirmSend() {
        // submitting is reset on every way out of this dialog: positive, negative, or cancel by
        // back, since outside touches are disabled. Only the positive button goes on to upload and
        // send.
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.send_newsbrokeedit),
                getString(R.string.sure_send_edit), null, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        submitting = false;
                        checkWifiThenSend();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        submitting = false;
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                submitting = false;
            }
        });
        dialog.show();
    }

    /**
     * With flag true the text is white on a color_E32416 fill; with false both use the theme
     * colour. Corners are 15dp.
     */
    private void applyThemeButtonStyle(TextView themeBtn, boolean flag) {
        int textColor = ActivityUtils.getThemeColor(this);
        if (flag) {
            textColor = getResources().getColor(R.color.color_ffffff);
        }
        themeBtn.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(
                getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0, flag ? getResources().getColor(R.color.color_E32416) : ActivityUtils.getThemeColor(this), 0));
        themeBtn.setTextColor(textColor);
    }

    /**
     * Same shape as applyThemeButtonStyle but fills with the color_e32416 resource;
     * updateSendButton uses it to show send as active.
     */
    private void applyRedButtonStyle(TextView themeBtn, boolean flag) {
        int textColor = ActivityUtils.getThemeColor(this);
        if (flag) {
            textColor = getResources().getColor(R.color.color_ffffff);
        }
        themeBtn.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(
                getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0, flag ? getResources().getColor(R.color.color_e32416) : ActivityUtils.getThemeColor(this), 0));
        themeBtn.setTextColor(textColor);
    }

    /**
     * The progress view is inflated once and reused on retries, sized to the screen width minus
     * 50dp with range 0–100. The dialog cannot be cancelled, so it stays up until an upload
     * callback dismisses it.
     */
    private void showUploadProgress() {
        if (progressDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View progressView = inflater.inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = progressView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            lp.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            uploadProgressBar.setLayoutParams(lp);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            uploadProgressText = progressView.findViewById(R.id.horizontal_progress_message);
            progressDialog = new CustomDialog(this, R.style.custom_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(progressView);
        }
        progressDialog.show();
    }

    /**
     * Option 0 is the camera and option 1 the gallery; both go through the camera-permission check
     * first.
     */
    private void showImageSourceDialog() {
        DialogUtils.getInstance(this).showAlertDialogOption(
                getString(R.string.open_camera), getString(R.string.open_gallery), true,
                new DialogUtils.OnAlertDialogOptionListener() {

                    @Override
                    public void onClickOption(int which) {
                        switch (which) {
                            case 0:
                                checkCameraPermission(true);
                                break;
                            case 1:
                                checkCameraPermission(false);
                                break;
                        }

                    }
                });
    }

    private void showVideoSourceDialog() {
        DialogUtils.getInstance(this).showAlertDialogOption(
                getString(R.string.open_video), getString(R.string.open_video_gallery), true,
                new DialogUtils.OnAlertDialogOptionListener() {

                    @Override
                    public void onClickOption(int which) {
                        switch (which) {
                            case 0:
                                checkVideoPermission(true);
                                break;
                            case 1:
                                checkVideoPermission(false);
                                break;
                        }

                    }
                });
    }

    /**
     * Needs a network; otherwise only a toast is shown. The detail item combines the new report id
     * with the brand id and page source of the menuItem extra.
     */
    private void openBrokeDetail(BrokePublish brokePublish) {
        if (AppUtil.isNetworkAvailable(this)) {
            BrokeItem item = new BrokeItem();
            item.setReportid(brokePublish.getReportid());
            Intent intent = new Intent(this, BrokeDetailActivity.class);
            item.setBrand_id(menuItem.getId());
            intent.putExtra("pageSource", menuItem.getPageSource());
            intent.putExtra("entity", item);
            intent.putExtra("isMyBroke", true);
            intent.putExtra("isFromEdit", true);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }

    /**
     * The recorder returns its path and duration as request 102.
     */
    private void openAudioRecorder() {
        Intent intent = new Intent(this, BrokeAudioRecordActivity.class);
        intent.putExtra("isFromNewsBrokeEdit", true);
        startActivityForResult(intent, 102);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Request type and choice are stored before checkPerms so permissionCallback can resume
     * whichever option was picked.
     */
    private void checkCameraPermission(boolean useCamera) {
        cameraRequested = useCamera;
        permissionRequestType = 0;
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (checkPerms(permissions)) {
            openCameraOrGallery(useCamera);
        }
    }

    private void openCameraOrGallery(boolean useCamera) {
        if (useCamera) {
            // A millisecond timestamp names the photo, and request 103 rebuilds the full path from
            // it.
            cameraImageName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, cameraImageName);
        } else {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            // No selection limit, and the current paths and index list are passed so the gallery
            // starts from the existing selection.
            intent.putExtra("max", Integer.MAX_VALUE);
            intent.putStringArrayListExtra("selectPhotos", selectedImagePaths);
            intent.putExtra("mediaList", imageIndexes);
            startActivityForResult(intent, 104);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    /**
     * Only RESULT_OK answers change state, but the send gate is re-checked after every result,
     * including cancelled ones.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The new recording is added to both audio lists and only the last adapter
                // position is notified.
                case 102:
                    if (data == null)
                        return;
                    AudioEntity audioEntity = new AudioEntity();
                    audioEntity.setAudioTime(data.getIntExtra("time", 0));
                    audioEntity.setPath(data.getStringExtra("path"));
                    audioEntities.add(audioEntity);
                    audioIndexes.add(new BrokeMediaIndex(3, audioEntity.getPath(), audioEntity.getAudioTime()));
                    audioAdapter.notifyItemChanged(audioIndexes.size() - 1);
                    break;
                // The photo is appended after the null-path entry, empty entries are dropped, and
                // a new one is appended: [a, empty] plus b gives [a, empty, b], then [a, b], then
                // [a, b, empty].
                case 103:
                    uploadPicView.setVisibility(View.GONE);
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraImageName);
                    selectedImagePaths.add(AppConfig.IMAGE_FLODER_PATH + cameraImageName);
                    imageIndexes.add(new BrokeMediaIndex(2, AppConfig.IMAGE_FLODER_PATH + cameraImageName));
                    removeEmptyIndexes(imageIndexes);
                    imageIndexes.add(new BrokeMediaIndex(2, null));
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 104:
                    if (data == null)
                        return;
                    // Starts from every path handed to the uploader, and drops those still
                    // selected and those belonging to uploaded audio or video. What remains are
                    // deselected images, whose cached uploads are discarded. For example, uploaded
                    // {a, b, v} with v a video and selection {a} leaves only b to discard.
                    List<String> removedPaths = new ArrayList<>(uploadedPaths);
                    for (String path : data.getStringArrayListExtra("selectPhotos")) {
                        if (uploadedPaths.contains(path)) {
                            removedPaths.remove(path);
                        }
                    }
                    for (FileEntity entity : uploadedFiles) {
                        if (entity.getFile_identifier().equals("audio") || entity.getFile_identifier().equals("video")) {
                            removedPaths.remove(entity.getPath());
                        }
                    }
                    for (String removePath : removedPaths) {
                        removeUploadedPath(removePath);
                    }
                    selectedImagePaths.clear();
                    imageIndexes.clear();
                    selectedImagePaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                    // The index list is replaced by the returned one, so the adapter has to be
                    // rebound below.
                    imageIndexes = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
                    removeEmptyIndexes(imageIndexes);
                    imageIndexes.add(new BrokeMediaIndex(2, null));
                    imageAdapter.setList(this, imageIndexes);
                    uploadPicView.setVisibility(View.GONE);
                    break;
                case 101:
                    if (data == null)
                        return;
                    videoIndexes = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
                    // The returned list is the whole selection: it replaces the earlier entities.
                    removeEmptyIndexes(videoIndexes);
                    videoEntities.clear();
                    for (int i = 0; i < videoIndexes.size(); i++) {
                        VideoEntity videoEntity = new VideoEntity();
                        videoEntity.setPath(videoIndexes.get(i).getPath());
                        videoEntities.add(videoEntity);
                    }
                    // Re-appends the null-path entry so the last video cell stays the add cell.
                    videoIndexes.add(new BrokeMediaIndex(4, null));
                    videoAdapter.setList(this, videoIndexes);
                    uploadVideoView.setVisibility(View.GONE);
                    break;
                // The position indexes audioEntities. Type 0 is neither 2 nor 4, so
                // removeMediaItem searches the audio list.
                case 105:
                    if (data == null)
                        return;
                    String removeAudioPath = audioEntities.get(data.getIntExtra("position", 0)).getPath();
                    removeUploadedPath(removeAudioPath);
                    audioEntities.remove(data.getIntExtra("position", 0));
                    removeMediaItem(removeAudioPath, 0);
                    break;
                // The position is the one sent to NewsBrokeVideoActivity from indexOfVideo, so it
                // points into videoEntities.
                case 106:
                    if (data == null)
                        return;
                    String removeVideoPath = videoEntities.get(data.getIntExtra("position", 0)).getPath();
                    removeUploadedPath(removeVideoPath);
                    videoEntities.remove(data.getIntExtra("position", 0));
                    removeMediaItem(removeVideoPath, 4);
                    break;
                case 109:
                    if (data == null)
                        return;
                    // A missing extra reads as false, which switches to anonymous mode.
                    isPublic = data.getBooleanExtra("isPublic", false);
                    typeView.setText(isPublic ? R.string.type_public_publish : R.string.type_anonymity_publish);
                    publicIconView.setText("");
                    BgTool.setTextColorAndIcon(this, publicIconView, R.string.text_icon_success_tick,
                            R.color.color_c80505, true);
                    break;
                case 108:
                    if (data == null)
                        return;
                    // Saves the returned mobile to the stored account; the phone field itself is
                    // not changed.
                    accountEntity.setMobile(data.getStringExtra("mobile"));
                    AccountUtils.setAccountEntity(this, accountEntity);
                    break;
                case 405:
                    // Takes the phone from the result and restarts submission with it.
                    phone = data.getStringExtra("phone");
                    submitBroke();
                    break;
                default:
                    break;
            }
        }
        updateSendButton();
    }
}
