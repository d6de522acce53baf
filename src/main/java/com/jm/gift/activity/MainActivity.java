/*
 * Runs a card editor where the user pages through template images and types one shared text over
 * them. Each page is a FrameLayout holding a background ImageView and an EditText, and the pager
 * can find it by position. The activity keeps the current text, color, pixel size and typeface in
 * fields and in the application object. Every size, color, font or text change is pushed to each
 * live page, and pages built later read the same state. Templates come from a Volley POST at
 * startup or from SelectionListActivity. Fonts are downloaded, then loaded from the app's external
 * downloads folder, and saving writes the current page to a JPEG and opens ShareActivity.
 */
package com.jm.gift.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.jm.gift.DownLoadFontManager;
import com.jm.gift.R;
import com.jm.gift.adapter.FontAdapter;
import com.jm.gift.adapter.TemplateAdapter;
import com.jm.gift.base.BaseApplication;
import com.jm.gift.bean.Fonts;
import com.jm.gift.bean.Template;
import com.jm.gift.listener.MyFontItemClickListener;
import com.jm.gift.listener.MyItemClickListener;
import com.jm.gift.util.CommonUtil;
import com.jm.gift.util.DisplayUtils;
import com.jm.gift.util.DividerItemDecoration;
import com.jm.gift.util.ImageUtils;
import com.jm.gift.util.LogUtil;
import com.jm.gift.util.SharedPrefsUtil;
import com.jm.gift.util.ShowMessage;
import com.jm.gift.util.ToastUtils;
import com.jm.gift.util.VolleyHelper;
import com.jm.gift.widget.ColorPickerDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Three click callbacks arrive here: template strip items go to onItemClick, font strip items go
 * to onFontItemClick, and every plain view registered in initListener goes to onClick.
 */
public class MainActivity extends Activity implements MyItemClickListener, View.OnClickListener, MyFontItemClickListener {

    /**
     * Pages are found by position through findViewFromObject. That lookup only works for pages
     * that instantiateItem registered with setObjectForPosition and that have not been destroyed
     * since.
     */
    private JazzyViewPager mJazzy;
    private LinearLayout ll_template, ll_fontS_size;
    private RecyclerView recycler_view_template, recycler_view_font;
    private RadioButton rb_bottom_1, rb_bottom_2, rb_bottom_3, rb_bottom_4;
    private ImageView iv_template_more, iv_size_minus, iv_size_plus, iv_save;
    private SeekBar seekBar;

    private Context mContext;
    /**
     * Starts as the bg_red resource and is replaced by the color dialog. New pages read it for
     * both text and hint color.
     */
    private int mTextColor;//字体颜色
    /**
     * Holds the same number as the SeekBar progress, so the slider value is used directly as a
     * pixel text size.
     */
    private int mTextSizePx;//字体大小
    /**
     * Starts as the hint resource and is then overwritten with whatever the user types.
     * instantiateItem uses it only as the hint of newly built pages.
     */
    private String mText; //内容
    /**
     * Created in initView, registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;
    private BaseApplication application;
    /**
     * Set after a template strip tap moves the pager. onPageSelected skips re-focusing the strip
     * while it is true, and onPageScrollStateChanged clears it.
     */
    private boolean isFromItemClick;

    /**
     * Updated only by onPageSelected. The size, color and save actions all work on this page.
     */
    private int currentTemplateIndex = 0;
    public static final String SORT = "top";
    /**
     * Request code that onActivityResult checks to recognise the template list returned by
     * SelectionListActivity.
     */
    public static final int REQUEST_CODE_TEMPLATE_MORE = 4113;

