/*
 * Shows the folder list passed in the starting intent's "folderlist" extra in a ListView, handing
 * it to FolderAdapter through updateData. A tap on a folder starts PhoneMainActivity with "from"
 * set to "folder" and a copy of that folder's pictures as "imagelist". The back button only
 * finishes this screen.
 */
package com.torleren.diyiketang.util.xiangce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The phone's picture folders ("folderlist" from PhoneMainActivity). A folder opens
 * PhoneMainActivity on that folder's pictures ("from", "imagelist").
 */
public class PhoneFolderActivity extends BaseActivity {

    private FolderAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_folder);
        ((TextView) findViewById(R.id.title_name)).setText("相册");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<PhotoFolderInfo> folderList = getIntent().getParcelableArrayListExtra("folderlist");
        ListView listView = (ListView) findViewById(R.id.folder_list);
        mAdapter = new FolderAdapter(mContext);
        listView.setAdapter(mAdapter);
        mAdapter.updateData(folderList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoFolderInfo info = (PhotoFolderInfo) mAdapter.getItem(position);
                // A folder with no picture list is skipped, so tapping it does nothing.
                if (info == null || info.imageList == null) {
                    return;
                }
                Intent intent = new Intent(mContext, PhoneMainActivity.class);
                intent.putExtra("from", "folder");
                // The copy is an ArrayList of Serializable PhotoImageInfo objects, so it travels
                // in the intent as a Serializable extra.
                intent.putExtra("imagelist", new ArrayList<PhotoImageInfo>(info.imageList));
                startActivity(intent);
            }
        });
    }
}
