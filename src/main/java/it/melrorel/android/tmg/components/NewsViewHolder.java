/*
 * Binds one News to a news row and passes taps on to a listener. The constructor looks up the four
 * views once. setNews sets their text sizes from the font preferences and fills the date, title
 * and description. setOnNewsItemClickListener hooks the row and its more icon to one listener,
 * which gets the position only when a tap happens.
 */
package it.melrorel.android.tmg.components;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.PrefUtils;
import it.melrorel.android.tmg.utility.TimeUtils;
import it.melrorel.android.tmg.utility.UIUtils;

/**
 * A row_item_news row. A tap on the row and on its more icon reach the listener with the row's
 * position.
 */
public class NewsViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTitle;
    private final TextView mDescription;
    private final TextView mDate;
    private final ImageView mMoreIcon;

    public NewsViewHolder(View v) {
        super(v);
        mTitle = v.findViewById(R.id.nri_title);
        mDescription = v.findViewById(R.id.nri_description);
        mDate = v.findViewById(R.id.nri_date_published);
        mMoreIcon = v.findViewById(R.id.nri_more_icon);
    }

    /**
     * Sizes are set again on every bind, so rows bound after a font-size preference change pick up
     * the new size. The news must have a non-null date, because its milliseconds are read
     * directly.
     */
    public void setNews(Context context, News news) {
        mDate.setTextSize(PrefUtils.getFontSize(context, PrefUtils.FONT_SIZE_SMALL));
        mTitle.setTextSize(PrefUtils.getFontSize(context, PrefUtils.FONT_SIZE_MEDIUM));
        mDescription.setTextSize(PrefUtils.getFontSize(context, PrefUtils.FONT_SIZE_MEDIUM));

        mDate.setText(TimeUtils.formatHumanFriendlyShortDate(context, news.getDate().getTime()));
        mTitle.setText(news.getTitle());
        // A null description shows as empty text. Otherwise the HTML is rendered, so
        // "<p>Testo</p>" displays as Testo.
        mDescription.setText(news.getDescription() != null ? Html.fromHtml(news.getDescription()) : "");
    }

    public void setOnNewsItemClickListener(final OnNewsItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it follows any moves in the adapter since
                // the row was bound.
                listener.onItemClick(view, getAdapterPosition());
            }
        });
        mMoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtils.fadeOutFadeIn(view, 100);
                listener.onItemMenuClick(view, getAdapterPosition());
            }
        });
    }

    public interface OnNewsItemClickListener {
        void onItemClick(View view, int position);

        void onItemMenuClick(View view, int position);
    }
}
