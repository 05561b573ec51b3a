/*
 * Shows visitor photos from a storage folder as a grid and lets the user view one full screen or
 * select and delete several. Nothing loads until storage permission is granted: initUI asks
 * PermissionHelper, and requestPermissionsSuccess scans the folder, builds the adapter and
 * attaches it. The header edit text switches between browsing and delete mode, and isDelShow, the
 * bottom delete bar and the adapter's mode are kept in step. Each photo's check flag in picList is
 * shared with the adapter, which reports selection changes back so the delete bar can be enabled
 * or greyed.
 */
package com.jallevia.monitor.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.PermissionHelper;
import com.jallevia.common.utils.PermissionInterface;
import com.jallevia.common.utils.UIUtils;
import com.jallevia.common.widget.TextDialog;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.monitor.adapter.VisitorPhotosAdapter;
import com.jallevia.monitor.model.VisitorPicModel;
import com.jallevia.monitor.presenter.VisitorPhotosPresenter;
import com.jallevia.monitor.view.VisitorPhotosView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description: 来客相册
 */
public class VisitorPhotosActivity extends BaseActivity<VisitorPhotosView, VisitorPhotosPresenter> implements VisitorPhotosView, AdapterView.OnItemClickListener, PermissionInterface {

    public static final String TAG = "VisitorPhotosActivity";
    private StickyGridHeadersGridView gvImage;
    private VisitorPhotosAdapter adapter;
    /**
     * True while the grid is in delete mode; it is flipped on each edit toggle and passed to every
     * adapter.setData call.
     */
    private boolean isDelShow;
    private TextView tvEdit;
    private TextView tvAllSel;
    private RelativeLayout delLayout;
    private String path;
    /**
     * Current state of the select-all toggle; it is reset to false when delete mode is left.
     */
    private boolean flagSelect = false;
    /**
     * Stays null until permission is granted and the folder is first scanned; after a deletion it
     * is replaced by a fresh scan.
     */
    private List<VisitorPicModel> picList;
    private LinearLayout noVisitorPic;
    private ImageButton mLeftBtn;
    private ImageButton mRightBtn;
    private TextView txtDel;
    private static final int REQUEST_PERMISSION_CODE = 1001;
    private PermissionHelper mPermissionHelper;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        // The extra arguments appear to request the shared header with the guest photo title,
        // whose views initUI looks up below.
        setContentView(R.layout.activity_visitor_photos, true, CommonUtils.getString(R.string.guest_photo));

