/*
 * Feeds a list of Skin entries to a list view, one skinListItem row each, showing name, author and
 * preview image. Row views are recycled, with a holder of their child views kept in each row's
 * tag.
 */
package com.zendanix.weatherlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanix.forecast.Skin;

import java.util.ArrayList;

public final class SkinAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private ArrayList<Skin> items;

  public SkinAdapter(Context context, ArrayList<Skin> items) {
    this.items = items;

    this.inflater = LayoutInflater.from(context);
  }
  
  private Skin getSkin(int position) {
    return items.get(position);
  }
  
  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final Object getItem(int position) {
    return getSkin(position);
  }

  @Override
  public final long getItemId(int position) {
    // The position doubles as the id, so an item's id changes whenever the list shifts around it.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ItemHolder holder;

    if (convertView == null) {
      // Inflated with no parent, so the root's layout attributes are not applied against the list.
      convertView = inflater.inflate(LayoutIds.skinListItem, null);
      holder = new ItemHolder();
      holder.title = (TextView) convertView.findViewById(ResId.skinName);
      holder.subtitle = (TextView) convertView.findViewById(ResId.skinAuthor);
      holder.icon = (ImageView) convertView.findViewById(ResId.skinPreview);

      convertView.setTag(holder);
    } else {
      // A recycled row already carries its holder, so the findViewById lookups run only once per
      // row view.
      holder = (ItemHolder) convertView.getTag();
    }

    Skin item = getSkin(position);

    holder.title.setText(item.getName());
    holder.subtitle.setText(item.getAuthor());
    
    holder.icon.setImageURI(item.getPreviewUri());

    return convertView;
  }
}
