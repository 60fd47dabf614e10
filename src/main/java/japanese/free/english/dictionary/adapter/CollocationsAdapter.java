/*
 * Binds collocations to rows showing word, type and a like icon, and narrows them by a
 * case-insensitive word prefix. mArrayList keeps every item; mFilteredList is the visible list,
 * starts as the same instance, and each filter pass replaces it. Each bind asks
 * CollocationsInterator whether the item is a favourite and sets the icon from the answer. A tap
 * on the like area first tells the listener, then writes the state through the interactor, whose
 * answer sets the icon again.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.CollocationsInterator;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.entity.Collocations;

/**
 * Lists collocations with their type and favourite state, and filters them by prefix like
 * WordAdapter. Every position it hands out indexes mFilteredList.
 */
public class CollocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Receives row taps, like taps and the match count after each filter pass.
     */
    private CollocationsAdapterListener listener;
    /**
     * Unfiltered source; every filter pass reads from here, so clearing the query brings every
     * item back.
     */
    private ArrayList<Collocations> mArrayList = new ArrayList<Collocations>();
    /**
     * Replaced rather than modified by the filter, so a reference a caller took earlier points at
     * the list from before the latest filter pass.
     */
    public ArrayList<Collocations> mFilteredList = new ArrayList<Collocations>();
    /**
     * Answers favourite checks and writes for each row; built from the constructor's context.
     */
    private CollocationsInterator collocationsInterator = null;

    /**
     * Both lists hold the caller's collection itself, so changes the caller makes to it show up
     * here until the first non-empty query swaps mFilteredList.
     */
    public CollocationsAdapter(Context context, ArrayList<Collocations> collocations, CollocationsAdapterListener listener) {
        this.mArrayList = collocations;
        this.mFilteredList = collocations;
        this.listener = listener;
        collocationsInterator = new CollocationsInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_collocations, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder holder1 = (MyViewHolder) holder;
            final Collocations collocations = mFilteredList.get(position);
            holder1.tvWord.setText(collocations.getWord());
            holder1.tvType.setText(collocations.getType());
            // Runs on every bind, recycled rows included; the icon keeps its previous state until
            // onSuccess arrives, and stays as it is when there is no network.
            collocationsInterator.CheckFavourite(collocations.getId(), new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean s) {
                    holder1.ivLike.setSelected(s);
                }

                @Override
                public void onErrorNoNetwork(Boolean b) {

                }
            });
            holder1.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.click_item(collocations, position);
                }
            });
            holder1.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.click_like(collocations, position);
                    // Sends the current state (1 when liked); the result sets the icon.
                    int liked = holder1.ivLike.isSelected() ? 1 : 0;
                    collocationsInterator.SetFavourite(collocations.getId(), liked, new LoadCallBackListenerOut<Boolean>() {
                        @Override
                        public void onSuccess(Boolean s) {
                            holder1.ivLike.setSelected(s);
                        }

                        @Override
                        public void onErrorNoNetwork(Boolean b) {

                        }
                    });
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
        // Each call returns a new Filter, but every one of them reads and replaces the same two
        // adapter lists.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Query and words are both upper-cased, so "tak" matches "Take off" and "TAKE
                // PART" but not "mistake", which only contains it.
                String charString = charSequence.toString().toUpperCase();
                if (charString.isEmpty()) {
                    // An empty query shows the whole source list again, the same instance and not
                    // a copy.
                    mFilteredList = mArrayList;
                } else {
                    ArrayList<Collocations> list = new ArrayList<Collocations>();
                    for (Collocations model : mArrayList) {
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
                // Redraws every row from the new list; the listener then gets its size, 0 when
                // nothing matched.
                mFilteredList = (ArrayList<Collocations>) filterResults.values;
                notifyDataSetChanged();
                listener.check_filter(mFilteredList.size());
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnItem;
        public TextView tvWord;
        public TextView tvType;
        public RelativeLayout rlLike;
        public ImageView ivLike;

        public MyViewHolder(View view) {
            super(view);
            lnItem = view.findViewById(R.id.lnItem);
            tvWord = view.findViewById(R.id.tvWord);
            tvType = view.findViewById(R.id.tvType);
            rlLike = view.findViewById(R.id.rlLike);
            ivLike = view.findViewById(R.id.ivLike);
        }
    }

    public static abstract class CollocationsAdapterListener {
        public abstract void click_item(Collocations collocations, int position);

        public abstract void click_like(Collocations collocations, int position);

        public abstract void check_filter(int count);
    }
}