    /**
     * The three tags are how code outside the adapter finds views inside a page or the save button
     * through findViewWithTag. instantiateItem sets the two page tags.
     */
    public static final String TAG_EDIT_TEXT_CONTENT = "et_content";
    public static final String TAG_IMAGE_VIEW_PIC = "iv_image";
    public static final String TAG_IV_SAVE = "iv_save";
    private MyViewPagerAdapter viewPagerAdapter;
    private TemplateAdapter templateAdapter;
    private FontAdapter fontAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        if (receiver != null) registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        initListener();
        setupJazziness(JazzyViewPager.TransitionEffect.Tablet);
        getRecommendTemplateTask();
        initFontList();// init Font List from local
    }


    /**
     * Also sets the starting text state: color, hint text and a 22sp size converted to pixels.
     */
    private void initView() {
        application = (BaseApplication) getApplication();
        receiver = new DownloadCompleteReceiver();
        mTextColor = getResources().getColor(R.color.bg_red);
        mText = getResources().getString(R.string.txt_hint_main);
        mContext = this;

        ll_template = (LinearLayout) findViewById(R.id.ll_template);
        recycler_view_template = (RecyclerView) findViewById(R.id.recycler_view_template);
        recycler_view_template.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        templateAdapter = new TemplateAdapter(this);
        recycler_view_template.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        recycler_view_template.setAdapter(templateAdapter);
        templateAdapter.setOnItemClickListener(this);

        recycler_view_font = (RecyclerView) findViewById(R.id.recycler_view_font);
        recycler_view_font.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontAdapter = new FontAdapter(this);
        recycler_view_font.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        recycler_view_font.setAdapter(fontAdapter);
        fontAdapter.setOnItemClickListener(this);

        rb_bottom_1 = (RadioButton) findViewById(R.id.rb_bottom_1);
        rb_bottom_2 = (RadioButton) findViewById(R.id.rb_bottom_2);
        rb_bottom_3 = (RadioButton) findViewById(R.id.rb_bottom_3);
        rb_bottom_4 = (RadioButton) findViewById(R.id.rb_bottom_4);
        iv_template_more = (ImageView) findViewById(R.id.iv_template_more);
        ll_fontS_size = (LinearLayout) findViewById(R.id.ll_fontS_size);
        iv_size_minus = (ImageView) findViewById(R.id.iv_size_minus);
        iv_size_plus = (ImageView) findViewById(R.id.iv_size_plus);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setTag(TAG_IV_SAVE);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        // The size is converted once to pixels; for example, at a density of 3, 22sp becomes 66
        // px. The SeekBar is set to that value, and setProgress keeps it within the bar's maximum.
        mTextSizePx = DisplayUtils.sp2px(mContext, 22.0F);
        seekBar.setProgress(mTextSizePx);
    }

    /**
     * Prefers the font list held by the application. If that is null or empty, it falls back to
     * the JSON saved in shared preferences. If neither has entries, the adapter keeps whatever it
     * already shows.
     */
    private void initFontList() {
        BaseApplication application = (BaseApplication) getApplication();
        List<Fonts.ListEntity> fontList = application.getFontList();
        if (fontList != null && fontList.size() > 0) {
            // The list is cleared before appending because this runs at startup and again each
            // time the font tab opens; without the clear, entries would pile up.
            fontAdapter.clear();
            fontAdapter.appendData(fontList);
            fontAdapter.notifyDataSetChanged();
        } else {
            String fontInfoJsonList = SharedPrefsUtil.getString(this, "SP_FONT_INFO_LIST");
            // Gson returns null for null or empty input, so a missing preference leaves the strip
            // unchanged instead of filling it.
            Fonts localFontList = new Gson().fromJson(fontInfoJsonList, Fonts.class);
            if (localFontList != null && localFontList.getList().size() > 0) {
                fontAdapter.clear();
                fontAdapter.appendData(localFontList.getList());
                fontAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The radio buttons, the more button, both size steppers and the save button all route to
     * onClick. The slider has its own listener.
     */
    private void initListener() {
        rb_bottom_1.setOnClickListener(this);
        rb_bottom_2.setOnClickListener(this);
        rb_bottom_3.setOnClickListener(this);
        rb_bottom_4.setOnClickListener(this);
        iv_template_more.setOnClickListener(this);
        iv_size_minus.setOnClickListener(this);
        iv_size_plus.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new MyOnProgressChanged());
    }

    /**
     * The page-change listener added here keeps currentTemplateIndex and the template strip focus
     * in step with the pager.
     */
    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
        this.mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        this.mJazzy.setTransitionEffect(effect);
        viewPagerAdapter = new MyViewPagerAdapter(mContext);
        this.mJazzy.setAdapter(viewPagerAdapter);
        this.mJazzy.addOnPageChangeListener(new MyOnPageChangeListener());

    }

    @Override
    public void onClick(View v) {
        // The first three radio buttons each show one of three panels (templates, fonts, size) and
        // hide the other two. The fourth only opens the color dialog and leaves the panels as they
        // are.
        switch (v.getId()) {
            case R.id.iv_save:
                LogUtil.e("click iv_save");
                saveAndShare();
                break;
            case R.id.rb_bottom_1: //template
                ll_template.setVisibility(View.VISIBLE);
                recycler_view_font.setVisibility(View.GONE);
                ll_fontS_size.setVisibility(View.GONE);
                break;
            case R.id.rb_bottom_2: //font
                // The font list is rebuilt every time this tab opens, so it shows whatever the
                // application or preferences hold at that moment.
                initFontList();// init Font List
                ll_template.setVisibility(View.GONE);
                recycler_view_font.setVisibility(View.VISIBLE);
                ll_fontS_size.setVisibility(View.GONE);
                break;
            case R.id.rb_bottom_3: //font size
                ll_template.setVisibility(View.GONE);
                recycler_view_font.setVisibility(View.GONE);
                ll_fontS_size.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_bottom_4: //font color
                selectRGBColor();
                break;
            case R.id.iv_template_more:
                Intent intent = new Intent(this, SelectionListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TEMPLATE_MORE);
                break;
            case R.id.iv_size_minus: //font size minus
                LogUtil.e("click iv_size_minus");
                // Steps down by 10 px, never below 0; for example, progress 66 becomes 56.
                // setProgress already fires onProgressChanged, which resizes every live page, so
                // the next lines apply the size to the current page once more.
                seekBar.setProgress(Math.max(0, seekBar.getProgress() - 10));
                EditText et_minus = getMyEdit(currentTemplateIndex);
                if (et_minus != null) {
                    et_minus.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekBar.getProgress());
                }
                break;
            case R.id.iv_size_plus: //font size plus
                LogUtil.e("click iv_size_plus");
                // Steps up by 10 px; setProgress itself stops the value at the bar's maximum.
                seekBar.setProgress(Math.max(0, seekBar.getProgress() + 10));
                EditText et_plus = getMyEdit(currentTemplateIndex);
                if (et_plus != null) {
                    et_plus.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekBar.getProgress());
                }
                break;
        }

    }

    /**
     * Captures the current page together with the save button. If no bitmap comes back, the page's
     * EditText and the save button are made visible again and an error toast is shown.
     */
    private void saveAndShare() {
        FrameLayout parFL = getMyEditFrameLayout(currentTemplateIndex);
        Bitmap bitmap = ImageUtils.takeScreenShot(this, parFL, iv_save);
        if (bitmap == null) {
            EditText myEdit = parFL == null ? null : (EditText) parFL.findViewWithTag(TAG_EDIT_TEXT_CONTENT);
            if (myEdit != null) myEdit.setVisibility(View.VISIBLE);
            iv_save.setVisibility(View.VISIBLE);
            ToastUtils.showToastShort(this, "发生异常，保存失败");
            LogUtil.e("bitmap create failure");
        } else {
            File savePath = CommonUtil.getSaveImagePath();
            // A null folder or an empty path skips writing and shows the same failure toast.
            if (savePath != null && !TextUtils.isEmpty(savePath.getPath())) {
                Calendar calendar = Calendar.getInstance();
                StringBuilder sb = new StringBuilder(savePath.getPath());
                // Calendar.MONTH counts from 0, hence the +1. Fields are not zero-padded; for
                // example, month 3, day 7 at 9:05:02 gives a name ending in 37_952.jpeg.
                sb.append(File.separator).append("IMG_").
                        append("" + calendar.get(Calendar.YEAR))
                        .append("" + (calendar.get(Calendar.MONTH) + 1))
                        .append("" + calendar.get(Calendar.DAY_OF_MONTH))
                        .append("_")
                        .append("" + calendar.get(Calendar.HOUR_OF_DAY))
                        .append("" + calendar.get(Calendar.MINUTE))
                        .append("" + calendar.get(Calendar.SECOND))
                        .append(".jpeg");
                String finalPath = sb.toString();
                try {
                    FileOutputStream out = new FileOutputStream(finalPath);
                    // Quality 100 is the highest JPEG quality the compressor accepts.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    // The scan broadcast makes the new file visible to media apps. ShareActivity
                    // then receives the path under the saved_file_path extra.
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + finalPath)));

                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("saved_file_path", finalPath);
                    startActivity(intent);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtil.e("file  not found exception");
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToastShort(this, "发生异常，保存失败");
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    ToastUtils.showToastShort(this, "发生异常，保存失败");
                    LogUtil.e("memory  error exception");
                }
            } else {
                ToastUtils.showToastShort(this, "发生异常，保存失败");
                LogUtil.e("savePath create failure");
            }
        }

    }


    /**
     * The dialog starts from the current page's text color; if no current page view exists,
     * nothing opens. A chosen color is stored for future pages and applied as text and hint color
     * on every live page.
     */
    private void selectRGBColor() {
        final EditText currentET = getMyEdit(currentTemplateIndex);
        if (currentET != null) {
            int mColor0 = currentET.getTextColors().getDefaultColor();
            ColorPickerDialog dialog = new ColorPickerDialog(this, mColor0,
                    "颜色选择",
                    new ColorPickerDialog.OnColorChangedListener() {
                        @Override
                        public void colorChanged(int color) {
                            setChangedTextColor(color);
                            int childCount = mJazzy.getChildCount();
                            if (childCount > 0) {
                                for (int i = 0; i < childCount; i++) {
                                    EditText editText = (EditText) mJazzy.getChildAt(i).findViewWithTag(TAG_EDIT_TEXT_CONTENT);
                                    editText.setTextColor(color);
                                    editText.setHintTextColor(color);
                                    viewPagerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
            dialog.show();
        }

    }

    private void setChangedTextColor(int color) {
        mTextColor = color;
        LogUtil.e("改变后 mTextColor值: " + mTextColor);
    }

    /**
     * Returns null when no live page is registered for this position, so callers must check before
     * using the result.
     */
    private EditText getMyEdit(int position) {
        FrameLayout currentVP = (FrameLayout) mJazzy.findViewFromObject(position);
        if (currentVP == null) return null;
        return (EditText) currentVP.findViewWithTag(TAG_EDIT_TEXT_CONTENT);
    }

    /**
     * May return null for the same reason as getMyEdit; saveAndShare accounts for this when it
     * looks up the EditText.
     */
    private FrameLayout getMyEditFrameLayout(int position) {
        return (FrameLayout) mJazzy.findViewFromObject(position);
    }

    /**
     * Finds the page's background image by its tag and returns null when that page is not
     * instantiated.
     */
    private ImageView getMyImageView(int position) {
        FrameLayout currentVP = (FrameLayout) mJazzy.findViewFromObject(position);
        if (currentVP == null) return null;
        return (ImageView) currentVP.findViewWithTag(TAG_IMAGE_VIEW_PIC);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for its own request code that carries data. The image
        // URLs arrive under the image_list extra.
        if (data != null && requestCode == REQUEST_CODE_TEMPLATE_MORE && resultCode == RESULT_OK) {
            List<String> intentList = data.getStringArrayListExtra("image_list");
            if (intentList != null && intentList.size() > 0) {
                List<Template.ListEntity> mlist = new ArrayList<Template.ListEntity>();
                for (String url : intentList) {
                    // Each URL becomes an entry with only its image set, which is all the pager
                    // and strip read here.
                    Template.ListEntity item = new Template.ListEntity();
                    item.setImage(url);
                    mlist.add(item);
                }
                updateTemplate(mlist);
            }
        }
    }

    /*******************************font 字体处理************************************************************/
    @Override
    public void onFontItemClick(View view, int position) {
        // The file name is the text after the last slash; for example, a URL ending in
        // /fonts/a.ttf gives a.ttf. A URL ending in a slash gives an empty name, which skips the
        // local check and starts a download.
        Fonts.ListEntity item = fontAdapter.getList().get(position);
        if (item != null) {
            LogUtil.e("font item onclick: " + position);
            String url = item.getFont_url();
            if (!TextUtils.isEmpty(url)) {
                int pos = url.lastIndexOf("/");
                String fileName = url.substring(pos + 1);
                LogUtil.i("点击的Url==" + url + ",fileName=" + fileName);
                //判断是否下载
                if (!TextUtils.isEmpty(fileName) && hasDownload(fileName)) {
                    EditText editText = getMyEdit(mJazzy.getCurrentItem());
                    try {
                        // The font file is read from the same folder that hasDownload scans. The
                        // typeface is stored in the application so that pages built later pick it
                        // up in instantiateItem.
                        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                        Typeface typeface = Typeface.createFromFile(file);
                        application.setTypeFace(typeface);
                        if (editText != null) {
                            editText.setTypeface(typeface);
                        }
                        int childCount = mJazzy.getChildCount();
                        if (childCount > 0) {
                            // Live pages are updated directly, because the adapter applies the
                            // typeface only when it builds a page.
                            for (int i = 0; i < childCount; i++) {
                                EditText et = (EditText) mJazzy.getChildAt(i).findViewWithTag(TAG_EDIT_TEXT_CONTENT);
                                et.setTypeface(typeface);
                                viewPagerAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToastShort(this, "字体加载失败");
                    }

                } else {
                    ToastUtils.showToastShort(this, "开始下载字体，请稍后...");
                    // The font is not applied when the download finishes. DownloadCompleteReceiver
                    // only refreshes the strip, and a second tap then loads the file.
                    DownLoadFontManager.getInstance().download(this, url, fileName);
                }
            }
        }
    }

    /**
     * Lists the app's external downloads folder filtered to exact name matches and returns true if
     * any file matches. A null folder, or a null list result, gives false.
     */
    private boolean hasDownload(final String fileName) {
        File downloadsFolder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadsFolder != null) {
            String[] fileNames = downloadsFolder.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    LogUtil.i("fileName=" + filename);
                    if (!TextUtils.isEmpty(filename) && fileName.equals(filename)) {
                        return true;
                    }
                    return false;
                }
            });
            if (fileNames != null && fileNames.length > 0) {
                return true;
            }
        }
        return false;
    }

    public void getRecommendTemplateTask() {
        // The listing is requested for page 1 only.
        String REQUEST_URL = "http://gift.example/apps.php?g=app&m=home&a=getlist&p=1";
        LogUtil.e(REQUEST_URL);
        // The server reply is expected as JSON that maps onto Template.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                REQUEST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("**********************\n" + response);
                        try {
                            Gson gson = new Gson();
                            Template temp = gson.fromJson(response, Template.class);
                            // Only the code value "101" is taken as success. Any other code, a
                            // parse failure or a network error shows the same error dialog.
                            if ("101".equals(temp.getCode())) {//判断请求是否返回成功
                                List<Template.ListEntity> mList = temp.getList();
                                // Results are appended without clearing, so both the pager and the
                                // strip receive the same entries in the same order, and a strip
                                // position maps to a pager position.
                                viewPagerAdapter.appendList(mList);
                                viewPagerAdapter.notifyDataSetChanged();
                                templateAdapter.appendData(mList);
                                templateAdapter.notifyDataSetChanged();
                            } else {
                                ShowMessage.showErrorMaterialDialog(MainActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(e.getMessage());
                            ShowMessage.showErrorMaterialDialog(MainActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("volleyError:" + error.toString());
                        ShowMessage.showErrorMaterialDialog(MainActivity.this);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body carries a single form field, sort, with the SORT value.
                Map<String, String> params = new HashMap<>();
                params.put("sort", SORT);
                LogUtil.e(params.toString());
                return params;
            }
        };

        // Volley delivers both listeners on the main thread, so the adapters can be updated
        // directly inside them.
        VolleyHelper.getInstance().getRequestQueue().add(stringRequest);
    }


    /**
     * First loads the new images into the pages that are already live, then replaces the pager and
     * strip data. For example, with 3 live pages and 2 URLs, only the first 2 pages are changed
     * directly.
     */
    private void updateTemplate(List<Template.ListEntity> mlist) {
        int childCount = mJazzy.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount && i < mlist.size(); i++) {
                ImageView iv = (ImageView) mJazzy.getChildAt(i).findViewWithTag(TAG_IMAGE_VIEW_PIC);
                ImageLoader.getInstance().displayImage(mlist.get(i).getImage(), iv);
            }
        }
        // After the clear the list is empty, so getItemPosition answers POSITION_NONE for every
        // old page. The pager then drops them and rebuilds pages from the new list.
        viewPagerAdapter.clear();
        viewPagerAdapter.appendList(mlist);
        viewPagerAdapter.notifyDataSetChanged();

        templateAdapter.clear();
        templateAdapter.appendData(mlist);
        templateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions match the pager because both lists are filled together.
        Template.ListEntity item = templateAdapter.getList().get(position);
        if (item != null) {
            LogUtil.e("item onclick: " + position);
            // Jumps without the transition animation.
            mJazzy.setCurrentItem(position, false);
            isFromItemClick = true;
        }
    }

    /**
     * Reacts to every download-complete broadcast the system sends, not only font downloads, and
     * redraws the font strip items.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                ToastUtils.showToastShort(mContext, "字体下载完成");
                if (fontAdapter != null) fontAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Treats progress as a pixel size. It applies the size to the current page, stores it for
     * pages built later, then applies it to every live page.
     */
    class MyOnProgressChanged implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            LogUtil.e("progress: " + progress);
            EditText et = getMyEdit(currentTemplateIndex);
            if (et != null) {
                et.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            mTextSizePx = progress;
            int childCount = mJazzy.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    EditText editText = (EditText) mJazzy.getChildAt(i).findViewWithTag(TAG_EDIT_TEXT_CONTENT);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);
                    viewPagerAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The save button is shown again each time the activity returns to the foreground, for
        // example after ShareActivity closes.
        iv_save.setVisibility(View.VISIBLE);
        //统计页面
        MobclickAgent.onPageStart("首页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计页面
        MobclickAgent.onPageEnd("首页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in onCreate, so unregistering it here before super.onDestroy
        // keeps the two calls paired.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.e("onPageScrollStateChanged: " + state);
            // Any scroll-state change ends the period in which a strip tap suppresses the strip
            // re-focus.
            isFromItemClick = false;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtil.e("onPageScrolled: position: " + position
                    + "   positionOffset: " + positionOffset
                    + "  positionOffsetPixels: " + positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.e("onPageSelected: " + position);
            // Swipes and strip taps both update the page index that the size, color and save
            // actions use.
            currentTemplateIndex = position;
            if (!isFromItemClick) {
                // On a swipe, the strip scrolls to the new page and highlights it through
                // focusedItem.
                recycler_view_template.smoothScrollToPosition(position);
                templateAdapter.focusedItem = position;
                templateAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * One watcher is attached per page at instantiation and keeps the typed text the same on all
     * live pages.
     */
    public class MyTextWatcher implements TextWatcher {

        private EditText mEditText;

        public MyTextWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // only the focused field propagates its text to the other pages
            if (getCurrentFocus() == mEditText) {
                // Stored so that pages built later show the latest text as their hint.
                mText = s.toString();
                int childCount = mJazzy.getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        EditText editText = (EditText) mJazzy.getChildAt(i).findViewWithTag(TAG_EDIT_TEXT_CONTENT);
                        if (editText != mEditText) {
                            editText.setText(s);
                            viewPagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Builds each page from item_viewpager_main and registers it with the pager by position. The
     * activity's lookups and destroyItem depend on that registration.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        private List<Template.ListEntity> mList = new ArrayList<Template.ListEntity>();
        private LayoutInflater inflater;

        public MyViewPagerAdapter(Context mContext) {
            inflater = LayoutInflater.from(mContext);
        }

        public List<Template.ListEntity> getList() {
            return mList;
        }

        public void setList(List<Template.ListEntity> mList) {
            this.mList = mList;
        }

        /**
         * Null or empty input is ignored, and a null list is replaced with a new one before
         * adding.
         */
        public void appendList(List<Template.ListEntity> list) {
            if (list != null && list.size() > 0) {
                if (mList == null) mList = new ArrayList<Template.ListEntity>();
                mList.addAll(list);
            }
        }

        /**
         * Notifies at once, so the pager drops its pages even before new data arrives.
         */
        public void clear() {
            if (mList != null) {
                mList.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            String url = mList.get(position).getImage();
            // The page is inflated without a parent and then added to the container with
            // match-parent size.
            FrameLayout view = (FrameLayout) inflater.inflate(R.layout.item_viewpager_main, null);
            ImageView iv_view_pager_main = (ImageView) view.findViewById(R.id.iv_view_pager_main);
            ImageLoader.getInstance().displayImage(url, iv_view_pager_main);

            EditText et_content = (EditText) view.findViewById(R.id.et_content);
            // A new page takes the current hint, color, size and stored typeface, so it matches
            // pages that were updated while live.
            et_content.setHint(mText);
            et_content.setHintTextColor(mTextColor);
            et_content.setTextColor(mTextColor);
            et_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);
            if (application.getTypeface() != null) {
                et_content.setTypeface(application.getTypeface());
            }

            et_content.addTextChangedListener(new MyTextWatcher(et_content));

            iv_view_pager_main.setTag(TAG_IMAGE_VIEW_PIC);
            et_content.setTag(TAG_EDIT_TEXT_CONTENT);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Without this registration, findViewFromObject could not find the page, and
            // getMyEdit, saveAndShare and destroyItem would miss it.
            mJazzy.setObjectForPosition(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by position and not taken from the object passed in.
            container.removeView(mJazzy.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // a page past the end of the list (all of them once it is cleared) is dropped and made anew
            for (int i = 0; i < mList.size(); i++) {
                // The list size bounds the check; for example, after shrinking to 2 entries, a
                // page at position 4 is no longer matched.
                if (mJazzy.findViewFromObject(i) == object) return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager may wrap a page in an OutlineContainer; in that case the page itself is
            // the container's first child.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            }
            return view == object;
        }
    }
}
