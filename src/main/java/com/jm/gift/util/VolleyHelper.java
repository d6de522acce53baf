/*
 * Wraps a single Volley RequestQueue that init creates and getInstance returns; getInstance gives
 * null until init has run, which BaseApplication.onCreate does before any activity starts.
 * requestTemplates builds a POST StringRequest whose form parameters come from the given map. It
 * parses the body as a Template with Gson and then either calls the listener with its list or
 * shows the error dialog on the given activity. Volley delivers responses on the main thread, so
 * listeners can touch views directly.
 */
package com.jm.gift.util;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.jm.gift.bean.Template;

import java.util.List;
import java.util.Map;

/**
 * Holds the app's one Volley request queue, made by BaseApplication.
 */
public class VolleyHelper {

    private static VolleyHelper instance;
    private final RequestQueue requestQueue;

    private VolleyHelper(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static void init(Context context) {
        // Calling init again replaces the instance and its queue; references already taken keep
        // the old queue.
        instance = new VolleyHelper(context);
    }

    public static VolleyHelper getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public interface TemplateListener {
        void onTemplates(List<Template.ListEntity> list);
    }

    /**
     * Posts params to url and hands the list of a Template answer with code "101" to listener;
     * any other answer, or a network error, shows the error dialog on activity.
     */
    public void requestTemplates(final Activity activity, String url, final Map<String, String> params,
                                 final TemplateListener listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(response);
                        try {
                            Template temp = new Gson().fromJson(response, Template.class);
                            // Only the exact string "101" counts as success; a normal return skips
                            // the dialog below, while an exception thrown by the listener is
                            // caught and still shows it.
                            if ("101".equals(temp.getCode())) {
                                listener.onTemplates(temp.getList());
                                return;
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                        }
                        ShowMessage.showErrorMaterialDialog(activity);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("volleyError:" + error.toString());
                        ShowMessage.showErrorMaterialDialog(activity);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, form-encoding this map.
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
