/*
 * Binds saved vocabulary entries of three kinds (thesaurus, collocation and plain word) to list
 * rows. Each row's text, spelling and audio name come from the sub-object that matches the entry's
 * type string, and a one-letter badge marks the kind. Row taps and more-icon taps go to a
 * VocabularyDetailAdapterListener supplied by the host. A tap on the speaker area plays the audio
 * through OpenMp3AsyncTask, from a file on external storage when one exists and otherwise streamed
 * from a base URL for that kind, with a spinner and then a wave animation standing in for the
 * speaker icon. The adapter holds the full list and a filtered list; getFilter rebuilds the
 * filtered one by word prefix, and both binding and the item count read only the filtered list.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.listener.OpenMp3AsyncTask;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.utils.NetworkUtils;
import japanese.free.english.dictionary.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;

public class VocabularyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    private VocabularyDetailAdapterListener listener;
    /**
     * The complete list as given to the constructor; the filter always searches this one, never a
     * previous filtered result.
     */
    private ArrayList<VocabularyWord> mArrayList = new ArrayList<>();
    /**
     * The rows actually shown. It starts as the same list object as mArrayList, so until a filter
     * publishes a result, binds and counts read the caller's list directly.
     */
    public ArrayList<VocabularyWord> mFilteredList = new ArrayList<>();
    AnimationDrawable waveAnimation = null;

    public VocabularyDetailAdapter(Context context, ArrayList<VocabularyWord> mArrayList,
                                   VocabularyDetailAdapterListener listener) {
        this.context = context;
        this.mArrayList = mArrayList;
        mFilteredList=mArrayList;
        this.listener = listener;
    }

    /**
     * Callbacks a host subclasses; the position arguments index mFilteredList, so after filtering
     * they need not match positions in the full list.
     */
    public abstract static class VocabularyDetailAdapterListener {
        public abstract void click_item(VocabularyWord vocabularyWord, int position);
        public abstract void click_more(VocabularyWord vocabularyWord,int position,View ivMore);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's root parameters are resolved against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_my_vocabulary_list_item, viewGroup, false);
        return new VocabularyDetailAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof VocabularyDetailAdapter.MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // Reads the filtered list, so position refers to a row in what is currently shown.
            final VocabularyWord vocabularyWord = mFilteredList.get(position);


            // Every field starts empty, so a type matching none of the three branches binds a row
            // with no word, no type text, no spelling and a hidden speaker area.
            String word = "";
            String type = "";
            String spelling = "";
            String audio = "";
            String url = "";
            // The kinds differ in their sources: thesaurus entries use getAme for audio,
            // collocations use getBre and set no spelling, and words use getSpelling_uk and
            // getAudio_uk. Each branch also fixes the base URL used later for streaming.
            if (vocabularyWord.getType().equals("thesaurus")) {
                word = vocabularyWord.getThesaurus().getWord();
                audio = vocabularyWord.getThesaurus().getAme();
                spelling = vocabularyWord.getThesaurus().getSpelling();
                type = vocabularyWord.getThesaurus().getType();
                holder.tvTypeShow.setText("T");
                url = "http://media.vocab-host.example/resources/longman/thesaurus-of-american-english/mp3/";
            } else if (vocabularyWord.getType().equals("collocation")) {
                word = vocabularyWord.getCollocations().getWord();
                type = vocabularyWord.getCollocations().getType();
                audio = vocabularyWord.getCollocations().getBre();
                holder.tvTypeShow.setText("C");
                url = "http://media.vocab-host.example/resources/longman/english/collocations/bre/";
            } else if (vocabularyWord.getType().equals("word")) {
                word = vocabularyWord.getWord().getWord();
                type = vocabularyWord.getWord().getType();
                spelling = vocabularyWord.getWord().getSpelling_uk();
                audio = vocabularyWord.getWord().getAudio_uk();
                url = "http://media.vocab-host.example/resources/cambridge/japanese/mp3/";
                holder.tvTypeShow.setText("W");
            }



            // Html.fromHtml renders markup inside the word, so a stored word such as "<b>go</b>"
            // shows as a bold "go" rather than literal tags.
            holder.tvWord.setText(Html.fromHtml(word));

            holder.tvType.setText(type);
            // Made visible on every bind because a playback Start callback sets this icon to GONE,
            // and a recycled holder could otherwise keep it hidden.
            holder.ivPhatAm.setVisibility(View.VISIBLE);
            // The spelling is wrapped in slashes, so "abc" displays as "/abc/". An empty spelling
            // clears the text so a recycled row does not keep the previous word's spelling.
            if (spelling.length() > 0) {
                holder.tvPhienam.setText("/" + spelling + "/");
            } else {
                holder.tvPhienam.setText("");
            }

            // The speaker area is hidden when there is no audio name, so rows without a recording
            // offer nothing to tap.
            if (audio.length() == 0) {
                holder.rlPhatAm.setVisibility(View.GONE);
            } else {
                holder.rlPhatAm.setVisibility(View.VISIBLE);
            }



            // The position is the one captured at bind time, an index into mFilteredList.
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(vocabularyWord, position);
                }
            });

            holder.rlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's ivMore view, so the listener gets the icon inside the
                    // tapped area along with the word and its bind-time position.
                    listener.click_more(vocabularyWord,position,holder.ivMore);
                }
            });

            // audio and url are reassigned in the type branches, so they are not effectively final
            // and the click listener below cannot capture them; these final copies carry the
            // values bound for this row.
            final String link_mp3 = audio;
            final String link_url = url;
            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception during the click, such as a failed cast of the background
                    // drawable, is caught below and the click simply ends.
                    try {
                        if (link_mp3.length() > 0) {
                            // A collocation's audio is downloaded as "bre-" plus its name.
                            String name_mp3 = (vocabularyWord.getType().equals("collocation") ? "bre-" : "") + link_mp3;
                            // Prefer a downloaded copy on external storage, otherwise stream it
                            final File mp3 = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + name_mp3);
                            // A local file under external storage at "/japanese.english/" plus that
                            // file name is played if it exists. Otherwise the audio name is
                            // appended to the base URL and streamed.
                            if (mp3.exists()) {
                                // The local file is played only when external storage read/write
                                // permission is granted.
                                if (PermissionUtils.isGrantExternalRW(context)) {
                                    // Clearing the bitmap and setting the wave drawable as
                                    // background lets the next statement read it back and cast it
                                    // to AnimationDrawable.
                                    holder.ivPhatAm.setImageBitmap(null);
                                    holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                    // This local, not the adapter field of the same name, is what
                                    // the Success and PlayDone callbacks start and stop.
                                    final AnimationDrawable waveAnimation =
                                            (AnimationDrawable) holder.ivPhatAm.getBackground();

                                    // Sizes are converted from dp to pixels by the screen density,
                                    // so at a density of 2.0 the wave icon becomes 22 x 2.0 = 44
                                    // pixels square, centred in its parent.
                                    int width = (int) (22 * context.getResources().getDisplayMetrics().density);
                                    int height = (int) (22 * context.getResources().getDisplayMetrics().density);
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    holder.ivPhatAm.setLayoutParams(lp);

                                    // The task receives the absolute path of the local file where
                                    // the streaming branch passes a URL.
                                    String link_mp3_open = mp3.getAbsolutePath();
                                    // Start swaps the icon for the spinner. Success restores the
                                    // icon and starts the wave. PlayDone, also after a failed
                                    // prepare, shows the icon, stops the wave and puts back the
                                    // speaker icon at its smaller size.
                                    new OpenMp3AsyncTask(
                                            context,
                                            link_mp3_open,
                                            "",
                                            new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                                @Override
                                                public void Start() {
                                                    holder.ivPhatAm.setVisibility(View.GONE);
                                                    holder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void Success() {
                                                    holder.ivPhatAm.setVisibility(View.VISIBLE);
                                                    holder.progressBarPhatAm.setVisibility(View.GONE);
                                                    waveAnimation.start();
                                                }

                                                @Override
                                                public void PlayDone() {
                                                    holder.ivPhatAm.setVisibility(View.VISIBLE);
                                                    holder.progressBarPhatAm.setVisibility(View.GONE);
                                                    waveAnimation.stop();
                                                    // The speaker icon replaces the animation as
                                                    // background at 18 by 16 dp, which is 36 by 32
                                                    // pixels at density 2.0; the next tap sets the wave
                                                    // background again.
                                                    holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                                    int width = (int) (18 * context.getResources().getDisplayMetrics().density);
                                                    int height = (int) (16 * context.getResources().getDisplayMetrics().density);
                                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                                                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                    holder.ivPhatAm.setLayoutParams(lp);

                                                }

                                            }
                                    ).execute();

                                } else {
                                    // Reached when the file exists but permission is missing; in
                                    // this case the audio is not streamed instead, only the toast
                                    // appears.
                                    Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Streaming requires a network connection; without one the
                                // no_network string is shown as a toast and the icon is left as it
                                // was.
                                if (NetworkUtils.hasNetWork(context)) {
                                    holder.ivPhatAm.setImageBitmap(null);
                                    // Same icon setup as the local branch: wave background, 22 dp
                                    // square, centred.
                                    holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                    final AnimationDrawable waveAnimation =
                                            (AnimationDrawable) holder.ivPhatAm.getBackground();

                                    int width = (int) (22 * context.getResources().getDisplayMetrics().density);
                                    int height = (int) (22 * context.getResources().getDisplayMetrics().density);
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    holder.ivPhatAm.setLayoutParams(lp);

                                    // Unlike the local file name, the stream URL never gets the
                                    // "bre-" prefix, so a collocation with audio "x.mp3" is looked
                                    // for locally as "bre-x.mp3" but streamed as the collocation
                                    // base URL plus "x.mp3".
                                    String link_mp3_stream = link_url + link_mp3;
                                    // The callbacks below mirror those of the local branch, so
                                    // both sources drive the spinner, the wave and the icon reset
                                    // in the same way.
                                    new OpenMp3AsyncTask(
                                            context,
                                            link_mp3_stream,
                                            "",
                                            new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                                @Override
                                                public void Start() {
                                                    holder.ivPhatAm.setVisibility(View.GONE);
                                                    holder.progressBarPhatAm.setVisibility(View.VISIBLE);

                                                }

                                                @Override
                                                public void Success() {
                                                    holder.ivPhatAm.setVisibility(View.VISIBLE);
                                                    holder.progressBarPhatAm.setVisibility(View.GONE);
                                                    waveAnimation.start();
                                                }

                                                @Override
                                                public void PlayDone() {
                                                    holder.ivPhatAm.setVisibility(View.VISIBLE);
                                                    holder.progressBarPhatAm.setVisibility(View.GONE);
                                                    waveAnimation.stop();
                                                    holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                                    int width = (int) (18 * context.getResources().getDisplayMetrics().density);
                                                    int height = (int) (16 * context.getResources().getDisplayMetrics().density);
                                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                                                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                    holder.ivPhatAm.setLayoutParams(lp);
                                                }

                                            }
                                    ).execute();

                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            // An empty audio name only shows an "Empty" toast.
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // printStackTrace only logs the exception; the user sees no message.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (mFilteredList == null) ? 0 : mFilteredList.size();
    }

    /**
     * Finds the row's views once when the row is inflated, so each bind only sets values and
     * listeners on them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvWord, tvType, tvPhienam,tvTypeShow;
        public RelativeLayout rlItem, rlPhatAm,rlMore;
        public ImageView ivPhatAm, ivLike,ivMore;
        public ProgressBar progressBarPhatAm;

        public MyViewHolder(View view) {
            super(view);
            rlPhatAm = view.findViewById(R.id.rlPhatAm);
            tvWord = view.findViewById(R.id.tvWord);
            tvType = view.findViewById(R.id.tvType);
            tvPhienam = view.findViewById(R.id.tvPhienam);
            rlItem = view.findViewById(R.id.rlItem);
            ivPhatAm = view.findViewById(R.id.ivPhatAm);
            progressBarPhatAm = view.findViewById(R.id.progressBarPhatAm);
            tvTypeShow = view.findViewById(R.id.tvTypeShow);
            rlMore = view.findViewById(R.id.rlMore);
            ivMore = view.findViewById(R.id.ivMore);

        }
    }

    /**
     * Matching is by prefix and ignores case, against each item's word of its own kind. performFiltering
     * runs on the filter's worker thread. publishResults then sets the list on the UI thread and
     * redraws every row.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toUpperCase();
                // The result stays in a local here; only publishResults sets mFilteredList, so
                // the UI thread never sees it change before notifyDataSetChanged.
                ArrayList<VocabularyWord> filtered;
                if (charString.isEmpty()) {
                    // An empty query returns the full list object itself, so publishing it makes
                    // mFilteredList and mArrayList the same list again.
                    filtered = mArrayList;
                } else {
                    ArrayList<VocabularyWord> filteredList = new ArrayList<>();

                    filteredList.clear();
                    for (VocabularyWord item : mArrayList) {
                        // The word to match is chosen by type; any type other than "word" or
                        // "collocation" is read as a thesaurus entry, unlike binding, which leaves
                        // unmatched types empty.
                        String word = item.getType().equals("word") ? item.getWord().getWord()
                                : item.getType().equals("collocation") ? item.getCollocations().getWord() : item.getThesaurus().getWord();
                        // Both sides are upper-cased, so the query "ab" becomes "AB" and matches
                        // "Abandon" through "ABANDON", but not "Cab", because only the start is
                        // compared.
                        if (word.toUpperCase().startsWith(charString)) {
                            filteredList.add(item);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering only ever stores an ArrayList of
                // VocabularyWord in values; notifyDataSetChanged then rebinds all rows against the
                // new list.
                mFilteredList = (ArrayList<VocabularyWord>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
