/*
 * Reusable list adapter over a List<T>, using a holder of named views. getView records the row
 * position in mPosition and delegates. A new row is inflated through setAdapterLayout and exposed
 * as mAdapterView while findViews fills that row's map, then tagged with its holder; a recycled
 * row reuses its holder. Either way, setValues then binds data to the map by reading mPosition and
 * mDatas.
 */
package com.example.yoshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用适配器基类
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private LayoutInflater mInflater;
    protected int mPosition;
    protected View mAdapterView;

    protected abstract void findViews(Map<String, View> pInfo);

    protected abstract void setValues(Map<String, View> pInfo);

    protected abstract View setAdapterLayout(LayoutInflater mInflater);

    protected BaseSimpleAdapter(Context mContext, List<T> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 默认的获取Item条目的数量的方法
     */
    @Override
    public int getCount() {
        // A null list counts as empty.
        return (mDatas != null && mDatas.size() > 0) ? mDatas.size() : 0;
    }

    /**
     * 获取Item条目的对象
     */
    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; with a non-empty list, an out-of-range position
        // throws from List.get.
        return (mDatas != null && mDatas.size() > 0) ? mDatas.get(position) : null;
    }

    /**
     * 获取ItemId的方法
     */
    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取位置position
        mPosition = position;
        return getView(position, convertView);
    }

    /**
     * 封装好的SimpleAdapter的模板代码
     */
    protected View getView(int position, View convertView) {
        // 如果convertView不存在，就先创建
        ViewHolder holder = null;
        // findViews runs once per inflated row, so mAdapterView points at the right row only
        // during that call; each holder keeps its own map.
        if (convertView == null) {
            // 创建ViewHolder对象
            holder = new ViewHolder();
            // 设置布局文件
            convertView = setAdapterLayout(mInflater);
            // 获取View的引用
            mAdapterView = convertView;
            // 调用绑定组件的方法将组件放入容器
            holder.findView();
            // 保存ViewHolder
            convertView.setTag(holder);
        } else {
            // 获取ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        }
        // 调用设置数据
        holder.setValue();
        return convertView;
    }

    /**
     * 适配器的模板
     */
    protected class ViewHolder {
        // 创建Map容器
        private Map<String, View> widgets = new HashMap<String, View>();

        /**
         * 只有本类可以使用的绑定组件
         */
        private void findView() {
            // 调用抽象方法
            findViews(widgets);
        }

        // 只有本类可以使用的设置数据
        private void setValue() {
            // 调用抽象方法
            setValues(widgets);
        }
    }

}
