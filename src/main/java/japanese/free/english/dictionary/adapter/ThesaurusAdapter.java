/*
 * Binds thesaurus entries to rows with word, type and spelling, and narrows them by a
 * case-insensitive word prefix. mArrayList holds every entry and mFilteredList the visible ones;
 * both start as the caller's list, and each filter pass swaps mFilteredList for a new list or back
 * to the full one. Row taps go to the listener with the entry and its bind position, and every
 * filter pass reports the match count.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.entity.Thesaurus;

/**
 * Lists thesaurus entries with their type and spelling, and filters them by prefix like
 * WordAdapter. Every position it hands out indexes mFilteredList.
 */
public class ThesaurusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Gets row taps and the match count from each filter pass.
     */
    private ThesaurusAdapterListener listener;
    private ArrayList<Thesaurus> mArrayList = new ArrayList<Thesaurus>();
    public ArrayList<Thesaurus> mFilteredList = new ArrayList<Thesaurus>();

    /**
     * context is not kept; the caller's list is held as it is, not copied.
     */
    public ThesaurusAdapter(Context context, ArrayList<Thesaurus> thesaurus, ThesaurusAdapterListener listener) {
        this.mArrayList = thesaurus;
        this.mFilteredList = thesaurus;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_thesaurus, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder holder1 = (MyViewHolder) holder;
            final Thesaurus thesaurus = mFilteredList.get(position);
            holder1.tvWord.setText(thesaurus.getWord());
            holder1.tvType.setText(thesaurus.getType());
            // A non-empty spelling is wrapped in slashes, so "ɡʊd" shows as "/ɡʊd/"; an empty one
            // sets empty text, which also clears what a recycled row showed before. getSpelling()
            // must not return null.
            holder1.tvPhienam.setText(thesaurus.getSpelling().length() > 0 ? "/" + thesaurus.getSpelling() + "/" : "");
            holder1.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.click_item(thesaurus, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null visible list counts as empty.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Upper-casing both sides makes "ha" match "Happy" and "HARD" but not "chat".
                String charString = charSequence.toString().toUpperCase();
                if (charString.isEmpty()) {
                    // An empty query restores the full source list, the same instance.
                    mFilteredList = mArrayList;
                } else {
                    ArrayList<Thesaurus> list = new ArrayList<Thesaurus>();
                    for (Thesaurus model : mArrayList) {
                        if (model.getWord().toUpperCase().startsWith(charString)) {
                            list.add(model);
                        }
                    }
                    mFilteredList = list;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = mFilteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Every row is redrawn from the new list, then the listener gets the count, 0 when
                // nothing matched.
                mFilteredList = (ArrayList<Thesaurus>) filterResults.values;
                notifyDataSetChanged();
                listener.check_filter(mFilteredList.size());
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnItem;
        public TextView tvWord;
        public TextView tvType;
        public TextView tvPhienam;

        public MyViewHolder(View view) {
            super(view);
            lnItem = view.findViewById(R.id.lnItem);
            tvWord = view.findViewById(R.id.tvWord);
            tvType = view.findViewById(R.id.tvType);
            tvPhienam = view.findViewById(R.id.tvPhienam);
        }
    }

    public static abstract class ThesaurusAdapterListener {
        public abstract void click_item(Thesaurus thesaurus, int position);

        public abstract void check_filter(int count);
    }
}
