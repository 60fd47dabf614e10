/*
 * Binds a list of Wordday entries to colored cards in a RecyclerView and passes card taps to a
 * WorddayAdapterListener. The list reference is kept exactly as given, with no copy or filtering,
 * and each bind reads it by position.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.entity.Wordday;

import java.util.ArrayList;

public class WorddayAdapter extends RecyclerView.Adapter<WorddayAdapter.MyViewHolder> {

    private Context context;
    private WorddayAdapterListener listener;
    /**
     * Held as passed in, so it must be non-null for getItemCount and binding.
     */
    private ArrayList<Wordday> list;

    public WorddayAdapter(Context context, ArrayList<Wordday> list, WorddayAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_wordday, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Wordday wordday = list.get(position);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on a string it can't parse, so every entry needs a valid color.
        holder.rlBg.setBackgroundColor(Color.parseColor(wordday.getColor()));
        holder.tvWord.setText(wordday.getWord());
        holder.tvDay.setText(wordday.getCreated());
        holder.tvDefine.setText(wordday.getDefine());
        // The spelling is added in brackets unless the audio field is the literal text "null". For
        // example, type "noun" with spelling "kæt" shows "noun [kæt]". The test is on the audio
        // field, not on the spelling.
        if (!wordday.getAudio_uk().equals("null"))
            holder.tvType.setText(wordday.getType() + " [" + wordday.getSpelling_uk() + "]");
        else holder.tvType.setText(wordday.getType());
        holder.rlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index at bind time.
                listener.click_item(wordday, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the card's child views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlBg;
        public TextView tvWord;
        public TextView tvType;
        public TextView tvDay;
        public TextView tvDefine;


        public MyViewHolder(View view) {
            super(view);
            rlBg = view.findViewById(R.id.rlBg);
            tvWord = view.findViewById(R.id.tvWord);
            tvType = view.findViewById(R.id.tvType);
            tvDay = view.findViewById(R.id.tvDay);
            tvDefine = view.findViewById(R.id.tvDefine);

        }

    }

    public static abstract class WorddayAdapterListener {
        public abstract void click_item(Wordday wordday, int position);

    }

}
