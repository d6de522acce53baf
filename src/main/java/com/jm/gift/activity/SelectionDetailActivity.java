/*
 * Loads one category's pictures into a check-box grid and returns the ones the user checked.
 * onCreate posts the category id extra, with MainActivity's sort value, to the list endpoint. Each
 * returned entry becomes an unchecked ImageItem that holds only its picture URL, and these are
 * appended to the adapter. Confirming walks the adapter's items in grid order, collects the URLs
 * of the checked ones and finishes with RESULT_OK, which SelectionListActivity passes on to its
 * own caller.
 */
package com.jm.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.jm.gift.R;
import com.jm.gift.adapter.SelectionDetailAdapter;
import com.jm.gift.bean.ImageItem;
import com.jm.gift.bean.Template;
import com.jm.gift.util.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A category's pictures as a grid with check boxes; confirming returns the checked pictures' URLs
 * as the string list extra "image_list".
 */
public class SelectionDetailActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_CATEGORY_ID = "cid";
    /**
     * Always asks for p=1, so only the first page of the category's list is shown.
     */
    public static final String TEMPLATE_URL = "http://gift.example/apps.php?g=app&m=home&a=getlist&p=1";

    private SelectionDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_detail);
        adapter = new SelectionDetailAdapter(this);
        ((GridView) findViewById(R.id.grid_view)).setAdapter(adapter);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        Map<String, String> params = new HashMap<>();
        params.put("sort", MainActivity.SORT);
        params.put("cid", getIntent().getStringExtra(EXTRA_CATEGORY_ID));
        VolleyHelper.getInstance().requestTemplates(this, TEMPLATE_URL, params, new VolleyHelper.TemplateListener() {
            @Override
            public void onTemplates(List<Template.ListEntity> list) {
                // Each entity becomes a new ImageItem whose checked flag starts false; the
                // entity's id and title are dropped.
                ArrayList<ImageItem> items = new ArrayList<>();
                for (Template.ListEntity entity : list) {
                    ImageItem item = new ImageItem();
                    item.imageUrl = entity.getImage();
                    items.add(item);
                }
                adapter.appendList(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> urls = new ArrayList<>();
        // With no data list yet, urls stays empty and an empty list is still returned with
        // RESULT_OK.
        if (adapter.getDataList() != null) {
            for (ImageItem item : adapter.getDataList()) {
                if (item.checked) urls.add(item.imageUrl);
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("image_list", urls));
        finish();
    }
}
