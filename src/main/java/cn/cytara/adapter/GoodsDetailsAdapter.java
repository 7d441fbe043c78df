/*
 * Feeds an adapter view one row per GoodsImagesBean, and Fresco loads each row's image address
 * into a recycled drawee view.
 */
package cn.cytara.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cytara.lib.bean.GoodsImagesBean;

import com.facebook.drawee.view.SimpleDraweeView;
import com.word.ppt.activity.R;

import java.util.List;

/** The goods' images, one a row. */
public class GoodsDetailsAdapter extends BaseAdapter {
    private List<GoodsImagesBean> list;

    /**
     * The list is kept by reference, not copied, and must be non-null; later changes to it show
     * only after notifyDataSetChanged.
     */
    public GoodsDetailsAdapter(List<GoodsImagesBean> list) {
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
        // Inflates only when no recycled row is given; the root of item_goods_image must itself be
        // a SimpleDraweeView for the cast below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_image, parent, false);
        }
        ((SimpleDraweeView) convertView).setImageURI(list.get(position).getImageAddress());
        return convertView;
    }
}
