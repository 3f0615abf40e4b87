/*
 * Shows shop goods as a list of cells. updateData appends GoodsInfo entries, clearData empties
 * them, and getView binds each cell's image, name and price. Tapping the image opens
 * GoodsDetailActivity with the item's id, name, image URL, price and description as extras.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.GoodsDetailActivity;
import com.torleren.diyiketang.data.GoodsInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MallGoodsAdapter extends BaseAdapter {

private Context mContext;
private List<GoodsInfo> mList = new ArrayList<GoodsInfo>();

public MallGoodsAdapter(Context context){
        super();
        mContext=context;
        }
/**
 * Appends rather than replaces, so a reload needs clearData first.
 */
public void updateData(List<GoodsInfo> list) {
        if (null!=mList){
        mList.addAll(list);
        }
        notifyDataSetChanged();
        }
public void clearData() {
        if (null != mList) {
                mList.clear();
                }
        notifyDataSetChanged();
        }
        @Override
public int getCount() {
        return (null!=mList)?mList.size():0;
        }

@Override
public Object getItem(int position) {
        return (null!=mList)?mList.get(position):null;
        }

@Override
public long getItemId(int position) {
        return 0;
        }

@Override
public View getView(int position, View convertView, ViewGroup viewGroup) {
        ChildHolder holder=null;
        if (null!=convertView&&null!=convertView.getTag()){
                holder=(ChildHolder)convertView.getTag();
                }else {
                holder=new ChildHolder();
                // Inflating with the parent and attachToRoot false gives the cell the parent's
                // layout params without adding it; the adapter view adds the cell itself.
                convertView=LayoutInflater.from(mContext).inflate(R.layout.goodsadapter,viewGroup,false);
                holder.goodsImage=(ImageView)convertView.findViewById(R.id.goods_img);
                holder.goodsName=(TextView)convertView.findViewById(R.id.goods_name);
                holder.goodsPrice=(TextView)convertView.findViewById(R.id.goods_price);
                convertView.setTag(holder);
                }
        final GoodsInfo info=mList.get(position);
        if (null!=info){
                final   String videologo=info.getGoodsImage();
                if (null!=videologo&&videologo.length()>0){
                        // The image is requested at a 175 dp square, converted to pixels for the
                        // current screen density.
                        ImageCache.getInstance(mContext).loadBitmapToView(holder.goodsImage,videologo,new ViewUtil.Size(ViewUtil.dip2px(mContext,175),ViewUtil.dip2px(mContext,175)));


                        }else {
                                // With no URL the image is cleared, so a recycled cell does not
                                // keep the previous product's picture.
                                holder.goodsImage.setImageDrawable(null);
                        }
                        // A new listener each bind captures this position's info and image URL, so
                        // a recycled cell opens the product it now shows.
                        holder.goodsImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        Intent intent=new Intent(mContext, GoodsDetailActivity.class);
                                        intent.putExtra("ID",info.getId());
                                        intent.putExtra("NAME",info.getGoodsName());
                                        intent.putExtra("IMAGE",videologo);
                                        intent.putExtra("PRICE",info.getGoodsPrice());
                                        intent.putExtra("DESC",info.getDescribe());
                                        mContext.startActivity(intent);

                                        }
                                });
                        holder.goodsName.setText(info.getGoodsName());
                        holder.goodsPrice.setText(info.getGoodsPrice());
                        }
        return convertView;
        }
/**
 * Cached view lookups for one cell, kept as the view's tag.
 */
class ChildHolder{
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsPrice;
        }
        }