        initUI();


    }

    /**
     * 初始化
     */
    private void initUI() {
        gvImage = (StickyGridHeadersGridView) findViewById(R.id.gv_image);
        gvImage.setOnItemClickListener(this);
        noVisitorPic = (LinearLayout) findViewById(R.id.ll_no_visitor_pic);
        tvAllSel = (TextView) findViewById(R.id.layout_header_left_txt);
        tvAllSel.setOnClickListener(this);
        delLayout = (RelativeLayout) findViewById(R.id.rl_bottom_delete);
        delLayout.setOnClickListener(this);
        txtDel = (TextView) findViewById(R.id.txt_bottom_delete);
        mLeftBtn = (ImageButton) findViewById(R.id.layout_header_left_btn);
        // The header back button leaves by starting MainActivity rather than popping the stack,
        // the same way the back key does in onKeyDown.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisitorPhotosActivity.this, MainActivity.class);
                // Passes MainActivity's current fragmentIndex back so the main screen can reopen
                // the same tab.
                intent.putExtra("newMessage", MainActivity.fragmentIndex);
                startActivity(intent);
                finish();
            }
        });
        mRightBtn = (ImageButton) findViewById(R.id.layout_header_right_btn);
        mRightBtn.setVisibility(View.GONE);
        tvEdit = (TextView) findViewById(R.id.layout_header_right_txt);
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setOnClickListener(this);
        mPermissionHelper=new PermissionHelper(this,this);
        // The result arrives in requestPermissionsSuccess or requestPermissionsFail, so every list
        // and adapter setup waits for it.
        mPermissionHelper.requestPermissions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left_txt:
                //全选或不选
                flagSelect = !flagSelect;
                // setCheck returns early while picList is null, so tapping before the photos load
                // only flips the label.
                setCheck(flagSelect);
                if (flagSelect) {
                    tvAllSel.setText(getString(R.string.all_not_check));
                } else {
                    tvAllSel.setText(getString(R.string.all_check));
                }
                break;
            case R.id.layout_header_right_txt:
                // The adapter exists only after permission was granted, so edit mode cannot be
                // entered before then.
                if (adapter == null) {
                    break;
                }
                // Leaving delete mode also clears every check mark, so no selection carries over
                // to the next edit session.
                if (delLayout.getVisibility() == View.VISIBLE) {
                    delLayout.setVisibility(View.GONE);
                    tvAllSel.setVisibility(View.GONE);
                    mLeftBtn.setVisibility(View.VISIBLE);
                    tvEdit.setText(getString(R.string.edit));
                    tvAllSel.setText(getString(R.string.all_check));
                    flagSelect = false;
                    setCheck(flagSelect);

                } else {
                    delLayout.setVisibility(View.VISIBLE);
                    tvAllSel.setVisibility(View.VISIBLE);
                    mLeftBtn.setVisibility(View.GONE);
                    tvEdit.setText(getString(R.string.cancel));
                }
                // The flag is flipped after the views change so the setData call below redraws the
                // grid in the new mode.
                isDelShow = !isDelShow;
                adapter.setData(picList, this, isDelShow);
                break;
            case R.id.rl_bottom_delete:
                // Counts the checked photos; the confirmation dialog opens only when at least one
                // is selected, otherwise a hint toast is shown.
                int j = 0;
                for (int i = 0; i < picList.size(); i++) {
                    if (picList.get(i).check) {
                        j++;
                    }
                }
                if (j == 0) {
                    Toast.makeText(this, getString(R.string.check_picture_hint), Toast.LENGTH_SHORT).show();
                } else {
                    showDelVisitorPicDialog();
                }
                break;
        }
    }

    /**
     * 全选或全不选
     */
    public void setCheck(boolean flagSelect) {
        if (picList==null){
            return;
        }
        for (int i = 0; i < picList.size(); i++) {
            // Writes straight into the shared models, then hands the list back to the adapter so
            // it redraws the check marks.
            picList.get(i).check = flagSelect;
        }
        adapter.setData(picList, this, isDelShow);
    }

    /**
     * 弹出删除对话框
     */
    public void showDelVisitorPicDialog() {
        TextDialog dialog = new TextDialog(this, getString(R.string.dialog_hint), getString(R.string.dialog_message_hint), new TextDialog.ConfirmListener() {
            @Override
            public void confirm() {
                // Each checked photo's file is deleted from disk; the return value of delete is
                // ignored, so a file that could not be removed simply shows up again.
                for (int i = 0; i < picList.size(); i++) {
                    if (picList.get(i).check) {
                        File file = new File(picList.get(i).path);
                        file.delete();
                    }
                }
                // Rescans the folder rather than editing the list, so the new models start
                // unchecked and reflect what is really left on disk.
                picList = getPictures(path);
                adapter.setData(picList, VisitorPhotosActivity.this, isDelShow);
                // When nothing is left the placeholder replaces the grid and the edit controls are
                // hidden, as on an empty first load.
                if (picList == null || picList.size() == 0) {
                    noVisitorPic.setVisibility(View.VISIBLE);
                    gvImage.setVisibility(View.GONE);
                    delLayout.setVisibility(View.GONE);
                    tvAllSel.setVisibility(View.GONE);
                    mLeftBtn.setVisibility(View.VISIBLE);
                    tvEdit.setVisibility(View.GONE);
                } else {
                    tvEdit.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void pwdCancel() {

            }
        });
        Window dialogWindow = dialog.getWindow();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应
        // For example, on a 1080 pixel wide window the dialog becomes 864 pixels wide.
        int width = (int) (UIUtils.getWindowWidth() * 0.8); // 宽度设置为屏幕的0.8

        dialogWindow.setLayout(width, height); // 设置宽高
        dialog.show();
        // The dialog cannot be dismissed by back or an outside tap, so only its confirm or cancel
        // buttons close it.
        dialog.setCancelable(false);
    }

    /**
     * item点击事件，查看大图
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In delete mode a tap on a photo does not open it.
        if (delLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        Intent intent = new Intent(VisitorPhotosActivity.this, VisitorPhotosShowActivity.class);
        // The position is used directly as an index into picList.
        intent.putExtra("path", picList.get(position).path);
        startActivity(intent);
    }

    /**
     * 返回到上一界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handles only the back key; all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(VisitorPhotosActivity.this, MainActivity.class);
            intent.putExtra("newMessage", MainActivity.fragmentIndex);
            startActivity(intent);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected VisitorPhotosPresenter _onCreatePresenter() {
        return new VisitorPhotosPresenter();
    }


    /**
     * 获取对应权限的状态
     *
     * @param requestCode  请求权限码
     * @param permissions  请求获取的权限集合
     * @param grantResults 权限对应授权的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //调用PermissionHelper的循环检查权限方法
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            // Results not handled by the helper go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getPermissionsRequestCode() {

        //设置请求权限的requestCode,用于权限监听中的对requestCode的判断
        return 0;
    }

    @Override
    public String[] getPermissions() {
        //设置APP所需要用到的权限
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
               };
    }

    @Override
    public void requestPermissionsSuccess() {
        Log.d(TAG, "requestPermissionsSuccess");
        // The folder is scanned recursively, so photos in subfolders are included too.
        path = Constants.VISITORABLUMDIRECTORY;
        picList = getPictures(path);
        if (picList == null || picList.size() == 0) {
            noVisitorPic.setVisibility(View.VISIBLE);
            gvImage.setVisibility(View.GONE);
            delLayout.setVisibility(View.GONE);
            tvAllSel.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
        } else {
            tvEdit.setVisibility(View.VISIBLE);
        }
        // A new adapter is built even when the list is empty, so the edit toggle's null check
        // passes after any successful grant.
        adapter = new VisitorPhotosAdapter();
        gvImage.setAdapter(adapter);
        adapter.setData(picList, this, isDelShow);
        // The adapter calls back with the list whenever selection changes; with zero checked
        // photos the delete bar is disabled and greyed, otherwise enabled and shown in black on
        // white.
        adapter.setCallPicList(new VisitorPhotosAdapter.OnCallPicList() {
            @Override
            public void setInfo(List<VisitorPicModel> picList) {
                int j = 0;
                for (int i = 0; i < picList.size(); i++) {
                    if (picList.get(i).check) {
                        j++;
                    }
                }
                if (j == 0) {
                    txtDel.setEnabled(false);
                    txtDel.setTextColor(CommonUtils.getColor(R.color.gray));
                    txtDel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.delete_grey, 0, 0, 0);
                    delLayout.setBackgroundColor(CommonUtils.getColor(R.color.lightgray));
                } else {
                    txtDel.setEnabled(true);
                    txtDel.setTextColor(CommonUtils.getColor(R.color.black));
                    txtDel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.delete_black, 0, 0, 0);
                    delLayout.setBackgroundColor(CommonUtils.getColor(R.color.white));
                }
            }
        });
    }

    @Override
    public void requestPermissionsFail() {
        Log.d(TAG, "requestPermissionsFail");
    }

    /**
     * 查询照片
     */
    private List<VisitorPicModel> getPictures(String strPath) {
        List<File> list = new ArrayList<>();
        // getFiles fills the passed list in place and returns that same list, so the result is
        // never null.
        list = getFiles(strPath, list);
        List<VisitorPicModel> picList1 = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // 按修改时间从新到旧排序
            Collections.sort(list, new Comparator<File>() {
                public int compare(File file, File newFile) {
                    // Arguments are swapped relative to ascending order, so a file modified at
                    // 2000 ms sorts before one modified at 1000 ms.
                    return Long.compare(newFile.lastModified(), file.lastModified());
                }
            });
            for (int i = 0; i < list.size(); i++) {
                File file = list.get(i);
                LogUtils.d("getPictures", "name = " + file.getName());
                LogUtils.d("getPictures", "lastModified = " + file.lastModified());
                VisitorPicModel model = new VisitorPicModel();
                // Only regular files whose extension is jpg, jpeg, bmp, png or gif, in any letter
                // case, become models; everything else is skipped.
                if (file.isFile()) {
                    //获取文件后缀名
                    int idx = file.getPath().lastIndexOf(".");
                    // A dot at index 0, as in a hidden file name, or no dot at all, means no
                    // usable extension.
                    if (idx > 0) {
                        String suffix = file.getPath().substring(idx);
                        if (suffix.toLowerCase().equals(".jpg") ||
                                suffix.toLowerCase().equals(".jpeg") ||
                                suffix.toLowerCase().equals(".bmp") ||
                                suffix.toLowerCase().equals(".png") ||
                                suffix.toLowerCase().equals(".gif")) {
                            model.path = file.getPath();
                            // The display time is built from the file name up to its first dot:
                            // underscores become colons, hyphens become slashes, the character at
                            // index 10 becomes a space, then the result is trimmed and its last
                            // three characters are dropped.
                            String time = file.getName().substring(0, file.getName().indexOf("."));
                            time = time.replace("_", ":");
                            time = time.replace("-", "/");
                            StringBuilder stringBuilder = new StringBuilder(time);
                            // A name stem shorter than ten characters makes this replace throw.
                            stringBuilder = stringBuilder.replace(10, 11, " ");
                            time = stringBuilder.toString();
                            time = time.trim();
                            time = time.substring(0, (time.length() - 3));
                            model.time = time;
                            picList1.add(model);
                        }
                    }
                }
            }
        }


        return picList1;
    }

    /**
     * Walks the directory tree depth first, adding every non-directory entry to files; a path that
     * is not a directory, or an empty or unreadable one, adds nothing.
     */
    private List<File> getFiles(String realpath, List<File> files) {
        File realFile = new File(realpath);
        if (realFile.isDirectory()) {
            File[] subfiles = realFile.listFiles();
            if (subfiles == null || subfiles.length == 0)
                return files;

            for (File file : subfiles) {
                if (file.isDirectory()) {
                    getFiles(file.getAbsolutePath(), files);
                } else {
                    files.add(file);
                }
            }
        }

        return files;
    }


}
