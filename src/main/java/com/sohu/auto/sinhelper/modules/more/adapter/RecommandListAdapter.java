/*
 * Turns a list of Recommand entries into list rows, each showing a title, a description, a size in
 * M and an icon loaded through ImageLoadTask. getCount reports zero for a null list, so a list
 * view then requests no rows at all.
 */
package com.sohu.auto.sinhelper.modules.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Recommand;
import com.sohu.auto.sinhelper.task.ImageLoadTask;

import java.text.DecimalFormat;
import java.util.List;

public class RecommandListAdapter extends BaseAdapter {
  private Context        mContext;
  private List<Recommand> mMessageList;

  public RecommandListAdapter(Context context, List<Recommand> messageList) {
    this.mContext = context;
    this.mMessageList = messageList;
  }

  public int getCount() {
    return mMessageList != null ? mMessageList.size() : 0;
  }

  public Object getItem(int position) {
    return mMessageList != null ? mMessageList.get(position) : null;
  }

  public long getItemId(int position) {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  public View getView(int position, View convertView, ViewGroup parent) {

    // A recycled row is refilled in place, and each field below is set on both branches, so no
    // text from the row's previous item stays behind.
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_recommand, null);
    }

    final Recommand message = mMessageList.get(position);

    TextView messageTitle = (TextView) convertView.findViewById(R.id.title);
    if (message.title != null) {
      messageTitle.setText(message.title);
    } else {
      messageTitle.setText("");
    }

    TextView messageDesc = (TextView) convertView.findViewById(R.id.descTextView);
    System.out.println("message.descript : " + message.descript);
    if (message.descript != null) {
      messageDesc.setText(message.descript);
    } else {
      messageDesc.setText("");
    }

    TextView messageSoftwareSize = (TextView) convertView.findViewById(R.id.softwareSizeTextView);
    System.out.println("message.size : " + message.size);
    // The size string is read as a float, divided by 1024 and printed with two decimals plus "M":
    // "2560" gives 2.50M. parseFloat throws NumberFormatException for text that is not a number.
    if (message.size != null) {
      DecimalFormat df = new DecimalFormat("0.00");
      // format the number  
      Float f = Float.parseFloat(message.size) / 1024;
      String sizeString = df.format(f);

      messageSoftwareSize.setText(new StringBuilder(String.valueOf(sizeString)).append("M").toString());
    } else {
      messageSoftwareSize.setText("");
    }

    //设置图标
    ImageView imageView = (ImageView) convertView.findViewById(R.id.imageurl);
    // The icon path joins the app's files directory with "appicon", the item id and ".png", so
    // each id gets its own cached file. The remote imageUrl and the target view are passed to
    // ImageLoadTask along with that path.
    new ImageLoadTask().execute(new StringBuilder(String.valueOf(mContext.getFilesDir().getPath())).append("/")
        .append("appicon").append((message.id)).append(".png").toString(), // 本地图标缓存路径：appicon + id + .png
        message.imageUrl, imageView, null, 1);

    return convertView;
  }
}
