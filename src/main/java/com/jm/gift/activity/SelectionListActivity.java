/*
 * Shows the template categories and relays the pictures picked in one of them. onCreate posts an
 * empty parameter map to the category endpoint and appends the returned entries to the list
 * adapter. A tap reaches callBack with the row index, which opens SelectionDetailActivity for that
 * entry's id. A RESULT_OK answer from there is passed on unchanged as this activity's own result,
 * and the activity then finishes.
 */
package com.jm.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.jm.gift.R;
import com.jm.gift.adapter.IItemClickCallBack;
import com.jm.gift.adapter.SelectionListAdapter;
import com.jm.gift.bean.Template;
import com.jm.gift.util.VolleyHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The template categories; a category opens its pictures, and the pictures chosen there are
 * handed back to MainActivity.
 */
public class SelectionListActivity extends Activity implements IItemClickCallBack {

    public static final String CATEGORY_URL = "http://gift.example/apps.php?g=app&m=home&a=getcate";
    public static final int REQUEST_CODE_DETAIL = 4114;

    private SelectionListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_list);
        adapter = new SelectionListAdapter(this);
        adapter.setCallBack(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        // The empty map still goes through requestTemplates, which sends it as the POST
        // parameters; categories come back in the same Template shape as pictures.
        VolleyHelper.getInstance().requestTemplates(this, CATEGORY_URL, new HashMap<String, String>(),
                new VolleyHelper.TemplateListener() {
                    @Override
                    public void onTemplates(List<Template.ListEntity> list) {
                        adapter.appendList(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void callBack(int index) {
        Intent intent = new Intent(this, SelectionDetailActivity.class);
        intent.putExtra(SelectionDetailActivity.EXTRA_CATEGORY_ID, adapter.getItem(index).getId());
        startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled detail screen leaves the list open so another category can be tried; only a
        // confirmed choice closes it and forwards data, with its image_list extra, to whoever
        // started this activity.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
