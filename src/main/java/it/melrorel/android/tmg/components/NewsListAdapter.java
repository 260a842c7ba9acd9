/*
 * Feeds a list of News to a RecyclerView, sorting it in reverse natural order when constructed.
 * Each bind attaches a listener that looks up the item at the clicked position and opens its
 * details or shows a popup menu through ActivityUtils. The adapter keeps the caller's list itself,
 * so clear and add change that list. Neither notifies the RecyclerView, so callers must notify it
 * themselves.
 */
package it.melrorel.android.tmg.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.ActivityUtils;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.Collections;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsViewHolder> implements Filterable {

    private static final String LOG_TAG = "it.melrorel.android.tmg.components.NewsListAdapter";
    private final Context mContext;
    private List<News> mDataSet;

    public NewsListAdapter(Context context, List<News> news) {
        mContext = context;
        mDataSet = news;
        // Sorts the passed list in place. News must be Comparable, or reverseOrder throws a
        // ClassCastException.
        Collections.sort(mDataSet,
                Collections.<News>reverseOrder());
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_item_news, parent, false);
        return new NewsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        News news = mDataSet.get(position);
        holder.setNews(mContext, news);
        // A new listener is set on every bind. Its position argument is the one the holder reports
        // at click time, which hides the bound position.
        holder.setOnNewsItemClickListener(new NewsViewHolder.OnNewsItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogCat.LOGD(LOG_TAG, "onItemClick " + position + "context : " + mContext);
                News news = mDataSet.get(position);
                ActivityUtils.startNewsDetails(mContext, news);
            }

            @Override
            public void onItemMenuClick(View view, int position) {
                LogCat.LOGD(LOG_TAG, "onItemMenuClick " + position);
                ActivityUtils.showPopupMenu(mContext, view, mDataSet.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public void clear() {
        mDataSet.clear();
    }

    /**
     * Added items are appended as given, without the constructor's reverse sort.
     */
    public void add(List<News> news) {
        mDataSet.addAll(news);
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

        }

    }
}
