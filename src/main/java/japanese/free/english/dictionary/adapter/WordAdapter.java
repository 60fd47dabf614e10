/*
 * Shows a searchable list of Word entries in a RecyclerView, with a favourite toggle and remote
 * pronunciation playback on each row. The full list and the shown list are kept apart: the Filter
 * from getFilter builds a new shown list on a worker thread and publishes it on the UI thread, and
 * getItemCount and onBindViewHolder read only mFilteredList. Binding fills the row's text, asks
 * WordInterator for the favourite state, and wires click handlers. Row, like and voice taps go to
 * the WordAdapterListener; the speaker runs an OpenMp3AsyncTask whose callbacks switch between
 * icon, spinner and wave animation; the heart writes the favourite state through WordInterator.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.listener.OpenMp3AsyncTask;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.NetworkUtils;

import java.util.ArrayList;

public class WordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    private WordAdapterListener listener;
    /**
     * Unfiltered source for filtering; nothing here adds to it or removes from it.
     */
    private ArrayList<Word> mArrayList = new ArrayList<Word>();
    /**
     * Rows actually displayed. publishResults replaces it as a whole, so every position handed to
     * listener callbacks indexes this list, not mArrayList.
     */
    public ArrayList<Word> mFilteredList = new ArrayList<Word>();
    /**
     * Created once per adapter and shared by every row for favourite reads and writes.
     */
    private WordInterator wordInterator = null;
    AnimationDrawable waveAnimation = null;

    /**
     * Both lists start as the same reference to words, so until a non-empty query is published,
     * the filtered and full lists are one object.
     */
    public WordAdapter(Context context, ArrayList<Word> words, WordAdapterListener listener) {
        this.context = context;
        this.mArrayList = words;
        this.mFilteredList = words;
        this.listener = listener;
        wordInterator = new WordInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_search_word, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only MyViewHolder is ever created, and this check guards the cast.
        if (holder instanceof MyViewHolder) {
            final MyViewHolder holder1 = (MyViewHolder) holder;
            final Word word = mFilteredList.get(position);
            // The word text may hold HTML markup, so it is rendered through Html.fromHtml rather
            // than set as plain text.
            holder1.tvWord.setText(Html.fromHtml(word.getWord()));
            holder1.tvType.setText(word.getType());
            holder1.tvDefine.setText(word.getDefine());


                // The speaker icon is made visible on every bind, since a reused row may still
                // have it hidden by an earlier playback's Start callback.
                holder1.ivPhatAm.setVisibility(View.VISIBLE);

            // Slashes are added only when there is a spelling. An empty spelling clears the text.
            holder1.tvPhienam.setText(word.getSpelling_uk().length() > 0 ? "/" + word.getSpelling_uk() + "/" : "");
            // An empty audio name hides both the play and the voice controls for this row, and a
            // reused row with audio shows them again.
            int audioVisibility = word.getAudio_uk().length() == 0 ? View.GONE : View.VISIBLE;
            holder1.rlPhatAm.setVisibility(audioVisibility);
            holder1.rlVoice.setVisibility(audioVisibility);
            // The favourite state arrives through a callback that sets the heart's selected state.
            // A no-network result leaves the heart as it was.
            wordInterator.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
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
                    // position is the index in mFilteredList at bind time.
                    listener.click_item(word, position);

                }
            });
            holder1.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Playback needs a non-empty file name and a network. Otherwise a short
                        // toast says which one is missing and nothing is played.
                        if (word.getAudio_uk().length() > 0) {
                            if (NetworkUtils.hasNetWork(context)) {
                                // The bitmap is cleared so the animated background drawable set
                                // next is what shows.
                                holder1.ivPhatAm.setImageBitmap(null);
                                holder1.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                // The cast holds because wave_animation was set as the background
                                // just above. Each play keeps its own row's animation.
                                final AnimationDrawable waveAnimation = (AnimationDrawable) holder1.ivPhatAm.getBackground();
                                // 22dp converted to pixels: at density 3.0 the icon becomes 66x66
                                // px, centered in its parent.
                                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * context.getResources().getDisplayMetrics().density),
                                        (int) (22 * context.getResources().getDisplayMetrics().density));
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                holder1.ivPhatAm.setLayoutParams(params);

                                // audio is fetched remotely by its file name
                                String url = "http://study.app-host.example/resources/cambridge/japanese/mp3/" + word.getAudio_uk();
                                // Start swaps the icon for a spinner. Success shows the icon again
                                // and runs the wave. PlayDone, also after a failed prepare, shows
                                // the icon, stops the wave and restores the 18x16dp speaker icon.
                                new OpenMp3AsyncTask(context, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                    @Override
                                    public void Start() {
                                        holder1.ivPhatAm.setVisibility(View.GONE);
                                        holder1.progressBarPhatAm.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void Success() {
                                        holder1.ivPhatAm.setVisibility(View.VISIBLE);
                                        holder1.progressBarPhatAm.setVisibility(View.GONE);
                                        waveAnimation.start();
                                    }

                                    @Override
                                    public void PlayDone() {
                                        holder1.ivPhatAm.setVisibility(View.VISIBLE);
                                        holder1.progressBarPhatAm.setVisibility(View.GONE);
                                        waveAnimation.stop();
                                        holder1.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                        // Back to the 18x16dp speaker size: at density 2.0 that is
                                        // 36x32 px.
                                        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density),
                                                (int) (16 * context.getResources().getDisplayMetrics().density));
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        holder1.ivPhatAm.setLayoutParams(params);
                                    }
                                }).execute();
                            } else
                                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                        } else
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // Any exception while setting up playback is only logged, and the row
                        // keeps its current state.
                        e.printStackTrace();
                    }
                }
            });


            holder1.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told before the favourite write starts.
                    listener.click_like(word, position);

                    // The heart's state before this click is sent as 1 when selected and 0
                    // otherwise. The row then shows whatever boolean SetFavourite returns, and a
                    // no-network result leaves the heart unchanged.
                    int liked = holder1.ivLike.isSelected() ? 1 : 0;
                    wordInterator.SetFavourite(word.getId(), liked, new LoadCallBackListenerOut<Boolean>() {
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

            holder1.rlVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Voice handling is left entirely to the listener.
                    listener.click_voice(word, position);

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call and reads mArrayList when the filtering runs.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is uppercased once and each word per comparison. With "ca" the query
                // becomes "CA": "Cat" and "cable" match, but "scan" does not. The raw word text is
                // compared, so any markup in it is part of the prefix test.
                String charString = charSequence.toString().toUpperCase();
                // This runs on the filter's worker thread, so the result is kept in a local and
                // only publishResults, on the UI thread, sets mFilteredList.
                ArrayList<Word> filtered;
                if (charString.isEmpty()) {
                    // An empty query gives back the full list itself, not a copy.
                    filtered = mArrayList;
                } else {
                    // case-insensitive prefix match
                    ArrayList<Word> list = new ArrayList<Word>();
                    list.clear();
                    for (Word model : mArrayList) {
                        if (model.getWord().toUpperCase().startsWith(charString)) {
                            list.add(model);
                        }
                    }
                    filtered = list;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list is replaced on the UI thread before the RecyclerView is told to
                // redraw.
                mFilteredList = (ArrayList<Word>) filterResults.values;
                notifyDataSetChanged();
                // Reports the row count after filtering, which is 0 when nothing matches.
                listener.check_filter(mFilteredList.size());
            }
        };
    }


    /**
     * Looks up each child view once per inflated row, so binds don't search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlPhatAm;
        public TextView tvWord;
        public TextView tvType;
        public TextView tvPhienam;
        public TextView tvDefine;
        public LinearLayout lnItem;
        public ImageView ivPhatAm;
        public RelativeLayout rlVoice;
        public RelativeLayout rlLike;
        public ImageView ivLike;
        public ProgressBar progressBarPhatAm;

        public MyViewHolder(View view) {
            super(view);
            rlPhatAm = view.findViewById(R.id.rlPhatAm);
            tvWord = view.findViewById(R.id.tvWord);
            tvType = view.findViewById(R.id.tvType);
            tvPhienam = view.findViewById(R.id.tvPhienam);
            tvDefine = view.findViewById(R.id.tvDefine);
            lnItem = view.findViewById(R.id.lnItem);
            ivPhatAm = view.findViewById(R.id.ivPhatAm);
            rlVoice = view.findViewById(R.id.rlVoice);
            rlLike = view.findViewById(R.id.rlLike);
            ivLike = view.findViewById(R.id.ivLike);
            progressBarPhatAm = view.findViewById(R.id.progressBarPhatAm);
        }

    }

    /**
     * The three click callbacks receive the bound Word and its index in the filtered list.
     * check_filter receives the row count after each published filter.
     */
    public static abstract class WordAdapterListener {
        public abstract void click_item(Word word, int position);

        public abstract void click_like(Word word, int position);

        public abstract void click_voice(Word word, int position);

        public abstract void check_filter(int count);
    }
}
