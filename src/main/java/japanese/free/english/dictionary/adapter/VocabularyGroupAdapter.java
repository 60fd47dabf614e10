/*
 * Shows vocabulary groups as rows with a name, a "W: " count line and an icon resolved by drawable
 * name. Taps on a row and taps on its more-menu icon go to a VocabularyGroupAdapterListener
 * supplied by the host. Two helpers load a drawable resource by name and decode a bitmap from a
 * file in the app's assets; the bind code uses neither.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class VocabularyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private VocabularyGroupAdapterListener listener;
    private ArrayList<VocabularyGroup> mArrayList = new ArrayList<>();

    public VocabularyGroupAdapter(Context context, ArrayList<VocabularyGroup> mArrayList,
                                  VocabularyGroupAdapterListener listener) {
        this.context = context;
        this.mArrayList = mArrayList;
        this.listener = listener;
    }

    public abstract static class VocabularyGroupAdapterListener {
        public abstract void click_item(VocabularyGroup vocabularyGroup, int position);

        /**
         * Receives the tapped ivMenuMore view along with the group and its bind-time position.
         */
        public abstract void click_more(VocabularyGroup vocabularyGroup, int position, ImageView ivMore);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_vocabulary_group, viewGroup, false);
        return new VocabularyGroupAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VocabularyGroupAdapter.MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final VocabularyGroup vocabularyGroup = mArrayList.get(position);

            viewHolder.tvName.setText(Html.fromHtml(vocabularyGroup.getName()));
            // The count follows a "W: " prefix, so a group whose getWord returns 12 shows "W: 12".
            viewHolder.tvNumber.setText("W: " + vocabularyGroup.getWord());
            // getIdentifier returns 0 when no drawable carries the group's icon name.
            int resID = context.getResources().getIdentifier(vocabularyGroup.getIcon(), "drawable", context.getPackageName());
            viewHolder.ivIcon.setImageResource(resID);

            viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(vocabularyGroup, position);
                }
            });
            // The more icon has its own listener, separate from the row's, so tapping it calls
            // click_more rather than click_item.
            viewHolder.ivMenuMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_more(vocabularyGroup, position, viewHolder.ivMenuMore);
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
     * Finds the row's five views once per inflated row, so binds only set values and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public ImageView ivIcon, ivMenuMore;
        public TextView tvName, tvNumber;

        public MyViewHolder(View view) {
            super(view);
            rlItem = view.findViewById(R.id.rlItem);
            ivIcon = view.findViewById(R.id.ivIcon);
            ivMenuMore = view.findViewById(R.id.ivMenuMore);
            tvName = view.findViewById(R.id.tvName);
            tvNumber = view.findViewById(R.id.tvNumber);

        }
    }


    /**
     * Resolves the name against the drawables of the given context, not the adapter's field; an
     * unknown name gives id 0, and getDrawable(0) throws Resources.NotFoundException.
     */
    public Drawable getDrawable(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
        return context.getResources().getDrawable(resourceId);
    }

    /**
     * Opens the name relative to the assets root, for example "icons/a.png", and decodes it. If
     * opening fails, the error is printed, the stream stays null and decodeStream returns null, so
     * callers get null rather than an exception. The stream is closed after decoding, and a
     * failure to close is only printed.
     */
    public Bitmap ImageViaAssets(String name) {
        AssetManager assetManager = context.getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null) {
                istr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
