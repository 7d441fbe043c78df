/*
 * Feeds an adapter view one cell per goods of type GoodsDetailsBean.Data, as found in a details
 * reply's recommends, filling cover through Fresco and title as text.
 */
package cn.cytara.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cytara.lib.bean.GoodsDetailsBean;

import com.facebook.drawee.view.SimpleDraweeView;
import com.word.ppt.activity.R;

import java.util.List;

/** The recommended goods: cover and title a cell. */
public class GoodsRecommendAdapter extends BaseAdapter {
    private List<GoodsDetailsBean.Data> list;

    /**
     * The list is kept by reference and must be non-null; changes to it show only after
     * notifyDataSetChanged.
     */
    public GoodsRecommendAdapter(List<GoodsDetailsBean.Data> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses recycled cells, but looks up ivCover and tvTitle again on every call; both ids
        // must exist in item_goods_recommend.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_recommend, parent, false);
        }
        ((SimpleDraweeView) convertView.findViewById(R.id.ivCover)).setImageURI(list.get(position).getCover());
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(list.get(position).getTitle());
        return convertView;
    }
}
