package com.sohu.auto.sinhelper.modules.home.adapters;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Message;

import java.util.List;

/**
 * 消息列表的适配器
 */
public class MessageListAdapter extends BaseAdapter {
    // 上下文
    private Context mContext;

    // 消息列表
    private List<Message> mMessageList;

    /**
     * 构造器
     * 
     * @param context
     *            上下文
     * @param messageList
     *            消息列表
     */
    public MessageListAdapter(Context context, List<Message> messageList) {
        // The list is kept by reference, not copied.
        mContext = context;
        this.mMessageList = messageList;
    }

    @Override
    public int getCount() {
        // The list may be null. The adapter then reports no rows, so getView is never asked for
        // one.
        return (mMessageList != null) ? mMessageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mMessageList != null) ? mMessageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the row's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_inbox_message, null);
        }
        // 取出消息
        Message message = mMessageList.get(position);

        TextView messageTitle = (TextView) convertView.findViewById(R.id.message_title);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.list_order_imgarrow);

        TextView messagePudate = (TextView) convertView.findViewById(R.id.message_pudate);
        messagePudate.setText(message.pubdate);

        // 赋值
        messageTitle.setText(message.title);
        // Only isNew == 1 counts as unread. Every other value gets the faded read style.
        if (message.isNew == 1) {
            messageTitle.setTextColor(0xFF773300);
            TextPaint textPaint = messageTitle.getPaint();
            textPaint.setFakeBoldText(true);
            imageView.setAlpha(255);
        } else {
            // 已经读过的消息的显示
            messageTitle.setTextColor(0xAA773300);
            // Alpha 0xAA is 170 of 255, about two thirds, which matches the icon alpha of 170
            // below. The RGB part stays 773300 in both states.
            messagePudate.setTextColor(0xAA773300);
            imageView.setAlpha(170);
        }

        // A null or empty author hides the whole author layout instead of showing blank text.
        if (message.author == null || message.author.equals("")) {
            LinearLayout messageTopIcon = (LinearLayout) convertView.findViewById(R.id.message_author_layout);
            messageTopIcon.setVisibility(View.GONE);
        } else {
            TextView messageAuthor = (TextView) convertView.findViewById(R.id.message_author);
            messageAuthor.setText(message.author);
        }

        return convertView;
    }

}
