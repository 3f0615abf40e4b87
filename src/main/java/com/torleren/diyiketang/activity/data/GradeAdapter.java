/*
 * Backs a fixed list of fifteen grade labels and highlights at most one of them as selected.
 * setSelectPosition records the chosen index, and getView colours that row with the selected
 * colour and every other row gray.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;

public class GradeAdapter extends BaseAdapter
{
 private String[] mList;
 private Context mContext;
 /**
  * A value of -1 means nothing is selected, so no row matches and all rows are gray.
  */
 private int mPosition = -1;
 public GradeAdapter(Context mContext)
 {
  super();
  this.mContext = mContext;
  mList = new String[] { "一年级","二年级","三年级","四年级","五年级","六年级","初一","初二","初三","高一","高二","高三","早教","幼儿园","综合"};
 }
 /**
  * Only records the index; the rows change colour once the list redraws them.
  */
 public void setSelectPosition(int position)
 {
  this.mPosition = position;
 }
 @Override
 public int getCount()
 {
  return mList != null ? mList.length : 0;
 }
 @Override
 public Object getItem(int position)
 {
  return mList != null ? mList[position] : null;
 }
 @Override
 public long getItemId(int position)
 {
  return 0;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent)
 {
  TextView text;
  if (convertView != null && convertView.getTag() != null)
  {
   text = (TextView) convertView.getTag();
  }
  else
  {
   convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_item, null);
   text = (TextView) convertView.findViewById(R.id.text);
   // The tag holds the TextView itself, which the first branch reads back.
   convertView.setTag(text);
  }
  text.setText(mList[position]);
  if (position == mPosition)
  {
   text.setTextColor(mContext.getResources().getColor(R.color.shouye_tab_color_selected));
  }
  else
  {
   text.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
  }
  return convertView;
 }
}
