/*
 * Backs a list of ApprovalBean rows, each showing the bean's uname in a text view beside an image.
 * getView reuses recycled rows through a ViewHolder kept as the view tag. It marks the text and
 * image as selected only for the row whose index equals selectPos, so at most one row is
 * highlighted.
 */
package com.veldania.souyue.trade.oa.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;

import java.util.List;

public class ApprovalAdapter extends BaseAdapter {
    private Context context;
    private List<ApprovalBean> list;
    /**
     * -1 matches no row index, so no row is highlighted until setSelectPos is called.
     */
    private int selectPos = -1;

    public ApprovalAdapter(Context _context, List<ApprovalBean> datas) {

        context = _context;
        list = datas;
    }

    /**
     * Only stores the index; the highlight appears when getView next binds the rows, such as after
     * notifyDataSetChanged.
     */
    public void setSelectPos(int position) {
        selectPos = position;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int i) {

        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.approval_item, null);
            viewHolder.notify_txt = (TextView) view.findViewById(R.id.approval_txt);
            viewHolder.img = (ImageView) view.findViewById(R.id.approval_img);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        ApprovalBean model = list.get(i);
        // Both branches set the state explicitly because a recycled row may still carry the
        // highlight of the position it showed before.
        if (selectPos == i) {
            viewHolder.notify_txt.setSelected(true);
            viewHolder.img.setSelected(true);
        } else {
            viewHolder.notify_txt.setSelected(false);
            viewHolder.img.setSelected(false);
        }
        // A null entry keeps whatever text the recycled row already showed.
        if (model != null)
            viewHolder.notify_txt.setText(model.uname);
        return view;
    }

    private static class ViewHolder {
        TextView notify_txt;
        ImageView img;
    }

}
