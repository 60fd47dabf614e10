/*
 * Lists saved recordings and plays one per tap through OpenMp3AsyncTask, keeping the play icon
 * selected between the task's Start and PlayDone callbacks. Removal takes two steps: a tap on the
 * remove icon only reports the record and its current position to the listener, and remove(Record)
 * takes it out of the list and animates just that row.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.listener.OpenMp3AsyncTask;
import japanese.free.english.dictionary.model.entity.Record;

import java.util.ArrayList;

/**
 * The saved recordings: name and date, a play button (selected while it plays) and a remove
 * button handed to the listener.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.MyViewHolder> {
    /**
     * Passed to OpenMp3AsyncTask for playback.
     */
    private Context context;
    /**
     * The caller's list itself; remove() changes it in place.
     */
    private ArrayList<Record> mArrayList;
    private Listener listener;

    public RecordAdapter(Context context, ArrayList<Record> mArrayList, Listener listener) {
        this.context = context;
        this.mArrayList = mArrayList;
        this.listener = listener;
    }

    public abstract static class Listener {
        public abstract void click_remove(Record record, int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_record, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Record record = mArrayList.get(position);
        holder.tvName.setText(record.getName());
        holder.tvCreated.setText(record.getCreated());
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates and runs its own task for the record's file path.
                new OpenMp3AsyncTask(context, record.getPath(), "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                    @Override
                    public void Start() {
                        // Selected marks the row as playing until PlayDone clears it; Success
                        // leaves the icon alone.
                        holder.ivPlay.setSelected(true);
                    }

                    @Override
                    public void Success() {
                    }

                    @Override
                    public void PlayDone() {
                        holder.ivPlay.setSelected(false);
                    }
                }).execute();
            }
        });
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() reads the row's position at click time, which still holds
                // after earlier rows were removed, unlike the position given at bind.
                listener.click_remove(record, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public void remove(Record record) {
        // Looks the record up with equals(); it must be in the list, since indexOf gives -1
        // otherwise and remove(-1) throws.
        int position = mArrayList.indexOf(record);
        mArrayList.remove(position);
        // Notifying only this item lets RecyclerView animate the removal and shift the rows below
        // without rebinding the whole list.
        notifyItemRemoved(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvCreated;
        public ImageView ivPlay, ivRemove;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvCreated = view.findViewById(R.id.tvCreated);
            ivPlay = view.findViewById(R.id.ivPlay);
            ivRemove = view.findViewById(R.id.ivRemove);
        }
    }
}
