/*
 * Shows one property message: the MessageInfo passed in the intent supplies the title and date,
 * and updateUI, the MessageDetailView callback, fills the body with either text or a picture
 * decoded from the response. Picture bytes are decoded on a worker thread and passed back through
 * handler, where what code 0 shows the bitmap and 1 closes the screen. Tapping the picture
 * switches between an enlarged copy and the original size, using a factor chosen from free system
 * memory. The header back button and the Back key both reopen MainActivity and then finish. Static
 * helpers read the GPU's maximum texture size and rescale a bitmap to fit under it.
 */
package com.jallevia.message.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.message.model.MessageInfo;
import com.jallevia.message.presenter.MessageDetailPresenter;
import com.jallevia.message.view.MessageDetailView;
import com.ixrovo.TSIResultSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class MessageDetailActivity extends BaseActivity<MessageDetailView, MessageDetailPresenter>
        implements MessageDetailView {

    private static final String TAG = "MessageDetailActivity";
    private TextView title;
    private TextView sender;
    private TextView time;
    private TextView tvContent;
    private ImageView messagePic;
    /**
     * Read from the "messageInfo" extra in _onCreate; HandleDeatilMessage reads its title and date
     * fields in every branch, so it must be present before updateUI runs.
     */
    MessageInfo messageInfo;
    private ImageButton back;
    /**
     * Full-size decoded picture, written by the worker thread in HandleDeatilMessage; onClick
     * always scales from this original, never from the last scaled copy.
     */
    private Bitmap img = null;

    /**
     * Built while the activity is constructed, so it is bound to that thread's looper and
     * handleMessage runs there, where views may be touched.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Code 0 carries the decoded bitmap in msg.obj.
                case 0:
                    messagePic.setImageBitmap((Bitmap) msg.obj);
                    LogUtils.d(TAG, "******CommunityMsgText:*****show img successfully************");
                    break;
                // Code 1 means the body could not be turned into a picture, so the screen is
                // closed rather than left blank.
                case 1:
                    LogUtils.d(TAG, "******CommunityMsgText:*****show img fail************");
                    finish();
                    break;
            }
        }
    };

    /**
     * Current zoom factors shared across taps; each tap multiplies them by scale or by its
     * inverse.
     */
    private float scaleWidth = 1f;
    private float scaleHeight = 1f;
    /**
     * True when the next tap should enlarge, false when it should restore.
     */
    private boolean isZoom = true;
    /**
     * Kept between taps so the restoring tap divides by the same factor the enlarging tap used.
     */
    double scale = 1.0;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "_onCreate");
        setContentView(R.layout.activity_message_detail, false, getString(R.string.property_information));
        messageInfo = (MessageInfo) getSerializableExtra("messageInfo");
        initUI();
    }

    @Override
    protected MessageDetailPresenter _onCreatePresenter() {
        return new MessageDetailPresenter();
    }


    private void initUI() {
        title = (TextView) findViewById(R.id.message_detail_title);
        tvContent = (TextView) findViewById(R.id.message_content_detail);
        sender = (TextView) findViewById(R.id.sender);
        time = (TextView) findViewById(R.id.tv_time);
        messagePic = (ImageView) findViewById(R.id.message_content_pic);
        messagePic.setOnClickListener(this);

        back = (ImageButton) findViewById(R.id.layout_header_left_btn);
        // Going back starts MainActivity with the "newMessage" extra set to
        // MainActivity.fragmentIndex, then finishes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageDetailActivity.this, MainActivity.class);
                intent.putExtra("newMessage", MainActivity.fragmentIndex);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a picture has been decoded into img.
        if (v.getId() == R.id.message_content_pic && img != null) {
            if (isZoom) {
                int w = img.getWidth();
                int h = img.getHeight();

                // 获取当前可用内存
                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                long freeMemory = mi.availMem;
                LogUtils.d(TAG, "freeMemory=" + freeMemory);

                // More than 150 MB of available system memory allows a 2.5x enlargement; otherwise
                // 1.2x keeps the new bitmap smaller.
                if (freeMemory > 150 * 1024 * 1024) {
                    scale = 2.5;
                } else {
                    scale = 1.2;
                }
                // 图片放大
                scaleWidth *= scale;
                scaleHeight *= scale;
                // From 1.0 with 2.5x available, a 400x300 picture becomes a 1000x750 bitmap.
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap bmp = Bitmap.createBitmap(img, 0, 0, w, h, matrix, true);
                messagePic.setImageBitmap(bmp);
                LogUtils.d(TAG, "******CommunityMsgText:*****Zoom in image...************");
                isZoom = false;
            } else {
                int w = img.getWidth();
                int h = img.getHeight();

                // 图片恢复
                scaleWidth *= (1.0 / scale);
                scaleHeight *= (1.0 / scale);
                // Dividing by the stored scale brings the factors back to 1.0, e.g. 2.5 * (1 /
                // 2.5), so the rebuilt bitmap matches the original size.
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap bmp = Bitmap.createBitmap(img, 0, 0, w, h, matrix, true);
                messagePic.setImageBitmap(bmp);
                LogUtils.d(TAG, "******CommunityMsgText:*****Zoom out image...************");
                isZoom = true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // Same route as the header back button; returning true consumes the key so the default
            // Back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(MessageDetailActivity.this, MainActivity.class);
                intent.putExtra("newMessage", MainActivity.fragmentIndex);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void toast(String text) {
        _showToast(text);
    }

    @Override
    public void showProgressDialog() {
        showLoadingDialog();
    }

    @Override
    public void dismissProgressDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void updateUI(TSIResultSet result) {
        HandleDeatilMessage(result);
    }

    /**
     * 处理信息详情信息
     */
    private void HandleDeatilMessage(TSIResultSet resultSet) {


        // Result "1" means success, "4" a busy network, and anything else a failed lookup; type
        // "1" marks a text body, while any other type is treated as picture data.
        String result = (String) resultSet.getParameter("READ_MSG_RESULT");
        String type = (String) resultSet.getParameter("READ_MSG_TYPE");
        if (result.equals("1")) {
            String msg = (String) resultSet.getParameter("READ_MSG_CONTENT");
            if (type.equals("1")) {
                tvContent.setText(msg);
            } else {
                try {
                    // ISO-8859-1 maps each character from 0 to 255 to exactly one byte, so the
                    // string carrying the picture turns back into its raw bytes.
                    final byte[] picByte = msg.getBytes("ISO-8859-1");
                    // Decoding runs off the UI thread and reports back only through handler, since
                    // views cannot be changed from this thread.
                    Thread thread = new Thread() {
                        public void run() {
                            img = getImage(picByte);
                            SystemClock.sleep(100);
                            LogUtils.d(TAG, "******CommunityMsgText:*****img=" + img);
                            // A null bitmap means the bytes were not a decodable image, which
                            // leads to code 1 and the screen closing.
                            if (img != null) {
                                Message msgtest = handler.obtainMessage(0, img);
                                handler.sendMessage(msgtest);
                            } else {
                                Message msgtest = handler.obtainMessage(1);
                                handler.sendMessage(msgtest);
                            }
                        }
                    };
                    thread.start();
                } catch (Exception e) {
                    Message msgtest = handler.obtainMessage(1);
                    handler.sendMessage(msgtest);
                }
            }
            // Date is built as year, label, month, label, day, label, using the string resources
            // for each label.
            title.setText(messageInfo.messageTitle);
            time.setText(messageInfo.year + getString(R.string.year) + messageInfo.month + getString(R.string.month) + messageInfo.day + getString(R.string.day));
        } else if (result.equals("4")) {
            toast(getString(R.string.busy_network));
            title.setText(messageInfo.messageTitle);
            tvContent.setText("");
            time.setText("");
        } else {
            toast(getString(R.string.search_fail));
            title.setText(messageInfo.messageTitle);
            tvContent.setText("");
            time.setText("");
        }

    }


    /**
     * inSampleSize 1 decodes at full resolution; BitmapFactory returns null when the bytes are not
     * an image.
     */
    public Bitmap getImage(byte[] image) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, opts);
        return bitmap;
    }

    private void loadImage(Context context, Bitmap bmp, ImageView imageView, int showWidth, int showHeight) {

        int height = showHeight;
        LogUtils.d(TAG, "height=" + height + ",getOpenglRenderLimitValue=" + getOpenglRenderLimitValue());

        // Only pictures taller than the texture limit are shrunk; the width is scaled by the same
        // ratio to keep the aspect, e.g. 1000x8000 with a 4096 limit becomes 1000 * 4096 / 8000 =
        // 512 wide by 4096 high.
        if (height > getOpenglRenderLimitValue()) {
            int width = showWidth * getOpenglRenderLimitValue() / height;
            imageView.setImageBitmap(decodeSampledBitmap(bmp, width, getOpenglRenderLimitValue()));
        } else {
            imageView.setImageBitmap(bmp);
        }
    }

    /**
     * 获取OpenGl能够渲染的纹理大小
     *
     * @return
     */
    public static int getOpenglRenderLimitValue() {
        // Default used when the GPU query yields 0.
        int result = 4096;

        //有的机器上第一次启动可能取不到值，取不到直接返回默认值 4096
        int opengl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getOpenglRenderLimitEqualAboveLollipop() : getOpenglRenderLimitBelowLollipop();
        // A 0 from either query path is replaced by 4096.
        if (opengl == 0) {
            return result;
        }

        return opengl;
    }

    private static int getOpenglRenderLimitBelowLollipop() {
        // Starts at 0 and uses whatever GL context is current on the calling thread; if the query
        // writes nothing, 0 is returned and the caller falls back to the default.
        int[] values = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, values, 0);
        return values[0];
    }

    private static int getOpenglRenderLimitEqualAboveLollipop() {

        // 创建临时的 EGL 上下文以读取最大纹理尺寸
        EGL10 egl = (EGL10) EGLContext.getEGL();
        // Builds a throwaway display, config, pbuffer surface and context, because
        // GL_MAX_TEXTURE_SIZE can only be read while a context is current.
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] configAttribs = new int[]{
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE};

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        // Asks for at most one RGB config that supports pbuffer surfaces; the first match is used.
        egl.eglChooseConfig(display, configAttribs, configs, 1, numConfig);
        int configCount = numConfig[0];
        EGLConfig config = configs[0];
        int[] surfAttribs = new int[]{
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };

        // A 64x64 offscreen surface is enough to make the context current; nothing is drawn to it.
        EGLSurface mPBufferSurface = egl.eglCreatePbufferSurface(display, config, surfAttribs);
        int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        // Requests a client version 1 context, matching the GLES10 query below.
        int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
        EGLContext mEGLContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
        egl.eglMakeCurrent(display, mPBufferSurface, mPBufferSurface, mEGLContext);
        int[] textures = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, textures, 0);
        int maxTextureSize = textures[0];
        // Unbinds first, then destroys the surface and context and terminates the display, so
        // nothing created here outlives the call.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, mPBufferSurface);
        egl.eglDestroyContext(display, mEGLContext);
        egl.eglTerminate(display);
        return maxTextureSize;
    }

    /**
     * Scales bmp to exactly showWidth by showHeight, e.g. 2000x1000 to 500x250 gives factors 0.25
     * and 0.25; unequal ratios would stretch the picture.
     */
    public static Bitmap decodeSampledBitmap(Bitmap bmp, int showWidth, int showHeight) {

        Bitmap d;
        int sw = bmp.getWidth();
        int sh = bmp.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) showWidth / sw);
        float scaleHeight = ((float) showHeight / sh);
        matrix.postScale(scaleWidth, scaleHeight);
        d = Bitmap.createBitmap(bmp, 0, 0, sw, sh, matrix, true);
        return d;
    }
}
