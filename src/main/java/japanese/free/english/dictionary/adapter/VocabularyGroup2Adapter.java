/*
 * Shows vocabulary groups as rows of a name and an icon, resolving each icon from the group's
 * drawable name at bind time, and reports a row tap with the group and its bind-time position to a
 * VocabularyGroup2AdapterListener supplied by the host.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;

import java.util.ArrayList;

public class VocabularyGroup2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private VocabularyGroup2AdapterListener listener;
    private ArrayList<VocabularyGroup> mArrayList = new ArrayList<>();

    public VocabularyGroup2Adapter(Context context, ArrayList<VocabularyGroup> mArrayList,
                                   VocabularyGroup2AdapterListener listener) {
        this.context = context;
        this.mArrayList = mArrayList;
        this.listener = listener;
    }

    public abstract static class VocabularyGroup2AdapterListener {
        public abstract void click_item(VocabularyGroup vocabularyGroup, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_vocabulary_add_group_2, viewGroup, false);
        return new VocabularyGroup2Adapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VocabularyGroup2Adapter.MyViewHolder) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final VocabularyGroup vocabularyGroup = mArrayList.get(position);



            // Html.fromHtml renders markup in the stored name, so tags appear as formatting rather
            // than as text.
            viewHolder.tvName.setText(Html.fromHtml(vocabularyGroup.getName()));
            // getIdentifier looks the icon up by name among the app's drawables, so an icon string
            // of "ic_star" resolves to that drawable's id; it returns 0 when no drawable has that
            // name.
            int resID = context.getResources().getIdentifier(vocabularyGroup.getIcon(), "drawable", context.getPackageName());
            viewHolder.ivIcon.setImageResource(resID);

            viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the value captured at bind time.
                    listener.click_item(vocabularyGroup, position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    /**
     * Finds the row's three views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public ImageView ivIcon;
        public TextView tvName;

        public MyViewHolder(View view) {
            super(view);
            rlItem = view.findViewById(R.id.rlItem);
            tvName = view.findViewById(R.id.tvName);
            ivIcon = view.findViewById(R.id.ivIcon);

        }
    }
}
