/*
 * Shows one goods item from the name, price, image and description passed in the starting Intent.
 * When the lijiduihuan button is tapped, it opens SubmitOrderActivity with the item's id, name,
 * image and price. Only the image is fetched, through ImageCache; all text comes straight from the
 * extras.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ImageCache;

public class GoodsDetailActivity extends BaseActivity {
	
	private Context mContext;
	
	private ImageView mGoodsImage;
	private TextView mNameText;
	private TextView mPriceText;
	private TextView mDescText;
	private ImageView tijiaoBtn;
	private TextView back;
	
	private String goodsId;
	private String goodsName;
	private String goodsPrice;
	private String goodsImage;
	private String desc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		mContext = this;
		initView();
	}
	
	private void initView() {
		
		Intent intent = getIntent();
		// Any extra that was not supplied stays null, and its text view is then set with null.
		if (intent != null) {
			goodsId = intent.getStringExtra("ID");
			goodsName = intent.getStringExtra("NAME");
			goodsPrice = intent.getStringExtra("PRICE");
			goodsImage = intent.getStringExtra("IMAGE");
			desc = intent.getStringExtra("DESC");
		}
		
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mNameText = (TextView) findViewById(R.id.goods_name);
		mNameText.setText(goodsName);
		
		mPriceText = (TextView) findViewById(R.id.goods_price);
		mPriceText.setText(goodsPrice);
		
		mGoodsImage = (ImageView) findViewById(R.id.goods_img);
		// The image is loaded only for a non-empty value; otherwise mGoodsImage keeps whatever the
		// layout gives it.
		if (goodsImage != null && goodsImage.length() > 0) {
			ImageCache.getInstance(mContext).loadBitmapToView(mGoodsImage, goodsImage, null);
		}
		
		mDescText = (TextView) findViewById(R.id.goods_desc);
		mDescText.setText(desc);
		
		tijiaoBtn = (ImageView) findViewById(R.id.lijiduihuan);
		tijiaoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the same extra keys this screen reads, except DESC, so SubmitOrderActivity
				// receives id, name, image and price.
				Intent intent = new Intent(mContext, SubmitOrderActivity.class);
				intent.putExtra("ID", goodsId);
				intent.putExtra("NAME", goodsName);
				intent.putExtra("IMAGE", goodsImage);
				intent.putExtra("PRICE", goodsPrice);
				startActivity(intent);
			}
		});
	}
	
}
