/*
 * Sets up app-wide services at process start and holds state that the screens share. onCreate
 * starts the image loader and the Volley queue, then posts the font list request. The answer
 * arrives later on the main thread, so getFontList stays null until a response with code "101" has
 * been parsed, and stays null if the request fails. The typeface field is written only through
 * setTypeFace and is read back by whatever applies the chosen font.
 */
package com.jm.gift.base;

import android.app.Application;
import android.graphics.Typeface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jm.gift.bean.Fonts;
import com.jm.gift.util.LogUtil;
import com.jm.gift.util.SharedPrefsUtil;
import com.jm.gift.util.VolleyHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class BaseApplication extends Application {

    public static final String FONT_LIST_URL = "http://gift.example/apps.php?g=app&m=font&a=getlist";

    private List<Fonts.ListEntity> fontList;
    private Typeface typeface;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Must come before getFontListTask, which takes the queue from VolleyHelper.getInstance()
        // and would get null otherwise.
        VolleyHelper.init(this);
        getFontListTask();
    }

    /**
     * Fetches the font list, keeps it and caches the answer under SP_FONT_INFO_LIST.
     */
    private void getFontListTask() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, FONT_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(response);
                        try {
                            Fonts fonts = new Gson().fromJson(response, Fonts.class);
                            if ("101".equals(fonts.getCode())) {
                                fontList = fonts.getList();
                                // The raw JSON string is stored, not the parsed list, and only for
                                // a successful code; a failed or unparsable answer leaves both the
                                // field and any earlier cached value untouched.
                                SharedPrefsUtil.putString(BaseApplication.this, "SP_FONT_INFO_LIST", response);
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("volleyError:" + error.toString());
                    }
                });
        VolleyHelper.getInstance().getRequestQueue().add(stringRequest);
    }

    public List<Fonts.ListEntity> getFontList() {
        return fontList;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeFace(Typeface typeface) {
        this.typeface = typeface;
    }
}
